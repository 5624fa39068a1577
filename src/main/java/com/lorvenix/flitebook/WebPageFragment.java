/*
 * Shows either a raw HTML string or a URL in a web view, chosen by the isUrl argument. The factory
 * methods store the content and flags in the arguments, onCreate copies the content to mData, and
 * onCreateView inflates the layout and calls populateView. populateView configures the web view
 * and loads the content. It can be rerun through reloadAfterDownload, but only while mView is set,
 * which is after onCreateView and before onDestroy.
 */
package com.lorvenix.flitebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.widgets.MyWebView;

public class WebPageFragment extends FlitebookFragment {
    public final static String TAG = "WebPageFragment";
    
    private String mData;
    private View mView;

    /**
     * Same as the three-argument factory with wideViewport set to false.
     */
    public static WebPageFragment newInstance(String data, boolean isUrl) {
	WebPageFragment fragment = new WebPageFragment();
	Bundle args = new Bundle();
	args.putString("data", data);
	args.putBoolean("isUrl", isUrl);
	args.putBoolean("wideViewport", false);
	fragment.setArguments(args);
	return fragment;
    }
    
    public static WebPageFragment newInstance(String data, boolean isUrl, boolean wideViewport) {
	WebPageFragment fragment = new WebPageFragment();
	Bundle args = new Bundle();
	args.putString("data", data);
	args.putBoolean("isUrl", isUrl);
	args.putBoolean("wideViewport", wideViewport);
	fragment.setArguments(args);
	return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	// Falls back to an empty string when the fragment was created without arguments.
	mData = getArguments() != null ? getArguments().getString("data") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	mView = inflater.inflate(R.layout.fb__browser, container, false);
	populateView();
	return mView;
    }
    
    public void reloadAfterDownload() {
	populateView();
    }
    
    private void populateView() {
	MyWebView webview = (MyWebView) mView.findViewById(R.id.webview);
	ProgressBar progress = (ProgressBar) mView.findViewById(R.id.progress);
	// The progress bar is hidden before loading starts.
	progress.setVisibility(View.GONE);
	
	WebSettings webSettings = webview.getSettings();
	webSettings.setJavaScriptEnabled(true);
	// The wide-viewport setting comes from the arguments, so it defaults to false when the
	// two-argument factory was used.
	webSettings.setUseWideViewPort(getArguments().getBoolean("wideViewport"));
	webSettings.setBuiltInZoomControls(true);
	// Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
	webSettings.setDisplayZoomControls(false);
        
        if (!getArguments().getBoolean("isUrl")) {
            // Loads the HTML with no base URL, declared as UTF-8 text/html.
            webview.loadDataWithBaseURL(null, mData, "text/html", "UTF-8", null);
        } else {
            webview.loadUrl(mData);
        }

	// Overview mode is applied after the load call has been issued.
	webview.getSettings().setLoadWithOverviewMode(true);
    }
    
    @Override
    public void onDestroy() {
	super.onDestroy();
	// Drops the view and content references when the fragment is destroyed.
	mView = null;
	mData = null;
    }
}
