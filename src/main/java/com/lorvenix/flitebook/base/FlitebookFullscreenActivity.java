package com.lorvenix.flitebook.base;

import android.annotation.SuppressLint;
import android.support.annotation.IdRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lorvenix.flitebook.R;

/**
 * Base for activities that show content across the whole screen, such as the image pager. After
 * {@link #setImmersiveMode(int)} the status and navigation bars and the action bar are hidden;
 * {@link #toggleControls()} brings them back and hides them again.
 * <p>
 * If the content layout holds a Toolbar with the id "toolbar", it becomes the action bar.
 */
@SuppressLint("Registered")
public class FlitebookFullscreenActivity extends FlitebookActivity {

    /**
     * Flags that keep the layout stable while the system bars come and go, so the content does
     * not jump.
     */
    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    private static final int HIDDEN_FLAGS = LAYOUT_FLAGS
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE;

    private View mFullscreenView;
    private boolean mControlsVisible = true;

    /**
     * Makes the given view the fullscreen content and hides the controls. Call it after
     * setContentView.
     */
    public void setImmersiveMode(@IdRes int viewId) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        mFullscreenView = findViewById(viewId);
        if (mFullscreenView == null) {
            // Without the view the whole window content is used.
            mFullscreenView = getWindow().getDecorView();
        }
        hideControls();
    }

    public boolean areControlsVisible() {
        return mControlsVisible;
    }

    public void toggleControls() {
        if (mControlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    public void hideControls() {
        mControlsVisible = false;
        if (mFullscreenView != null) {
            mFullscreenView.setSystemUiVisibility(HIDDEN_FLAGS);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void showControls() {
        mControlsVisible = true;
        if (mFullscreenView != null) {
            mFullscreenView.setSystemUiVisibility(LAYOUT_FLAGS);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }
}
