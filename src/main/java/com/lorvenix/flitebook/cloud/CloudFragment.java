/*
 * One fragment class draws every account page (intro, register, sign in, signed in) from a shared
 * layout, choosing fields, texts and icons by the page id in its arguments. Submitting a form
 * checks the input, locks the fields and starts an asynchronous register or sign-in through
 * CloudUtils. The result arrives as a sticky NetworkEvents.OnCloudConnectResponse on the main
 * thread; on success it moves on, and on failure it unlocks the form. Navigation is passed on to
 * the host CloudActivity, and the request-in-progress flag is saved so it survives recreation.
 */
package com.lorvenix.flitebook.cloud;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.util.eventbus.NetworkEvents;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class CloudFragment extends FlitebookFragment {

	public static final String TAG = "CloudFragment";
	@BindView(R.id.back)
	IconicsImageView ivBack;
	@BindView(R.id.title)
	TextView tvTitle;
	@BindView(R.id.status)
	TextView tvStatus;
	@BindView(R.id.form)
	LinearLayout llForm;
	@BindView(R.id.username)
	EditText etUsername;
	@BindView(R.id.password)
	EditText etPassword;
	@BindView(R.id.password2)
	EditText etPassword2;
	@BindView(R.id.submit)
	Button btnSubmit;
	@BindView(R.id.sign_in)
	Button btnSignIn;
	@BindView(R.id.no_thanks)
	TextView tvNoThanks;
	@BindView(R.id.hint)
	TextView tvHint;
	/**
	 * Page id from the arguments; it selects the layout setup in onCreateView and the action of
	 * the submit and back buttons.
	 */
	private int mPage;
	/**
	 * Set just before an async request starts and cleared when the response event arrives; written
	 * to the saved state in onSaveInstanceState.
	 */
	private boolean mIsRequestInProgress;
	/**
	 * True only for a sign-in page added without a back-stack entry; it switches the back icon to
	 * close and makes back finish the activity.
	 */
	private boolean mIsStandalone;

	/**
	 * Host activity; the cast in onCreate requires this fragment to live in a CloudActivity.
	 */
	private CloudActivity mActivity;

	public static CloudFragment newInstance(int page) {
		CloudFragment fragment = new CloudFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("page", page);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * The one-argument newInstance leaves isStandalone unset, so onCreate reads it as false.
	 */
	public static CloudFragment newInstance(int page, boolean isStandalone) {
		CloudFragment fragment = new CloudFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("page", page);
		bundle.putBoolean("isStandalone", isStandalone);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (CloudActivity) getActivity();

		// getArguments() is dereferenced directly, so the fragment must be created through
		// newInstance.
		mPage = getArguments().getInt("page");
		mIsStandalone = getArguments().getBoolean("isStandalone");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fb__cloud_login_page, container, false);
		ButterKnife.bind(this, v);

		// The default branch handles PAGE_INTRO and any unknown id: it shows the sign-in and
		// no-thanks views and leaves the submit button's layout text in place.
		switch (mPage) {
			default:
				ivBack.getIcon().icon(GoogleMaterial.Icon.gmd_close);
				tvTitle.setText(R.string.flitebook_account);
				tvStatus.setText(R.string.cloud_account_caption);
				btnSignIn.setVisibility(View.VISIBLE);
				tvNoThanks.setVisibility(View.VISIBLE);
				tvHint.setText(R.string.more_info);
				break;

			case CloudActivity.PAGE_REGISTER:
				ivBack.getIcon().icon(GoogleMaterial.Icon.gmd_arrow_back);
				tvTitle.setText(R.string.register);
				etUsername.setVisibility(View.VISIBLE);
				etPassword.setVisibility(View.VISIBLE);
				etPassword2.setVisibility(View.VISIBLE);
				btnSubmit.setText(R.string.register);
				tvHint.setText(R.string.profile_privacy_settings);
				// Pre-fills the field with the stored user email when there is one, and moves
				// focus to the password so the user can type it at once.
				String email = new UserDao(mRealm).getUserData().getEmail();
				if (!TextUtils.isEmpty(email)) {
					etUsername.setText(email);
					etPassword.requestFocus();
				}
				break;

			case CloudActivity.PAGE_LOGIN:
				// A standalone sign-in page shows close, because its back action finishes the
				// activity instead of popping to an earlier page.
				ivBack.getIcon().
						icon(mIsStandalone ? GoogleMaterial.Icon.gmd_close : GoogleMaterial.Icon.gmd_arrow_back);
				tvTitle.setText(R.string.sign_in);
				etUsername.setVisibility(View.VISIBLE);
				etPassword.setVisibility(View.VISIBLE);
				btnSubmit.setText(R.string.sign_in);
				tvHint.setText(R.string.forgot_password);
				String emailAddress = new UserDao(mRealm).getUserData().getEmail();
				if (!TextUtils.isEmpty(emailAddress)) {
					etUsername.setText(emailAddress);
					etPassword.requestFocus();
				}
				break;

			case CloudActivity.PAGE_LOGGED_IN:
				ivBack.getIcon().icon(GoogleMaterial.Icon.gmd_close);
				tvTitle.setText(R.string.flitebook_account);
				tvStatus.setText(R.string.cloud_signed_in);
				btnSubmit.setText(R.string.sign_off);
				tvHint.setVisibility(View.GONE);
				break;
		}

		// Restores the flag after recreation so a request started before a rotation is still
		// counted as pending.
		if (savedInstanceState != null) {
			mIsRequestInProgress = savedInstanceState.getBoolean("isRequestInProgress");

			if (mIsRequestInProgress) {
				handleDownloadStatus();
			}
		}

		return v;
	}

	/**
	 * Sticky delivery hands over a response posted while no fragment was subscribed, for example
	 * during recreation. Removing the event afterwards stops it from being delivered again to
	 * later fragments.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(NetworkEvents.OnCloudConnectResponse event) {
		EventBus.getDefault().removeStickyEvent(event);
		mIsRequestInProgress = false;

		//show the status message of the connection attempt
		tvStatus.setText(event.getMessage());

		// After a successful sign-in, the logged-in page is added on top. After a successful
		// registration, only the fields are hidden, while the status text stays and submit stays
		// invisible. On failure, the form is unlocked and the cursor goes to the end of the
		// password.
		if (event.getResponseCode() == HttpURLConnection.HTTP_OK) {
			//success

			//show the signed-in page
			if (mPage == CloudActivity.PAGE_LOGIN) {
				mActivity.showPage(CloudActivity.PAGE_LOGGED_IN);
			} else {
				etUsername.setVisibility(View.GONE);
				etPassword.setVisibility(View.GONE);
				etPassword2.setVisibility(View.GONE);
			}

		} else {
			btnSubmit.setVisibility(View.VISIBLE);
			etUsername.setEnabled(true);
			etPassword.setEnabled(true);
			etPassword2.setEnabled(true);
			etPassword.setSelection(etPassword.getText().length());
			etPassword.requestFocus();
		}
	}

	@Override
	protected boolean requireEventBus() {
		return true;
	}

	private void handleDownloadStatus() {
		switch (mPage) {
			case CloudActivity.PAGE_REGISTER:
				break;
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
	}

	/**
	 * The register and sign-in pages pass mIsStandalone, so a form opened from the intro
	 * (standalone false) pops back after 50 ms. The intro and signed-in pages always pass true,
	 * which finishes the activity.
	 */
	@OnClick(R.id.back)
	public void onBackButtonClick() {
		mActivity.onBackButtonClick(mPage == CloudActivity.PAGE_LOGIN ||
				mPage == CloudActivity.PAGE_REGISTER ? mIsStandalone : true);
	}

	/**
	 * On the signed-in page, submit acts as sign off: it logs out, then adds a standalone sign-in
	 * form, which Back cannot pop.
	 */
	@OnClick(R.id.submit)
	public void onSubmitClick() {
		switch (mPage) {
			case CloudActivity.PAGE_INTRO:
				mActivity.showRegisterForm();
				break;
			case CloudActivity.PAGE_REGISTER:
				doRegister();
				break;
			case CloudActivity.PAGE_LOGIN:
				doSignIn();
				break;
			case CloudActivity.PAGE_LOGGED_IN:
				CloudUtils.logout();
				mActivity.showSignInForm(false);
				break;
		}
	}

	@Optional
	@OnClick(R.id.sign_in)
	public void onSignInClick() {
		mActivity.showSignInForm(true);
	}

	@OnClick(R.id.no_thanks)
	@Optional
	public void onNoThanksClick() {
		mActivity.onBackButtonClick(true);
	}

	@Optional
	@OnClick(R.id.hint)
	public void onHintClick() {
		switch (mPage) {
			case CloudActivity.PAGE_INTRO:
				break;

			case CloudActivity.PAGE_LOGIN:
				break;
		}

	}

	/**
	 * The checks run in order, and the first failure stops the method: first the email pattern,
	 * then both passwords non-empty and equal after trimming. For example, "abc " and "abc" pass,
	 * and the untrimmed "abc " is what gets sent. For "a" and "b", both fields are highlighted and
	 * password_no_match replaces the wrong-format message.
	 */
	private void doRegister() {
		//get input
		String emailToRegister = etUsername.getText().toString();
		String passwordToRegister = etPassword.getText().toString();
		String passwordToRegister2 = etPassword2.getText().toString();

		//check if email address is correct

		if (TextUtils.isEmpty(emailToRegister) ||
				!Patterns.EMAIL_ADDRESS.matcher(emailToRegister).matches()) {
			//email address has incorrect format
			tvStatus.setText(getString(R.string.wrong_format, getString(R.string.profile_email)));
			etUsername.setBackgroundResource(R.drawable.fb__rounded_white_highlited);
			return;
		}

		//check if passwords are correct

		if (TextUtils.isEmpty(passwordToRegister) || TextUtils.isEmpty(passwordToRegister2)
				|| !passwordToRegister.trim().equals(passwordToRegister2.trim())) {
			//show error, highlight text box
			tvStatus.setText(getString(R.string.wrong_format, getString(R.string.accounts_password)));
			if (TextUtils.isEmpty(passwordToRegister) ||
					!passwordToRegister.trim().equals(passwordToRegister2.trim()))
				etPassword.setBackgroundResource(R.drawable.fb__rounded_white_highlited);
			if (TextUtils.isEmpty(passwordToRegister) ||
					!passwordToRegister.trim().equals(passwordToRegister2.trim()))
				etPassword2.setBackgroundResource(R.drawable.fb__rounded_white_highlited);

			if (!passwordToRegister.trim().equals(passwordToRegister2.trim())) {
				tvStatus.setText(R.string.password_no_match);
			}
			return;
		}

		// Highlights are reset only once every check has passed.
		etUsername.setBackgroundResource(R.drawable.fb__rounded_white);
		etPassword.setBackgroundResource(R.drawable.fb__rounded_white);
		etPassword2.setBackgroundResource(R.drawable.fb__rounded_white);

		// registration data
		JSONObject data = new JSONObject();
		try {
			JSONObject jsonString = new JSONObject();
			jsonString.put("value", emailToRegister);
			data.put("name", jsonString);
			data.put("mail", jsonString);
			jsonString = new JSONObject();
			jsonString.put("value", passwordToRegister);
			data.put("pass", jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Locks the form and sets the flag before the call, so nothing can be submitted twice
		// until onEvent unlocks it.
		btnSubmit.setVisibility(View.INVISIBLE);
		etUsername.setEnabled(false);
		etPassword.setEnabled(false);
		etPassword2.setEnabled(false);
		tvStatus.setText(R.string.registration_in_progress);
		mIsRequestInProgress = true;

		// The email is passed as both the first and the third argument.
		CloudUtils.registerAsync(emailToRegister, passwordToRegister, emailToRegister);
	}


	/**
	 * Only the email pattern and a non-empty password are checked here. Unlike registration, the
	 * password is not trimmed.
	 */
	public void doSignIn() {

		String email = etUsername.getText().toString();
		String password = etPassword.getText().toString();

		//check if email address is correct

		if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			//email address has incorrect format
			tvStatus.setText(getString(R.string.wrong_format, getString(R.string.profile_email)));
			etUsername.setBackgroundResource(R.drawable.fb__rounded_white_highlited);
			return;
		}

		if (TextUtils.isEmpty(password)) {
			//show error, highlight text box
			tvStatus.setText(getString(R.string.wrong_format, getString(R.string.accounts_password)));
			etPassword.setBackgroundResource(R.drawable.fb__rounded_white_highlited);
			return;
		}

		etUsername.setBackgroundResource(R.drawable.fb__rounded_white);
		etPassword.setBackgroundResource(R.drawable.fb__rounded_white);

		//send sign in request
		btnSubmit.setVisibility(View.INVISIBLE);
		etUsername.setEnabled(false);
		etPassword.setEnabled(false);
		tvStatus.setText(R.string.signing_in);
		mIsRequestInProgress = true;

		// The first argument is null here, while CloudActivity calls the no-argument signInAsync
		// when it retries.
		CloudUtils.signInAsync(null, email, password);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView when the view is rebuilt.
		outState.putBoolean("isRequestInProgress", mIsRequestInProgress);
	}
}
