package com.lorvenix.flitebook.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.TypedValue;

/**
 * Screen helpers: density conversion and the activity's orientation.
 */
public class ScreenUtils {

    /**
     * Converts density-independent pixels to pixels with the display density of the context,
     * e.g. 20dp on a 3x (xxhdpi) screen give 60px.
     */
    public static float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Lets the activity follow the device sensor in all four directions, also when the user
     * has locked the rotation (the "always rotate screen" setting).
     */
    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
}
