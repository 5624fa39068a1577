/*
 * Shows a changelog page bundled in the app's assets as an unlocked intro slide. The language
 * folder comes from the stored language preference or, when none is stored, from whether the
 * device locale is German.
 */
package com.lorvenix.flitebook.intro;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;

import java.util.Locale;

public class ChangelogFragment extends IntroBaseFragment {

    public static final String TAG = ChangelogFragment.class.getSimpleName();

    @BindView(R.id.webview)
    WebView webView;

    public static ChangelogFragment newInstance(final int slideId) {
        ChangelogFragment changelogFragment = new ChangelogFragment();
        Bundle args = new Bundle();
        args.putInt("id", slideId);
        changelogFragment.setArguments(args);
        return changelogFragment;
    }

    public static ChangelogFragment newInstance(final int slideId, boolean locked) {
        ChangelogFragment changelogFragment = new ChangelogFragment();
        Bundle args = new Bundle();
        args.putInt("id", slideId);
        args.putBoolean("locked", locked);
        changelogFragment.setArguments(args);
        return changelogFragment;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fb__intro_changelog, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Locale strings such as de_DE or de_CH start with de, so any German locale selects "de";
        // all other locales select "en".
        boolean isGermanCountry = Locale.getDefault().toString().startsWith(Locale.GERMAN.toString());
        String lang = getIntroActivity().getSharedPrefs().getString("language", isGermanCountry ? "de" : "en");

        webView.loadUrl("file:///android_asset/" + lang + "/changelog.html");
    }

    @Override
    public int getSlideId() {
        return 1;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

}
