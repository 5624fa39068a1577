/*
 * Sets up Google sign-in with access to Drive and keeps the chosen backup folder in shared
 * preferences. Drive clients are created lazily for the last signed-in account and cached per
 * helper instance, so they reflect whichever account was signed in when first requested. The two
 * static isEnabled overloads answer from different preferences: one checks whether a backup folder
 * is stored, the other reads a boolean flag.
 */
package com.lorvenix.flitebook.backup.google_drive;

import android.content.Context;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveResourceClient;

public class GoogleDriveHelper {

    private Context mContext;
    private PreferenceHelper mSharedPrefs;
    private GoogleApiClient mClient;
    private DriveClient mDriveClient;
    private DriveResourceClient mDriveResourceClient;

    public GoogleDriveHelper(Context context) {
        mContext = context.getApplicationContext();
        mSharedPrefs = PreferenceHelper.getInstance(mContext);
    }

    /**
     * Build a Google SignIn client.
     */
    public GoogleSignInClient buildGoogleSignInClient() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .build();
        return GoogleSignIn.getClient(mContext, signInOptions);
    }

    public DriveClient getDriveClient() {
        // Once built, the client stays tied to that account even if a different account signs in
        // later while this helper is in use.
        if (mDriveClient == null) mDriveClient = Drive.getDriveClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext));
        return mDriveClient;
    }

    public DriveResourceClient getDriveResourceClient() {
        if (mDriveResourceClient == null) mDriveResourceClient = Drive.getDriveResourceClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext));
        return mDriveResourceClient;
    }

    public static boolean isEnabled(Context context, PreferenceHelper prefs) {
        // An empty stored folder counts as disabled, the same as no folder.
        return !TextUtils.isEmpty(prefs.getString(context.getString(R.string.pref_google_drive_backup_folder), null));
    }

    public static boolean isEnabled(PreferenceHelper prefs) {
        // Defaults to false when the flag was never stored.
        return prefs.getBoolean("google_drive_enabled", false);
    }

    public String getBackupDriveFolder() {
        return mSharedPrefs.getString(mContext.getString(R.string.pref_google_drive_backup_folder), null);
    }

    public void setBackupDriveFolder(String folder) {
        mSharedPrefs.putString(mContext.getString(R.string.pref_google_drive_backup_folder), folder);
    }

}
