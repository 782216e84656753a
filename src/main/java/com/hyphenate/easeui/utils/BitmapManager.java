package com.hyphenate.easeui.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.elvomex.cyclingclub.CyclingClubApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Avatar cache for MySimpleGlide: each avatar is kept as a PNG file named after its tag in the
 * contacts' image folder, and in memory under that file's path.
 */
public class BitmapManager {

    private static final BitmapManager instance = new BitmapManager();

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static BitmapManager getInstance() {
        return instance;
    }

    /** The avatar file for a tag, in the contacts' image folder (CyclingClubApplication.getImgPath(1)). */
    public static String getCompleteName(String tag) {
        return CyclingClubApplication.getImgPath(1) + tag + ".png";
    }

    public static boolean isTempImgExist(String tag) {
        return new File(getCompleteName(tag)).exists();
    }

    public Bitmap getBitmapFromCache(String path) {
        return memory.get(path);
    }

    /** Keeps the avatar in memory and, if its file is missing, writes the file. */
    public void addBitmapToMemoryCache(String tag, Bitmap bitmap) {
        String path = getCompleteName(tag);
        memory.put(path, bitmap);
        if (new File(path).exists()) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // stays in memory only; the next start loads it from the network again
        }
    }
}
