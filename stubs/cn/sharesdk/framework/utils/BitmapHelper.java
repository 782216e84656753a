/* Stand-in for the ShareSDK library (cn.sharesdk): BitmapHelper.captureView, which draws a view
 * into a new bitmap. Written from the app's calls; not the library's code. */
package cn.sharesdk.framework.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapHelper {

    public static Bitmap captureView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
