package com.lorvenix.flitebook.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.ImportActivity;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.user.Airline;

/**
 * Import settings screen. Each box opens ImportActivity for one action: the cockpit or cabin
 * seniority list, a flight log from Kircher's S-Flightlog or from OffBlock, or deleting all
 * imported flights.
 */
public class Settings_ImportFragment extends Settings_BaseFragment {

    public static final String TAG = "Settings_ImportFragment";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.delete_imported_box)
    View vDeleteImportedBox;
    @BindView(R.id.import_sencoc_box)
    View vImportSencocBox;
    @BindView(R.id.import_sencab_box)
    View vImportSencabBox;
    @BindView(R.id.title_senlist)
    TextView tvTitleSenlist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fb__settings_import, container, false);
        ButterKnife.bind(this, view);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.settings);
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvTitleSenlist.setText(R.string.title_senlist);
        // Lufthansa Cargo (GEC) flies without cabin crew, so only the cockpit list is offered.
        boolean isCargo = Flitebook.getUserData(getActivity()).getAirline() == Airline.GEC;
        vImportSencabBox.setVisibility(isCargo ? View.GONE : View.VISIBLE);
        vImportSencocBox.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every return, since ImportActivity may have added or deleted imports.
        updateDeleteImportedBox();
    }

    /**
     * Deleting is offered only while imported, non-private events exist; those are the ones
     * DeleteImportedFlightsTask removes.
     */
    private void updateDeleteImportedBox() {
        boolean hasImports = getRealm().where(Event.class)
                .equalTo("isImported", true)
                .equalTo("isPrivate", false)
                .count() > 0;
        vDeleteImportedBox.setEnabled(hasImports);
        vDeleteImportedBox.setAlpha(hasImports ? 1f : 0.5f);
    }

    @OnClick({R.id.import_sencoc_box, R.id.import_sencab_box, R.id.import_sflightlog_box,
            R.id.import_offblock_box, R.id.delete_imported_box})
    void onImportClick(View v) {
        Intent intent = new Intent(getActivity(), ImportActivity.class);
        switch (v.getId()) {
            case R.id.import_sencoc_box:
                intent.putExtra("action", ImportActivity.ACTION_IMPORT_SENCOC);
                break;
            case R.id.import_sencab_box:
                intent.putExtra("action", ImportActivity.ACTION_IMPORT_SENCAB);
                break;
            case R.id.import_sflightlog_box:
                intent.putExtra("action", ImportActivity.ACTION_IMPORT_KIRCHER);
                break;
            case R.id.import_offblock_box:
                intent.putExtra("action", ImportActivity.ACTION_IMPORT_OFFBLOCK);
                break;
            case R.id.delete_imported_box:
                intent.putExtra("action", ImportActivity.ACTION_DELETE_IMPORTED);
                // The delete works on the flight log itself. ImportActivity and
                // ImportTaskFragment insist on an existing, readable file, so the flight log's
                // realm file is passed.
                intent.putExtra("file", RealmHelper.getDefaultConfiguration().getPath());
                break;
            default:
                return;
        }
        // The import files are picked up by ImportActivity from the Import folder.
        startActivity(intent);
    }
}
