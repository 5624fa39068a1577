/*
 * Shows one web page inside a fragment with a toolbar and a progress bar. newInstance packs the
 * URL and title into the arguments, and onCreate reads the URL. onCreateView binds the views,
 * installs the toolbar and attaches the clients and a key listener to the web view, and
 * onActivityCreated then loads the URL. A WebViewClient logs each navigation, shows and hides the
 * progress bar and hands some links to other apps, while a WebChromeClient feeds load percentage
 * to the same bar. mUrl is shared between the lifecycle methods and onPageFinished, so it holds
 * the start URL until a page finishes and the last finished page after that.
 */
package com.lorvenix.flitebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.widgets.MyWebView;

public class BrowserFragment extends FlitebookFragment {

    public static final String TAG = "BrowserFragment";
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.webview)
    MyWebView mWebView;
    /**
     * When true, shouldOverrideUrlLoading sends every link that does not start with file:/ to an
     * external app; it is only read there.
     */
    private boolean mIsHelp = false;
    private String mUrl;
    private WebSettings webSettings;
    /**
     * Gates showing and hiding the progress bar in the page callbacks; onCreate sets it to true
     * before any page loads.
     */
    private boolean mShowProgress = false;

    /**
     * Values go into an arguments bundle rather than constructor parameters because the framework
     * recreates fragments through the no-argument constructor and restores only the arguments; the
     * keys "link" and "title" must match those read in onCreate and onCreateView.
     */
    public static Fragment newInstance(String url, String title) {
        // Create new fragment with its arguments
        Fragment newFragment = new BrowserFragment();
        Bundle arguments = new Bundle();
        arguments.putString("link", url);
        arguments.putString("title", title);
        newFragment.setArguments(arguments);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments, getArguments() returns null
        // and this call throws.
        mUrl = getArguments().getString("link");
        mShowProgress = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fb__browser, container, false);

        ButterKnife.bind(this, v);

        final String title = getArguments().getString("title");

        // The fragment's own toolbar becomes the host activity's action bar, so
        // getSupportActionBar() on the next line refers to it and the up arrow and title appear on
        // it.
        getFlitebookActivity().setSupportActionBar(mToolbar);

        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getFlitebookActivity().setTitle(title);

        // Wide viewport lets a page's viewport meta tag set its layout width, and built-in zoom
        // enables pinch zooming.
        webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        // The inner class named webViewClient is a WebChromeClient; its only job is forwarding
        // load percentage to mProgress.
        mWebView.setWebChromeClient(new webViewClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("Flitebook", description);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler,
                                           SslError error) {
                Log.e("Flitebook", error.toString());
                // Cancelling makes the web view abandon the load on any certificate error instead
                // of proceeding with it.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.Info(getActivity(), "OPS: " + url);
                if (mShowProgress)
                    mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.Info(getActivity(), "OPF: " + url);
                // Keeping the finished URL means a later onActivityCreated, for example after the
                // view is rebuilt from the back stack, reloads the page the user reached rather
                // than the start link; after redirects this is the final URL.
                mUrl = url;
                if (mShowProgress)
                    mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logger.Info(getActivity(), "OLR: " + url);
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url
                        .startsWith("https://play.google.com/store/apps/")) {
                    url = url.replace("https://play.google.com/store/apps/",
                            "market://");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
                    return true;
                }
                // With mIsHelp set, only local file:/ pages stay in the web view and any other
                // link opens in an external app.
                if (mIsHelp && !url.startsWith("file:/")) {
                    // Open external URL
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so the matching ACTION_UP passes through. Returning
                // true consumes back for in-page history, and false leaves back to the host once
                // the web view has no history.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView
                                    .canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }

                return false;
            }
        });


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading here, after the view and both clients are in place, means the first
        // onPageStarted already finds the progress bar and the logging set up.
        mWebView.loadUrl(mUrl);
    }

    private class webViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, matching the progress bar's default maximum.
            mProgress.setProgress(newProgress);
        }
    }

}
