/*
 * Builds tag chips directly into a FlexBoxLayout, without a RecyclerView. The caller sets
 * flexBoxLayout and tags and then calls changViews. Each chip root's view tag holds its check
 * state (0 or 1), and its TextView's tag holds the Adtags it shows. views and itemViews gather the
 * delete icons and chip roots in the same order, and showDelete, setSelected and setDelete all
 * work from these lists. Checked tags are collected in selectedTags, up to three of them.
 */
package com.obbevan.green.other.lib.bztag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.other.db.entity.Adtags;

import java.util.ArrayList;
import java.util.List;

public class TagsLayout {

    private FlexBoxLayout flexBoxLayout ;
    private List<Adtags>  tags ;
    private List<Adtags>  selectedTags = new ArrayList<>();
    private  List<ImageView> views = new ArrayList<>();
    private  List<View> itemViews = new ArrayList<>();
    private  boolean isDel = false ;

    private Context context ;


    public TagsLayout(Context context ) {
        this.context = context ;
    }

    public void  setData( ){
    }

    /**
     * Does nothing unless both tags and flexBoxLayout are set. Each call inflates and appends one
     * chip per tag without clearing what was added before.
     */
    public void changViews() {
        if (  tags!=null  && flexBoxLayout!=null ){
            for (Adtags tagInfo : tags) {
                // With a null parent, the item's root layout params are not applied, so addView
                // gives the view the container's default params.
                View view = LayoutInflater.from(context).inflate(R.layout.layout_tags_item, null);
                TextView  textView = view.findViewById(R.id.tagItem);
                ImageView  imageView = view.findViewById(R.id.deleteLay);
                if (   isDel ){
                    tagInfo.getIsSelf();
                }
                view.setTag(0);
                textView.setTag(tagInfo);
                textView.setText(tagInfo.getTagName());

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (((int) view.getTag()) == 0) {

                            // Stops at three: once selectedTags holds three tags, a further check
                            // is ignored.
                            if (2 < selectedTags.size()) {
                                return;
                            }

                            view.setTag(1);
                            selectedTags.add( tagInfo );

                            textView.setTextColor(Color.parseColor("#ff9933"));
                            Drawable dras = context.getResources().getDrawable(R.drawable.tag_checked_bg);
                            textView.setBackground(dras);
                        } else {
                            view.setTag(0);

                            // Removes the tag by equals, so this works when the same Adtags object
                            // was added on check.
                            selectedTags.remove(tagInfo);

                            textView.setTextColor(Color.parseColor("#11cd6e"));
                            Drawable dras2 = context.getResources().getDrawable(R.drawable.tag_normal_bg);
                            textView.setBackground(dras2);
                        }
                    }
                });

                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Swaps the icon image on every collected delete icon and marks delete
                        // mode on. It does not change any icon's visibility.
                        showDelete(  );
                        isDel = true ;
                        return true;
                    }
                });

                flexBoxLayout.addView( view );
                views.add( imageView );
                itemViews.add( view );
            }
        }
    }

    public void showDelete( ){
        for ( ImageView  imageView : views ){
            imageView.setImageResource(R.mipmap.ad_icon);
        }
    }

    /**
     * Only repaints chips whose Adtags is the very same object (==) as one in selectArr. It adds
     * nothing to selectedTags and leaves each root's state tag as it is. Since the guard checks
     * views, changViews must have run first.
     */
    public void setSelected(List<Adtags>  selectArr){
        if( views!=null &&  views.size()>0){
            for (  View  view : itemViews){
                TextView textView = view.findViewById(R.id.tagItem);
                ImageView imageView = view.findViewById(R.id.deleteLay);

                Adtags  tag = (Adtags) textView.getTag();
                for (   Adtags selectTag:  selectArr){
                    if(selectTag == tag){
                        textView.setTextColor(Color.parseColor("#ff9933"));
                        Drawable dras = context.getResources().getDrawable(R.drawable.tag_checked_bg);
                        textView.setBackground(dras);
                    }
                }
            }
        }

    }

    /**
     * Removes all children, then re-adds each tag view. The icon is shown only where
     * getIsSelf() is 0.
     */
    public void setDelete(   ){
        if( views!=null &&  views.size()>0){
            // Needs flexBoxLayout to be set. The views guard only confirms that changViews built
            // some chips.
            flexBoxLayout.removeAllViews();
            for (  View  view : itemViews){
                TextView textView = view.findViewById(R.id.tagItem);
                ImageView imageView = view.findViewById(R.id.deleteLay);
                Adtags  tag = (Adtags) textView.getTag();
                // Only ever sets an icon to VISIBLE here, so an icon already shown stays shown.
                if(  tag != null  && 0==tag.getIsSelf()){
                    Log.e("====ee","00");
                    imageView.setVisibility(View.VISIBLE);
                }
                flexBoxLayout.addView( view );
            }
        }
    }

    public FlexBoxLayout getFlexBoxLayout() {
        return flexBoxLayout;
    }

    public void setFlexBoxLayout(FlexBoxLayout flexBoxLayout) {
        this.flexBoxLayout = flexBoxLayout;
    }

    public List<Adtags> getTags() {
        return tags;
    }
    public void setTags(List<Adtags> tags) {
        this.tags = tags;
    }

    public List<Adtags> getSelectedTags() {
        return selectedTags;
    }


    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean del) {
        isDel = del;
    }
}
