/*
 * Shows a bottom sheet with three grids of apps that can supply a picture: cameras, photo viewers
 * and file pickers, each list built by a PhotoUtils query. A tap on a grid item builds an intent
 * for that app and starts it with request code 610 for cameras or 611 for viewers and file
 * pickers. onActivityResult passes what comes back to the listener set through addCallbacks and
 * then dismisses the sheet. The camera grid can end with a remove entry that reports code 612
 * straight to the listener without launching anything. Its visibility comes from showRemoveOption,
 * which must be called before the dialog is set up and is kept across recreation in the saved
 * state.
 */
package com.lorvenix.flitebook.util.external;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PhotoUtils;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom Sheet to choose between camera and different picture viewers to pick the image from.
 */

public class PicSelectorOptionsFragment extends BottomSheetDialogFragment {

    public static final String TAG = PicSelectorOptionsFragment.class.getSimpleName();

    /**
     * Picks which PhotoUtils query getOptions runs, and only VIEWER items get canPick set to true.
     */
    private enum Type {CAMERA, VIEWER, FILE_PICKER}

    /**
     * Counts up from 0 and is never reset, so item ids stay distinct across all three grids (two
     * cameras get 0 and 1, then three viewers get 2, 3 and 4) and never equal the -999 remove
     * marker.
     */
    private int mIconId = 0;
    private boolean showRemoveOption = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the flag after recreation; the default of true matches the field's initial
        // value.
        if (savedInstanceState != null) {
            showRemoveOption = savedInstanceState.getBoolean("showRemoveOption", true);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fb__pic_selector_options, null);
        dialog.setContentView(contentView);
        // The parent of the inflated content is the sheet container inside a CoordinatorLayout, so
        // its layout params can be cast to CoordinatorLayout params to reach the sheet's behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // The instanceof test also rejects null, so the callback is attached only when a
        // BottomSheetBehavior is present.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        ArrayList<PickerItem> cameraItems = getOptions(Type.CAMERA);
        PickerGridAdapter cameraAdapter = new PickerGridAdapter(getActivity(), R.layout.fb__pic_selector_item, cameraItems);
        GridView cameraView = contentView.findViewById(R.id.cameras);
        cameraView.setAdapter(cameraAdapter);

        cameraView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PickerItem item = (PickerItem) parent.getItemAtPosition(position);

                // -999 marks the remove entry added by getOptions; it reports 612 with RESULT_OK
                // and null data to the listener and returns without dismissing the sheet, so
                // addCallbacks must have been called first.
                if (item.id == -999) {
                    mListener.onPickerResult(612, Activity.RESULT_OK, null);
                    return;
                }

                try {
                    Intent photoCaptureIntent = PhotoUtils.getTakePictureIntent(getActivity(), item.packageName, new File("test.jpg"));
                    // A null intent means nothing is launched and the sheet stays open; any
                    // exception while building or starting it is only logged.
                    if (photoCaptureIntent != null) {
                        startActivityForResult(photoCaptureIntent, 610);
                    }
                } catch (Exception e) {
                    Logger.Log(getActivity(), e);
                }
            }
        });

        ArrayList<PickerItem> viewerItems = getOptions(Type.VIEWER);
        PickerGridAdapter viewerAdapter = new PickerGridAdapter(getActivity(), R.layout.fb__pic_selector_item, viewerItems);
        GridView viewerView = contentView.findViewById(R.id.viewers);
        viewerView.setAdapter(viewerAdapter);

        viewerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PickerItem item = (PickerItem) parent.getItemAtPosition(position);

                // getOptions sets canPick for viewer items unless the package lookup there threw,
                // in which case the item falls through to the explicit ACTION_GET_CONTENT branch.
                if (item.canPick) {
                    try {
                        Intent photoPotentialPickerIntent = PhotoUtils.getPickViewerPictureIntent(getActivity(), item.packageName, item.activityName);
                        if (photoPotentialPickerIntent != null) startActivityForResult(photoPotentialPickerIntent, 611);
                    } catch (ActivityNotFoundException e) {
                        Logger.Warning(getActivity(), "Selected application can't handle ACTION_PICK");
                    }

                } else {
                    try {
                        Intent photoPotentialPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        photoPotentialPickerIntent.setType("image/*");
                        photoPotentialPickerIntent.setComponent(new ComponentName(item.packageName, item.activityName));
                        startActivityForResult(photoPotentialPickerIntent, 611);
                    } catch (ActivityNotFoundException e ) {
                        Logger.Warning(getActivity(), "Selected application can't handle ACTION_GET_CONTENT");
                    }
                }
            }
        });

        ArrayList<PickerItem> filePickerItems = getOptions(Type.FILE_PICKER);
        PickerGridAdapter filePickerAdapter = new PickerGridAdapter(getActivity(), R.layout.fb__pic_selector_item, filePickerItems);
        GridView filePickerView = contentView.findViewById(R.id.file_pickers);
        filePickerView.setAdapter(filePickerAdapter);

        filePickerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PickerItem item = (PickerItem) parent.getItemAtPosition(position);

                // getOptions leaves canPick false for file picker items, so they normally take the
                // ACTION_GET_CONTENT branch below rather than the pick intent.
                if (item.canPick) {
                    try {
                        Intent photoPotentialPickerIntent = PhotoUtils.getPickPictureIntent(getActivity(), item.packageName, item.activityName);
                        if (photoPotentialPickerIntent != null) startActivityForResult(photoPotentialPickerIntent, 611);
                    } catch (ActivityNotFoundException e) {
                        Logger.Warning(getActivity(), "Selected application can't handle ACTION_PICK");
                    }

                } else {
                    try {
                        Intent photoPotentialPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        photoPotentialPickerIntent.setType("image/*");
                        photoPotentialPickerIntent.setComponent(new ComponentName(item.packageName, item.activityName));
                        startActivityForResult(photoPotentialPickerIntent, 611);
                    } catch (ActivityNotFoundException e ) {
                        Logger.Warning(getActivity(), "Selected application can't handle ACTION_GET_CONTENT");
                    }
                }
            }
        });
    }

    /**
     * Builds one PickerItem per ResolveInfo in the order the query returns them; a null query
     * result yields an empty list, apart from the remove entry in the camera case.
     */
    private ArrayList<PickerItem> getOptions(Type type) {
        ArrayList<PickerItem> options = new ArrayList<>();

        List<ResolveInfo> resInfos = null;

        switch (type) {
            case VIEWER: resInfos = PhotoUtils.getPhotoPickers(getActivity()); break;
            case FILE_PICKER: resInfos = PhotoUtils.getFilePickers(getActivity()); break;
            case CAMERA: resInfos = PhotoUtils.getCameras(getActivity()); break;
        }

        if (resInfos != null) {
            for (ResolveInfo resInfo : resInfos) {
                PickerItem item = new PickerItem();
                item.id = mIconId++;
                item.packageName = resInfo.activityInfo.packageName;
                // If the package lookup throws, icon, name, activityName and canPick keep their
                // defaults, but the item is still added and shows with no icon or title.
                try {
                    item.icon = getActivity().getPackageManager().getApplicationIcon(resInfo.activityInfo.packageName);
                    item.name = getActivity().getPackageManager().getApplicationLabel(resInfo.activityInfo.applicationInfo);
                    item.activityName = resInfo.activityInfo.name;
                    item.canPick = type == Type.VIEWER;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.Log(getActivity(), e);
                }
                options.add(item);
            }
        }

        // The remove entry is appended only to the camera list, so it always sits last in that
        // grid.
        if (showRemoveOption && type == Type.CAMERA) {
            PickerItem removeItem = new PickerItem();
            removeItem.id = -999;
            removeItem.name = getString(R.string.contact_remove_pic);
            removeItem.icon = new IconicsDrawable(getActivity()).icon(GoogleMaterial.Icon.gmd_delete).sizeDp(24).paddingDp(4).color(Color.WHITE).backgroundColor(Color.RED).roundedCornersDp(36);
            options.add(removeItem);
        }

        return options;
    }

    /**
     * Only affects the sheet if called before setupDialog, because the flag is read once, when
     * getOptions builds the camera list.
     */
    public void showRemoveOption(boolean visible) {
        showRemoveOption = visible;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back.
        outState.putBoolean("showRemoveOption", showRemoveOption);
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // A sheet swiped down to the hidden state is dismissed so the dialog fragment does not
            // stay attached while invisible.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) dismiss();
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
    };

    private OnPickerResultListener mListener;

    /**
     * Receives 610 from cameras, 611 from viewers and file pickers, and 612 from the remove entry.
     */
    public interface OnPickerResultListener {
        void onPickerResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded, cancellations included; the sheet is dismissed even when no
        // listener is set.
        if (mListener != null) {
            mListener.onPickerResult(requestCode, resultCode, data);
        }
        getDialog().dismiss();
    }

    public void addCallbacks(OnPickerResultListener picListener) {
        mListener = picListener;
    }

    /**
     * Holds one grid entry; fields keep Java defaults unless getOptions fills them, and the remove
     * entry has no package or activity name.
     */
    private class PickerItem {
        private int id;
        private Drawable icon;
        private CharSequence name;
        private String packageName;
        private String activityName;
        private boolean canPick;
    }


    /**
     * Binds each row's icon and title from the same list that is passed to the ArrayAdapter
     * constructor.
     */
    private class PickerGridAdapter extends ArrayAdapter<PickerItem> {
        private Context context;
        private int layoutResourceId;
        private ArrayList<PickerItem> data;

        private PickerGridAdapter(Context context, int layoutResourceId, ArrayList<PickerItem> data) {
            super(context, layoutResourceId, data);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.data = data;
        }

        /**
         * Caches the row's two views in the row tag so recycled rows skip findViewById.
         */
        private class ViewHolder {
            ImageView iconView;
            TextView titleView;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View row = convertView;
            ViewHolder holder = null;

            if (row == null) {
                // The adapter's context is cast to Activity to get its inflater, so it must be
                // created with an Activity, as setupDialog does with getActivity().
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new ViewHolder();
                holder.iconView = row.findViewById(R.id.icon);
                holder.titleView = row.findViewById(R.id.title);
                row.setTag(holder);
            } else {
                // A recycled row already carries the ViewHolder set when it was first inflated.
                holder = (ViewHolder) row.getTag();
            }

            // Reads from the held list rather than getItem; both refer to the list given to the
            // constructor.
            PickerItem item = data.get(position);

            holder.iconView.setImageDrawable(item.icon);
            holder.titleView.setText(item.name);

            return row;
        }
    }
}
