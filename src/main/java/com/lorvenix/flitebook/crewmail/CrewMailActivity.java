/*
 * Runs the crew mail screen: it hosts the folder overview fragment, opens the message editor
 * fragment on top of it, and handles the delete, restore and move-to-drafts prompts, writing their
 * results through DbAdapter. Changes reach the visible lists in two ways. Some code calls
 * reloadFolderFragment or reloadOverviewFragment directly. Other code sends the
 * UPDATE_CREWMAIL_VIEWS broadcast, which entryChangedReceiver picks up only between onResume and
 * onPause, because that is when it is registered. The static helpers build the fixed folder table
 * and sort mails from newest to oldest.
 */
package com.lorvenix.flitebook.crewmail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.util.ConnectivityChecker;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.Logger;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Folder ids and status codes are plain ints shared with DbAdapter rows. The dialog ids are passed
 * to FlitebookAlertDialog so a callback can tell which prompt fired it.
 */
public class CrewMailActivity extends FlitebookActivity {

    public static final String UPDATE_CREWMAIL_VIEWS = "com.lorvenix.flitebook.action.UPDATE_CREWMAIL_VIEWS";

    public final static int FOLDER_INBOX = 0;
    public final static int FOLDER_LH = 1;
    public final static int FOLDER_PERSONAL = 2;
    public final static int FOLDER_SPAM = 99;
    public final static int FOLDER_DRAFTS = 96;
    public final static int FOLDER_OUTBOX = 97;
    public final static int FOLDER_SENT = 98;

    public final static int STATUS_READ = 0;
    public final static int STATUS_NEW = 1;
    public final static int STATUS_ANSWERED = 2;
    public final static int STATUS_FORWARDED = 3;
    public final static int STATUS_SENT = 4;
    public final static int STATUS_DELETED = 9;
    public final static int STATUS_HEADER = 99;
    public final static int STATUS_SAVED = 8;


    public final static int DIALOG_DISCARD_PROMPT = 0;
    public final static int DIALOG_SAVE_PROMPT = 1;
    public final static int DIALOG_SEND_PROMPT = 2;
    public static final int DIALOG_DELETE_MAILS = 3;
    public static final int DIALOG_UNDELETE_MAILS = 4;
    public static final int DIALOG_MOVE_TO_DRAFTS = 5;
    public static final int DIALOG_MESSAGE_TOO_LONG = 6;


    /**
     * A single update broadcast refreshes both the overview counts and the open folder list, so a
     * sender does not need to know which fragment is showing.
     */
    public BroadcastReceiver entryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadOverviewFragment();
            reloadFolderFragment();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb__main_appbar);

        // The overview is only added on a fresh start. On recreation the FragmentManager restores
        // the existing fragments, and adding the overview again would stack a duplicate.
        if (savedInstanceState == null) {
            showCrewMailOverview();

            // An incoming "crewMail" extra opens the editor in mode 1 straight away, layered over
            // the overview that was just committed.
            CrewMail crewMail = getIntent().getParcelableExtra("crewMail");
            if (crewMail != null) {
                editCrewMail(1, crewMail);
            }
        }
    }

    /**
     * Reaches entryChangedReceiver only while this activity is resumed, since the receiver is
     * registered in onResume and removed in onPause.
     */
    public void sendReloadBroadcast() {
        Intent intentBroadcast = new Intent(UPDATE_CREWMAIL_VIEWS);
        sendBroadcast(intentBroadcast);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful login, the "task" extra (default 1) picks which CrewMailTask to run,
        // 0 or 1. Any other value starts nothing. A successful result must carry a non-null data
        // Intent. On failure, the spinner is hidden and the views are refreshed.
        if (requestCode == Constants.RequestCodes.LOGIN_TO_CRA) {
            if (resultCode == RESULT_OK) {
                int requestItem = data.getIntExtra("task", 1);
                switch (requestItem) {
                    case 0:
                        new CrewMailTask(this).execute(0);
                        break;
                    case 1:
                        new CrewMailTask(this).execute(1);
                        break;
                    default:
                        break;
                }
            } else {
                setIndeterminateProgressVisibility(false);
                sendReloadBroadcast();
            }
        }
    }

    @Override
    public void onResume() {
        // The receiver is registered before super.onResume so that updates sent during resume are
        // received.
        IntentFilter filter = new IntentFilter(UPDATE_CREWMAIL_VIEWS);
        registerReceiver(entryChangedReceiver, filter);
        super.onResume();
        setTitle(R.string.crewmail_title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // If unregistering throws, the field is cleared so later pauses skip the call.
        try {
            if (entryChangedReceiver != null) {
                unregisterReceiver(entryChangedReceiver);
            }
        } catch (Exception e) {
            entryChangedReceiver = null;
            e.printStackTrace();
        }

    }

    /**
     * Called when a CrewMailTask finishes. It always hides the progress spinner. Only result code
     * 21 produces a user-visible dialog; every other code is just logged.
     */
    public void craTaskComplete(int requestId, int resultCode) {
        setIndeterminateProgressVisibility(false);
        // 21: the e-mail address was rejected
        if (resultCode != 21) {
            Logger.Log(getApplicationContext(), "i", "Result code: " + resultCode);
        } else {
            FlitebookAlertDialog errorDialog = FlitebookAlertDialog.newInstance(-1);
            errorDialog.setIconicsIcon(GoogleMaterial.Icon.gmd_warning);
            errorDialog.setTitle(getString(R.string.error));
            errorDialog.setMessage(getString(R.string.crewmail_response_email_invalid));
            errorDialog.setPositiveButton(getString(android.R.string.ok));
            errorDialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        }
    }

    /**
     * Uses replace so the container holds exactly one overview fragment, tagged so that
     * reloadOverviewFragment can find it later.
     */
    private void showCrewMailOverview() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_container, CrewMailFragment.newInstance(), CrewMailFragment.TAG);
        fragmentTransaction.commit();
    }


    public void editCrewMail(int mode) {
        editCrewMail(mode, null);
    }

    /**
     * The editor is added rather than replaced, so the overview stays underneath and reappears
     * when the back stack is popped. The TAG lets the recipient click handlers and onBackPressed
     * locate it. A null crewMail is passed on to newInstance as-is.
     */
    public void editCrewMail(int mode, CrewMail crewMail) {
        CrewMailMessageFragment crewMailMessageFragment = CrewMailMessageFragment.newInstance(mode, crewMail);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content_container, crewMailMessageFragment, CrewMailMessageFragment.TAG);
        fragmentTransaction.addToBackStack(null); // also close CrewMailMessageFragment with back button
        fragmentTransaction.commit();
    }

    /**
     * Builds a new map on every call. LinkedHashMap keeps insertion order, so lists come out as
     * inbox, lh, personal, spam, drafts, outbox, sent, not in numeric id order (99 comes before
     * 96). Drafts and outbox get a null link, while the other folders carry a short link key.
     */
    private static LinkedHashMap<Integer, CrewMailFolder> getCrewMailFolders(Context context) {
        LinkedHashMap<Integer, CrewMailFolder> folders = new LinkedHashMap<>();
        folders.put(CrewMailActivity.FOLDER_INBOX, new CrewMailFolder(CrewMailActivity.FOLDER_INBOX, context.getString(R.string.crewmail_inbox), "inbox"));
        folders.put(CrewMailActivity.FOLDER_LH, new CrewMailFolder(CrewMailActivity.FOLDER_LH, context.getString(R.string.crewmail_lh), "lh"));
        folders.put(CrewMailActivity.FOLDER_PERSONAL, new CrewMailFolder(CrewMailActivity.FOLDER_PERSONAL, context.getString(R.string.crewmail_personal), "personal"));
        folders.put(CrewMailActivity.FOLDER_SPAM, new CrewMailFolder(CrewMailActivity.FOLDER_SPAM, context.getString(R.string.crewmail_spam), "spam"));
        folders.put(CrewMailActivity.FOLDER_DRAFTS, new CrewMailFolder(CrewMailActivity.FOLDER_DRAFTS, context.getString(R.string.crewmail_drafts), null));
        folders.put(CrewMailActivity.FOLDER_OUTBOX, new CrewMailFolder(CrewMailActivity.FOLDER_OUTBOX, context.getString(R.string.crewmail_outbox), null));
        folders.put(CrewMailActivity.FOLDER_SENT, new CrewMailFolder(CrewMailActivity.FOLDER_SENT, context.getString(R.string.crewmail_sent), "sent"));

        return folders;
    }

    public static ArrayList<CrewMailFolder> getCrewMailFolderList(Context context) {
        return new ArrayList<>(getCrewMailFolders(context).values());
    }

    /**
     * Returns null for an id that is not one of the seven folder constants, for example 5.
     */
    public static CrewMailFolder getCrewMailFolder(Context context, int folderId) {

        LinkedHashMap<Integer, CrewMailFolder> folders = getCrewMailFolders(context);

        return folders.get(folderId);
    }

    /**
     * Sorts newest first. For timestamps 100 and 200, compare(100, 200) returns a positive value,
     * so the mail stamped 200 is placed first.
     */
    public static class CrewMailComparator implements Comparator<CrewMail> {
        @Override
        public int compare(CrewMail cm1, CrewMail cm2) {
            Long timestamp1 = cm1.getTimestamp();
            Long timestamp2 = cm2.getTimestamp();

            // reverse order to put latest email first
            return timestamp2.compareTo(timestamp1);
        }
    }

    /**
     * Click target that forwards to the editor fragment when one is showing; otherwise the click
     * is ignored. The same holds for onAddRecipientClicked.
     */
    public void onRemoveRecipientClicked(View view) {
        CrewMailMessageFragment crewMailMessageFragment = (CrewMailMessageFragment) getSupportFragmentManager().findFragmentByTag(CrewMailMessageFragment.TAG);
        if (crewMailMessageFragment != null) {
            crewMailMessageFragment.onRemoveRecipientClicked(view);
        }
    }

    public void onAddRecipientClicked(View view) {
        CrewMailMessageFragment crewMailMessageFragment = (CrewMailMessageFragment) getSupportFragmentManager().findFragmentByTag(CrewMailMessageFragment.TAG);
        if (crewMailMessageFragment != null) {
            crewMailMessageFragment.onAddRecipientClicked(view);
        }
    }

    /**
     * The extras must hold a Parcelable array under "selection"; its length drives the plural
     * text, for example 3 gives the "3 mails" form. The dialog keeps the extras and hands them
     * back to the positive callback, which passes them to deleteMails under the
     * DIALOG_DELETE_MAILS id.
     */
    public void showDeleteMailPrompt(final Bundle extras) {
        FlitebookAlertDialog deletePrompt;
        deletePrompt = FlitebookAlertDialog.newInstance(DIALOG_DELETE_MAILS, extras);
        deletePrompt.setIconicsIcon(GoogleMaterial.Icon.gmd_delete_forever);
        deletePrompt.setTitle(getString(R.string.delete));
        int count = extras.getParcelableArray("selection").length;
        deletePrompt.setMessage(
                getString(R.string.delete_prompt,
                        getResources().getQuantityString(R.plurals.manipulate_selected_crewmails,
                                count, count)));
        deletePrompt.setPositiveButton(getString(android.R.string.yes));
        deletePrompt.setNegativeButton(getString(android.R.string.no));
        deletePrompt.addCallbacks(new AlertDialogCallbacks() {
            @Override
            public void onPositiveButtonClick(int id, Bundle extras) {
                super.onPositiveButtonClick(id, extras);
                deleteMails(DIALOG_DELETE_MAILS, extras);
            }
        });
        deletePrompt.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    public void showUndeleteMailPrompt(final Bundle extras) {
        FlitebookAlertDialog deletePrompt;
        deletePrompt = FlitebookAlertDialog.newInstance(DIALOG_UNDELETE_MAILS, extras);
        deletePrompt.setIconicsIcon(GoogleMaterial.Icon.gmd_restore_page);
        deletePrompt.setTitle(getString(R.string.restore));
        int count = extras.getParcelableArray("selection").length;
        deletePrompt.setMessage(
                getString(R.string.undelete_prompt,
                        getResources().getQuantityString(R.plurals.manipulate_selected_crewmails,
                                count, count)));
        deletePrompt.setPositiveButton(getString(android.R.string.yes));
        deletePrompt.setNegativeButton(getString(android.R.string.no));
        deletePrompt.addCallbacks(new AlertDialogCallbacks() {
            @Override
            public void onPositiveButtonClick(int id, Bundle extras) {
                // Restoring resets each selected mail to STATUS_READ, which also clears the
                // deleted mark. Drafts are skipped so they keep their own status. Only the folder
                // list is reloaded, not the overview counts.
                CrewMail[] crewMails = toCrewMail(extras.getParcelableArray("selection"));
                if (crewMails != null) {
                    DbAdapter dbAdapter = DbAdapter.getInstance(CrewMailActivity.this);
                    dbAdapter.open();
                    for (CrewMail crewMail : crewMails) {
                        if (crewMail.getFolderId() != FOLDER_DRAFTS) {
                            dbAdapter.setCrewMailStatus(crewMail.getId(), STATUS_READ);
                        }
                    }
                    reloadFolderFragment();
                }
            }
        });
        deletePrompt.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    public void showMoveToDraftsPrompt(final Bundle extras) {
        FlitebookAlertDialog moveToDraftsPrompt;
        moveToDraftsPrompt = FlitebookAlertDialog.newInstance(DIALOG_MOVE_TO_DRAFTS, extras);
        moveToDraftsPrompt.setIconicsIcon(GoogleMaterial.Icon.gmd_move_to_inbox);
        moveToDraftsPrompt.setTitle(getString(R.string.move));
        int count = extras.getParcelableArray("selection").length;
        moveToDraftsPrompt.setMessage(
                getString(R.string.move_to_drafts_prompt,
                        getResources().getQuantityString(R.plurals.manipulate_selected_crewmails,
                                count, count)));
        moveToDraftsPrompt.setPositiveButton(getString(android.R.string.yes));
        moveToDraftsPrompt.setNegativeButton(getString(android.R.string.no));
        moveToDraftsPrompt.addCallbacks(new AlertDialogCallbacks() {
            @Override
            public void onPositiveButtonClick(int id, Bundle extras) {
                // Only mails currently in the outbox are moved, and they get both the drafts
                // folder and STATUS_SAVED. Selected mails from other folders are left unchanged.
                CrewMail[] crewMails = toCrewMail(extras.getParcelableArray("selection"));
                if (crewMails != null) {
                    DbAdapter dbAdapter = DbAdapter.getInstance(CrewMailActivity.this);
                    dbAdapter.open();
                    for (CrewMail crewMail : crewMails) {
                        if (crewMail.getFolderId() == FOLDER_OUTBOX) {
                            dbAdapter.setCrewMailFolder(crewMail.getId(), FOLDER_DRAFTS);
                            dbAdapter.setCrewMailStatus(crewMail.getId(), STATUS_SAVED);
                        }
                    }
                    reloadFolderFragment();
                }
            }
        });
        moveToDraftsPrompt.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    /**
     * Restarts the folder fragment's loader when the fragment is attached. When it is absent,
     * nothing happens.
     */
    public void reloadFolderFragment() {
        CrewMailFolderFragment crewMailFolderFragment = (CrewMailFolderFragment) getSupportFragmentManager().findFragmentByTag(CrewMailFolderFragment.TAG);
        if (crewMailFolderFragment != null) {
            crewMailFolderFragment.restartLoader();
        } else {
            return;
        }
    }

    public void reloadOverviewFragment() {
        CrewMailFragment crewMailFragment = (CrewMailFragment) getSupportFragmentManager().findFragmentByTag(CrewMailFragment.TAG);
        if (crewMailFragment != null) {
            crewMailFragment.reload();
        }
    }

    @Override
    public void onBackPressed() {
        // While the editor fragment is present, back asks it to confirm instead of popping the
        // stack, so unsaved edits are not dropped silently.
        CrewMailMessageFragment crewMailMessageFragment = (CrewMailMessageFragment) getSupportFragmentManager().findFragmentByTag(CrewMailMessageFragment.TAG);
        if (crewMailMessageFragment != null) {
            crewMailMessageFragment.showConfirmBackDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The array must be non-null, because its length is read directly. System.arraycopy throws
     * ArrayStoreException if any element is not a CrewMail. An empty input gives an empty array.
     */
    public static CrewMail[] toCrewMail(Parcelable[] parcelableArray) {
        CrewMail[] array = new CrewMail[parcelableArray.length];
        System.arraycopy(parcelableArray, 0, array, 0, parcelableArray.length);
        return array;
    }

    /**
     * Mails with getId2() > -1 count as synced and are only flagged STATUS_DELETED. The rest are
     * removed from the database when they have a row id, and they set nonSynced. For a selection
     * with id2 values 5, -1 and 7, two mails are flagged, one row is deleted, and the list is
     * reloaded. When the call comes from DIALOG_DISCARD_PROMPT, the editor fragment is also popped
     * off the back stack.
     */
    public void deleteMails(int id, Bundle extras) {
        setIndeterminateProgressVisibility(true);

        CrewMail[] crewMails = toCrewMail(extras.getParcelableArray("selection"));

        if (crewMails != null) {
            DbAdapter dbAdapter = DbAdapter.getInstance(CrewMailActivity.this);
            boolean nonSynced = false;
            for (CrewMail crewMail : crewMails) {
                if (crewMail.getId2() > -1) {
                    // synced mails are only marked as deleted
                    dbAdapter.setCrewMailStatus(crewMail.getId(), CrewMailActivity.STATUS_DELETED);
                } else {
                    // mails that are not yet synced are deleted instantly
                    if (crewMail.getId() > -1) {
                        dbAdapter.deleteCrewMail(crewMail.getId());
                    }
                    nonSynced = true;
                }
            }

            // If some mails were deleted instantly, show the changes to the user.
            if (nonSynced) {
                if (id == DIALOG_DISCARD_PROMPT) {
                    // close the message fragment and show the mail list again
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.popBackStack();
                }
                // ...also we need to reload it
                setIndeterminateProgressVisibility(false);
                reloadFolderFragment();
            } else {
                // Reached only when every selected mail was synced, so nothing was removed
                // locally. The second argument passes true to the checker.
                new ConnectivityChecker(this).check(new ConnectivityChecker.OnlineStatusListener() {
                    @Override
                    public void onComplete(ConnectivityChecker.Status result) {
                        if (result == ConnectivityChecker.Status.ONLINE) {
                        }
                    }
                }, true);
            }
        }
    }

    public void setActionBarBackIcon() {
    }

    public void setActionBarDrawerIcon() {
    }
}
