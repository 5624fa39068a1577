/*
 * Hosts the cloud account screens, each a CloudFragment page added over the activity's content
 * view. On a fresh start it shows the intro page when the user is not signed in; otherwise it
 * shows the signed-in page and checks the stored keys through CloudUtils.getUserKeys, starting a
 * new sign-in if that check fails. When restored from saved state it adds nothing, because the
 * fragment manager brings back the earlier fragments. The register and sign-in forms can be pushed
 * onto the back stack, and onBackButtonClick either finishes the activity or pops the top form.
 */
package com.lorvenix.flitebook.cloud;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import com.lorvenix.flitebook.base.FlitebookActivity;

import okhttp3.MediaType;

public class CloudActivity extends FlitebookActivity {

	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * Page ids passed to CloudFragment.newInstance and matched in its switches; CloudFragment
	 * treats any value it does not match as the intro page.
	 */
	public static final int PAGE_INTRO = 0;
	public static final int PAGE_REGISTER = 1;
	public static final int PAGE_LOGIN = 2;
	public static final int PAGE_LOGGED_IN = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean loggedIn = CloudUtils.isSignedIn();

		if (savedInstanceState == null && !loggedIn) {
			CloudFragment fragment = CloudFragment.newInstance(PAGE_INTRO);
			getSupportFragmentManager().beginTransaction().
					add(android.R.id.content, fragment, CloudFragment.TAG).commit();
		} else if (savedInstanceState == null) {
			showPage(PAGE_LOGGED_IN);

			//check if credentials are correct
			CloudUtils.getUserKeys(new CloudUtils.LoginCallback() {
				@Override
				public void loginSuccess(boolean success) {
					if (!success) {
						CloudUtils.signInAsync();
					}
				}
			});
		}
	}

	/**
	 * A true argument finishes the whole activity. A false one pops the top back-stack entry 50 ms
	 * later through a Handler bound to the calling (main) thread.
	 */
	public void onBackButtonClick(boolean popBackStack) {
		if (popBackStack) {
			finish();
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getSupportFragmentManager().popBackStack();
				}
			}, 50);

		}
	}

	/**
	 * Adds without a back-stack entry, so Back does not remove this page, and earlier pages stay
	 * underneath it because they are added, not replaced.
	 */
	public void showPage(int page) {
		CloudFragment fragment = CloudFragment.newInstance(page);
		getSupportFragmentManager().beginTransaction().
				add(android.R.id.content, fragment, CloudFragment.TAG).commit();
	}

	public void showRegisterForm() {
		CloudFragment fragment = CloudFragment.newInstance(PAGE_REGISTER);
		getSupportFragmentManager().beginTransaction().addToBackStack(null).
				add(android.R.id.content, fragment, CloudFragment.TAG).commit();
	}

	/**
	 * A sign-in form added without a back-stack entry is created as standalone (isStandalone =
	 * !addToBackstack); that gives it a close icon and makes its back button finish the activity.
	 */
	public void showSignInForm(boolean addToBackstack) {
		CloudFragment fragment = CloudFragment.newInstance(PAGE_LOGIN, !addToBackstack);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (addToBackstack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.add(android.R.id.content, fragment, CloudFragment.TAG).commit();
	}
}
