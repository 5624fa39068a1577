/*
 * Intro slide that takes an airline and employee id, starts DownloadDataTaskFragment and shows its
 * progress and outcome. onDownloadClick checks the inputs, fades the form out and after 100 ms
 * adds the task fragment under its TAG with mDataDownloadListener attached. That listener drives
 * the progress bar and status text; on completion it removes the task fragment and either marks
 * the cancel button green and enables the next slide, or brings the form back with a retry button.
 * The cancel button and the recreation path both find the running task by the same TAG.
 */
package com.lorvenix.flitebook.intro;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.PreferenceHelper;

public class DownloadPublicDataFragment extends IntroBaseFragment {

	public static final String TAG = DownloadPublicDataFragment.class.getSimpleName();

	@BindView(R.id.button_container)
	View vButtonContainer;
	@BindView(R.id.form_container)
	View vFormContainer;
	@BindView(R.id.status_container)
	View vStatusContainer;

	@BindView(R.id.airline)
	TextView tvAirline;
	@BindView(R.id.employee_id)
	EditText etEmployeeId;

	@BindView(R.id.status)
	TextView tvStatus;
	@BindView(R.id.later)
	TextView tvLater;
	@BindView(R.id.download)
	TextView tvDownload;
	@BindView(R.id.cancel)
	TextView tvCancel;
	@BindView(R.id.progress)
	ProgressBar pbProgress;

	//region lifecycle

	public static DownloadPublicDataFragment newInstance(int id, boolean locked) {
		DownloadPublicDataFragment fragment = new DownloadPublicDataFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putBoolean("locked", locked);
		fragment.setArguments(args);
		return fragment;
	}

	//endregion

	//region abstract
	@Override
	public int getSlideId() {
		return 6;
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public boolean isLocked() {
		return true;
	}
	//endregion

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fb__intro_download, container, false);
		ButterKnife.bind(this, rootView);

		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();

		// set airline
		String airline = preferenceHelper.getString("airline", null);
		// With no stored airline the field stays empty, and onDownloadClick then refuses to start.
		tvAirline.setText(airline);

		// set employee id
		String employeeId = preferenceHelper.getString("cra_username", null);
		// A stored employee id is shown in upper case; the cursor is then moved to its end.
		if (!TextUtils.isEmpty(employeeId))
			employeeId = employeeId.toUpperCase();
		etEmployeeId.setText(employeeId);
		etEmployeeId.setSelection(etEmployeeId.getText().length());

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// On recreation, the retained task fragment is looked up by TAG so that its callbacks
		// reach this new instance. This is done here, as the view exists only from now on.
		if (savedInstanceState != null) {
			// connect task with fragment again by re-adding listener
			DownloadDataTaskFragment downloadDataTaskFragment = (DownloadDataTaskFragment) getActivity()
					.getSupportFragmentManager().findFragmentByTag(DownloadDataTaskFragment.TAG);
			// After recreation the retained task keeps running, so the new listener is attached
			// and the status is reset to downloading.
			if (downloadDataTaskFragment != null) {
				if (getView() != null) {
					downloadDataTaskFragment.addDownloadCompleteListener(mDataDownloadListener);
					TextView tvStatus = (TextView) getView().findViewById(R.id.status);
					tvStatus.setText(R.string.downloading);
					tvStatus.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	//region listeners

	@OnClick(R.id.airline)
	void onAirlineClick() {
		// The themed wrapper gives the popup the overlay style instead of the activity theme.
		final Context wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Default_PopupOverlay);
		PopupMenu popup = new PopupMenu(wrapper, tvAirline);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				tvAirline.setText(item.getTitle().toString());
				return true;
			}
		});
		for (String airline : new String[]{"DLH", "GEC"}) {
			popup.getMenu().add(airline);
		}
		popup.show();
	}

	@OnClick(R.id.download)
	void onDownloadClick() {
		// Both fields must be non-empty; each failure shows a toast and starts nothing.
		final String airline = tvAirline.getText().toString();
		if (TextUtils.isEmpty(airline)) {
			Toast.makeText(getActivity(), getString(R.string.profile_required_item_message,
					getString(R.string.profile_airline)), Toast.LENGTH_SHORT).show();
			return;
		}
		final String employeeId = etEmployeeId.getText().toString();
		if (TextUtils.isEmpty(employeeId)) {
			Toast.makeText(getActivity(), getString(R.string.profile_required_item_message,
					getString(R.string.profile_employee_id)), Toast.LENGTH_SHORT).show();
			return;
		}

		Animations.fadeOut(vFormContainer);
		Animations.fadeOut(vButtonContainer);
		// small delay for view to fadeOut; when task is run before that
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The fragment may have lost its view during the 100 ms delay, in which case
				// nothing is started.
				if (getView() != null) {
					Animations.fadeIn(vStatusContainer);
					AirlineValues airlineValues = AirlineValues.get(getActivity(), airline);
					if (airlineValues != null) {
						// The employee id is checked against the airline rules before any request;
						// a rejected id never reaches the server.
						if (airlineValues.validateUsername(employeeId)) {
							tvStatus.setText(R.string.downloading);
							DownloadDataTaskFragment dataTaskFragment = DownloadDataTaskFragment.newInstance(airline, employeeId);
							dataTaskFragment.addDownloadCompleteListener(mDataDownloadListener);
							// Adding the fragment runs its onCreate, which starts the download;
							// the TAG is what cancel and recreation look up later.
							getActivity().getSupportFragmentManager().beginTransaction().add(dataTaskFragment,
									DownloadDataTaskFragment.TAG).commit();
						} else { // failed
							// A red cancel button lets onCancelClick finish the activity, since no
							// task fragment exists.
							pbProgress.setVisibility(View.INVISIBLE);
							tvStatus.setText(getString(R.string.an_error_occured, "\n" + getString(R.string.please_contact_support)));
							tvCancel.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_nok));

						}
					}
				}
			}
		}, 100);
	}

	@OnClick(R.id.later)
	void onFinishClick() {
		getActivity().finish();
	}

	@OnClick(R.id.cancel)
	void onCancelClick() {
		// While a task fragment is registered, cancel only stops the download. Without one, the
		// activity finishes unless the button is green: a red or default color finishes, the green
		// set after success does not.
		DownloadDataTaskFragment dataTaskFragment = (DownloadDataTaskFragment) getActivity()
				.getSupportFragmentManager().findFragmentByTag(DownloadDataTaskFragment.TAG);
		if (dataTaskFragment != null)
			dataTaskFragment.cancelTask();
		else {
			Drawable cancelButtonBackground = tvCancel.getBackground();
			// only finish if the download did not succeed
			if (cancelButtonBackground instanceof ColorDrawable && ((ColorDrawable) cancelButtonBackground).getColor()
					!= ContextCompat.getColor(getActivity(), R.color.green_ok))
				getActivity().finish();
		}
	}

	//endregion

	private DownloadDataTaskFragment.DataDownloadListener mDataDownloadListener = new DownloadDataTaskFragment.DataDownloadListener() {
		@Override
		public void onDownloadComplete(final int result, final String resultMessage) {
			// Detach task from fragment
			if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
				// The task fragment is removed so a later cancel or recreation finds no finished
				// task; state loss is allowed because this can arrive after state has been saved.
				Fragment dataTaskFragment = getActivity().getSupportFragmentManager().findFragmentByTag(DownloadDataTaskFragment.TAG);
				if (dataTaskFragment != null)
					getActivity().getSupportFragmentManager().beginTransaction().remove(dataTaskFragment)
							.commitAllowingStateLoss();
			}
			if (getView() != null)
				if (result == 200) {
					// On success the cancel button turns green and shows the result text, which
					// also makes onCancelClick stop finishing the activity.
					tvCancel.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_ok));
					tvCancel.setText(resultMessage);
					Animations.fadeOut(pbProgress);
					Animations.fadeOut(tvStatus);
					setNextEnabled(true);
				} else {
					// On failure the status fades out first; after 100 ms the form returns with a
					// red retry button, the message as a toast and the progress reset to 0.
					Animations.fadeOut(vStatusContainer);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getView() != null) {
								tvDownload.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_nok));
								tvDownload.setText(R.string.retry);
								Animations.fadeIn(vFormContainer);
								Animations.fadeIn(vButtonContainer);
								Toast.makeText(getActivity(), resultMessage, Toast.LENGTH_LONG).show();
								pbProgress.setProgress(0);
							}
						}
					}, 100);
				}
		}

		@Override
		public void onDownloadCancelled() {
			// A cancel is reported as result -1, so it takes the same failure path as any other
			// error, with the aborted text as the toast.
			onDownloadComplete(-1, getString(R.string.x_aborted, getString(R.string.download)));
		}

		@Override
		public void setProgressMessage(String message) {
			tvStatus.setText(message);
		}

		@Override
		public void setMax(int max) {
			pbProgress.setMax(max);
		}

		@Override
		public void setProgress(int progress) {
			pbProgress.setProgress(progress);
		}
	};
}
