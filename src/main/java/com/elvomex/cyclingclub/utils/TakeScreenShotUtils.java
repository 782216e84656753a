/*
 * Snapshots a view's drawing cache and crops a horizontal band out of it. The band's top offset
 * and height come from two dimension resources, and its width from the app's stored screen size.
 * The result is written as PNG to screenshot.png at the external storage root, replacing any
 * earlier file, and that File is returned.
 */
package com.elvomex.cyclingclub.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;

import java.io.File;
import java.io.FileOutputStream;

public class TakeScreenShotUtils {
    public static File takeScreenShot(View view, Context mcontext) throws Exception {
        File file = null;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();
        Canvas c = new Canvas(b);
        int w = b.getWidth();
        int h = b.getHeight();

        Log.e("===============",CyclingClubApplication.getInstance().SCREEN_WIDTH+"");

        // The crop starts at x=0, y=layout_y_100, is SCREEN_WIDTH wide and SCREEN_HEIGHT minus
        // layout_y_180 tall. With 100 and 180 px on a 1920 px screen that is rows 100 to 1839, and
        // it throws if the band exceeds the cached bitmap.
        b = Bitmap.createBitmap(b, 0, (int)mcontext.getResources().getDimension(R.dimen.layout_y_100), CyclingClubApplication.getInstance().SCREEN_WIDTH, CyclingClubApplication.getInstance().SCREEN_HEIGHT-(int)mcontext.getResources().getDimension(R.dimen.layout_y_180));
        view.destroyDrawingCache();
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        c.save();
        c.restore();

        {
            try {

                //截屏图像保存为SD卡根目录下的screenshot.png
                File sddir = new File(Environment.getExternalStorageDirectory().getPath());
                if (!sddir.exists()) {
                    sddir.mkdirs();
                }
                // Fixed name, so every call overwrites the same file.
                file = new File(Environment.getExternalStorageDirectory().getPath()
                        + File.separator
                        + "screenshot"
                        + ".png");


                FileOutputStream fos = new FileOutputStream(file);

                if(null!=fos)
                {
                    // PNG is lossless, so the quality value 90 has no effect. The stream is closed
                    // before the result is checked.
                    boolean written = b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.close();
                    if (!written) {
                        throw new Exception("Failed to write screenshot to " + file.getPath());
                    }

                }

            }catch (Exception e)
            {
                Log.e("tag",String.valueOf(e.getCause()));
                e.printStackTrace();
                throw e;
            }
        }

        // Write errors are logged and rethrown to the caller.
        return file;
    }
}
