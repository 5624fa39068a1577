/*
 * Shows the privacy settings screen. It inflates its layout, binds its views with ButterKnife,
 * installs its toolbar as the activity's action bar, and shows the stored app-protection
 * preference in a switch. Tapping the surrounding box only flips the switch, and the switch's
 * change handler writes the new state back, so every change to the setting is saved along one
 * path. The other boxes open a localized privacy policy page in a browser fragment, or replace the
 * content with a PIN lock fragment. The binding made in onCreateView is released in onDestroyView.
 */
package com.lorvenix.flitebook.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorvenix.flitebook.BrowserFragment;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PinLockFragment;
import com.lorvenix.flitebook.util.PreferenceHelper;

import io.realm.Realm;

public class Settings_PrivacyFragment extends Settings_BaseFragment {

    public static final String TAG = "Settings_PrivacyFragment";


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.pin_protect_switch)
    Switch swPinProtect;

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The base class's return value is discarded; this method returns its own inflated view.
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fb__settings_privacy, container, false);
        // Binding must come before the lines below, because mToolbar and swPinProtect are null
        // until ButterKnife assigns them.
        mUnbinder = ButterKnife.bind(this, v);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.settings);
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The listener is already attached by the bind above, so this call can trigger
        // onPinProtectSwitchChanged, which only writes back the value just read. When the key has
        // never been stored, the default false shows protection as off.
        swPinProtect.setChecked(mSharedPrefs.getBoolean(R.string.pref_protect_app, false));

        return v;
    }

    @OnClick(R.id.privacy_policy_box)
    void onPrivacyPolicyClick() {
        BrowserFragment f = (BrowserFragment) BrowserFragment.newInstance("file:///android_asset/" +
                PreferenceHelper.getInstance().getString("language",
                                "de") + "/privacy_policy.html",
                getString(R.string.privacy_policy_title));

        FragmentManager fm = getSupportFragmentManager();
        // The custom animations slide the page in and slide it out on back, and addToBackStack
        // means Back returns to this screen.
        fm.beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, 0, 0, R.anim.fb__slide_right_out)
                .replace(R.id.content_container, f, BrowserFragment.TAG)
                .addToBackStack(null).commit();
    }

    @OnClick(R.id.pin_protect_box)
    void onPinProtectClick() {
        // The preference is not written here; flipping the switch fires its checked-change
        // listener, and onPinProtectSwitchChanged saves the value.
        swPinProtect.setChecked(!swPinProtect.isChecked());
    }

    @OnCheckedChanged(R.id.pin_protect_switch)
    void onPinProtectSwitchChanged() {
        // The handler reads the current switch state instead of an argument, so it stores the same
        // value whether the change came from a tap or from setChecked.
        mSharedPrefs.putBoolean(R.string.pref_protect_app, swPinProtect.isChecked());
    }

    @OnClick(R.id.change_pin_box)
    void onChangePinClick() {
        PinLockFragment f = PinLockFragment.newInstance(false, true);
        FragmentManager fm = getSupportFragmentManager();
        // This replaces the content with no back-stack entry, and commitAllowingStateLoss still
        // commits if the activity's state has already been saved.
        fm.beginTransaction()
                .replace(R.id.content_container, f, PinLockFragment.TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A diagnostic only: it logs how many Realm instances are open for the default
        // configuration each time the screen resumes.
        int r_count = Realm.getGlobalInstanceCount(RealmHelper.getDefaultConfiguration());
        Logger.Info(getActivity(), "onResume Realm count: " + r_count);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset make unbind run once per bind, since a second unbind on the
        // same binder throws IllegalStateException.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
