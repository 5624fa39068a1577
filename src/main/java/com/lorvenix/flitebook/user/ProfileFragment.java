/*
 * Shows the current user's profile: a header picture and title, plus three card grids for
 * personal, license and type-rating data, all built from the Realm User object and a TypeRating
 * query. onCreateView binds the views, loads the user through UserDao and registers a change
 * listener. Any later change to the user rebuilds the grids, and it reloads the picture as well
 * when the profilePic field changed. A picture picked or captured through
 * PicSelectorOptionsFragment is written to the temp profile-pic file and sent to CropImage. On a
 * successful crop result, saveProfilePic stores the bytes on the user and copies the file to a
 * crew member entry with the same employee id. The pencil FAB swaps in ProfileEditFragment, and
 * the cloud status text opens CloudActivity and rechecks the status when it returns.
 */
package com.lorvenix.flitebook.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.SubtitleCollapsingToolbarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.AirlineIcons;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.cloud.CloudActivity;
import com.lorvenix.flitebook.cloud.CloudUtils;
import com.lorvenix.flitebook.documents.DocumentTypes;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.TypeRating;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.GlideApp;
import com.lorvenix.flitebook.util.ImageViewPager;
import com.lorvenix.flitebook.util.PhotoUtils;
import com.lorvenix.flitebook.util.cropimage.CropImage;
import com.lorvenix.flitebook.util.external.PicSelectorOptionsFragment;
import com.lorvenix.flitebook.widgets.ExpandableHeightGridView;
import com.github.clans.fab.FloatingActionMenu;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Case;
import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmObjectChangeListener;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import timber.log.Timber;

public class ProfileFragment extends FlitebookFragment {

    public static final String TAG = ProfileFragment.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.scroll_container)
    NestedScrollView scrollView;
    @BindView(R.id.edit_profile_pic)
    com.github.clans.fab.FloatingActionMenu mFabEditPic;
    @BindView(R.id.profile_pic)
    ImageView mIvProfilePic;
    @BindView(R.id.account_card)
    CardView cvAccount;

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.profile_field_card)
    CardView cvProfileFields;
    @BindView(R.id.cloud_status)
    TextView tvCloudStatus;
    @BindView(R.id.profile_fields)
    ExpandableHeightGridView mProfileGridView;
    @BindView(R.id.personal_data)
    TextView tvPersonalData;
    @BindView(R.id.license_field_card)
    CardView cvLicenseFields;
    @BindView(R.id.license_fields)
    ExpandableHeightGridView mLicenseGridView;
    @BindView(R.id.license_data)
    TextView tvLicenseData;

    @BindView(R.id.typerating_field_card)
    CardView cvTypeRatingFields;
    @BindView(R.id.typerating_fields)
    ExpandableHeightGridView mTypeRatingGridView;
    @BindView(R.id.typerating_data)
    TextView tvTypeRatingData;

    @BindView(R.id.subtitlecollapsingtoolbarlayout)
    SubtitleCollapsingToolbarLayout subtitleCollapsingToolbarLayout;

    @BindView(R.id.fab_menu)
    FloatingActionMenu mFabMenu;

    /**
     * Read back in onCreate from the "initComplete" key, written out in onSaveInstanceState, and
     * set to true on every path through onCreateView.
     */
    private boolean mInitComplete;

    /**
     * Managed Realm object from UserDao, so each read in loadUserData sees current data. The
     * change listener is attached in onCreateView and detached in onDestroy.
     */
    private User mUser;
    /**
     * Realm calls this after writes to the user, including the updateProfilePic calls made in this
     * fragment. It returns when the view is gone because the bound views are then unusable. The
     * grids are always rebuilt, but the Glide load runs again only when profilePic itself changed.
     */
    private RealmObjectChangeListener<User> mUserDataChangedListener = new RealmObjectChangeListener<User>() {
        @Override
        public void onChange(User object, @Nullable ObjectChangeSet changeSet) {
            if (getView() == null)
                return;

            if (changeSet.isFieldChanged("profilePic")) {
                loadProfilePic();
            }
            loadUserData();

            Timber.d("User data changed");
        }
    };

    /**
     * The missing-key default is true, so a restored state without the key counts as already
     * initialised. On a first creation the field keeps its default of false.
     */
    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if init animations need to be played
        if (savedInstanceState != null)
            mInitComplete = savedInstanceState.getBoolean("initComplete", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fb__user_profile, container, false);
        // Binding has to come before any use of the @BindView fields below, including the toolbar
        // passed to the activity on the next line.
        ButterKnife.bind(this, rootView);

        getFlitebookActivity().setSupportActionBar(mToolbar);

        if (savedInstanceState == null) {
            // Registered only when savedInstanceState is null. AppBarLayout reports 0 when fully
            // expanded and a growing negative offset while collapsing. The cast to double keeps
            // the ratio fractional; integer division would yield 0 until the bar is fully
            // collapsed. Example: with a height of 500, an offset of -120 gives 0.24 and hides
            // both FAB buttons, while -80 gives 0.16 and shows them.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Hide the FABs once the toolbar is collapsed by more than 20%
                    if (Math.abs(verticalOffset) / (double) subtitleCollapsingToolbarLayout.getHeight() > 0.2) {
                        mFabEditPic.hideMenuButton(true);
                        mFabMenu.hideMenuButton(true);
                    } else {
                        mFabEditPic.showMenuButton(true);
                        mFabMenu.showMenuButton(true);
                    }
                }
            });

            if (!mInitComplete) {
                showFab();

                Animations.scaleUp(mFabEditPic, 200);

                mInitComplete = true;

                getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                showFab();
                Animations.scaleUp(mFabEditPic, 200);
                mInitComplete = true;
                getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } else {
            showFab();
            Animations.scaleUp(mFabEditPic, 200);
            mInitComplete = true;
            getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Only the restore path asks the activity to rebuild its options menu.
            getActivity().invalidateOptionsMenu();
        }

        // mUser must be set before loadProfilePic and loadUserData at the end of this method,
        // because both dereference it without a null check. The click listeners below read it only
        // when clicked, so they always see the live object.
        mUser = new UserDao(mRealm).getUserData();
        mUser.addChangeListener(mUserDataChangedListener);


        mIvProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer opens only when a picture with content exists. Its single id is
                // passed as a one-element list under "fileIds", with a shared-element transition
                // keyed on the ImageView's transition name.
                if (mUser.getProfilePic() != null && mUser.getProfilePic().getContent() != null) {
                    Intent intent = new Intent(getActivity(), ImageViewPager.class);
                    ArrayList<String> fileIds = new ArrayList<String>();
                    fileIds.add(mUser.getProfilePic().getId());
                    intent.putExtra("fileIds", fileIds);

                    ActivityOptionsCompat options =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                    mIvProfilePic,
                                    ViewCompat.getTransitionName(mIvProfilePic));

                    startActivity(intent, options.toBundle());
                }
            }
        });

        mFabEditPic.getMenuIconView().setImageDrawable(new IconicsDrawable(getActivity())
                .icon(GoogleMaterial.Icon.gmd_camera)
                .colorRes(R.color.colorPrimary)
                .sizeDp(16));
        // The remove option is offered only when a picture is set. Callbacks are attached to this
        // new dialog here, and onStart reattaches them to a dialog that survived recreation.
        mFabEditPic.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicSelectorOptionsFragment picSelectorFragment = new PicSelectorOptionsFragment();
                picSelectorFragment.addCallbacks(mPickerListener);
                picSelectorFragment.showRemoveOption(mUser.getProfilePic() != null);
                picSelectorFragment.show(getSupportFragmentManager(), PicSelectorOptionsFragment.TAG);
            }
        });

        loadProfilePic();
        loadUserData();

        return rootView;
    }

    /**
     * Shows either the not-logged-in text or the signed-in username. It runs on every onStart and
     * again when CloudActivity returns.
     */
    private void checkCloudStatus() {
        if (!CloudUtils.isSignedIn()) {
            tvCloudStatus.setText(R.string.not_logged_in);
        } else {
            String username = CloudUtils.getCredentials().getUsername();
            tvCloudStatus.setText(getString(R.string.cloud_signed_in_as, username));
        }
        cvAccount.setVisibility(View.GONE);
    }

    /**
     * Both outcomes start the postponed enter transition, so a shared-element entry waits for the
     * picture but is not held forever when loading fails. Returning false lets Glide still apply
     * the result or the fallback to the target itself.
     */
    private RequestListener<Drawable> mGlideRequestListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@android.support.annotation.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            startPostponedEnterTransition();
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            startPostponedEnterTransition();
            return false;
        }
    };

    /**
     * A missing picture gives Glide a null model, which makes it show the white person icon set as
     * the fallback. The signature is the file's date, so a newly saved picture with a new date
     * misses the cached one. With no picture, the current time is used, giving a fresh key on each
     * call.
     */
    private void loadProfilePic() {
        com.lorvenix.flitebook.realm.models.File profilePic = mUser.getProfilePic();

        GlideApp.with(getActivity())
                .load(profilePic != null ? profilePic.getContent() : null)
                .fallback(new IconicsDrawable(getActivity())
                        .icon(GoogleMaterial.Icon.gmd_person)
                        .sizeDp(72)
                        .paddingDp(4)
                        .colorRes(R.color.white))
                .dontAnimate()
                .signature(new ObjectKey(profilePic != null ? profilePic.getDate() : System.currentTimeMillis()))
                .fitCenter()
                .listener(mGlideRequestListener)
                .into(mIvProfilePic);
    }

    /**
     * Returns when the fragment is detached, since getString and the adapters need an activity.
     * The title falls back to "Flitebook User" for an empty full username. Each of the three
     * blocks builds a list. A non-empty list shows its header and card and sets a new adapter; an
     * empty one hides both.
     */
    private void loadUserData() {
        if (getActivity() == null)
            return;
        String username = mUser.getFullUsername();
        subtitleCollapsingToolbarLayout.setTitle(TextUtils.isEmpty(username) ? "Flitebook User" : username);

        // Fill personal data grid
        {
            ArrayList<ProfileItem> items = new ArrayList<>();
            // The homebase is looked up for the current moment. The subtitle and the airline row
            // both need a crew function. The homebase row joins the airport codes as "IATA /
            // ICAO".
            Homebase homebase = mUser.getHomebase(System.currentTimeMillis());
            if (homebase != null) {
                if (homebase.getCrewFunction() != null) {
                    subtitleCollapsingToolbarLayout.setSubtitle(homebase.getCrewFunction().getName() + " " + homebase.getFleetAsString());
                    items.add(new ProfileItem(AirlineIcons.get(homebase.getAirlineCode()),
                            getString(R.string.profile_airline), homebase.getCrewFunction().getAirline().getName()));
                }

                if (homebase.getAirport() != null) {
                    items.add(new ProfileItem(getString(R.string.profile_homebase),
                            homebase.getAirport().getIata() + " / " + homebase.getAirport().getIcao()));
                }
            }

            if (!TextUtils.isEmpty(mUser.getEmployeeId())) {
                items.add(new ProfileItem(getString(R.string.profile_employee_id),
                        mUser.getEmployeeId()));
            }

            if (!TextUtils.isEmpty(mUser.getEmail())) {
                items.add(new ProfileItem(getString(R.string.profile_email),
                        mUser.getEmail()));
            }

            // -1 marks an unset date here and in the license block, so that row is left out. Any
            // other value is read as epoch milliseconds and shown as dd.MM.yyyy.
            if (mUser.getBirthday() != -1) {
                items.add(new ProfileItem(getString(R.string.title_birthday),
                        new DateTime(mUser.getBirthday()).toString("dd.MM.yyyy")));
            }

            if (items.size() > 0) {
                tvPersonalData.setVisibility(View.VISIBLE);
                cvProfileFields.setVisibility(View.VISIBLE);

                ProfileGridAdapter adapter = new ProfileGridAdapter(getActivity(), R.layout.fb__grid_profile_item_holder, items);
                mProfileGridView.setAdapter(adapter);
                mProfileGridView.setExpanded(true);
            } else {
                tvPersonalData.setVisibility(View.GONE);
                cvProfileFields.setVisibility(View.GONE);
            }
        }

        // Fill license data grid
        {
            ArrayList<ProfileItem> items = new ArrayList<>();

            if (!TextUtils.isEmpty(mUser.getLicenseNumber())) {
                items.add(new ProfileItem(getString(R.string.profile_licence_number), mUser.getLicenseNumber()));
            }

            if (mUser.getLicenseIssueDate() != -1) {
                items.add(new ProfileItem(getString(R.string.profile_licence_date),
                        new DateTime(mUser.getLicenseIssueDate()).toString("dd.MM.yyyy")));
            }

            // Both medical dates are formatted through LocalDate rather than DateTime, with the
            // same dd.MM.yyyy pattern.
            if (mUser.getLastMedical() != -1) {
                items.add(new ProfileItem(getString(R.string.profile_last_medical),
                        new LocalDate(mUser.getLastMedical()).toString("dd.MM.yyyy")));
            }

            // The expiry is black only while it lies strictly after now. An expiry equal to or
            // before the current time is not greater, so it turns red_nok.
            if (mUser.getMedicalExpiry() != -1) {
                items.add(new ProfileItem(getString(R.string.profile_medical_expiry),
                        new LocalDate(mUser.getMedicalExpiry()).toString("dd.MM.yyyy")).withColor(mUser.getMedicalExpiry() > System.currentTimeMillis() ?
                        R.color.md_black_1000 : R.color.red_nok));
            }

            if (items.size() > 0) {
                tvLicenseData.setVisibility(View.VISIBLE);
                cvLicenseFields.setVisibility(View.VISIBLE);

                ProfileGridAdapter adapter = new ProfileGridAdapter(getActivity(), R.layout.fb__grid_profile_item_holder, items);
                mLicenseGridView.setAdapter(adapter);
                mLicenseGridView.setExpanded(true);
            } else {
                tvLicenseData.setVisibility(View.GONE);
                cvLicenseFields.setVisibility(View.GONE);
            }
        }

        // Fill type rating grid
        {
            ArrayList<ProfileItem> items = new ArrayList<>();

            // Every TypeRating in the Realm is listed, sorted by the rating field, each labelled
            // by its rating with the valid-until date. They use the same black/red_nok rule as the
            // medical expiry. The adapter uses the type-rating item layout instead of the profile
            // one.
            RealmResults<TypeRating> ratings = mRealm.where(TypeRating.class).sort("rating").findAll();
            for (TypeRating rating : ratings) {
                items.add(new ProfileItem(rating.getRating(),
                        new DateTime(rating.getValidUntil()).toString("dd.MM.yyyy"))
                        .withColor(rating.getValidUntil() > System.currentTimeMillis() ?
                                R.color.md_black_1000 : R.color.red_nok));
            }

            if (items.size() > 0) {
                tvTypeRatingData.setVisibility(View.VISIBLE);
                cvTypeRatingFields.setVisibility(View.VISIBLE);

                ProfileGridAdapter adapter = new ProfileGridAdapter(getActivity(), R.layout.fb__grid_typerating_item_holder, items);
                mTypeRatingGridView.setAdapter(adapter);
                mTypeRatingGridView.setExpanded(true);
            } else {
                tvTypeRatingData.setVisibility(View.GONE);
                cvTypeRatingFields.setVisibility(View.GONE);
            }
        }
    }

    private void showFab() {
        Animations.scaleUp(mFabEditPic, 0);
    }

    /**
     * Runs on each start. It refreshes the cloud status and reattaches mPickerListener to a picker
     * dialog found by tag. That dialog may have survived recreation while still holding the
     * listener of an earlier fragment instance. It then sets up the edit FAB.
     */
    @Override
    public void onStart() {
        super.onStart();

        checkCloudStatus();

        PicSelectorOptionsFragment picSelectorFragment = (PicSelectorOptionsFragment) getSupportFragmentManager().findFragmentByTag(PicSelectorOptionsFragment.TAG);
        if (picSelectorFragment != null)
            picSelectorFragment.addCallbacks(mPickerListener);

        mFabMenu.getMenuIconView().setImageDrawable(new IconicsDrawable(getActivity())
                .icon(GoogleMaterial.Icon.gmd_edit)
                .sizeDp(24)
                .paddingDp(4)
                .color(Color.WHITE));
        mFabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileEditFragment profileEditFragment = new ProfileEditFragment();
                // Adding to the back stack makes Back return to this profile. The reverse
                // animations play on that pop. commitAllowingStateLoss lets the swap go through
                // even after state has been saved.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out,
                                R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                        .addToBackStack(null)
                        .replace(R.id.content_container, profileEditFragment, ProfileEditFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });
    }

    /**
     * onActivityResult rechecks the cloud status for this request code whatever the result code
     * is.
     */
    @OnClick(R.id.cloud_status)
    public void showCloudLogin() {
        // Open Cloud Activity
        startActivityForResult(new Intent(getActivity(), CloudActivity.class), Constants.RequestCodes.SHOW_CLOUD_LOGIN);
    }

    @OnClick(R.id.privacy_settings)
    public void showPrivacySettings() {
    }

    /**
     * Gallery picks decode the full bitmap from the returned content URI. A missing file or a read
     * error shows a toast and logs, leaving bitmap null. Camera results read the Bitmap under the
     * "data" extra. Results other than RESULT_OK also leave bitmap null, so nothing further
     * happens. Removal dismisses the dialog and clears the user's picture; the user listener then
     * reloads the fallback icon.
     */
    private PicSelectorOptionsFragment.OnPickerResultListener mPickerListener = new PicSelectorOptionsFragment.OnPickerResultListener() {
        @Override
        public void onPickerResult(int requestCode, int resultCode, Intent data) {
            Bitmap bitmap = null;

            switch (requestCode) {
                case Constants.RequestCodes.PICK_PICTURE:
                    if (resultCode == Activity.RESULT_OK) {
                        Uri selectedImage = data.getData();
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                        } catch (FileNotFoundException e) {
                            Toast.makeText(getActivity(), R.string.error_image_not_found, Toast.LENGTH_SHORT).show();
                            Timber.e(e);
                        } catch (IOException e) {
                            Toast.makeText(getActivity(), R.string.error_cannot_edit_image, Toast.LENGTH_SHORT).show();
                            Timber.e(e);
                        }
                    }
                    break;
                case Constants.RequestCodes.TAKE_PICTURE:
                    if (resultCode == Activity.RESULT_OK) {
                        bitmap = (Bitmap) data.getExtras().get("data");
                    }
                    break;
                case Constants.RequestCodes.REMOVE_PICTURE:
                    PicSelectorOptionsFragment picSelectorFragment = (PicSelectorOptionsFragment) getSupportFragmentManager().findFragmentByTag(PicSelectorOptionsFragment.TAG);
                    if (picSelectorFragment != null)
                        picSelectorFragment.dismissAllowingStateLoss();
                    new UserDao(mRealm).updateProfilePic(null);
                    break;
            }

            if (bitmap != null) {
                // The bitmap is written as a quality-100 JPEG to the temp path from UserDao, the
                // same path saveProfilePic later reads. CropImage gets it as a file URI and is
                // asked for a square 1:1 result at 800 by 800, quality 80, with scaling on.
                File tempFile = new UserDao(mRealm).getTempProfilePic(getActivity());
                PhotoUtils.saveBitmapAsJpeg(bitmap, 100, tempFile.getAbsolutePath());

                Intent cropIntent = new Intent(getActivity(), CropImage.class);
                cropIntent.putExtra("image-path", "file://" + tempFile.getAbsolutePath());
                cropIntent.putExtra("quality", 80);
                cropIntent.putExtra("outputX", 800);
                cropIntent.putExtra("outputY", 800);
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                cropIntent.putExtra("scale", true);
                startActivityForResult(cropIntent, Constants.RequestCodes.CROP_PICTURE);
            }

        }
    };

    /**
     * Only a crop that returns RESULT_OK saves the picture. A cancelled crop leaves the user's
     * picture as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.RequestCodes.CROP_PICTURE && resultCode == Activity.RESULT_OK) {
            saveProfilePic();
        } else if (requestCode == Constants.RequestCodes.SHOW_CLOUD_LOGIN) {
            checkCloudStatus();
        }
    }

    /**
     * Does nothing when the temp file is absent. The bytes are stored on the user with the current
     * time as date, which also changes the Glide signature on the reload that follows. The same
     * file is then copied for a crew member whose employee id matches case-insensitively. An
     * IOException is only printed, and the delete at the end is then skipped.
     */
    private void saveProfilePic() {
        UserDao userDao = new UserDao(mRealm);
        final File profilePic = userDao.getTempProfilePic(getActivity());
        final String extension = FileUtils.getExtension(profilePic);

        if (profilePic.exists()) {
            try {
                byte[] bytes = org.apache.commons.io.FileUtils.readFileToByteArray(profilePic);

                com.lorvenix.flitebook.realm.models.File flitebookFile = new com.lorvenix.flitebook.realm.models.File();
                flitebookFile.withId("0");
                flitebookFile.withType(DocumentTypes.PROFILE_PIC);
                flitebookFile.withOriginalName("profile_pic.jpg");
                flitebookFile.withContent(bytes);
                flitebookFile.withExtension(extension);
                flitebookFile.withDate(System.currentTimeMillis());

                userDao.updateProfilePic(flitebookFile);

                // Save profile pic also inside employee list
                final CrewMemberData crewMemberData = mRealm.where(CrewMemberData.class)
                        .equalTo("employeeId", userDao.getUserData().getEmployeeId(), Case.INSENSITIVE)
                        .findFirst();
                if (crewMemberData != null) {
                    String targetDir = FileUtils.getDir(getActivity(), FileUtils.DIR_PROFILE_PICS);
                    final com.lorvenix.flitebook.realm.models.File image = crewMemberData.getProfilePic();
                    // An existing stored path is reused, so the copy overwrites that crew member's
                    // old file. Otherwise a random UUID loses its four hyphens, leaving 32 hex
                    // characters, and gets the extension, giving for example a name ending in
                    // .jpg.
                    final String fileName = image != null && !TextUtils.isEmpty(image.getPath()) ?
                            image.getPath() : UUID.randomUUID().toString().replaceAll("-", "") + "." + extension;
                    org.apache.commons.io.FileUtils.copyFile(profilePic, new File(targetDir, fileName));

                    // executeTransaction runs synchronously, so the size and lastModified of the
                    // temp file are read here before the delete below removes it. Using the crew
                    // member's id as the File id makes copyToRealmOrUpdate replace that member's
                    // earlier picture record instead of adding one.
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            com.lorvenix.flitebook.realm.models.File file = realm.copyToRealmOrUpdate(new com.lorvenix.flitebook.realm.models.File()
                                    .withId(crewMemberData.getId())
                                    .withType(DocumentTypes.PROFILE_PIC)
                                    .withPath(fileName)
                                    .withExtension(extension)
                                    .withSize(profilePic.length())
                                    .withDate(profilePic.lastModified()));
                            crewMemberData.withProfilePic(file);
                        }
                    });
                }

                profilePic.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Detaches the user listener so Realm stops calling into this fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mUser != null && mUserDataChangedListener != null)
            mUser.removeChangeListener(mUserDataChangedListener);
    }

    /**
     * Written under the same key that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("initComplete", mInitComplete);

    }
}
