package com.lorvenix.flitebook.util.external;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ExternalApps {
    /**
     * Checks a package name and returns true if this app is installed
     *
     * @param packageName Package name to check
     * @return true if app is installed
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        // getPackageInfo throws NameNotFoundException for an absent package; that exception alone
        // means not installed.
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns all activities that can handle an action (intent's filter)
     *
     * @param originalIntent Intent defining the action
     * @return List of activities that can handle that intent
     */
    public static List<ResolveInfo> getPackagesForAction(Context context, Intent originalIntent) {
        PackageManager pm  = context.getPackageManager();
        // Queries a copy of the caller's intent.
        Intent        intent = new Intent(originalIntent);
        // MATCH_ALL asks the platform to skip any result filtering; the list is empty when nothing
        // matches.
        return pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
    }
}
