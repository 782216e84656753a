/*
 * Loads a user's avatar into an ImageView. It builds a tag from the user name and the URL's hash,
 * then looks for a local image with that tag and its bitmap in BitmapManager's memory cache.
 * Otherwise it hands Glide the local file path or, failing that, the original URL. The Glide
 * target holds the view weakly, sets the decoded bitmap, and caches it under the tag.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.lang.ref.WeakReference;

/**
 * Description:
 * 加载用户头像使用的工具类。先看本地是否存在头像图片，如果不存在则通过网络获取。
 */
public class MySimpleGlide {

    //img_tag: name + _ + hashCode()
    public static void loadUserAvatar(Context mContext, String name, String url, ImageView imageView){
        //url ==> img_tag
        int hash = url.hashCode();
        // For example, name "tom" and a hash of 12345 give "tom_12345"; a negative hash gives
        // "tom_-12345". A null url throws at hashCode() before any loading.
        String img_tag = name + "_" + hash;
        //获取用户头像，先从本地找
        if(BitmapManager.isTempImgExist(img_tag)){
            //如果存在则获取文件的路径，加载imageView中
            String path = BitmapManager.getCompleteName(img_tag);
            //先从内存缓存中获取
            Bitmap bm= BitmapManager.getInstance().getBitmapFromCache(path);
            // A memory hit returns early, so Glide is never started for this view.
            if(bm!=null){
                imageView.setImageBitmap(bm);
                return;
            }
            // Swapping the source to the local path makes Glide read the file instead of the
            // network.
            url = path;
        }
        // asBitmap() is what makes onResourceReady receive a Bitmap rather than a Drawable.
        Glide.with(mContext).load(url).asBitmap().
                fitCenter().into(new MySimpleTarget(img_tag,imageView));
    }

    private static class MySimpleTarget extends BitmapImageViewTarget{

        private String key;
        private WeakReference<ImageView> imageViewRef;

        public MySimpleTarget(String key, ImageView view) {
            super(view);
            this.key = key;
            imageViewRef = new WeakReference<>(view);
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation anim) {
            // The bitmap is only shown and cached while the view is still reachable.
            if(null!=imageViewRef.get()){
                imageViewRef.get().setImageBitmap(resource);
                BitmapManager.getInstance().addBitmapToMemoryCache(key,resource);
            }
        }
    }
}
