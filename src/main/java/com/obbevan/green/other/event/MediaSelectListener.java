package com.obbevan.green.other.event;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Callbacks for media picking; video selection passes one string together with the whole selected
 * list.
 */
public interface MediaSelectListener {
    /**
     * 图片选择
     * @param selectList
     */
    void selectImage(List<LocalMedia> selectList);

    /**
     * 视频选择
     * @param video
     */
    void selectVideo(String video,List<LocalMedia> selectList);

    /**
     * 删除照片或视频
     * @param url
     */
    void configImg(String url);
}
