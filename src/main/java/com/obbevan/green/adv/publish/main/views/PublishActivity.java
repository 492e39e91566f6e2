/*
 * Host screen for composing a post of one of five kinds, chosen by the publishType extra (default
 * 1). initDatas stores this instance in the static publishActivity, registers it with the
 * application and creates the matching entity. onCreate then builds a ContentView in code whose
 * callbacks open the picture-selector gallery, the preview screen or the kind-specific range
 * screen. Picker results come back through onActivityResult by request code: 6 for body images, 7
 * for videos, and 8 for a single image passed to configImg. PreviewActivity reaches the editor
 * through the static field, which onDestroy clears only if it still points here.
 */
package com.obbevan.green.adv.publish.main.views;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.obbevan.green.adv.model.BZLocationDialog;
import com.obbevan.green.adv.model.ContentView;
import com.obbevan.green.adv.publish.entity.AdvEntity;
import com.obbevan.green.adv.publish.range.ShowRangeActivity;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.news.publish.entity.NewsEntity;
import com.obbevan.green.news.publish.views.NewsRangActivity;
import com.obbevan.green.notice.entity.NoticeEntity;
import com.obbevan.green.notice.publish.views.NoticeRangActivity;
import com.obbevan.green.other.db.entity.Adtags;
import com.obbevan.green.publicwelfare.publish.entity.WelfareEntity;
import com.obbevan.green.publicwelfare.publish.views.WelfareRangActivity;
import com.obbevan.green.ridiculs.publish.entity.RidiculsEntity;
import com.obbevan.green.ridiculs.publish.views.RidiculsRangActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布
 */
public class PublishActivity extends BaseActivity {

    /**
     * Static handle other screens use to reach the live editor; it holds whichever PublishActivity
     * ran initDatas last.
     */
    public static PublishActivity publishActivity ;

    public AdvEntity advEntity ;
    public WelfareEntity welfareEntity ;
    public NewsEntity newsEntity ;
    public NoticeEntity noticeEntity ;
    public RidiculsEntity ridiculsEntity ;
    public ContentView contentView ;

    /**
     * Created empty once the entity is chosen; a publishType outside 1 to 5 returns from initDatas
     * first, leaving it null.
     */
    public ArrayList<Adtags> selectedTags;

    public int publishType=1 ;
    RxPermissions rxPermissions ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDatas runs first so publishType, the entity and the static handle exist before any
        // ContentView callback can fire.
        initDatas();
        rxPermissions = new RxPermissions(this);
        contentView = new ContentView(this, "编辑"+getIntent().getStringExtra("publishName"), new ContentView.ADSelectEvent() {

            @Override
            public void addImageView() {//添加一个图片
                // Room left under a cap of 16: if ContentView reports 10 for type 1, up to 6
                // images can be picked, with request code 6.
                selectImages(16-publishActivity.contentView.getContentCounts(1),6);
            }

            @Override
            public void addVideoView() {//添加一个视频
                selectVideos(7);
            }

            @Override
            public void configImg(int imgType) {//给一个图片添加上传配置
                if(1==imgType){
                    // Type 1 reuses the video picker with code 7, so its result goes to
                    // selectVideo like addVideoView; other types pick one image with code 8.
                    selectVideos(7);
                }else {
                    selectImages(1,8);
                }
            }

            @Override
            public void previewEvent() {//预览
                Intent intent = new Intent(PublishActivity.this, PreviewActivity.class);
                startActivity(intent);
            }

            @Override
            public void nextStepClick(String previewText) {//下一步
                Intent intent = new Intent();
                // Range screen per type: 1 ShowRange, 2 Welfare, 3 News, 4 Notice, 5 Ridiculs; any
                // other type returns without starting anything.
                switch (publishType){
                    case 1:
                        intent.setClass(PublishActivity.this, ShowRangeActivity.class);
                        break;
                    case 2:
                        intent.setClass(PublishActivity.this, WelfareRangActivity.class);
                        break;
                    case 3:
                        intent.setClass(PublishActivity.this, NewsRangActivity.class);
                        break;
                    case 4:
                        intent.setClass(PublishActivity.this, NoticeRangActivity.class);
                        break;
                    case 5:
                        intent.setClass(PublishActivity.this, RidiculsRangActivity.class);
                        break;
                    default:
                        return;
                }
                startActivity(intent);
            }


        });
        // The activity uses the code-built ContentView as its whole layout instead of an inflated
        // resource.
        setContentView(contentView);
    }

    //初始化数据
    private void initDatas(){
        publishActivity = this ;
        BZApplication.getApplication().addCpicActivity(this);
        publishType = getIntent().getIntExtra("publishType",1);

        switch (publishType){
            case 1:
                advEntity = new AdvEntity();
                break;
            case 2:
                welfareEntity = new WelfareEntity();
                break;
            case 3:
                newsEntity = new NewsEntity();
                break;
            case 4:
                noticeEntity = new NoticeEntity();
                break;
            case 5:
                ridiculsEntity = new RidiculsEntity();
                break;
            default:
                return;
        }

        if(selectedTags==null){
            selectedTags = new ArrayList<>();
        }
    }


    /**
     * 视频选择
     */
    private void selectVideos(int requestCode){
        // Camera recordings are written to a biding folder in public external storage.
        File file = Environment.getExternalStoragePublicDirectory("biding") ;
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewVideo(true)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .setOutputCameraPath(file.getAbsolutePath())// 自定义拍照保存路径
                .compress(false)// 是否压缩
                .openClickSound(true)// 是否开启点击声音
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(120)//显示多少秒以内的视频or音频也可适用
                .recordVideoSecond(120)//录制视频秒数
                .isDragFrame(false)
                .forResult(requestCode);
    }

    private void selectImages(int maxNum,int requestCode){
        // Multi-select up to maxNum images; camera shots use a .png suffix and nothing is
        // compressed.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(maxNum)// 最大图片选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片选择动画效果
                .sizeMultiplier(0.5f)// 加载图片大小 0~1之间
                .compress(false)// 是否压缩
                .openClickSound(true)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no Intent, so nothing changes.
        if(data==null){
            return;
        }
        if(requestCode==6){//图片
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            contentView.selectImage(selectList);
        }else if(requestCode==7){//视频
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            contentView.selectVideo(selectList);
        }else if(requestCode==8){
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Takes the first pick only, which maxNum 1 in configImg's request limits to one;
            // media without a path is ignored.
            LocalMedia localMedia = selectList.get(0);
            if(localMedia!=null){
                if(localMedia.getPath()!=null){
                    contentView.configImg(localMedia.getPath());
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from a picker; if either storage permission is
        // refused, a dialog asks the user to enable file access.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (!aBoolean) {
                        BZLocationDialog dialog = new BZLocationDialog(this);
                        dialog.setMessage("请开启文件读写权限！");
                        dialog.show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(contentView!=null){
            contentView.removeAllViews();
            contentView.destroyDrawingCache();
            contentView = null ;
        }
        // Cleared only when it still refers to this instance, so a newer PublishActivity's handle
        // survives this one's teardown.
        if(publishActivity == this){
            publishActivity = null ;
        }
        // The "success" string is posted on every destroy, whatever path led to it.
        EventBus.getDefault().post("success");
    }
}
