/*
 * Shows an intro slide that checks three runtime permissions, marks each with a check or cross
 * icon, and enables the next step only once all three are granted. onStart and each result path
 * call checkPermissions, which redraws the icons and also reports whether the next button may be
 * enabled. The grant button asks only for the permissions still missing, under request code 104. A
 * denial that can no longer be asked again leads to a dialog that opens the app's system settings.
 * On return from there the permissions are re-checked and, if all are granted, the app's folders
 * are created on a background thread.
 */
package com.lorvenix.flitebook.intro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.FileUtils;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PermissionsFragment extends IntroBaseFragment {
    public static final String TAG = "PermissionsFragment";

    @BindView(R.id.permission_calendar_icon)
    IconicsImageView ivPermissionCalendar;

    @BindView(R.id.permission_contacts_icon)
    IconicsImageView ivPermissionContacts;

    @BindView(R.id.permission_storage_icon)
    IconicsImageView ivPermissionStorage;

    @BindView(R.id.grant_permissions)
    TextView btnGrantPermissions;

    /**
     * The empty public constructor is needed because the framework re-creates fragments by
     * reflection, for example after a configuration change.
     */
    public PermissionsFragment() {
    }

    /**
     * Puts the id and locked flag into the fragment arguments, so they survive when the framework
     * re-creates the fragment through the empty constructor.
     */
    public static PermissionsFragment newInstance(int id, boolean isLocked) {
        PermissionsFragment fragment = new PermissionsFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putBoolean("locked", isLocked);
        fragment.setArguments(args);
        return fragment;
    }

    public String getFragmentTag() {
        return TAG;
    }

    public int getSlideId() {
        return 5;
    }

    public boolean isLocked() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fb__intro_permissions, container, false);
        // Binding has to happen here, before onStart, because checkPermissions writes to the bound
        // icon and button fields.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs on every start, so coming back from the settings screen or from another app
        // refreshes the icons and the next-button state.
        setNextEnabled(checkPermissions());
    }

    /**
     * Reads the first three entries of IntroActivity.REQUIRED_PERMISSIONS and sets each icon to ok
     * or nok. It returns true only when all three are granted. On success the button turns green
     * and shows the granted text. The button is not changed when a permission is missing.
     */
    public boolean checkPermissions() {
        boolean permissionCalendar = hasPermission(IntroActivity.REQUIRED_PERMISSIONS[0]);
        boolean permissionContacts = hasPermission(IntroActivity.REQUIRED_PERMISSIONS[1]);
        boolean permissionStorage = hasPermission(IntroActivity.REQUIRED_PERMISSIONS[2]);
        // Define Drawables
        IconicsDrawable ok = new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_check).colorRes(R.color.green_ok).sizeDp(24).paddingDp(4);
        // Both drawables are 24dp with 4dp padding, and one instance of each is shared by all
        // three icons.
        IconicsDrawable nok = new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_close).colorRes(R.color.red_nok).sizeDp(24).paddingDp(4);

        ivPermissionCalendar.setIcon(permissionCalendar ? ok : nok);
        ivPermissionContacts.setIcon(permissionContacts ? ok : nok);
        ivPermissionStorage.setIcon(permissionStorage ? ok : nok);

        boolean allPermissionsGranted = permissionCalendar && permissionContacts && permissionStorage;
        if (allPermissionsGranted) {
            btnGrantPermissions.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_ok));
            btnGrantPermissions.setText(R.string.intro_permissions_granted);
        }

        return allPermissionsGranted;
    }

    /**
     * Needs the fragment to be attached, since getActivity() returns null otherwise.
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @OnClick(R.id.grant_permissions)
    void onGrantPermissionsClick() {
        // Collects only the permissions not yet granted. For example, if two of three were already
        // allowed, a repeat click asks for just the last one.
        ArrayList<String> permissionsNeeded = new ArrayList<>();
        for (String permission : IntroActivity.REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }
        // When nothing is missing, no request is made and onRequestPermissionsResult is not
        // reached. Calling the fragment's own requestPermissions sends the answer back to this
        // fragment under code 104.
        if (permissionsNeeded.size() > 0) {
            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 104);
        }
    }

    /**
     * Tapping OK opens this app's details page in system settings. The return from there arrives
     * in onActivityResult under OPEN_PERMISSION_SETTINGS.
     */
    private void showPermissionsDeniedDialog() {
        final FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance();
        dialog.setTitle(getString(R.string.intro_title_permissions));
        dialog.setMessage(getString(R.string.intro_permissions_error_permanent));
        dialog.setPositiveButton(getString(android.R.string.ok));
        dialog.addCallbacks(new AlertDialogCallbacks() {
            @Override
            public void onPositiveButtonClick(int requestCode, Bundle data) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI tells the settings screen which app's details page to show.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, Constants.RequestCodes.OPEN_PERMISSION_SETTINGS);
            }
        });
        dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 104:{

                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with the required permissions
                perms.put(Manifest.permission.WRITE_CALENDAR, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CALENDAR, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // 1 = last denial is permanent, 2 = last denial may still be asked again
                int noGrantCount = 0;

                // permissions and grantResults are parallel arrays, and each denial overwrites the
                // previous value. For example, denying A while a rationale is still allowed (2)
                // and then denying B permanently leaves 1.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]))
                            noGrantCount = 1;
                        else
                            noGrantCount = 2;
                    }
                }

                // Reads the live permission state rather than grantResults. An interrupted request
                // with empty arrays leaves noGrantCount at 0 and shows neither toast nor dialog.
                if (checkPermissions())
                    // all permissions granted
                    setNextEnabled(true);
                else if (noGrantCount == 2) {
                    // permissions have been denied, but not permanent
                    Toast.makeText(getActivity(), getString(R.string.intro_permissions_error), Toast.LENGTH_SHORT).show();
                } else if (noGrantCount == 1) {
                    // permission have been denied and "never ask again"
                    showPermissionsDeniedDialog();
                }
            }
            break;
            default:
                // Request codes other than 104 go to the base implementation unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.RequestCodes.OPEN_PERMISSION_SETTINGS) {
            // Both OK and CANCELED are accepted because the result code from the settings screen
            // doesn't say whether anything changed; the live check below decides.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                // This checks the live permission state. For example, if the user enabled only one
                // permission in settings, the check is false and the dialog appears again,
                // repeating the settings round trip.
                if (checkPermissions()) {
                    // permission granted, set up directories and nomedia file
                    setNextEnabled(true);
                    // The fragment may have detached while settings was open. With no activity
                    // there is no context, so folder setup is skipped even though the next button
                    // was already enabled.
                    if (getActivity() != null) {
                        final Context context = getActivity().getApplicationContext();
                        // The file work runs off the main thread and uses the application context
                        // taken above.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Looper.prepare throws if the thread already has a Looper, hence
                                // the check.
                                if (Looper.myLooper() == null) Looper.prepare();
                                // Create all needed sub directories
                                FileUtils.getDir(context, "Import");
                                FileUtils.getDir(context, "Backup");
                                FileUtils.getDir(context, "LayoverInfo");
                                FileUtils.getDir(context, "Docs");
                                FileUtils.getDir(context, "Maps");

                                // Creates an empty .nomedia file in the base directory.
                                // createNewFile returns false without error when the file already
                                // exists. An IOException is only printed, so the OFP cleanup below
                                // still runs.
                                String basedir = FileUtils.getBaseDir(context);
                                File nomedia = new File(basedir, ".nomedia");
                                try {
                                    nomedia.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // delete old OFP folder if it's there
                                File ofp_dir = new File(FileUtils.getDir(context, FileUtils.DIR_OFP));
                                if (ofp_dir.exists()) FileUtils.deleteDirectory(ofp_dir);

                            }
                        }).start();
                    }

                } else {
                    // permission not granted
                    showPermissionsDeniedDialog();
                }
            }
        }
    }
}
