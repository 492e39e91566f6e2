/*
 * Shows pushed adverts as RecyclerView cards with title, date, viewing time, value, a state icon,
 * Glide-loaded image or video thumbnails, tags, and like, collect and share controls. Binding
 * builds a remote base URL from the resource address held in the database, the advert date, the
 * publisher and the advert id, and that URL feeds both the thumbnails and the click handlers. Like
 * and collect taps flip flags and counts on the Drivepushadv entity, write them through DbManage
 * and report them through operatorHandle; a server reply to a collect triggers a second request
 * from collectHandle. The caller's advids list is filled in bind order, and the static
 * currentIndex records which card opened the detail screen.
 */
package com.obbevan.green.information.adv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.model.BZShareDialog;
import com.obbevan.green.information.adv.info.PushAdvInfoActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Drivepushadv;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.params.AdvOperateParams;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.StringUtils;
import com.obbevan.green.wxapi.WxShareParams;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushAdvAdapter  extends RecyclerView.Adapter<PushAdvAdapter.AdvHolder> {

	private Activity context;
	private LayoutInflater inflater;
	/**
	 * This is the caller's own list object: onBindViewHolder appends advert ids to it, so the
	 * caller sees the ids in the order positions were first bound.
	 */
	ArrayList advids;
	public List<Drivepushadv> list;

	int screenWidth;
	/**
	 * Static, so every adapter instance shares it; it is set to the tapped position just before
	 * the detail activity starts.
	 */
	public static int currentIndex ;
	DisplayMetrics outMetrics = new DisplayMetrics();
	WindowManager manager;
	Typeface typeface;
	
	public PushAdvAdapter(Activity context, ArrayList advids, List<Drivepushadv> info) {
		this.context = context;
		this.advids = advids;
		manager = context.getWindowManager();
		//获取屏幕宽度，减去图片间距
		manager.getDefaultDisplay().getMetrics(outMetrics);
		// Four gaps of five dp are taken off the screen width; for example, if dip2px returns 15
		// on a 1080-pixel screen, screenWidth is 1080 - 60 = 1020, and each thumbnail is 1020/3 =
		// 340 pixels wide.
		screenWidth = outMetrics.widthPixels - 4*TagFlowLayout.dip2px(context, 5f);
		typeface = BZApplication.getApplication().getTypeFace();

		this.list = info;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public AdvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		AdvHolder holder = new AdvHolder(inflater.inflate(R.layout.layout_ad_item,parent,false));
		return holder;
	}

	@Override
	public void onBindViewHolder(AdvHolder holder, int position) {
		Drivepushadv drivepushadv = list.get(position);
//		手动调用一次okmap的处理函数和collection函数
        okHandle(drivepushadv,holder,false);
        // With isClick false, both handlers only show the stored flag and count and write them
        // back to the database; nothing is toggled or sent to the server.
        clickCollectionHandle(drivepushadv,holder,false);
		holder.moreFontLay.setTypeface(typeface);
		holder.ticketTxt.setTypeface(typeface);
		holder.moneysFont.setTypeface(typeface);
		holder.titleTxt.setText(drivepushadv.getTitle());
		holder.dateTxt.setText(DateUtil.formatDate(drivepushadv.getCt()));
		holder.seeTimeTxt.setText(drivepushadv.getSee_kill_time()+"分钟");
		holder.moneysTxt.setText(drivepushadv.getValue());
		// The icon is cleared first so that a reused holder does not keep the icon of an earlier
		// advert.
		holder.stateImg.setImageResource(0);
		if(1==drivepushadv.getIfsee()){
			holder.stateImg.setImageResource(R.mipmap.yiguankan);
		}
		// This check runs after the seen check, so when both flags are 1 the overtime icon wins.
		if(1==drivepushadv.getIfKillTime()){
			holder.stateImg.setImageResource(R.mipmap.chaoshi);
		}
		String remoteAddress = DbManage.db.getAdvertResourcemapRemoteAddress(drivepushadv.getPutin_ad(), StringUtils.getDateSecond(drivepushadv.getCt()));
		String httpPath = StringUtils.getDateStr(drivepushadv.getCt());
		// For a date string D, publisher P and advert id A this gives D's first six characters +
		// "/" + D + "_P_A_", and each file name from brief is appended to the finished URL later.
		String filePath = httpPath.substring(0,6)+"/"+httpPath+"_"+drivepushadv.getPublish_ui()+"_"+drivepushadv.getAdvid()+"_";
		String httpUrl = "http://"+remoteAddress+"/adv/"+filePath;
		// An empty or null brief hides the whole image row instead of leaving it blank.
		if(null!=drivepushadv.getBrief()&&0!=drivepushadv.getBrief().length()){
			addImageView(drivepushadv.getBrief(),httpUrl,holder.imgLay);
		}else{
			holder.imgLay.setVisibility(View.GONE);
		}
		if (drivepushadv.getTag() != null&&drivepushadv.getTag().length() != 0) {//标签
			addTag(drivepushadv.getTag(),holder.tagContent);
		}else {
			holder.tagContent.setVisibility(View.GONE);
		}
		// The ticket text is hidden on every card.
		holder.ticketTxt.setVisibility(View.GONE);
		//按绑定顺序记录广告id
		if(position==advids.size()) {
			// The id is added only when position equals the current size: with 3 ids stored,
			// binding position 3 adds a fourth, while rebinding position 1 or jumping to position
			// 5 adds nothing.
			advids.add(drivepushadv.getAdvid());
		}
		initClicks(httpUrl,holder,position,drivepushadv);
	}

	/**
	 * Toggles or just shows the like state: for example, bIfOk 0 with 12 likes becomes 1 with 13
	 * on a tap, and a second tap returns to 0 with 12.
	 */
	private void okHandle(Drivepushadv drivepushadv, AdvHolder holder,boolean isClick) {
		int bIfOk = drivepushadv.getBIfOkMap();
		int ok_nums = drivepushadv.getOk_nums();
		if (isClick) {
			bIfOk = 0 == bIfOk ? 1 : 0;
			if (1 == bIfOk) {
				ok_nums += 1;
			} else {
				ok_nums -= 1;
			}
			drivepushadv.setOk_nums(ok_nums);
			drivepushadv.setBIfOkMap(bIfOk);
		}
		holder.goodsTxt.setText(StringUtils.getAdvOkNums(ok_nums));
		holder.goodsFont.setImageDrawable(1 == bIfOk ?
				context.getResources().getDrawable(R.drawable.ic_adv_list_good_on)
				: context.getResources().getDrawable(R.drawable.ic_adv_list_good));
		// This runs on every bind as well as on taps, so the database row always matches what the
		// card shows.
		DbManage.db.updatePushAdvAttence(drivepushadv.getAdvid(), bIfOk, ok_nums);
		// Only a new like reaches the server as operation type 0; taking a like back is stored
		// locally only.
		if (1 == bIfOk&&isClick) {//给广告主添加一个点赞数
			operatorHandle(0, 0, drivepushadv);
		}
	}

	/**
	 * Works like okHandle but on the collect flag and count, with a different server rule.
	 */
	private void clickCollectionHandle(Drivepushadv drivepushadv, AdvHolder holder,boolean isClick) {
        int bIfAttenced = drivepushadv.getBIfClickCollectionMap();
        int collection_nums = drivepushadv.getCollection_nums();

		if(isClick) {
			bIfAttenced = 0 == bIfAttenced ? 1 : 0;
			if (1 == bIfAttenced) {
				collection_nums += 1;
			} else {
				collection_nums -= 1;
			}
			drivepushadv.setCollection_nums(collection_nums);
			drivepushadv.setBIfClickCollectionMap(bIfAttenced);
		}
		holder.attenceTxt.setText(StringUtils.getAdvCollectionNums(collection_nums));
		holder.attenceFont.setImageDrawable(1 == bIfAttenced ?
				context.getResources().getDrawable(R.drawable.ic_adv_list_collect_on)
				: context.getResources().getDrawable(R.drawable.ic_adv_list_collect));
		DbManage.db.updatePushAdvCollects(drivepushadv.getAdvid(), bIfAttenced, collection_nums);
        //发送收藏操作给服务器
        if(isClick) {
            // Unlike okHandle, both collecting and uncollecting send operation type 2.
            operatorHandle(2, 0, drivepushadv);
        }
    }

	/**
	 * The URL, holder, position and entity are captured by the listeners, so they act on the
	 * values from the most recent bind.
	 */
	private void initClicks(String httpUrl,AdvHolder viewHolder, int position, Drivepushadv drivepushadv) {
		viewHolder.contentLay.setOnClickListener(new OnBZClickListener(500) {
			@Override
			public void OnBZClickListener(View v) {
				// The content and share listeners read list.get(position) at tap time, while the
				// like and collect listeners use the entity captured at bind time.
				Drivepushadv drivepushadv = list.get(position);
				PushAdvAdapter.currentIndex = position;
				Intent i = new Intent(context, PushAdvInfoActivity.class);
				i.putExtra("advInfo",drivepushadv);
				i.putExtra("httpUrl",httpUrl);
				context.startActivity(i);
			}
		});
		viewHolder.goodsLay.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        // The captured entity is changed in place, so later binds show the toggled
                        // values.
                        okHandle(drivepushadv, viewHolder, true);
					}
				});
        viewHolder.attenceLay.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        clickCollectionHandle(drivepushadv,viewHolder,true);
					}
				});
		viewHolder.moreFontLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Drivepushadv info = list.get(position);
				WxShareParams params = new WxShareParams();
				params.setTitle(info.getTitle());
				String imgUrl;
				// The share picture is the first file name in brief, at index 1; with fewer than
				// two brief entries no image URL is sent.
				if (info.getBrief()==null || info.getBrief().split(",").length<2)
					imgUrl = null;
				else
					imgUrl = httpUrl+info.getBrief().split(",")[1];
				params.setImgUrl(imgUrl);
				// The shared web page is the file named "0.html" under the advert's base URL.
				params.setWebUrl(httpUrl +"0.html");
				new BZShareDialog(context,0,0,
						info.getAdvid(),info.getPublish_dbnum(),info.getPutin_ad()).show(params);
			}
		});
	}

	/**
	 * brief is read as comma-separated pairs of a type code and a file name; for example,
	 * "0,a.jpg,1,b.jpg" gives a still image from httpUrl + "a.jpg" and then a video tile from
	 * httpUrl + "b.jpg". Type codes other than "0" and "1" are skipped.
	 */
	private void addImageView(String brief, String httpUrl,LinearLayout content) {
		// Old views are removed first, since a reused holder keeps the thumbnails of the advert it
		// showed before.
		content.removeAllViews();
		String briefs[] = brief.split(",");
		
		for (int i = 0; i < briefs.length; i+=2) {
			if (briefs[i].equals("0")) {
				ImageView image = new ImageView(context);
				LinearLayout.LayoutParams l;
				// Every tile after the first gets a five-dp left margin, matching the gaps taken
				// off screenWidth.
				if (i>0) {
					l = new LinearLayout.LayoutParams(screenWidth/3, LinearLayout.LayoutParams.WRAP_CONTENT);
					l.leftMargin = TagFlowLayout.dip2px(context, 5f);
				}else
					l = new LinearLayout.LayoutParams(screenWidth/3, LinearLayout.LayoutParams.WRAP_CONTENT);
				image.setLayoutParams(l);
				// Still images are loaded with the disk cache turned off, so each load comes from
				// the network or memory.
				String httpPath = httpUrl +briefs[i+1];
				//使用glide加载远程图片
				RequestOptions options = new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.fitCenter();
				Glide.with(context)
						.load(Uri.parse(httpPath))
						.apply(options)
						.thumbnail(1f)
						.into(image);
				content.addView(image);
			}else if(briefs[i].equals("1")){
				// A video entry becomes a RelativeLayout holding the thumbnail and a
				// half-transparent play label centred over it.
				RelativeLayout layout = new RelativeLayout(context);
				RelativeLayout.LayoutParams l;
				if (i>0) {
					l = new RelativeLayout.LayoutParams(screenWidth/3, RelativeLayout.LayoutParams.WRAP_CONTENT);
					l.leftMargin = TagFlowLayout.dip2px(context, 5f);
				}else
					l = new RelativeLayout.LayoutParams(screenWidth/3, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(l);
				layout.setGravity(Gravity.CENTER);

				ImageView vedioimage = new ImageView(context);
				// Uses the outer layout's width, without its margin.
				vedioimage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth/3, RelativeLayout.LayoutParams.WRAP_CONTENT));
				TextView vedioText = new TextView(context);
				RelativeLayout.LayoutParams surtext = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				surtext.addRule(RelativeLayout.CENTER_IN_PARENT);
				vedioText.setLayoutParams(surtext);
				vedioText.setTextSize(30);
				vedioText.setText(context.getResources().getString(R.string.adv_play));
				vedioText.setTypeface(typeface);
				vedioText.setTextColor(Color.parseColor("#33ff33"));
				vedioText.setAlpha(0.5f);
				String httpPath = httpUrl +briefs[i+1];
				// Unlike the still images, video thumbnails use Glide's default disk caching.
				RequestOptions options = new RequestOptions()
						.fitCenter();
				Glide.with(context)
						.load(Uri.parse(httpPath))
						.apply(options)
						.thumbnail(1f)
						.into(vedioimage);
				layout.addView(vedioimage);
				layout.addView(vedioText);
				content.addView(layout);
			}
		}
	}

	/**
	 * Replaces the tag row's children with one label per comma-separated tag.
	 */
	private void addTag(String tags,LinearLayout layout) {
		String tagarr[] = tags.split(",");
		// String.split drops trailing empty strings, so a tag string made only of commas, such as
		// ",,", gives zero entries, and the old tag views are left in place.
		if (tagarr.length>0) {
			layout.removeAllViews();
			for (String tag: tagarr) {
				layout.addView(getTagView(tag));
			}
		}
	}
	TextView getTagView(String tag){
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams textlay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// LayoutParams margins are in pixels, so this gap is five raw pixels, not five dp.
		textlay.leftMargin = 5;
		textView.setLayoutParams(textlay);
		textView.setBackground(context.getResources().getDrawable(R.drawable.tag_normal_list_item_bg));
		textView.setGravity(Gravity.CENTER);
		textView.setText(tag);
		textView.setTextColor(context.getResources().getColor(R.color.nav_color));
		textView.setTextSize(10);
		return textView;
	}

	@Override
	public int getItemCount() {
		// The count follows the public list directly, so whoever changes that list must notify the
		// adapter.
		return list.size();
	}

	/**
	 * Looks up every child view once, when the holder is created, so binding does not repeat the
	 * findViewById calls.
	 */
	public class AdvHolder extends RecyclerView.ViewHolder{

		LinearLayout tagContent;
		LinearLayout imgLay;
		LinearLayout contentLay;
		LinearLayout goodsLay;
		LinearLayout attenceLay;
		TextView dateTxt;
		TextView moreFontLay;
		TextView ticketTxt;
		ImageView seeTimeFont;
		TextView moneysFont;
		ImageView goodsFont;
		ImageView attenceFont;
		TextView titleTxt;
		TextView seeTimeTxt;
		TextView moneysTxt;
		TextView goodsTxt;
		TextView attenceTxt;
		TextView probTxt;
		ImageView stateImg;

		public AdvHolder(View itemView) {
			super(itemView);
			tagContent = itemView.findViewById(R.id.tagContent);
			imgLay = itemView.findViewById(R.id.imgLay);
			contentLay = itemView.findViewById(R.id.contentLay);
			goodsLay = itemView.findViewById(R.id.goodsLay);
			attenceLay = itemView.findViewById(R.id.attenceLay);
			dateTxt = itemView.findViewById(R.id.dateTxt);
			moreFontLay = itemView.findViewById(R.id.moreFontLay);
			ticketTxt = itemView.findViewById(R.id.ticketTxt);
			seeTimeFont = itemView.findViewById(R.id.seeTimeFont);
			moneysFont = itemView.findViewById(R.id.moneysFont);
			goodsFont = itemView.findViewById(R.id.goodsFont);
			attenceFont = itemView.findViewById(R.id.attenceFont);

			titleTxt = itemView.findViewById(R.id.titleTxt);
			seeTimeTxt = itemView.findViewById(R.id.seeTimeTxt);
			moneysTxt = itemView.findViewById(R.id.moneysTxt);
			goodsTxt = itemView.findViewById(R.id.goodsTxt);
			attenceTxt = itemView.findViewById(R.id.attenceTxt);
			probTxt = itemView.findViewById(R.id.thunProba);
			stateImg = itemView.findViewById(R.id.stateImg);
		}
	}
    //广告主操作函数
    private void operatorHandle(final int otype, int ap, final Drivepushadv adv) {
        // The operation carries the local user's id, gps value and dbnum; exitApp is called when
        // no registration is stored.
        final RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        if (null == registInfo) DbManage.db.exitApp();
        AdvOperateParams params = new AdvOperateParams();
        // The same 90001 value is passed as the action field and again as the request code to
        // sendData.
        params.setAt(90001);//广告操作
        params.setAid(adv.getAdvid());
        params.setType(otype);//操作类型
        params.setAp(ap);
        params.setHandle_ui(registInfo.getUserid());
        params.setHandle_ad(registInfo.getGps());
        params.setHandle_dbnum(registInfo.getDbnum());
        // The display name comes from the user info held by BZhyInfo.hyInfo, not from the
        // registration record.
        params.setHandle_name(BZhyInfo.hyInfo.getUserInfo().getUser_name());
        params.setPublish_dbnum(adv.getPublish_dbnum());
        // The advert's putin_ad value goes to sendData along with the JSON; the reply is used only
        // for collect operations.
        new BZHttpHandle().sendData(JSON.toJSONString(params),90001, adv.getPutin_ad(),
                -1, new ResponseRusult() {
                    @Override
                    public void results(JSONObject object) {
                        // The collection record is sent only after the server replies to a collect
                        // operation, so the two requests always go out in that order.
                        if (2 == otype) collectHandle(adv);
                    }

                    @Override
                    public void uploadResults(int progress) {}
                });
    }
    //推广人收藏参数封装
    private String getParams(Drivepushadv drivepushadv) {
        // Packs the advert's publisher, address, content and time fields together with the
        // collecting user's id, dbnum and gps value into one JSON string for request 10011.
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        if(null==registInfo) DbManage.db.exitApp();
        Map params = new HashMap();
        params.put("at", 10011);
        params.put("advid", drivepushadv.getAdvid());
        params.put("publish_ui", drivepushadv.getPublish_ui()); // 发布人
        params.put("publish_dbnum", drivepushadv.getPublish_dbnum()); // 发布人
        params.put("publish_ad", drivepushadv.getPublish_ad()); // 发布地址
        params.put("putin_ad", drivepushadv.getPutin_ad()); // 入库地址
        params.put("title", drivepushadv.getTitle());
        params.put("brief", drivepushadv.getBrief());
        params.put("tag", drivepushadv.getTag());
        params.put("ct",drivepushadv.getCt());
        params.put("collection_ui",registInfo.getUserid());
        params.put("collection_dbnum",registInfo.getDbnum());
        params.put("collection_ad",registInfo.getGps());
        return JSON.toJSONString(params);
    }
    /**
     * Sends the collection record with no address and ignores the reply.
     */
    private void collectHandle(Drivepushadv adv) {
        new BZHttpHandle().sendData(getParams(adv), 10011, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject object) {}

            @Override
            public void uploadResults(int progress) {}
        });
    }

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an advert's id changes whenever items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type, so a holder is only reused for the same position.
		return position;
	}

}
