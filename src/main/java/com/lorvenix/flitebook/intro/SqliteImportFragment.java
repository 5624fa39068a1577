/*
 * Drives the intro slide that runs a database task and shows its progress. A click on start adds a
 * SqliteTaskFragment to the activity by tag. Progress then arrives as sticky EventBus events on
 * the main thread, and each event updates a cached field and the matching label or bar. A
 * GenericEvents.TaskComplete event sets mResult, after which onDbUpgradeComplete removes the task
 * fragment, releases the wake lock and shows the result. The cached fields go into the saved state
 * and come back in onCreate, so onViewCreated can redraw running progress or the final result
 * after the fragment is recreated.
 */
package com.lorvenix.flitebook.intro;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.WakeLocker;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SqliteImportFragment extends IntroBaseFragment {
	public static final String TAG = SqliteImportFragment.class.getSimpleName();

	/**
	 * Position is stored as "id" and the flag as "locked", though isLocked below returns true
	 * whatever the flag says.
	 */
	public static Fragment newInstance(int position, boolean locked) {
		SqliteImportFragment fragment = new SqliteImportFragment();

		Bundle args = new Bundle();
		args.putInt("id", position);
		args.putBoolean("locked", locked);
		fragment.setArguments(args);

		return fragment;
	}

	@BindView(R.id.button_container) View vButtonContainer;
	@BindView(R.id.start) TextView tvStart;
	@BindView(R.id.later) TextView tvLater;
	@BindView(R.id.status_container) View vStatusContainer;
	@BindView(R.id.status) TextView tvStatus;
	@BindView(R.id.progress) ProgressBar pbProgress;
	@BindView(R.id.secondary_status) TextView tvSecondaryStatus;
	@BindView(R.id.secondary_progress) ProgressBar pbSecondaryProgress;
	@BindView(R.id.cancel) TextView tvCancel;

	/**
	 * Last shown status texts, progress values and maximums for both bars, kept so the views can
	 * be redrawn after the view or the fragment is recreated.
	 */
	private CharSequence mMessage;
	private CharSequence mMessage2;
	private int mProgress;
	private int mMax;
	private int mProgress2;
	private int mMax2;
	/**
	 * Null until the task finishes. Once set, it is the text shown in tvCancel, and the lifecycle
	 * and click paths go to onDbUpgradeComplete instead of the progress handling.
	 */
	private String mResult;
	private boolean mMigrationSuccessful;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// restore status
		if (savedInstanceState != null) {
			mMigrationSuccessful = savedInstanceState.getBoolean("migrationSuccessful");

			mResult = savedInstanceState.getString("result");
			if (mResult == null) {
				mMessage = savedInstanceState.getCharSequence("msg");
				mMessage2 = savedInstanceState.getCharSequence("msg2");
				mProgress = savedInstanceState.getInt("progress");
				mProgress2 = savedInstanceState.getInt("progress2");
				mMax = savedInstanceState.getInt("max");
				mMax2 = savedInstanceState.getInt("max2");
			}
		}
	}

	@Override public String getFragmentTag() { return TAG; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fb__intro_import_sqlite_to_realm, container, false);

		ButterKnife.bind(this, rootView);

		return rootView;
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A finished task shows its result. Otherwise, a task fragment still found under its tag
		// means work is running, so the saved progress is shown. With neither, the start buttons
		// stay as laid out.
		if (mResult != null)
			onDbUpgradeComplete();
		else if (getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag(SqliteTaskFragment.TAG) != null) {
			// migration still running: show the restored progress instead of the start buttons
			vButtonContainer.setVisibility(View.GONE);
			vStatusContainer.setVisibility(View.VISIBLE);
			// Before any message event arrives mMessage is null, so the generic updating text is
			// used instead.
			if (mMessage != null) tvStatus.setText(mMessage);
			else tvStatus.setText(R.string.updating_db);
			tvSecondaryStatus.setText(mMessage2);
			pbProgress.setMax(mMax);
			pbProgress.setProgress(mProgress);
			pbSecondaryProgress.setMax(mMax2);
			pbSecondaryProgress.setProgress(mProgress2);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Once a result exists, the completion display is repeated on every resume, so
		// onDbUpgradeComplete can run both here and from onViewCreated.
		if (mResult != null)
			onDbUpgradeComplete();
	}

	@Override protected boolean requireEventBus() { return true; }

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(ProgressEvents.UpdateProgressMessageRes event) {
		// Each handler removes its sticky event first. Otherwise EventBus would deliver the event
		// again when the fragment registers anew, and the increment handlers would count it twice.
		EventBus.getDefault().removeStickyEvent(event);
		mMessage = getString(event.getProgressMessageRes());
		tvStatus.setText(mMessage);
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(ProgressEvents.UpdateProgressMessage event) {
		EventBus.getDefault().removeStickyEvent(event);
		mMessage = event.getProgressMessage();
		tvStatus.setText(mMessage);
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(ProgressEvents.UpdateProgressMax event) {
		EventBus.getDefault().removeStickyEvent(event);
		mMax = event.getProgressMax();
		pbProgress.setMax(mMax);
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(ProgressEvents.UpdateProgress event) {
		EventBus.getDefault().removeStickyEvent(event);
		// An increment event adds one to the cached value, and any other event sets it outright.
		// For example, progress 5 followed by an increment gives 6, and a later absolute 10 gives
		// 10.
		if(event.doIncrement()) {
			mProgress++;
		} else {
			mProgress = event.getProgress();
		}
		pbProgress.setProgress(mProgress);
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(ProgressEvents.UpdateSecondaryMessageRes event) {
		EventBus.getDefault().removeStickyEvent(event);
		int[] secondaryMessagesRes = event.getSecondaryMessageRes();
		StringBuilder builder = new StringBuilder();
		// The texts are joined with single spaces and the trailing space is trimmed. For example,
		// ids for "Flights" and "done" give "Flights done", and an empty array gives an empty
		// string.
		for (int res : secondaryMessagesRes) {
			builder.append(getString(res)).append(" ");
		}
		mMessage2 = builder.toString().trim();
		tvSecondaryStatus.setText(mMessage2);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(ProgressEvents.UpdateSecondaryMessage event) {
		EventBus.getDefault().removeStickyEvent(event);
		mMessage2 = event.getSecondaryMessage();
		tvSecondaryStatus.setText(mMessage2);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(ProgressEvents.UpdateSecondaryMax event) {
		EventBus.getDefault().removeStickyEvent(event);
		mMax2 = event.getSecondaryMax();
		pbSecondaryProgress.setMax(mMax2);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(ProgressEvents.UpdateSecondaryProgress event) {
		EventBus.getDefault().removeStickyEvent(event);
		// Uses the same increment-or-set rule as the primary bar, applied to the secondary
		// counters.
		if(event.doIncrement()) {
			mProgress2++;
		} else {
			mProgress2 = event.getSecondaryProgress();
		}
		pbSecondaryProgress.setProgress(mProgress2);
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(GenericEvents.TaskComplete event) {
		EventBus.getDefault().removeStickyEvent(event);
		mMigrationSuccessful = event.isSuccessful();
		// Success shows the localized completion text, and failure shows the event's own message.
		// mMigrationSuccessful later picks the green or red background.
		mResult = event.isSuccessful() ? getString(R.string.db_update_complete) : event.getMessage();
		onDbUpgradeComplete();
	}

	@OnClick(R.id.start)
	public void startDatabaseWork() {
		// Starts only when there is no result and no task fragment under its tag, so a second
		// click or a recreated slide cannot start a second task. When a result already exists, the
		// click just redraws the completion.
		if (mResult == null && getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag(SqliteTaskFragment.TAG) == null) {

			Animations.fadeOut(vButtonContainer);
			// The status area fades in 100 ms after the buttons begin fading out. The wake lock
			// taken here is released in onDbUpgradeComplete.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// start dbupdate async
					Animations.fadeIn(vStatusContainer);
					tvStatus.setText(R.string.updating_db);
					WakeLocker.acquire(Flitebook.getContext());

					SqliteTaskFragment sqliteTaskFragment = SqliteTaskFragment.newInstance();

					// The task fragment is added by tag with no container, and that tag is how the
					// other methods find it and tell whether work is running.
					getActivity().getSupportFragmentManager().beginTransaction()
							.add(sqliteTaskFragment, SqliteTaskFragment.TAG).commit();
				}
			}, 100);
		} else if (mResult != null) {
			onDbUpgradeComplete();
		}
	}

	@OnClick (R.id.later)
	void onFinishClick() {
		if (RealmHelper.hasDefaultRealm()) new File(Flitebook.getContext().getFilesDir(), "flitebook.data").delete();
		getActivity().finish();
	}

	private void onDbUpgradeComplete() {
		// commitAllowingStateLoss lets the removal go through even after the activity has saved
		// its state, where a plain commit would throw.
		if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
			Fragment sqliteTaskFragment = getActivity().getSupportFragmentManager().findFragmentByTag(SqliteTaskFragment.TAG);
			if (sqliteTaskFragment != null)
				getActivity().getSupportFragmentManager().beginTransaction().remove(sqliteTaskFragment).commitAllowingStateLoss();
		}


		WakeLocker.release();

		// The result text replaces both status rows and bars, and mMigrationSuccessful chooses a
		// green or red background.
		tvCancel.setBackgroundColor(ContextCompat.getColor(getActivity(), mMigrationSuccessful ? R.color.green_ok : R.color.red_nok));
		tvCancel.setText(mResult);
		Animations.fadeOut(pbProgress);
		Animations.fadeOut(tvStatus);
		Animations.fadeOut(pbSecondaryProgress);
		Animations.fadeOut(tvSecondaryStatus);
		Animations.fadeIn(tvCancel);

		// Only after completion, whether successful or not, can the user move on to the next
		// slide.
		setNextEnabled(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// All fields are saved, but onCreate reads the progress keys back only when result is
		// null.
		outState.putBoolean("migrationSuccessful", mMigrationSuccessful);
		outState.putString("result", mResult);

		outState.putCharSequence("msg", mMessage);
		outState.putCharSequence("msg2", mMessage2);
		outState.putInt("progress", mProgress);
		outState.putInt("progress2", mProgress2);
		outState.putInt("max", mMax);
		outState.putInt("max2", mMax2);
	}

	@Override public int getSlideId() { return 12; }
	@Override public boolean isLocked() { return true; }
}
