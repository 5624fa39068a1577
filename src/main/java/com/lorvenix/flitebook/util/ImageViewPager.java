/*
 * A full-screen, swipeable image viewer built from its launching intent. The intent supplies
 * either a list of fileIds, whose images come from Realm File records, or a list of file paths;
 * fileIds win when both are present. Each page is an ImageFragment, and the options menu is
 * re-evaluated on every page change so delete and share fit the current page. Delete removes a
 * page at once and the file later, with undo offered through a snackbar. A successful file removal
 * returns the intent as RESULT_OK with item_deleted set.
 */
package com.lorvenix.flitebook.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.FlitebookFullscreenActivity;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.widgets.TouchImageView;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class ImageViewPager extends FlitebookFullscreenActivity {

    /**
     * Replaced by a new adapter built from mPages after every removal or undo, always together
     * with the pager's adapter.
     */
    private FragmentStatePagerItemAdapter mPagerAdapter;
    /**
     * The page list both adapters read. Its indexes are the pager positions used by delete and
     * undo.
     */
    private FragmentPagerItems mPages;
    private ViewPager mViewPager;
    /**
     * Set once a file has actually been removed, then returned to the caller as the item_deleted
     * extra.
     */
    private boolean mItemDeleted = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages are deletable unless the caller passes false.
        boolean isDeletable = getIntent().getBooleanExtra("deletable", true);
        ArrayList<String> pics =
                getIntent().getStringArrayListExtra("pics");
        ArrayList<String> fileIds = getIntent().getStringArrayListExtra("fileIds");

        // finish() schedules the activity to close but does not return, so the code below still
        // runs.
        if (fileIds == null && pics == null)
            finish();

        setContentView(R.layout.fb__imageview_pager);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);

        setTitle("");

        mPages = new FragmentPagerItems(getApplicationContext());

        // Empty entries are skipped. For example, fileIds a, b and one empty entry give two pages.
        if (fileIds != null && fileIds.size() > 0) {

            for (String path : fileIds) {
                if (!TextUtils.isEmpty(path)) {
                    mPages.add(FragmentPagerItem.of("",
                            ImageFragment.class,
                            new Bundler()
                                    .putString("fileId", path)
                                    .putBoolean("isDeletable", isDeletable)
                                    .get()));
                }
            }
        } else if (pics != null && pics.size() > 0) {

            for (String path : pics) {
                if (!TextUtils.isEmpty(path)) {
                    mPages.add(FragmentPagerItem.of("",
                            ImageFragment.class,
                            new Bundler()
                                    .putString("path", path)
                                    .putBoolean("isDeletable", isDeletable)
                                    .get()));
                }
            }
        } else {
            finish();
        }

        // The adapter creates each ImageFragment from the class and the arguments stored in its
        // mPages entry.
        mPagerAdapter = new FragmentStatePagerItemAdapter(
                getSupportFragmentManager(), mPages);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Makes onPrepareOptionsMenu run again so the delete and share items follow the
                // newly selected page.
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Starting page, defaulting to the first. ViewPager clamps a value past the end to the
        // last page.
        int pos = getIntent().getIntExtra("pos", 0);
        mViewPager.setCurrentItem(pos);

        setImmersiveMode(R.id.pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.fb__menu_imageviewpager, menu);

        // Both icons are drawn as white Material glyphs sized for the action bar. Whether they are
        // visible is decided in onPrepareOptionsMenu.
        menu.findItem(R.id.menu_delete)
                .setIcon(new IconicsDrawable(this)
                        .icon(GoogleMaterial.Icon.gmd_delete)
                        .color(Color.WHITE)
                        .actionBar());

        menu.findItem(R.id.menu_share)
                .setIcon(new IconicsDrawable(this)
                        .icon(GoogleMaterial.Icon.gmd_share)
                        .color(Color.WHITE)
                        .actionBar());



        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        String path;
        boolean isDeletable;

        // When no fragment is held for the current position, the items keep the visibility they
        // were inflated with.
        if (mPagerAdapter != null && mViewPager != null
                && mPagerAdapter.getPage(mViewPager.getCurrentItem()) != null) {
            ImageFragment fragment = (ImageFragment) mPagerAdapter.getPage(mViewPager.getCurrentItem());
            path = fragment.getImagePath();
            isDeletable = fragment.isDeletable();

            // Delete shows only for a deletable page with a file path. Pages loaded by fileId
            // never have a path, so they never offer delete or share.
            menu.findItem(R.id.menu_delete)
                    .setVisible(!TextUtils.isEmpty(path) && isDeletable);
            menu.findItem(R.id.menu_share)
                    .setVisible(fragment.getArguments().getString("fileId") == null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // position is captured here and used later by onShown and the undo branch, even if the
        // user swipes in between.
        final int position = mViewPager.getCurrentItem();
        // With no fragment at the current position no path is known, so the item goes to the
        // default handling.
        if (mPagerAdapter.getPage(position) == null) {
            return super.onOptionsItemSelected(item);
        }
        String path = ((ImageFragment) mPagerAdapter.getPage(position)).getImagePath();

        int id = item.getItemId();

        switch (id) {
            // Deleting happens in two phases. onShown removes the page at once, and the file is
            // removed when the snackbar times out, is swiped away, is replaced by another or goes
            // with the screen as it is left. Undo reinserts the page and leaves the file alone, as
            // does a turn of the device, whose new screen builds its pages from the intent again.
            case R.id.menu_delete:
                // A final local lets the anonymous callback use the path after this method has
                // returned.
                final String finalPath = path;
                Snackbar.make(findViewById(R.id.pager), "Foto wurde gelöscht", Snackbar.LENGTH_LONG)
                        .addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                switch (event) {
                                    // The restored page gets only the path argument, with no
                                    // isDeletable.
                                    case Snackbar.Callback.DISMISS_EVENT_ACTION:
                                        // undo action -> restore item at position
                                        mPages.add(position, FragmentPagerItem.of("",
                                                ImageFragment.class,
                                                new Bundler()
                                                        .putString("path", finalPath)
                                                        .get()));
                                        // attach adapter to viewpager
                                        mPagerAdapter = new FragmentStatePagerItemAdapter(
                                                getSupportFragmentManager(), mPages);

                                        // The pager picks up the changed list by receiving a fresh
                                        // adapter rather than through a change notification on the
                                        // old one.
                                        mViewPager.setAdapter(mPagerAdapter);

                                        // set position
                                        mViewPager.setCurrentItem(position);
                                        // Undoes the empty state that onShown shows after the last
                                        // page was removed.
                                        findViewById(R.id.emptyview).setVisibility(View.GONE);
                                        mViewPager.setVisibility(View.VISIBLE);
                                        break;

                                    // For example, a timeout or a swipe removes the file. A manual
                                    // dismiss removes it only while the activity is finishing;
                                    // otherwise the file is kept. A null path skips removal in
                                    // every case.
                                    case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                                    case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                                    case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
                                    case Snackbar.Callback.DISMISS_EVENT_MANUAL:
                                        // delete photo
                                        if (finalPath != null && (event != Snackbar.Callback.DISMISS_EVENT_MANUAL || isFinishing())) {
                                            File photoToBeDeleted = new File(finalPath);
                                            if (photoToBeDeleted.exists()) {
                                                if (photoToBeDeleted.delete()) {
                                                    mItemDeleted = true;
                                                    getIntent().putExtra("item_deleted", mItemDeleted);
                                                    // The intent that started this activity is reused as
                                                    // the result, now carrying item_deleted set to true.
                                                    setResult(Activity.RESULT_OK, getIntent());
                                                    // Closes the viewer once no pages are left.
                                                    if (mPagerAdapter.getCount() == 0) {
                                                        finish();
                                                    }
                                                }
                                            }
                                        }
                                        break;

                                    default:
                                        break;
                                }
                            }

                            // Removing by position shifts later pages down by one. For example,
                            // deleting index 2 of 5 moves the old index 3 to 2 and leaves 4 pages.
                            @Override
                            public void onShown(Snackbar snackbar) {
                                // remove item from adapter
                                mPages.remove(position);
                                // attach adapter to viewpager
                                mPagerAdapter = new FragmentStatePagerItemAdapter(
                                        getSupportFragmentManager(), mPages);

                                mViewPager.setAdapter(mPagerAdapter);

                                // With pages left, the pager moves to a page near the removed one.
                                // With none left, it is hidden and the empty view is shown.
                                if (mPages.size() > 0) {
                                    int pos = (position < mPages.size()) ? position : mPages.size() - 1;
                                    mViewPager.setCurrentItem((pos >= 0) ? position : 0);
                                } else {
                                    mViewPager.setVisibility(View.GONE);
                                    findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
                                }
                            }
                        })
                        .setAction(getString(R.string.undo), new View.OnClickListener() {
                            // This handler is empty on purpose. Having an action makes the
                            // snackbar dismiss with DISMISS_EVENT_ACTION on a tap, which
                            // onDismissed treats as undo.
                            @Override
                            public void onClick(View view) {

                                // the undo event is handled in onDismissed()
                            }
                        }).show();
                return true;

            case R.id.menu_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
                startActivity(Intent.createChooser(share, getString(R.string.share)));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * One page of the viewer, showing a single image. It loads from a Realm File record when the
     * fileId argument is set, and otherwise from the path argument. A Realm is opened in
     * onCreateView and closed in onDestroyView, so queries must run between the two.
     */
    public static class ImageFragment extends FlitebookFragment {

        public final static String TAG = "ImageViewPager$ImageFragment";

        private ImageView mImageView;
        private String mFileId;
        private String mFilePath;
        private Realm mRealm;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // Each time the view is built, this opens one Realm, which onDestroyView closes.
            mRealm = RealmHelper.getDefaultRealm();

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);
            layout.setBackgroundColor(Color.BLACK);

            mImageView = new TouchImageView(getActivity());
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            mImageView.setLayoutParams(params);
            mImageView.setScaleType(ImageView.ScaleType.CENTER);
            // A tap toggles the activity's full-screen controls. The cast requires the host to be
            // a FlitebookFullscreenActivity.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FlitebookFullscreenActivity) getActivity()).toggleControls();
                }
            });
            layout.addView(mImageView);
            return layout;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mFileId = getArguments().getString("fileId");
            mFilePath = getArguments().getString("path");

            // fileId takes precedence over path when both are present, matching the activity's
            // order.
            if (mFileId != null) {
                com.lorvenix.flitebook.realm.models.File file =
                        mRealm.where(com.lorvenix.flitebook.realm.models.File.class)
                                .equalTo("id", mFileId)
                                .findFirst();

                // A missing record, or one without content, leaves the view empty.
                if (file != null && file.getContent() != null) {

                    // The record's date is the cache signature, so a record with a changed date is
                    // loaded again rather than served from cache.
                    GlideApp.with(this)
                            .load(file.getContent())
                            .dontAnimate()
                            .placeholder(R.drawable.fb__progress_animation)
                            .fitCenter()
                            .centerInside()
                            .signature(new ObjectKey(file.getDate()))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e,
                                                            Object model,
                                                            Target<Drawable> target,
                                                            boolean isFirstResource) {

                                    // Both outcomes resume any postponed enter transition, so a
                                    // failed load does not hold it back. Returning false lets
                                    // Glide continue its normal handling.
                                    getActivity().supportStartPostponedEnterTransition();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource,
                                                               Object model,
                                                               Target<Drawable> target,
                                                               DataSource dataSource,
                                                               boolean isFirstResource) {

                                    getActivity().supportStartPostponedEnterTransition();
                                    return false;
                                }
                            }).into(mImageView);
                }
            } else if (mFilePath != null) {
                File file = new File(mFilePath);
                // Keying the cache on the last-modified time reloads an edited file. A missing
                // file gets a random key, so nothing cached is reused for it.
                String signature = file.exists()
                        ? String.valueOf(file.lastModified())
                        : UUID.randomUUID().toString();


                GlideApp.with(getActivity())
                        .load("file://" + mFilePath)
                        .signature(new ObjectKey(signature))
                        .placeholder(R.drawable.fb__progress_animation)
                        .fitCenter()
                        .centerInside()
                        .into(mImageView);
            }
        }

        /**
         * Null for pages built from a fileId. The activity uses this to hide delete and as the
         * path to share.
         */
        public String getImagePath() {
            return mFilePath;
        }

        /**
         * Defaults to true when the argument is absent, as it is for pages restored by undo.
         */
        public boolean isDeletable() {
            return getArguments().getBoolean("isDeletable", true);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Closes the Realm opened in onCreateView; no query may run on it after this.
            mRealm.close();
        }
    }
}
