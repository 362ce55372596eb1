/*
 * Stand-in for sanvio.libs.util.DisplayUtils, a library no registry here serves: sizes given on a
 * 320-wide design, scaled to the screen width.
 */
package sanvio.libs.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DisplayUtils {

    /** Sizes and margins on a 320-wide design; 0 for width or height keeps that dimension. */
    public static void resetSize(View view, int width, int height, int marginLeft, int marginTop,
                                 int marginRight, int marginBottom) {
        float scale = view.getResources().getDisplayMetrics().widthPixels / 320f;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (width != 0) {
            params.width = Math.round(width * scale);
        }
        if (height != 0) {
            params.height = Math.round(height * scale);
        }
        params.setMargins(Math.round(marginLeft * scale), Math.round(marginTop * scale),
                Math.round(marginRight * scale), Math.round(marginBottom * scale));
        view.setLayoutParams(params);
    }

    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
