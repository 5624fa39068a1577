/*
 * Shows one of two document slides, terms or privacy policy, chosen from the "id" argument. The
 * document is loaded into a web view from app assets in the stored or locale language. Toggling
 * the accept button writes the choice to preferences and enables the next step only while it is
 * checked. Scrolling down hides the button and scrolling up shows it again.
 */
package com.lorvenix.flitebook.intro;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.widgets.ImageToggleButton;
import com.lorvenix.flitebook.widgets.ObservableWebView;

import java.util.Locale;

public class TermsFragment extends IntroBaseFragment {
	public static final String TAG = TermsFragment.class.getSimpleName();

	public static TermsFragment newInstance(int position, boolean locked) {
		TermsFragment fragment = new TermsFragment();

		Bundle args = new Bundle();
		args.putInt("id", position);
		args.putBoolean("locked", locked);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Leaves out the locked flag, which does not matter because isLocked returns true either way.
	 */
	public static TermsFragment newInstance(int position) {
		TermsFragment fragment = new TermsFragment();

		Bundle args = new Bundle();
		args.putInt("id", position);
		fragment.setArguments(args);

		return fragment;
	}

	@BindView(R.id.title) TextView tvTitle;
	@BindView(R.id.webview) ObservableWebView webView;
	@BindView(R.id.btn_accept) ImageToggleButton itbAccept;

	private boolean mIsAgb;

	@Override public String getFragmentTag() { return TAG; }

	@Override
	public int getSlideId() {
		// Only an "id" of exactly 3 gives slide 3. No arguments or any other id gives 2, and slide
		// 2 is the one that sets mIsAgb.
		return getArguments() == null || getArguments().getInt("id") != 3 ? 2 : 3;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fb__intro_terms, container, false);

		ButterKnife.bind(this, rootView);

		mIsAgb = getSlideId() == 2;

		tvTitle.setText(getString(mIsAgb ? R.string.agb_title : R.string.privacy_policy_title));
		itbAccept.setCaption(getString(R.string.i_accept));

		return rootView;
	}

	@Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A default locale string such as "de_DE" starts with "de" and picks German when no
		// language preference is stored. Any other locale falls back to "en".
		boolean isGerman = Locale.getDefault().toString().startsWith(Locale.GERMAN.toString());
		String language = getIntroActivity().getSharedPrefs().getString("language", isGerman ? "de" : "en");

		String path = "file:///android_asset/" + language + "/" + (mIsAgb ? "agb.html" : "privacy_policy.html");

		webView.loadUrl(path);
		webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
			@Override public void onScroll(int l, int t, int oldl, int oldt) {
				// A larger top offset means the page is scrolling down, which hides the button.
				// Equal offsets leave it as it is.
				if (t > oldt)
					itbAccept.setVisibility(View.GONE);
				else if (t < oldt)
					itbAccept.setVisibility(View.VISIBLE);
			}
		});
	}

	@OnClick(R.id.btn_accept)
	void onAcceptClick(ImageToggleButton view) {
		boolean checked = view.isChecked();
		// Each document has its own preference key. Unchecking writes false and disables next
		// again.
		PreferenceHelper.getInstance().putBoolean(mIsAgb ? R.string.pref_has_accepted_agb : R.string.pref_has_accepted_privacy_policy, checked);
		setNextEnabled(checked);
	}

	@Override public boolean isLocked() { return true; }

}
