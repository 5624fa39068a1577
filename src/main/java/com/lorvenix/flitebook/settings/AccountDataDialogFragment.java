package com.lorvenix.flitebook.settings;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.models.Credentials;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Realm;

/**
 * Dialog to enter, change or delete the login of one roster account. The login is stored as
 * Credentials whose id is the account title given through withTitle; the upload tasks and
 * Settings_ExportFragment look it up by that same title.
 */
public class AccountDataDialogFragment extends DialogFragment {

    public static final String TAG = "AccountDataDialogFragment";

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.icon)
    ImageView ivIcon;
    @BindView(R.id.username)
    EditText etUsername;
    @BindView(R.id.password)
    EditText etPassword;
    @BindView(R.id.btn_positive)
    Button btnPositive;
    @BindView(R.id.btn_negative)
    Button btnNegative;

    private Realm mRealm;

    /**
     * The id is the view id of the account box that opened the dialog. It and the title travel in
     * the arguments, so both survive recreation.
     */
    public static AccountDataDialogFragment newInstance(int id) {
        AccountDataDialogFragment fragment = new AccountDataDialogFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before the dialog is shown; the title names the account and is the
     * Credentials id.
     */
    public void withTitle(String title) {
        getArguments().putString("title", title);
    }

    private String getAccountTitle() {
        return getArguments().getString("title");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRealm = FlitebookRealm.INSTANCE.getLocalDefaultInstance();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialog = inflater.inflate(R.layout.fb__standard_dialog, null);
        View content = inflater.inflate(R.layout.fb__account_data_dialog, null);
        // The standard dialog's placeholder at index 0 is replaced by the login form.
        FrameLayout container = (FrameLayout) dialog.findViewById(R.id.container);
        container.removeViewAt(0);
        container.addView(content, 0);
        builder.setView(dialog);
        ButterKnife.bind(this, dialog);

        tvTitle.setText(getAccountTitle());
        ivIcon.setImageDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_account_circle)
                .color(Color.WHITE).sizeDp(20));

        Credentials credentials = findCredentials();
        // Stored values are filled in only on first creation, so edits survive recreation.
        if (credentials != null && savedInstanceState == null) {
            etUsername.setText(credentials.getUsername());
            etPassword.setText(credentials.getPassword());
        }

        btnPositive.setText(R.string.save);
        btnPositive.setVisibility(View.VISIBLE);
        // Only a stored login can be deleted.
        btnNegative.setText(R.string.delete);
        btnNegative.setVisibility(credentials != null ? View.VISIBLE : View.GONE);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not dismiss, so typed input is not lost by a stray tap.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    private Credentials findCredentials() {
        String title = getAccountTitle();
        if (TextUtils.isEmpty(title)) return null;
        return mRealm.where(Credentials.class).equalTo("id", title).findFirst();
    }

    @OnClick(R.id.btn_positive)
    void onSaveClick() {
        final String title = getAccountTitle();
        final String username = etUsername.getText().toString().trim();
        final String password = etPassword.getText().toString();
        // The uploads need both values, so a half-filled login is not stored.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), getString(R.string.accounts_logindata_missing, title),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // insertOrUpdate replaces a login stored under the same title.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(new Credentials().withId(title)
                        .withUsername(username)
                        .withPassword(password));
            }
        });
        dismiss();
    }

    @OnClick(R.id.btn_negative)
    void onDeleteClick() {
        final String title = getAccountTitle();
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Credentials credentials = realm.where(Credentials.class).equalTo("id", title).findFirst();
                if (credentials != null) credentials.deleteFromRealm();
            }
        });
        dismiss();
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }
}
