/*
 * Shows a help screen whose list of headers and tutorial items is built on a background thread and
 * handed to an expandable adapter on the UI thread. Clicks on tutorial items open bundled HTML
 * pages in a BrowserFragment pushed onto the back stack. Header clicks are dispatched by matching
 * their title against string resources: they open a web page, start a support email through a
 * confirmation dialog, or mail a log file. Scroll position is kept in a field across the trip to
 * the browser and back, and adapter state goes through the saved-instance Bundle.
 */
package com.lorvenix.flitebook.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.BrowserFragment;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.expandable.ExpandableExtension;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fragment listing help topics and support actions; it relies on the hosting FlitebookActivity for
 * the action bar and on the support fragment manager for dialogs and navigation.
 */
public class HelpFragment extends FlitebookFragment {

    public static final String TAG = "HelpFragment";
    /**
     * Request id given to the contact-support dialog; the callback does not read it.
     */
    private static final int DIALOG_CONTACT_SUPPORT_PROMPT = 0;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Holds both headers and their child items; the expandable extension shows or hides children
     * when headers expand or collapse.
     */
    private FastItemAdapter<IItem> mFastItemAdapter;
    private ExpandableExtension<IItem> mExpandableExtension;
    /**
     * Layout-manager state taken just before a click navigates away; it survives while the
     * fragment sits on the back stack and is restored once in onViewCreated.
     */
    private Parcelable mListState;

    /**
     * Shared by freshly shown dialogs and by a dialog recreated after a configuration change, so
     * both end up starting the same feedback email.
     */
    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestId, Bundle data) {
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email
            // addresses.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Flitebook Feedback");
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_bugreport)));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fb__help, container, false);
        ButterKnife.bind(this, view);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.title_help);

        // A dialog restored by the fragment manager keeps none of the callbacks added before the
        // restore, so they are attached again here.
        if (savedInstanceState != null) {
            // get a reference to the already created alert dialog fragment in order to set the callbacks
            FlitebookAlertDialog dialogFragment = (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG);
            if (dialogFragment != null) {
                dialogFragment.addCallbacks(mAlertDialogCallbacks);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //set the layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mFastItemAdapter = new FastItemAdapter<>();
        mFastItemAdapter.withSelectable(true);

        mFastItemAdapter.withOnClickListener(new OnClickListener<IItem>() {
            @Override
            public boolean onClick(View v, IAdapter<IItem> adapter, IItem item, int position) {
                // Saved before any branch, so the position is kept even when the click opens an
                // external app or a dialog.
                mListState = mRecyclerView.getLayoutManager().onSaveInstanceState();

                // both locales currently use the German help pages
                String languageCode = Locale.getDefault().toString().startsWith(Locale.GERMAN.toString()) ? "de" : "de";
                // Returning true marks the click as consumed.
                if (item instanceof HelpAbstractItem) { // open the selected tutorial
                    String url = "file:///android_asset/help_" + languageCode + "/" + ((HelpAbstractItem) item).getFilename();
                    BrowserFragment fragment = (BrowserFragment) BrowserFragment.newInstance(url, getString(R.string.title_help));
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Adding to the back stack lets Back return to this list, which recreates its
                    // view and restores mListState.
                    ft.addToBackStack(null);
                    ft.replace(R.id.content_container, fragment, BrowserFragment.TAG);
                    ft.commit();
                    return true;
                } else if (item instanceof HelpAbstractHeader) {
                    HelpAbstractHeader header = (HelpAbstractHeader) item;
                    // Matches against the same string resources used as titles in loadData, so a
                    // header's action depends on those two places staying in step.
                    if (header.getTitle().equals(getString(R.string.help_known_problems))) {
                        // open browser with the known problems page
                        String url = "https://helpsite.example/" + languageCode + "/known-problems";
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else if (header.getTitle().equals(getString(R.string.send_bugreport))) {
                        // initiate bugreport with email
                        final FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_CONTACT_SUPPORT_PROMPT);
                        dialog.setTitle(getString(R.string.help_contact_support));
                        dialog.setMessage(getString(R.string.help_contact_support_prompt));
                        dialog.addCallbacks(mAlertDialogCallbacks);
                        dialog.setPositiveButton(getString(R.string.proceed));
                        dialog.setNegativeButton(getString(R.string.cancel));
                        // Shown under FlitebookAlertDialog.TAG so that onCreateView can find it
                        // again after a restore.
                        dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
                    } else if (header.getTitle().equals(getString(R.string.send_download_log))) {
                        // send the download log by email
                        if (getActivity() != null) {
                            // The log is read from the app's internal files directory; if it is
                            // missing, a toast is shown instead of an email.
                            File file = new File(getActivity().getFilesDir(), "dutyEvents.txt");
                            if (file.exists()) {
                                String[] recipients = {"support@helpdesk.example"};
                                //create intent to open email chooser
                                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("application/zip");
                                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                                intent.putExtra(Intent.EXTRA_SUBJECT, "Download log file");
                                intent.putExtra(Intent.EXTRA_TEXT, "A user has requested you look at some logs.");
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                // The authority is the package name plus ".provider" and must
                                // match a FileProvider declared for the app, or getUriForFile
                                // throws.
                                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file));
                                intent.setType("text/plain");
                                // FLAG_GRANT_READ_URI_PERMISSION lets the chosen mail app read the
                                // content URI of the private file.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(intent, getString(R.string.log_send)));
                            } else {
                                Toast.makeText(getActivity(), R.string.log_does_not_exist, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Headers with no action of their own, such as Tutorials and
                        // Troubleshooting, return false so the click is not consumed here.
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });

        // Configure the ExpandableExtension
        mExpandableExtension = new ExpandableExtension<>();
        // Expanding one group collapses any other that is open.
        mExpandableExtension.withOnlyOneExpandedItem(true);
        mFastItemAdapter.addExtension(mExpandableExtension);

        mRecyclerView.setAdapter(mFastItemAdapter);

        // Items are loaded only while the adapter is empty; selections from savedInstanceState are
        // applied after the load finishes.
        if (mFastItemAdapter.getItemCount() == 0) loadData(null, savedInstanceState);

        // Restored after the adapter is attached and then cleared, so it is applied once per
        // return to this list.
        if (mListState != null) {
            mRecyclerView.getLayoutManager().onRestoreInstanceState(mListState);
            mListState = null;
        }
    }

    private void loadData(final String query, final Bundle savedInstanceState) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Identifiers are handed out in build order, children before their header: the two
                // tutorials get 1 and 2, the Tutorials header 3, the troubleshooting item 4, its
                // header 5, and the last three headers 6, 7 and 8.
                AtomicInteger identifierCounter = new AtomicInteger(1);

                ArrayList<IItem> headers = new ArrayList<>();
                ArrayList<IItem> tutorials = new ArrayList<>();
                tutorials.add(new HelpAbstractItem()
                        .withFilename("google-calendar-config.html")
                        .withIcon(GoogleMaterial.Icon.gmd_event_available)
                        .withTitle(getString(R.string.help_google_calendar_sync))
                        .withIdentifier(identifierCounter.getAndIncrement()));
                tutorials.add(new HelpAbstractItem()
                        .withFilename("migrate-to-new-device.html")
                        .withIcon(GoogleMaterial.Icon.gmd_devices_other)
                        .withTitle(getString(R.string.help_migrate_to_new_device))
                        .withIdentifier(identifierCounter.getAndIncrement()));
                ((HelpAbstractItem)tutorials.get(tutorials.size() - 1)).withIsLast(true);
                headers.add(new HelpAbstractHeader()
                        .withIcon(GoogleMaterial.Icon.gmd_chrome_reader_mode)
                        .withTitle(getString(R.string.help_tutorials))
                        .withSubItems(tutorials)
                        .withIdentifier(identifierCounter.getAndIncrement()));

                ArrayList<IItem> troubleshooting = new ArrayList<>();
                troubleshooting.add(new HelpAbstractItem()
                        .withFilename("no-update.html")
                        .withIcon(GoogleMaterial.Icon.gmd_devices_other)
                        .withTitle(getString(R.string.help_playstore_no_update))
                        .withIdentifier(identifierCounter.getAndIncrement()));
                ((HelpAbstractItem)troubleshooting.get(troubleshooting.size() - 1)).withIsLast(true);
                headers.add(new HelpAbstractHeader()
                        .withIcon(GoogleMaterial.Icon.gmd_info)
                        .withTitle(getString(R.string.help_troubleshooting))
                        .withSubItems(troubleshooting)
                        .withIdentifier(identifierCounter.getAndIncrement()));

                headers.add(new HelpAbstractHeader()
                        .withIcon(GoogleMaterial.Icon.gmd_report_problem)
                        .withTitle(getString(R.string.help_known_problems))
                        .withIdentifier(identifierCounter.getAndIncrement()));

                headers.add(new HelpAbstractHeader()
                        .withIcon(GoogleMaterial.Icon.gmd_live_help)
                        .withTitle(getString(R.string.send_bugreport))
                        .withIdentifier(identifierCounter.getAndIncrement()));

                headers.add(new HelpAbstractHeader()
                        .withIcon(GoogleMaterial.Icon.gmd_attach_file)
                        .withTitle(getString(R.string.send_download_log))
                        .withIdentifier(identifierCounter.getAndIncrement()));


                // The fragment may have been detached while the thread ran; in that case the
                // results are dropped.
                if (getActivity() != null) {
                    // Adapter changes must happen on the main thread, so the finished list is
                    // posted there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoadComplete(headers, savedInstanceState);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sends several URIs at once through a chooser; the read grant lets the receiving app open
     * content URIs.
     */
    public void share(ArrayList<Uri> arrayList) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("*/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    /**
     * Scrolls the list directly to an adapter position.
     */
    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * update the items and show the list
     */
    private void onLoadComplete(ArrayList<IItem> items, Bundle savedInstanceState) {
        // Clearing first means a repeated load replaces the list instead of appending to it.
        mFastItemAdapter.clear();
        mFastItemAdapter.set(items);

        mRecyclerView.setVisibility(View.VISIBLE);

        //restore selections (this has to be done after the items were added)
        if (savedInstanceState != null) {
            mFastItemAdapter.withSavedInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adapter state is written into outState before the superclass sees it; the null check
        // covers a save that happens before onViewCreated has created the adapter.
        super.onSaveInstanceState(mFastItemAdapter != null ? mFastItemAdapter.saveInstanceState(outState) : outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
