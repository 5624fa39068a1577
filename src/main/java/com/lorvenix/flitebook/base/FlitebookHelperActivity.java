/*
 * Single host activity that picks its content from the integer "id" intent extra. The statistics,
 * request-data and layover ids inflate the app-bar layout and choose a fragment, which the shared
 * code after the switch places into the content container under its tag. The alarm, exchange-rate
 * and web page ids add their fragment straight into the window content and return early. The
 * current-roster id opens this month's newest roster document in an external viewer, or forwards
 * to MainActivity when none exists. mId is kept so onBackPressed can close the activity after the
 * browser is popped.
 */
package com.lorvenix.flitebook.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorvenix.flitebook.BrowserFragment;
import com.lorvenix.flitebook.LayoverInfoFragment;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.WebPageFragment;
import com.lorvenix.flitebook.airlines.dlh.RequestDataFragment;
import com.lorvenix.flitebook.clock.AlarmFragment;
import com.lorvenix.flitebook.documents.DocumentHandler;
import com.lorvenix.flitebook.documents.DocumentTypes;
import com.lorvenix.flitebook.documents.RosterTypes;
import com.lorvenix.flitebook.finances.ExchangeRateFragment;
import com.lorvenix.flitebook.flightlog.statistics.StatLandingsFragment;
import com.lorvenix.flitebook.flightlog.statistics.StatMonthlyHoursFragment;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Document;
import com.lorvenix.flitebook.util.Constants;

import io.realm.Realm;
import io.realm.Sort;

import java.io.File;

import org.joda.time.LocalDate;

import timber.log.Timber;

/**
 * A constructable activity for different purposes
 */
public class FlitebookHelperActivity extends FlitebookActivity {

    public static final int DIALOG_CONFIRM_SAVE_EDIT = 0;
    public static final int DIALOG_CONFIRM_DELETE_ENTRY = 1;

    public static final int LANDINGS_FRAGMENT = 1;
    public static final int MONTHLY_HOURS_FRAGMENT = 3;

    public static final int REQUEST_DATA_FRAGMENT = 4;
    public static final int LAYOVER_INFO_FRAGMENT = 5;
    public static final int WEB_PAGE_FRAGMENT = 6;
    public static final int ALARM_FRAGMENT = 9;
    public static final int EXCHANGE_RATE_FRAGMENT = 10;
    public static final int OPEN_CURRENT_ROSTER = 11;
    /**
     * Stays -1 when the extra is missing; -1 matches no case, so only the title handling runs and
     * no fragment is added.
     */
    private int mId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mId = getIntent().getIntExtra("id", -1);
        String title = getIntent().getStringExtra("title");

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = null;
        String tag = "";
        int container = R.id.content_container;

        switch (mId) {
            case LANDINGS_FRAGMENT:
                setContentView(R.layout.fb__main_appbar);
                tag = StatLandingsFragment.TAG;
                // After recreation the fragment manager has already restored the tagged fragment,
                // so fragment stays null and the replace at the end is skipped instead of stacking
                // a duplicate.
                if (fm.findFragmentByTag(tag) == null)
                    fragment = StatLandingsFragment.newInstance(true);
                break;
            case MONTHLY_HOURS_FRAGMENT:
                setContentView(R.layout.fb__main_appbar);
                tag = StatMonthlyHoursFragment.TAG;
                if (fm.findFragmentByTag(tag) == null)
                    fragment = StatMonthlyHoursFragment.newInstance(true);
                break;
            case REQUEST_DATA_FRAGMENT:
                setContentView(R.layout.fb__main_appbar);
                tag = RequestDataFragment.TAG;
                if (fm.findFragmentByTag(tag) == null)
                    fragment = RequestDataFragment.newInstance();
                break;
            case LAYOVER_INFO_FRAGMENT:
                setContentView(R.layout.fb__main_appbar);
                tag = LayoverInfoFragment.TAG;
                if (fm.findFragmentByTag(tag) == null) {
                    String iata = getIntent().getStringExtra("iata");
                    String apt = getIntent().getStringExtra("apt");
                    fragment = LayoverInfoFragment.newInstance(iata, apt, getIntent().getStringExtra("file"));
                    // Produces a title such as "Airport (ABC)"; a non-empty "title" extra later
                    // overrides it at the shared setTitle call.
                    setTitle(apt + " (" + iata + ")");
                }
                break;
            case ALARM_FRAGMENT:
                // Without a default Realm, a message is shown and the activity finishes instead of
                // hosting the fragment.
                if (RealmHelper.hasDefaultRealm()) {
                    AlarmFragment alarmFragment = new AlarmFragment();
                    if (fm.findFragmentByTag(AlarmFragment.TAG) == null)
                    getSupportFragmentManager().beginTransaction()
                            .add(android.R.id.content, alarmFragment, AlarmFragment.TAG)
                            .commit();
                } else {
                    Toast.makeText(this, R.string.intro_please_complete_message, Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Returning here skips the shared title and replace logic, which is only meant for
                // the fragment chosen in the cases above.
                return;
            case EXCHANGE_RATE_FRAGMENT:
                if (RealmHelper.hasDefaultRealm()) {
                    ExchangeRateFragment exchangeRateFragment = new ExchangeRateFragment();
                    if (fm.findFragmentByTag(ExchangeRateFragment.TAG) == null)
                    getSupportFragmentManager().beginTransaction()
                            .add(android.R.id.content, exchangeRateFragment, ExchangeRateFragment.TAG)
                            .commit();
                } else {
                    Toast.makeText(this, R.string.intro_please_complete_message, Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            case WEB_PAGE_FRAGMENT:
                String data = getIntent().getStringExtra("data");
                String pageTitle = getIntent().getStringExtra("title");
                // The browser is added to the back stack, which is why onBackPressed finishes the
                // activity for this id.
                BrowserFragment browserFragment = (BrowserFragment) BrowserFragment.newInstance(data, pageTitle);
                if (fm.findFragmentByTag(BrowserFragment.TAG) == null)
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, browserFragment, BrowserFragment.TAG)
                        .addToBackStack(null).commit();
                return;
            case OPEN_CURRENT_ROSTER:
                if (RealmHelper.hasDefaultRealm()) {
                    final Realm realm = FlitebookRealm.INSTANCE.getLocalDefaultInstance();
                    try {
                        // Formats today as the full month name and four-digit year in the default
                        // locale, so a match needs roster titles stored in exactly that form.
                        String monthYear = new LocalDate().toString("MMMM yyyy");
                        // Keeps only non-deleted published or notified rosters for this month; the
                        // descending sort on file.date makes findFirst return the newest.
                        Document doc = realm.where(Document.class)
                                .equalTo("type", DocumentTypes.ROSTER)
                                .equalTo("title", monthYear)
                                .equalTo("isDeleted", false)
                                .in("subType", new Integer[]{RosterTypes.TYPE_ROSTER_PUB, RosterTypes.TYPE_ROSTER_NTF})
                                .sort("file.date", Sort.DESCENDING)
                                .findFirst();

                        if (doc != null) {
                            // The id is copied to a plain final String because the async
                            // transaction runs on another thread with its own Realm, where this
                            // managed object cannot be used.
                            final String docId = doc.getId();
                            File file = null;
                            // An empty root folder or a missing file record leaves file null,
                            // which leads to the "not available" message below.
                            String rootFolder = DocumentHandler.get(this).getDocumentRootFolder(doc.getType());
                            if (!TextUtils.isEmpty(rootFolder) && doc.getFile() != null) {
                                file = new File(rootFolder, doc.getFile().getPath());
                            }

                            if (file != null && file.exists()) {
                                Toast.makeText(this, getString(R.string.loading_x, doc.getTitle()), Toast.LENGTH_SHORT).show();
                                final Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // The authority is the package name plus ".provider" and must
                                // match the authority declared for the FileProvider.
                                final Uri fileUri = FileProvider.getUriForFile(this,
                                        getApplicationContext().getPackageName() + ".provider", file);
                                intent.setDataAndType(fileUri, doc.getFile().getMimeType());
                                // The read-permission grant lets the external viewer open the
                                // content URI.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    // The read flag is queued before startActivity, so it is set
                                    // even if no viewer is found afterwards.
                                    if (!doc.isRead()) {
                                        realm.executeTransactionAsync(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                // The document is looked up again by id inside the
                                                // background Realm passed to the transaction.
                                                Document d = realm.where(Document.class).equalTo("id", docId).findFirst();
                                                if (d != null) {
                                                    d.setRead(true);
                                                }
                                            }
                                        });
                                    }
                                    startActivity(intent);
                                    // Finishing after handing off the file keeps this empty helper
                                    // activity off the back stack.
                                    finish();
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(this, getString(R.string.cant_open_file), Toast.LENGTH_SHORT).show();
                                    Timber.e(e);
                                }
                            } else {
                                Toast.makeText(this, getString(R.string.file_not_available, doc.getTitle()), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // No roster for this month: MainActivity is started with the
                            // current-roster notification value to handle the request there.
                            Intent i = new Intent(this, MainActivity.class);
                            i.putExtra("notification_intent_action", Constants.Extras.Values.NOTIFICATION_CURRENT_ROSTER);
                            startActivity(i);
                            finish();
                        }
                    } catch (Exception e) {
                        // Any failure in the query or file handling shows a generic error and
                        // closes the activity.
                        Timber.e(e);
                        Toast.makeText(this, getString(R.string.cant_open_file), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(this, R.string.intro_please_complete_message, Toast.LENGTH_SHORT).show();
                    finish();
                }

                return;
        }

        // Set toolbar title if provided
        if (!TextUtils.isEmpty(title))
            setTitle(title);

        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A WebPageFragment goes into the window's content view instead of the app-bar
            // layout's container.
            if (fragment instanceof WebPageFragment) {
                container = android.R.id.content;
            }
            // Using replace with the tag is what lets findFragmentByTag detect this fragment after
            // recreation.
            transaction.replace(container, fragment, tag);
            transaction.commit();

            // Applied only when a new fragment is committed; when a restored fragment is reused
            // this block is skipped.
            if (getIntent().getBooleanExtra("disableCollapsingTitlebar", false)) {
                setCollapsingToolbarEnabled(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The browser fragment is added to the backstack, so when popping it
        // we want to close the Activity
        super.onBackPressed();
        // For other ids the back press gets only the default handling.
        if (mId == WEB_PAGE_FRAGMENT) {
            finish();
        }
    }
}
