package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView used for the app's own pages and downloaded HTML.
 * <p>
 * On Android 5.0 and 5.1 (API 21 and 22) a WebView inflated with an AppCompat context can crash
 * with a missing resource once the user long-presses text, because the WebView resources are
 * looked up through the app's Resources. Those versions get a configuration context of their own
 * instead; all others use the given context unchanged.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(getFixedContext(context));
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    private static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
