package com.lorvenix.flitebook.settings;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorvenix.flitebook.BrowserFragment;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.Util;

import org.joda.time.DateTime;

public class Settings_AboutFragment extends FlitebookFragment {
    public static final String TAG = Settings_AboutFragment.class.getSimpleName();

    @BindView(R.id.version)
    TextView tvVersion;
    @BindView(R.id.copyright)
    TextView tvCopyright;
    @BindView(R.id.changelog)
    TextView tvChangelog;
    @BindView(R.id.terms)
    TextView tvTerms;

    /**
     * Held from onCreateView until onDestroyView so the bindings are released when the view is
     * destroyed.
     */
    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //bind views by annotation
        View view = inflater.inflate(R.layout.fb__settings_about, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        tvVersion.setText(getString(R.string.version_title, Util.getVersionName(getActivity())));
        // The year comes from the device clock each time the view is created, formatted with the
        // pattern yyyy into four digits.
        tvCopyright.setText(getString(R.string.copyright, new DateTime().toString("yyyy")));
        // OR-ing in the flag keeps the existing paint flags and only adds the underline.
        tvChangelog.setPaintFlags(tvChangelog.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvTerms.setPaintFlags(tvTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        return view;
    }

    @OnClick(R.id.changelog)
    void onChangelogClick() {
        BrowserFragment f = (BrowserFragment) BrowserFragment.newInstance("file:///android_asset/" + PreferenceHelper.getInstance().getString("language", "de")
                + "/changelog.html", getString(R.string.changelog_title));

        // Plain commit() throws IllegalStateException if the activity has already saved its state,
        // unlike the commitAllowingStateLoss used by the settings list.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, 0, 0, R.anim.fb__slide_right_out)
                .replace(R.id.content_container, f, BrowserFragment.TAG).addToBackStack(null).commit();
    }

    @OnClick(R.id.terms)
    void onTermsClick() {
        BrowserFragment f = (BrowserFragment) BrowserFragment.newInstance("file:///android_asset/" + PreferenceHelper.getInstance().getString("language", "de")
                + "/agb.html", getString(R.string.agb_title));

        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, 0, 0, R.anim.fb__slide_right_out)
                .replace(R.id.content_container, f, BrowserFragment.TAG).addToBackStack(null).commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checking for null and resetting the field make a second onDestroyView skip unbind, which
        // would otherwise throw because its bindings are already cleared.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
