/*
 * Shows backup files in three swipeable tabs: a local folder, Google Drive and Dropbox. Each tab
 * has an icon instead of a text label. Views are bound in onCreate before the path label is filled
 * and the pager is built. Switching tabs checks connectivity, lets the page's fragment decide
 * whether to reload, and sets the header to the local path or the service name.
 */
package com.lorvenix.flitebook.backup;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.util.ConnectivityChecker;
import com.lorvenix.flitebook.util.FileUtils;
import com.github.clans.fab.FloatingActionMenu;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class BackupActivity extends FlitebookActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tabs)
    SmartTabLayout mTabs;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.fab_menu)
    FloatingActionMenu mFabMenu;
    @BindView(R.id.backup_path)
    TextView mTvBackupPath;
    private FragmentPagerItemAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb__backup_wrapper);
        ButterKnife.bind(this);

        // This must come after ButterKnife.bind, because mTvBackupPath is null until binding.
        mTvBackupPath.setText(getBackupPath());

        setSupportActionBar(mToolbar);
        setTitle(R.string.backup_restore_title);
        // This works only after setSupportActionBar. Before that, getSupportActionBar has no
        // toolbar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViewPager();
    }


    /**
     * The "folderId" arguments 0, 1 and 2 match the page positions. The tab icon switch and
     * onPageSelected also rely on these positions, so adding or reordering pages means updating
     * all three.
     */
    public void setupViewPager() {
        final FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of(getString(R.string.backup_folder),
                BackupFolderFragment.class, new Bundler().putInt("folderId", 0).get()));
        pages.add(FragmentPagerItem.of(getString(R.string.google_drive_title),
                GoogleDriveFolderFragment.class, new Bundler().putInt("folderId", 1).get()));
        pages.add(FragmentPagerItem.of(getString(R.string.dropbox_title),
                DropboxFolderFragment.class, new Bundler().putInt("folderId", 2).get()));

        mAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        mViewPager.setAdapter(mAdapter);
        mTabs.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                ImageView icon = (ImageView) getLayoutInflater()
                        .inflate(R.layout.fb__custom_tab_icon, container, false);
                // Any position other than 0 to 2 throws, so a new page needs its own icon case
                // here.
                switch (position) {
                    case 0:
                        Drawable phoneDrawable = ContextCompat.getDrawable(BackupActivity.this, R.drawable.ic_action_phone);
                        DrawableCompat.setTint(phoneDrawable, Color.parseColor("#FFFFFF"));

                        // The phone icon is drawn as a white 24dp icon-font drawable. This is the
                        // drawable that ends up on the tab.
                        IconicsDrawable phoneIcon = new IconicsDrawable(BackupActivity.this)
                                .icon(GoogleMaterial.Icon.gmd_phone_android)
                                .color(Color.WHITE)
                                .sizeDp(24);
                        icon.setImageDrawable(phoneIcon);
                        break;
                    case 1:
                        icon.setImageResource(R.drawable.fb_ic_google_drive);
                        break;
                    case 2:
                        icon.setImageResource(R.drawable.fb_ic_dropbox);
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return icon;
            }
        });

        mTabs.setViewPager(mViewPager);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When no fragment is returned for the position, only the header text below is
                // updated.
                final BackupFolderFragment folder = getSelectedFolder(position);
                if (folder != null) {
                    folder.setSelectedFolder(position);
                    new ConnectivityChecker(BackupActivity.this).check(new ConnectivityChecker.OnlineStatusListener() {
                        @Override
                        public void onComplete(ConnectivityChecker.Status status) {
                            // startLoading is told whether the device is online. reload runs only
                            // when it returns true.
                            if (folder.startLoading(status == ConnectivityChecker.Status.ONLINE)) {
                                folder.reload();
                            }
                        }
                    }, true);
                }

                String backupPath;
                // Positions 1 and 2 show the service name, because those pages have no local path.
                // Position 0 and any other position show the local folder path.
                if (position == 1) {
                    backupPath = getString(R.string.google_drive_title);
                } else if (position == 2) {
                    backupPath = getString(R.string.dropbox_title);
                } else {
                    backupPath = getBackupPath();
                }
                mTvBackupPath.setText(backupPath);
            }
        });
    }

    public FloatingActionMenu getFabMenu() {
        return mFabMenu;
    }

    /**
     * Returns the current pager index, which equals the folderId of the visible page.
     */
    public int getSelectedFolderId() {
        return mViewPager.getCurrentItem();
    }

    public BackupFolderFragment getSelectedFolder(int pos) {
        // Casts the adapter's page at pos to BackupFolderFragment.
        return (BackupFolderFragment) mAdapter.getPage(pos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private String getBackupPath() {
        // The label's path comes from FileUtils for the "Backup" directory, not from the
        // "backup_path" preference.
        return FileUtils.getDir(this, "Backup");
    }

    /**
     * Saves the path under the "backup_path" shared preference and shows it in the header at once.
     */
    public void setBackupPath(String backupPath) {
        getSharedPrefs().putString("backup_path", backupPath);
        mTvBackupPath.setText(backupPath);
    }
}
