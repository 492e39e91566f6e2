/*
 * Shows the comments on an entry, one RecyclerView row per element of a JSON array. Each row gets
 * the comment text, a formatted date, the commenter's name, a star rating and a Glide-loaded head
 * image. Tapping the head image opens HomePageActivity for that commenter with btype 4. The array
 * is kept by reference, so the owner refreshes rows by changing it and notifying.
 */
package com.obbevan.green.myInfo.good.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.myInfo.homepage.HomePageActivity;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.other.utils.DateUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyGoodInfoAdapter extends RecyclerView.Adapter<MyGoodInfoAdapter.MyGoodHolder> {
    private LayoutInflater inflater;
    private JSONArray jsonArray;
    /**
     * One RequestOptions instance serves every bind; the same fitCenter, placeholder and error
     * values are set on it each time.
     */
    private RequestOptions options;
    private Activity context;

    Typeface typeface=null;
    WindowManager manager=null;
    DisplayMetrics outMetrics = new DisplayMetrics();
    int width=0;


    public MyGoodInfoAdapter(Activity context, JSONArray jsonArray) {
        manager = context.getWindowManager();
        options=new RequestOptions();
        this.context=context;
        manager.getDefaultDisplay().getMetrics(outMetrics);  //为DisplayMetrics赋值
        // Full screen width in pixels, read once here.
        width=outMetrics.widthPixels;
        typeface= BZApplication.getApplication().getTypeFace();   //字体图标
        this.jsonArray = jsonArray;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MyGoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyGoodHolder(inflater.inflate(R.layout.layout_good_info_comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyGoodHolder holder, int position) {
        // Declared final because the head image click listener captures it.
        final JSONObject jsonObject = jsonArray.getJSONObject(position);
        holder.titleTxt.setText(jsonObject.getString("ctext"));
        holder.dateTxt.setText(DateUtil.formatDate(jsonObject.getString("ct")));
        holder.userName.setText(jsonObject.getString("handle_name"));
        // fastjson's getIntValue gives 0 when cstar is absent, so such a row shows no stars.
        int star=jsonObject.getIntValue("cstar");
        holder.ratingBar.setRating(star);
        //头像
        String  HttpUrl= RequestUrls.getOtherHeadImageUrl(jsonObject.getString("handle_ad"), jsonObject.getString("handle_ui"));
        options.fitCenter();
        options.placeholder(R.mipmap.default_icon);
        options.error(R.mipmap.default_icon);
        Glide.with(context)
                .load(HttpUrl)
                .apply(options)
                .thumbnail(1f)
                .into(holder.userIcon);

      // Replaced on every bind, because holders here are reused across rows. Without this, a
      // reused holder would open the previous commenter's page.
      holder.userIcon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent intent = new Intent(context, HomePageActivity.class);
              intent.putExtra("btype",4);
              intent.putExtra("user_id",jsonObject.getString("handle_ui"));
              intent.putExtra("user_dbnum",jsonObject.getIntValue("handle_dbnum"));
              intent.putExtra("user_ad",jsonObject.getString("handle_ad"));
              context.startActivity(intent);
          }
      });


    }

    public class MyGoodHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLay;
        RoundedImageView userIcon;
        TextView userName;
        TextView dateTxt;
        RatingBar ratingBar;
        TextView titleTxt;
        public MyGoodHolder(View view) {
            super(view);
            contentLay=view.findViewById(R.id.contentLay);
            userIcon=view.findViewById(R.id.userIcon);
            userName=view.findViewById(R.id.userName);
            dateTxt = view.findViewById(R.id.dateTxt);
            ratingBar = view.findViewById(R.id.starTxt);
            titleTxt = view.findViewById(R.id.titleTxt);
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions. getItemViewType is not overridden here, so all rows share one view
        // type and holders move between positions.
        return position;

    }


}
