/*
 * Shows the user's avatar and replaces it with an image the user picks or shoots, crops to a
 * square, compresses and uploads. Tapping the image opens PictureSelector with request code 6.
 * onActivityResult passes the single chosen item to setUserIconCallBack, which compresses the
 * cropped file with Tiny and stores the output path in imgUrl. configUserIconHandle then uploads
 * that file, and after a successful upload the avatar is reloaded from the server URL two seconds
 * later. The back button returns imgUrl to the caller with result code 7.
 */
package com.obbevan.green.myInfo.info.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZHttpImageHandle;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.FileUtil;
import com.obbevan.green.other.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_icon)
public class UserIconActivity extends BaseActivity {
    @ViewInject(R.id.titleTxt)
    public TextView  title;
    @ViewInject(R.id.userInfo)
    public TextView  userInfo;
    @ViewInject(R.id.userIcon)
    private ImageView userIcon;

    /**
     * Holds "" until an image is chosen, then the cropped path, then the compressed path. It
     * becomes null if compression fails, and it is the value returned to the caller.
     */
    private String    imgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initClick();
        // The first avatar load runs on the main thread one second after creation, not directly in
        // onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setUserIcon();
            }
        }, 1000);
    }

    private void initViews() {
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("个人头像");
    }

    private void initClick() {
        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                Intent intent = new Intent(UserIconActivity.this, UserInfoActivity.class);
                intent.putExtra("imgUrl", imgUrl);
                // Result code 7 equals the request code UserInfoActivity uses to start this
                // screen; the "imgUrl" extra may be "", a file path or null.
                setResult(7, intent);
                finish();
            }
        });
        findViewById(R.id.userIcon).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                selectPicture();
            }
        });
    }

    private void selectPicture() {
        // Single selection with the camera allowed and a fixed 1:1 crop. The picker's own
        // compression is off because Tiny compresses the cropped file afterwards.
        PictureSelector.create(UserIconActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .previewImage(false)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)// glide 加载图片大小
                .compress(false)
                .openClickSound(false)//是否开启点击声音,true or false
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .isDragFrame(false)
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .circleDimmedLayer(false)
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .showCropFrame(false)
                .enableCrop(true)
                .forResult(6);
    }

    private void configUserIconHandle() {
        progressDialog.show();
        // The upload name is always the user id plus ".png", so each new upload uses the same name
        // for that user.
        String filename = DbManage.db.getUserInfo().getUserid() + ".png";
        new BZHttpImageHandle().sendImageData(imgUrl, filename, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {

            }

            @Override
            public void uploadResults(int response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only uploadResults is acted on: 0 means success, and any other value shows a
                // toast and keeps the current image.
                if(response != 0) {
                    ToastUtil.showToast(UserIconActivity.this, "网络异常");
                }else {
                    // The reload is delayed two seconds after the upload reports success.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setUserIcon();
                        }
                    }, 2000);
                }
            }
        });
    }

    private void setUserIcon() {
        // MemoryPolicy.NO_CACHE skips Picasso's memory cache, so a new upload under the same URL
        // is not shown from an old in-memory bitmap. default_icon is used while loading and on
        // error.
        Picasso.with(UserIconActivity.this).load(RequestUrls.getMyHeadImageUrl()).error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon).memoryPolicy(MemoryPolicy.NO_CACHE).into(userIcon);
    }

    private void setUserIconCallBack(LocalMedia localMedia) {
        // With cropping enabled, getCutPath gives the cropped file rather than the original.
        imgUrl = localMedia.getCutPath();
        String savePath = Environment.getExternalStoragePublicDirectory("biding").getAbsolutePath();

        String fileName = FileUtil.getFileName(imgUrl);
        WindowManager wm = this.getWindowManager();

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
        // Quality 40 with width set to the screen's pixel width. For example, on a 1080-pixel-wide
        // screen the output is 1080 pixels wide.
        compressOptions.quality = 40;
        compressOptions.width = dm.widthPixels;
        // The compressed copy keeps the cropped file's name but goes into the public external
        // "biding" folder.
        compressOptions.outfile = savePath + "/" + fileName;


        // Compression runs asynchronously; the upload starts only from the success branch of this
        // callback.
        Tiny.getInstance().source(imgUrl).asFile().withOptions(compressOptions).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String result) {
                //return the compressed file path
                if (isSuccess) {
                    imgUrl = result;
                    configUserIconHandle();
                } else {
                    // A failed compression clears imgUrl, so a later back press returns null
                    // rather than the crop path.
                    imgUrl = null;
                    ToastUtil.showToast(UserIconActivity.this, "编辑失败");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                // data is null when the picker closes without a result, for example when it is
                // cancelled.
                if (data == null) {
                    return;
                }
                if (PictureSelector.obtainMultipleResult(data).get(0) == null) {
                    return;
                }
                // SINGLE selection mode means only the first entry is used.
                setUserIconCallBack(PictureSelector.obtainMultipleResult(data).get(0));
                break;
        }
    }
}
