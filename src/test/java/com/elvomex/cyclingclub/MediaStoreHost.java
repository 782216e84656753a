package com.elvomex.cyclingclub;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The test's part of Android's media store. Robolectric's fake media provider keeps the pictures;
 * the scan that Android asks for when a file Uri goes to the camera (targetSdk 22) answers with a
 * Uri that writes to that file, as a phone's content Uri for the scanned file does.
 */
public final class MediaStoreHost {

    private MediaStoreHost() {
    }

    public static void install() {
        final ContentProvider store = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ContentProvider scanning = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return store.query(uri, projection, selection, args, order);
            }

            @Override
            public String getType(Uri uri) {
                return store.getType(uri);
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return store.insert(uri, values);
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return store.delete(uri, selection, args);
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return store.update(uri, values, selection, args);
            }

            @Override
            public Bundle call(String method, String path, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                return out;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        scanning.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanning);
    }

    /** Puts a picture into the media store, as a camera app does. */
    public static void picture(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor c = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            jpeg(new File(c.getString(0)));
        }
    }

    /** The camera app the screen started writes its picture where the screen asked and hands back OK;
     * the picture's Uri. */
    public static Uri camera(Activity screen) throws Exception {
        Intent camera = AppTestSupport.nextStarted(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri picture = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(picture.getPath()));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        return picture;
    }

    /** Writes a small JPEG picture into the file, as the camera does. */
    public static void jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }
}
