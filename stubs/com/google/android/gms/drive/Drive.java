/*
 * Stand-in for com.google.android.gms.drive.Drive of the Google Drive Android API (not served by
 * any package registry). The clients it hands out work on a local folder instead of the Drive
 * service (see LocalDrive for where it is). As with the real API they need a signed-in account
 * (from Google sign-in, play-services-auth) that requested a Drive scope.
 */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class Drive {

    public static final Scope SCOPE_FILE = new Scope(Scopes.DRIVE_FILE);

    private Drive() {
    }

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount googleSignInAccount) {
        checkAccount(googleSignInAccount);
        return new DriveClient();
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount googleSignInAccount) {
        checkAccount(googleSignInAccount);
        return new DriveResourceClient(context);
    }

    private static void checkAccount(GoogleSignInAccount account) {
        if (account == null) {
            throw new NullPointerException("A signed-in GoogleSignInAccount is required");
        }
        Set<Scope> scopes = account.getRequestedScopes();
        if (!scopes.contains(SCOPE_FILE)
                && !scopes.contains(new Scope(Scopes.DRIVE_APPFOLDER))
                && !scopes.contains(new Scope(Scopes.DRIVE_FULL))) {
            throw new IllegalArgumentException("You must request a Drive scope in order to interact with the Drive API.");
        }
    }
}
