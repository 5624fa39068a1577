/*
 * Connects a DownloadSelectionFragment to its inflated layout with Butter Knife. The constructor
 * finds the toolbar, the profile and timespan spinners, the profile and start buttons, and three
 * update checkboxes, each followed by its radio group. It stores these in the fragment's fields
 * and attaches debounced click listeners that call the fragment's handlers. unbind reverses this
 * by nulling the fragment's fields and detaching every listener. It may run only once per binding,
 * so the fragment's view fields are usable only between construction and unbind.
 */
package com.lorvenix.flitebook.api;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvenix.flitebook.R;

public class DownloadSelectionFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; unbind sets it to null, which is how a second unbind
     * is detected.
     */
    private DownloadSelectionFragment target;

    /**
     * The clickable views are kept here, apart from the fragment's fields, so unbind can remove
     * the listeners attached to them; the refresh view has no fragment field, so this is its only
     * reference.
     */
    private View viewSaveProfile;
    private View viewSaveProfileAs;
    private View viewDeleteProfile;
    private View viewStartDownload;
    private View viewUpdateCurrencies;
    private View viewUpdateWeather;
    private View viewUpdateAviationWeather;
    private View viewRefreshProfile;

    /**
     * Every lookup is required: Butter Knife's Utils throws if the id is absent from source or the
     * view has the wrong type, using the quoted description in the message. Must run on the UI
     * thread after the layout holding these ids has been inflated into source.
     */
    @UiThread
    public DownloadSelectionFragment_ViewBinding(final DownloadSelectionFragment target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.spProfile = Utils.findRequiredViewAsType(source, R.id.download_profile_selector, "field 'spProfile'", Spinner.class);
        target.spTimespan = Utils.findRequiredViewAsType(source, R.id.timespan_selector, "field 'spTimespan'", Spinner.class);
        // For each clickable control the view is found once, cast into the fragment field,
        // remembered for unbind and given a listener, so all three share one lookup.
        view = Utils.findRequiredView(source, R.id.save_profile, "field 'btnSaveProfile' and method 'onSaveProfileClick'");
        target.btnSaveProfile = Utils.castView(view, R.id.save_profile, "field 'btnSaveProfile'", Button.class);
        viewSaveProfile = view;
        // DebouncingOnClickListener swallows a rapid repeat click, so one quick double tap does
        // not reach onSaveProfileClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveProfileClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.save_profile_as, "field 'btnSaveProfileAs' and method 'onSaveProfileAsClick'");
        target.btnSaveProfileAs = Utils.castView(view, R.id.save_profile_as, "field 'btnSaveProfileAs'", Button.class);
        viewSaveProfileAs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveProfileAsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_profile, "field 'btnDeleteProfile' and method 'onDeleteProfileClick'");
        target.btnDeleteProfile = Utils.castView(view, R.id.delete_profile, "field 'btnDeleteProfile'", Button.class);
        viewDeleteProfile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteProfileClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.start_download, "field 'mStartButton' and method 'onStartClick'");
        target.mStartButton = Utils.castView(view, R.id.start_download, "field 'mStartButton'", Button.class);
        viewStartDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartClick();
            }
        });
        // The three update checkboxes all route to onGeneralSelectorClick and pass the clicked
        // view, which is how the fragment can tell currencies, weather and aviation weather apart.
        view = Utils.findRequiredView(source, R.id.update_currencies, "field 'chkCurrencies' and method 'onGeneralSelectorClick'");
        target.chkCurrencies = Utils.castView(view, R.id.update_currencies, "field 'chkCurrencies'", CheckBox.class);
        viewUpdateCurrencies = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGeneralSelectorClick(v);
            }
        });
        // The radio group is only looked up and gets no listener; its checkbox is the control that
        // reacts to clicks here.
        target.rgCurrenciesSelector = Utils.findRequiredViewAsType(source, R.id.currency_selector, "field 'rgCurrenciesSelector'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.update_weather, "field 'chkWeather' and method 'onGeneralSelectorClick'");
        target.chkWeather = Utils.castView(view, R.id.update_weather, "field 'chkWeather'", CheckBox.class);
        viewUpdateWeather = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGeneralSelectorClick(v);
            }
        });
        target.rgWeatherSelector = Utils.findRequiredViewAsType(source, R.id.weather_selector, "field 'rgWeatherSelector'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.update_aviation_weather, "field 'chkAviationWeather' and method 'onGeneralSelectorClick'");
        target.chkAviationWeather = Utils.castView(view, R.id.update_aviation_weather, "field 'chkAviationWeather'", CheckBox.class);
        viewUpdateAviationWeather = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGeneralSelectorClick(v);
            }
        });
        target.rgAviationWeatherSelector = Utils.findRequiredViewAsType(source, R.id.aviation_weather_selector, "field 'rgAviationWeatherSelector'", RadioGroup.class);
        // The refresh control is bound only for its click handler; no field on the fragment
        // receives it.
        view = Utils.findRequiredView(source, R.id.refresh_profile, "method 'onRefreshProfileClick'");
        viewRefreshProfile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRefreshProfileClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target before anything else makes any later unbind on this binding throw
        // IllegalStateException instead of running the clean-up twice.
        DownloadSelectionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the fragment's view references lets the old view hierarchy be released while
        // the fragment object itself lives on.
        target.mToolbar = null;
        target.spProfile = null;
        target.spTimespan = null;
        target.btnSaveProfile = null;
        target.btnSaveProfileAs = null;
        target.btnDeleteProfile = null;
        target.mStartButton = null;
        target.chkCurrencies = null;
        target.rgCurrenciesSelector = null;
        target.chkWeather = null;
        target.rgWeatherSelector = null;
        target.chkAviationWeather = null;
        target.rgAviationWeatherSelector = null;

        // Each anonymous listener captured the fragment, so removing it breaks the link from view
        // to fragment; the stored views are then nulled too.
        viewSaveProfile.setOnClickListener(null);
        viewSaveProfile = null;
        viewSaveProfileAs.setOnClickListener(null);
        viewSaveProfileAs = null;
        viewDeleteProfile.setOnClickListener(null);
        viewDeleteProfile = null;
        viewStartDownload.setOnClickListener(null);
        viewStartDownload = null;
        viewUpdateCurrencies.setOnClickListener(null);
        viewUpdateCurrencies = null;
        viewUpdateWeather.setOnClickListener(null);
        viewUpdateWeather = null;
        viewUpdateAviationWeather.setOnClickListener(null);
        viewUpdateAviationWeather = null;
        viewRefreshProfile.setOnClickListener(null);
        viewRefreshProfile = null;
    }
}
