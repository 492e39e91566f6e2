package com.obbevan.green.other.net;

import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;

/**
 * Static-only URL factory; each call repeats its database lookup, so a host that changes in
 * DbManage.db shows up in the next URL built.
 */
public class RequestUrls {
    
    private static String getServerIpAndPort(int request,String userid,int type){
    	// Java rejects duplicate case labels, so each code maps to exactly one URL. A new code
    	// that reuses an existing number fails to compile instead of silently overriding it.
    	switch (request) {
    	   //消费者注册
		   case 10003:
			   // The only case with a fixed absolute URL and no database lookup, so this code can
			   // never yield null here.
			   return "http://www.sample-net.example/serach/registgps.action";
    	   //获取验证码
		   case 20001:
			   // Most login-server cases call getUserLoginRemoteAddress with -1 and null. Only
			   // 10017, 10019, 10043, 10027 and 10029 pass userid as the second argument, so only
			   // those can resolve a host that depends on the user.
			   String pcremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		       if(pcremoteserveraddr==null){//应该不会为Null
		    	   return null;
		       }
		       return "http://" + pcremoteserveraddr + "/login/getpccode.action";
		   //登录服务器
		   case 30001:
			   String ploginremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		       if(ploginremoteserveraddr==null){//应该不会为Null
		    	   return null;
		       }
		       return "http://" + ploginremoteserveraddr + "/login/loginserver.action";
			//日志信息上传
		   case 50001:
			   String pbaremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			   if(pbaremoteserveraddr==null){//应该不会为Null
				   return null;
			   }
		       return "http://" + pbaremoteserveraddr + "/login/uploadNPBARecord.action";
		    //非广告传输
		   case 40001:
			   // The advert-map lookup is keyed by userid. Codes 40001, 10163, 70001, 90001,
			   // 10059, 10061 and 10165 use it, so a null userid is passed straight through to
			   // DbManage.db.
			   String npadvremoteserveraddr=DbManage.db.getAdvertmapRemoteAddress(userid);
			   if(npadvremoteserveraddr==null){//应该不会为Null
				   return null;
			   }
		       return "http://" + npadvremoteserveraddr + "/uploadadvert/nopublic.action";
		    //关注服务器登录
		   case 10163:
			   String sfalremoteserveraddr=DbManage.db.getAdvertmapRemoteAddress(userid);
			   if(sfalremoteserveraddr==null){//应该不会为Null
				   return null;
			   }
		       return "http://" + sfalremoteserveraddr + "/login/padvfa.action";
		    //未登录时广告查询
		   case 60001:
			   // Put-in advert map lookup, separate from getAdvertmapRemoteAddress. It is also
			   // used by 10149, 10151 and 10153, so those requests may go to a different host than
			   // the other advert requests.
			   String advnologinremoteserveraddr=DbManage.db.getPutinAdvertmapRemoteAddress(userid);
			   if(advnologinremoteserveraddr==null){//应该不会为Null
				   return null;
			   }
		       return "http://" + advnologinremoteserveraddr + "/seeadvert/nopublic.action";
		   //广告点击
		   case 70001:
			   String advcnologinremoteserveraddr=DbManage.db.getAdvertmapRemoteAddress(userid);
			   if(advcnologinremoteserveraddr==null){//应该不会为Null
				   return null;
			   }
		       return "http://" + advcnologinremoteserveraddr + "/lookadvert/nopublic.action";     
			//创建通用红包领取人支付Id
		   case 80001:
			   String crtpayidremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			   if(crtpayidremoteserveraddr==null){//应该不会为Null
				   return null;
			   }
			   return "http://" + crtpayidremoteserveraddr + "/paylook/crtpayid.action";
		   //上传未处理广告评论信息
		   case 90001:
			   String uadvsremoteserveraddr=DbManage.db.getAdvertmapRemoteAddress(userid);
			   if(uadvsremoteserveraddr==null){//应该不会为Null
				   return null;
			   }
			   return "http://" + uadvsremoteserveraddr + "/handleadvert/nopublic.action";
		   //获取广告处理数目
		   case 10059:
			   String ghadvnumsremoteserveraddr=DbManage.db.getAdvertmapRemoteAddress(userid);
			   if(ghadvnumsremoteserveraddr==null){//应该不会为Null
				   return null;
			   }
			   return "http://" + ghadvnumsremoteserveraddr + "/handleadvert/gethandleadvnums.action";
		   //查询广告评论
		   case 10061:
			   String gadvcommentsremoteserveraddr=DbManage.db.getAdvertmapRemoteAddress(userid);
			   if(gadvcommentsremoteserveraddr==null){//应该不会为Null
				   return null;
			   }
			   return "http://" + gadvcommentsremoteserveraddr + "/handleadvert/gadvcomments.action";
		   case 10037:
			   String utasremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			   if(utasremoteserveraddr==null){//应该不会为Null
				   return null;
			   }
			   return "http://" + utasremoteserveraddr + "/usershield/add.action";
		   case 10039:
			   String dutasremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			   if(dutasremoteserveraddr==null){//应该不会为Null
				   return null;
			   }
			   return "http://" + dutasremoteserveraddr + "/usershield/exit.action";
		   case 10041:
			   String gutasremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			   if(gutasremoteserveraddr==null){//应该不会为Null
				   return null;
			   }
			   return "http://" + gutasremoteserveraddr + "/usershield/getushields.action";
	       //添加或更新关系户
	       case 10017:
		      // Unlike most login-server cases, this passes userid as the second argument, so the
		      // host can differ from the one used for the fixed-argument cases.
		      String addfansremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,userid);
		      if(addfansremoteserveraddr==null){//应该不会为Null
		    	  return null;
		      }
		      return "http://" + addfansremoteserveraddr + "/userfans/add.action";
	       //删除关系户
	       case 10019:
		      String delfansremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,userid);
		      if(delfansremoteserveraddr==null){//应该不会为Null
		    	  return null;
		      }
		      return "http://" + delfansremoteserveraddr + "/userfans/exit.action";
	       //获取好友
	       case 10021:
		      String gremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		      if(gremoteserveraddr==null){//应该不会为Null
		    	  return null;
		      }
		      return "http://" + gremoteserveraddr + "/userfans/getufans.action";
		  
		  //添加并更新我关注的广告商
	       case 10031:
              String addfollowremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
              if(addfollowremoteserveraddr==null){//应该不会为Null
                  return null;
              }
              return "http://" + addfollowremoteserveraddr + "/userfollow/add.action";
           //取消关注
	       case 10033:
              String delfollowremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
              if(delfollowremoteserveraddr==null){//应该不会为Null
                  return null;
              }
              return "http://" + delfollowremoteserveraddr + "/userfollow/exit.action";
           //获取地图上人关注的广告商
	       case 10035:
              String getfollowremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
              if(getfollowremoteserveraddr==null){//应该不会为Null
                  return null;
              }
              return "http://" + getfollowremoteserveraddr + "/userfollow/getufollows.action";
           //添加并更新联盟消息
	       case 10043:
              String addumremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,userid);
              if(addumremoteserveraddr==null){//应该不会为Null
                  return null;
              }
              return "http://" + addumremoteserveraddr + "/userlmsg/add.action";
           //删除联盟消息
	       case 10045:
              String delumremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
              if(delumremoteserveraddr==null){//应该不会为Null
                  return null;
              }
              return "http://" + delumremoteserveraddr + "/userlmsg/del.action";
           //获取联盟消息
	       case 10047:
              String getumremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
              if(getumremoteserveraddr==null){//应该不会为Null
                  return null;
              }
              return "http://" + getumremoteserveraddr + "/userlmsg/getumsgs.action";
           //删除全部联盟消息
	       case 10049:
              String delallremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
              if(delallremoteserveraddr==null){//应该不会为Null
                  return null;
              }
              return "http://" + delallremoteserveraddr + "/userlmsg/delall.action";
           //删除系统消息
	       case 10053:
              String delsysmsgremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
              if(delsysmsgremoteserveraddr==null){//应该不会为Null
                  return null;
              }
              return "http://" + delsysmsgremoteserveraddr + "/systemlmsg/del.action";
           //获取系统消息
	       case 10055:
              String getsysmsgremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
              if(getsysmsgremoteserveraddr==null){//应该不会为Null
                  return null;
              }
              return "http://" + getsysmsgremoteserveraddr + "/systemlmsg/getumsgs.action";
	   
	      //获取个人累计金额
		  case 10015:
			  String ggrjeremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			  if(ggrjeremoteserveraddr==null){//应该不会为Null
				  return null;
			  }
		      return "http://" + ggrjeremoteserveraddr + "/mw/gtotalmoney.action";
		  //注册信息提交服务器
		  case 10013:
			  String uregistremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		      if(uregistremoteserveraddr==null){//应该不会为Null
		    	  return null;
		      }
		      return "http://" + uregistremoteserveraddr + "/uinfo/alter.action";
		   //广告栏查询
		  case 10023:
			  String noticesadvremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		      if(noticesadvremoteserveraddr==null){//应该不会为Null
		    	  return null;
		      }
		      return "http://" + noticesadvremoteserveraddr + "/cadvert/gcadvs.action";
		  //查看未公示的广告栏广告
		  case 10011:
			  String npnoticesremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		      if(npnoticesremoteserveraddr==null){//应该不会为Null
		    	  return null;
		      }
		      return "http://" + npnoticesremoteserveraddr + "/cadvert/nopublic.action";
		  //查看未公示广告
		  case 10025:
			  String npcadvremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		      if(npcadvremoteserveraddr==null){//应该不会为Null
		    	  return null;
		      }
		      return "http://" + npcadvremoteserveraddr + "/cgadvert/nopublic.action";
		 //查看我的申请
		 case 10057:
			 String ushenheremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		     if(ushenheremoteserveraddr==null){//应该不会为Null
		    	 return null;
		     }
		     return "http://" + ushenheremoteserveraddr + "/cgadvert/ggadvs.action";
		  //查询用户指定信息
		 case 10027:
			 String getspecremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,userid);
		     if(getspecremoteserveraddr==null){//应该不会为Null
		    	 return null;
		     }
		     return "http://" + getspecremoteserveraddr + "/uinfo/guname.action";
		  //获取领取情况
		 case 10029:
			 String guhpremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,userid);
		     if(guhpremoteserveraddr==null){//应该不会为Null
		    	 return null;
		     }
		     return "http://" + guhpremoteserveraddr + "/uinfo/guhpinfo.action";
		  //及时消息提交服务器
		 case 10065:
			 String upmsgremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		     if(upmsgremoteserveraddr==null){//应该不会为Null
		    	  return null;
		     }
		     return "http://" + upmsgremoteserveraddr + "/uinfo/ppnotifications.action";
		   //消息删除
		 case 10067:
			 String delmsgremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		     if(delmsgremoteserveraddr==null){//应该不会为Null
		    	 return null;
		     }
		     return "http://" + delmsgremoteserveraddr + "/uinfo/delmsgnotification.action";
		  //推广用户信息获取
		 case 10063:
			 String gtfinforemoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		     if(gtfinforemoteserveraddr==null){//应该不会为Null
		    	   return null;
		     }
		     return "http://" + gtfinforemoteserveraddr + "/uinfo/guinfo.action";
		  //公益上传服务器
		 case 10069:
			 // The public-benefit lookup takes only a number and no userid. Codes 10069, 10073,
			 // 10127, 10129, 10131 and 10133 therefore all resolve to the same host for every
			 // user.
			 String pbenefituploadserveraddr=DbManage.db.getPublicBenefitRemoteAddress(-1);
		     if(pbenefituploadserveraddr==null){//应该不会为Null
		    	   return null;
		     }
		     return "http://" + pbenefituploadserveraddr + "/pbenefit/upload.action";
		    //公益领取记录上传
		 case 10071:
			 // Record uploads for public benefit (10071), news (10077), ridicules (10083) and
			 // notifications (10089) all go to the login server. Upload, search and list requests
			 // for those areas go to their own map hosts.
			 String pbenefitrecorduploadremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		     if(pbenefitrecorduploadremoteserveraddr==null){//应该不会为Null
		         return null;
		     }
		     return "http://" + pbenefitrecorduploadremoteserveraddr + "/pbenefit/recordupload.action";
		 //历史查询
		 case 10073:
			 String pbenefitsearcnhremoteserveraddr=DbManage.db.getPublicBenefitRemoteAddress(-1);
		     if(pbenefitsearcnhremoteserveraddr==null){//应该不会为Null
		         return null;
		     }
		     return "http://" + pbenefitsearcnhremoteserveraddr + "/pbenefit/supload.action";
		 //新品上传服务器
		 case 10075:
             // The local news map lookup takes userid first and -1 second. Cases 10075, 10079,
             // 10117 to 10125 and type 2 in getDelMyPublishPutIn share it.
             String newsuploadserveraddr=DbManage.db.getLocalNewsmapRemoteAddress(userid,-1);
			 if(newsuploadserveraddr==null){
				 return null;
			 }
		     return "http://" + newsuploadserveraddr + "/lnews/upload.action";
		 //新品领取记录上传
		 case 10077:
			 String newsrecorduploadremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		     if(newsrecorduploadremoteserveraddr==null){
		    	 return null;
		     }
		     return "http://" + newsrecorduploadremoteserveraddr + "/lnews/recordupload.action";
		 //新品历史查询
		 case 10079:
			 String newssearchremoteserveraddr=DbManage.db.getLocalNewsmapRemoteAddress(userid,-1);
		     if(newssearchremoteserveraddr==null){
		    	 return null;
		     }
		     return "http://" + newssearchremoteserveraddr + "/lnews/supload.action";
		 //吐槽上传服务器
		 case 10081:
			 // The ridicules map lookup has the same argument order as the news lookup. It serves
			 // 10081, 10085, 10107 to 10115 and type 4 of the delete helper.
			 String ridiculesmapuploadserveraddr=DbManage.db.getLocalRidiculesmapRemoteAddress(userid,-1);
		     if(ridiculesmapuploadserveraddr==null){
		    	  return null;
		     }
		     return "http://" + ridiculesmapuploadserveraddr + "/lridiculs/upload.action";
		  //吐槽领取记录上传
		 case 10083:
			 String ridiculesmaprecorduploadremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
		     if(ridiculesmaprecorduploadremoteserveraddr==null){
		    	   return null;
		     }
		     return "http://" + ridiculesmaprecorduploadremoteserveraddr + "/lridiculs/recordupload.action";
		 //吐槽历史查询
		 case 10085:
			 String ridiculesmapsearchremoteserveraddr=DbManage.db.getLocalRidiculesmapRemoteAddress(userid,-1);
		     if(ridiculesmapsearchremoteserveraddr==null){
		    	 return null;
		     }
		     return "http://" + ridiculesmapsearchremoteserveraddr + "/lridiculs/supload.action";
		 //吾告上传服务器
		 case 10087:
			 // The notifications map lookup serves 10087, 10091, 10095 to 10105 and type 3 of the
			 // delete helper. The permission check 10093 instead goes to the login server.
			 String notificationsmapuploadserveraddr=DbManage.db.getLocalNotificationsmapRemoteAddress(userid,-1);
			 if(notificationsmapuploadserveraddr==null){
			    return null;
		     }
		     return "http://" + notificationsmapuploadserveraddr + "/lnt/upload.action";
		 //吾告领取记录上传
		 case 10089:
			 String notificationsmaprecorduploadremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			 if(notificationsmaprecorduploadremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + notificationsmaprecorduploadremoteserveraddr + "/lnt/recordupload.action";
		 //吾告历史查询
		 case 10091:
			 String notificationssearchremoteserveraddr=DbManage.db.getLocalNotificationsmapRemoteAddress(userid,-1);
			 if(notificationssearchremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + notificationssearchremoteserveraddr + "/lnt/supload.action";
		 //判断是否有权发布吾告
		 case 10093:
			 String noticeableremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			 if(noticeableremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + noticeableremoteserveraddr + "/lnt/judgeputin.action";
		 //吾告发布结束或再次发布前先结束
		 case 10095:
			 String noticestopuploadremoteserveraddr=DbManage.db.getLocalNotificationsmapRemoteAddress(userid,-1);
			 if(noticestopuploadremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + noticestopuploadremoteserveraddr + "/lnt/stopupload.action";
			 
		 //获取吾告列表	 
		 case 10097:
			 String getnoticesremoteserveraddr=DbManage.db.getLocalNotificationsmapRemoteAddress(userid,-1);
			 if(getnoticesremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + getnoticesremoteserveraddr + "/lnt/getnts.action";	 
		 //吾告处理
		 case 10099:
			 String noticehandleremoteserveraddr=DbManage.db.getLocalNotificationsmapRemoteAddress(userid,-1);
			 if(noticehandleremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + noticehandleremoteserveraddr + "/lnt/handle.action";	
		 //获取吐槽或者点赞了吾告的用户数目
		 case 10101:
			 String ghnoticenumsremoteserveraddr=DbManage.db.getLocalNotificationsmapRemoteAddress(userid,-1);
			 if(ghnoticenumsremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + ghnoticenumsremoteserveraddr + "/lnt/ghlntnums.action";	
		 //获取用户在吾告中的评论列表
		 case 10103:
			 String getnoticeplsremoteserveraddr=DbManage.db.getLocalNotificationsmapRemoteAddress(userid,-1);
			 if(getnoticeplsremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + getnoticeplsremoteserveraddr + "/lnt/getntcs.action";	
		 //查询吾告搜索结果
		 case 10105:
			 String getsearchnoticesremoteserveraddr=DbManage.db.getLocalNotificationsmapRemoteAddress(userid,-1);
			 if(getsearchnoticesremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + getsearchnoticesremoteserveraddr + "/lnt/searchnts.action";	
		 //获取吐槽列表	 
		 case 10107:
			 String getridiculesremoteserveraddr=DbManage.db.getLocalRidiculesmapRemoteAddress(userid,-1);
			 if(getridiculesremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + getridiculesremoteserveraddr + "/lridiculs/getrds.action";
		 //吐槽处理
		 case 10109:
			 String ridiculehandleremoteserveraddr=DbManage.db.getLocalRidiculesmapRemoteAddress(userid,-1);
			 if(ridiculehandleremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + ridiculehandleremoteserveraddr + "/lridiculs/handle.action";		 
		 //获取吐槽或者点赞了吐槽的用户数目
		 case 10111:
			 String ghridiculenumsremoteserveraddr=DbManage.db.getLocalRidiculesmapRemoteAddress(userid,-1);
			 if(ghridiculenumsremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + ghridiculenumsremoteserveraddr + "/lridiculs/ghrdnums.action";	
		 //获取用户在吐槽中的评论列表
		 case 10113:
			 String getridiculeplsremoteserveraddr=DbManage.db.getLocalRidiculesmapRemoteAddress(userid,-1);
			 if(getridiculeplsremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + getridiculeplsremoteserveraddr + "/lridiculs/getrdcs.action";	
		 //查询吐槽搜索的结果
		 case 10115:
			 String getsearchridiculesremoteserveraddr=DbManage.db.getLocalRidiculesmapRemoteAddress(userid,-1);
			 if(getsearchridiculesremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + getsearchridiculesremoteserveraddr + "/lridiculs/searchrds.action";	
		 	 
		 //获取新品列表	 
		 case 10117:
			 String newmsgremoteserveraddr=DbManage.db.getLocalNewsmapRemoteAddress(userid,-1);
			 if(newmsgremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + newmsgremoteserveraddr + "/lnews/getnews.action";
		 //获新品处理
		 case 10119:
			 String newshandleremoteserveraddr=DbManage.db.getLocalNewsmapRemoteAddress(userid,-1);
			 if(newshandleremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + newshandleremoteserveraddr + "/lnews/handle.action";
		 //获取新品发布的点赞或者吐槽数目
		 case 10121:
			 String ghnewsnumsremoteserveraddr=DbManage.db.getLocalNewsmapRemoteAddress(userid,-1);
			 if(ghnewsnumsremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + ghnewsnumsremoteserveraddr + "/lnews/ghnewsnums.action";	
		 //获取新品的评论
		 case 10123:
			 String getnewsplsremoteserveraddr=DbManage.db.getLocalNewsmapRemoteAddress(userid,-1);
			 if(getnewsplsremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + getnewsplsremoteserveraddr + "/lnews/getnewscs.action";	
		 //查询新品搜索的结果
		 case 10125:
			 String getsearchnewsremoteserveraddr=DbManage.db.getLocalNewsmapRemoteAddress(userid,-1);
			 if(getsearchnewsremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + getsearchnewsremoteserveraddr + "/lnews/searchnews.action";
		 //查询公益列表	 
		 case 10127:
			 String getpbenefitsremoteserveraddr=DbManage.db.getPublicBenefitRemoteAddress(-1);
			 if(getpbenefitsremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + getpbenefitsremoteserveraddr + "/pbenefit/getpbs.action";
		 //公益点赞
		 case 10129:
			 String pbenefithandleremoteserveraddr=DbManage.db.getPublicBenefitRemoteAddress(-1);
			 if(pbenefithandleremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + pbenefithandleremoteserveraddr + "/pbenefit/handle.action";
		 //获取公益町赞或者其他处理数目
		 case 10131:
			 String ghpbenefitnumsremoteserveraddr=DbManage.db.getPublicBenefitRemoteAddress(-1);
			 if(ghpbenefitnumsremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + ghpbenefitnumsremoteserveraddr + "/pbenefit/ghpbnums.action";
		 //获取公益的评论
		 case 10133:
			 String getpbenefitplsremoteserveraddr=DbManage.db.getPublicBenefitRemoteAddress(-1);
			 if(getpbenefitplsremoteserveraddr==null){
				 return null;
			 }
			 return "http://" + getpbenefitplsremoteserveraddr + "/pbenefit/getpbcs.action";
		//提交反馈意见
		case 10135:
			 String feedbackremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			 if(feedbackremoteserveraddr==null){
			     return null;
			 }
			 return "http://" + feedbackremoteserveraddr + "/feedback/add.action";
		//获取新版本信息
		case 10139:
			 String newversionremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			 if(newversionremoteserveraddr==null){
			    return null;
			 }
			 return "http://" + newversionremoteserveraddr + "/cversion/get.action";
		//获取自己的发布审核不通过的数量和未审核数量
		case 10141:
			 String getmypublishsremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			 if(getmypublishsremoteserveraddr==null){
			    return null;
			 }
			 return "http://" + getmypublishsremoteserveraddr + "/handlemypublish/getnums.action";
		//获取自己的发布审核不通过和未审核数据
		case 10143:
			 String getmsremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			 if(getmsremoteserveraddr==null){
			    return null;
			 }
			 return "http://" + getmsremoteserveraddr + "/handlemypublish/getmypublishes.action";
		//删除放入或发布中的数据
		case 10145:
			 // This code has no single host. The server that holds the item depends on type, so
			 // the helper chooses the lookup and may return null for an unknown type.
			 return getDelMyPublishPutIn(userid,type);
		//删除发布中的数据
		case 10147:
			 String delmpputinremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			 if(delmpputinremoteserveraddr==null){
			    return null;
			 }
			 // Same handlemypublish prefix as 10145 but a different action, and always on the
			 // login-server host whatever the type.
			 return "http://" + delmpputinremoteserveraddr + "/handlemypublish/delmponlogin.action";
		//获取广告统计数据
		case 10149:
			 String getadstatisticsremoteserveraddr=DbManage.db.getPutinAdvertmapRemoteAddress(userid);
			 if(getadstatisticsremoteserveraddr==null){
			    return null;
			 }
			 return "http://" + getadstatisticsremoteserveraddr + "/statisticsadv/getnums.action";
		//获取广告列表审核信息
		case 10151:
			 String advertalarmremoteserveraddr=DbManage.db.getPutinAdvertmapRemoteAddress(userid);
			 if(advertalarmremoteserveraddr==null){
			    return null;
			 }
			 return "http://" + advertalarmremoteserveraddr + "/handleadvert/gethandlesinfo.action";
		//广告商获取未处理广告数目
		case 10153:
			 String getmerpubnumsremoteserveraddr=DbManage.db.getPutinAdvertmapRemoteAddress(userid);
			 if(getmerpubnumsremoteserveraddr==null){
			    return null;
			 }
			 return "http://" + getmerpubnumsremoteserveraddr + "/lookadvert/getlooksinfo.action";
		//新建支付宝订单
		case 10155:
			 // The two payment-order endpoints share the login-server host and differ only in the
			 // action name.
			 String crtalipayorderremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			 if(crtalipayorderremoteserveraddr==null){
			   return null;
			 }
			 return "http://" + crtalipayorderremoteserveraddr + "/login/getalipayorderstr.action";
		//新建微信订单
		case 10157:
			 String crtweinxinorderorderremoteserveraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			 if(crtweinxinorderorderremoteserveraddr==null){
			   return null;
			 }
			 return "http://" + crtweinxinorderorderremoteserveraddr + "/login/getweixinorderstr.action";
		//提现
		case 10159:
			 String putforwardremoteservaraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			 if(putforwardremoteservaraddr==null){
			   return null;
			 }
			 return "http://" + putforwardremoteservaraddr + "/mw/putforward.action";
        //微信绑定
		case 10161:
			 String weixinremoteservaraddr=DbManage.db.getUserLoginRemoteAddress(-1,null);
			 if(weixinremoteservaraddr==null){
				return null;
			 }
			 return "http://" + weixinremoteservaraddr + "/mw/wca.action";
		   
		//提交举报
        case 10165:
             String rmsmaremoteservaraddr=DbManage.db.getAdvertmapRemoteAddress(userid);
             if(rmsmaremoteservaraddr==null){
                return null;
             }
             return "http://" + rmsmaremoteservaraddr + "/report/add.action";
        
		   // Unknown codes return null, which getServerUrl treats the same as a failed host
		   // lookup.
		   default:
			   return null;
		   
		}
    }
    
	//type区分要删除数据所在的服务器
	private static String getDelMyPublishPutIn(String userid,int type) {
		 String addressid=userid;
		 // Left without an initializer. Every case either assigns it or returns, and default
		 // returns, so Java's definite-assignment check accepts the use after the switch.
		 String myPublishPutinRemoteAddress;
		 switch (type) {
	     case 0:
	    	 myPublishPutinRemoteAddress=DbManage.db.getAdvertmapRemoteAddress(addressid);
		     if(myPublishPutinRemoteAddress==null){
		    	 return null;
		     }
			 break;
		 case 1:
			 myPublishPutinRemoteAddress=DbManage.db.getPublicBenefitRemoteAddress(-1);
		     if(myPublishPutinRemoteAddress==null){
		    	 return null;
		     }
			 break;
		 case 2:
			 myPublishPutinRemoteAddress=DbManage.db.getLocalNewsmapRemoteAddress(addressid,-1);
		     if(myPublishPutinRemoteAddress==null){
		    	 return null;
		     }
			  break;
		 case 3:
			 myPublishPutinRemoteAddress=DbManage.db.getLocalNotificationsmapRemoteAddress(addressid,-1);
		     if(myPublishPutinRemoteAddress==null){
		    	 return null;
		     }
			  break;
		 case 4:
			 myPublishPutinRemoteAddress=DbManage.db.getLocalRidiculesmapRemoteAddress(addressid,-1);
		     if(myPublishPutinRemoteAddress==null){
		    	 return null;
		     }
			  break;
		 default:
			 return null;
		 }
		 // The path is the same for every type; only the host varies, so each map server must
		 // expose this action.
		 return "http://" + myPublishPutinRemoteAddress + "/handlemypublish/delmponputin.action";
	}
	
	/**
	 * Passes 0 as the first lookup argument where the coded requests pass -1, so the upload host
	 * comes from whatever DbManage.db returns for 0.
	 */
	public static String getUploadHeadImageUrl(){
		  // Despite the variable name, this holds the host and port, not a user name.
		  String urusername=DbManage.db.getUserLoginRemoteAddress(0,null);
		  if(urusername==null){
			  return null;
		  }
		  return "http://" + urusername + "/upload/headimage.action";
				
	}
	
	public static String getMyHeadImageUrl(){
		// Reads the local registration record only to get the user id for the image file name.
		RegistInfo myRegInfo=DbManage.db.getLocalUserRegInfo(null);
		if(myRegInfo==null){
			// Calls exitApp when no local registration exists. The host lookup and URL building
			// below still follow in this method.
			DbManage.db.exitApp();
		}
		  String urusername=DbManage.db.getUserLoginRemoteAddress(0,null);
		  if(urusername==null){
			  return null;
		  }
		  return "http://" + urusername + "/head/"+myRegInfo.getUserid()+".png";
				
	}
	
	public static String getOtherHeadImageUrl(String myaccount,String urusername){
		 // Rejects null or empty input for either argument before any database lookup. Both
		 // strings are needed: one selects the host, the other names the image file.
		 if(myaccount==null || myaccount.length()==0 || urusername==null || urusername.length()==0){
			 return null;
		 }
		 // Here myaccount, not null, is the second lookup argument, so the head-image host is
		 // resolved for that account.
		 String orusername=DbManage.db.getUserLoginRemoteAddress(0,myaccount);
		 if(orusername==null){
			 return null;
		 }
		 // The urusername parameter becomes the file name, while the local orusername holds the
		 // host, so the two names mean different things in this method.
		 return "http://" + orusername + "/head/"+urusername+".png";
	}
	
	public static String getProUrl(){
		// A fixed absolute URL with no lookup, so the result is never null.
		return "http://www.sample-net.example/net/protocol.html";
	}
    
    /**
     * Public entry for numbered requests. Callers get the same result as getServerIpAndPort,
     * except that a null result first triggers DbManage.db.exitApp.
     */
    public static String getServerUrl(int request,String userid,int type){
    	String res=getServerIpAndPort(request,userid,type);
    	if(res==null){
    		// A null here covers both an unknown request code and an address lookup that found
    		// nothing. The two cases are not told apart before exitApp is called.
    		DbManage.db.exitApp();
    	}
    	return res;
    }
}
