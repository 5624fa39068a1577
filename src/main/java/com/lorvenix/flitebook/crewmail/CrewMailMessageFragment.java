/*
 * Shows one crew mail either read-only or as an editable compose form, chosen by the action code
 * given to newInstance and kept across recreation. In read mode it marks an unread mail as read in
 * the database, fills the header, body and attachment list, and for most folders lets the header
 * toggle the recipient rows. In compose modes it builds a growing list of recipient rows, prefills
 * subject, recipients and a quoted body for reply and forward, and keeps the Save and Send menu
 * items in step with whether any field has text. saveDraft writes the form through DbAdapter, and
 * sendCrewMail calls it before moving the mail to folder 97 with a status chosen by action. Both
 * then ask the activity to broadcast a reload.
 */
package com.lorvenix.flitebook.crewmail;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andreabaccega.formedittextvalidator.EmailValidator;
import com.andreabaccega.widget.FormEditText;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.util.ConnectivityChecker;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.Util;
import com.lorvenix.flitebook.widgets.PinchToZoomGestureListener;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.util.Locale;

/**
 * A fragment with two layouts. Any method that reads the recipient rows, subject or message field
 * works only after onCreateView has built the compose layout, because those views are absent in
 * read mode.
 */
public class CrewMailMessageFragment extends FlitebookFragment {

    public static final String TAG = "CrewMailMessageFragment";

    /**
     * ACTION_READ selects the read layout and every other value selects the compose layout. The
     * reply and forward values also rewrite the mail into a new draft in onCreateView, and
     * sendCrewMail uses the action to pick the stored status.
     */
    public static final int ACTION_READ = 0;
    public static final int ACTION_COMPOSE = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_REPLY = 3;
    public static final int ACTION_REPLY_ALL = 4;
    public static final int ACTION_FORWARD = 5;

    /**
     * Marker placed in both id fields of a mail. saveDraft inserts a new row when id2 equals it
     * and updates the existing row otherwise.
     */
    public static final int TYPE_NEW_DRAFT = -1;

    private View mView;

    /**
     * Both values survive recreation through onSaveInstanceState, stored under the keys "action"
     * and "crewMail".
     */
    private int mAction;
    private CrewMail mCrewMail;
    /**
     * Holds one inflated row per recipient, in display order. It is assigned only in the compose
     * branch of onCreateView.
     */
    private LinearLayout mRecipientHolder;
    private EditText mEtMessage;
    private CrewMailActivity mActivity;

    private ScaleGestureDetector scaleGestureDetector;

    private boolean mIsSaved = false;
    /**
     * Records whether Save and Send were visible when the menu was last prepared. Only
     * onPrepareOptionsMenu sets it, and the text watchers compare against it to decide when the
     * menu must be rebuilt.
     */
    private boolean mMenuItemsVisible = false;

    /**
     * The mail may be null for a blank compose form, in which case onCreateView starts with one
     * empty recipient row.
     */
    public static CrewMailMessageFragment newInstance(int action, CrewMail crewMail) {

        CrewMailMessageFragment frag = new CrewMailMessageFragment();

        Bundle args = new Bundle();
        args.putInt("action", action);
        args.putParcelable("crewmail", crewMail);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the framework never calls onCreateOptionsMenu, onPrepareOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

        // The cast requires the host to be a CrewMailActivity and throws ClassCastException
        // otherwise.
        mActivity = (CrewMailActivity) getActivity();

        // Saved state wins over the arguments, so changes made to mCrewMail after creation are
        // carried across recreation. These include the ids reset in onCreateView and the fields
        // written by saveDraft.
        if (savedInstanceState != null) {
            mAction = savedInstanceState.getInt("action");
            mCrewMail = savedInstanceState.getParcelable("crewMail");
        } else if (getArguments() != null) {

            mAction = getArguments().getInt("action");
            mCrewMail = getArguments().getParcelable("crewmail");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mAction == ACTION_READ) {

            //mark mail as read
            if (mCrewMail.getStatus() == 1) {
                // Only a mail with status 1 is rewritten in the database, to 0. The in-memory
                // mCrewMail keeps its old status value.
                DbAdapter.getInstance(mActivity).setCrewMailStatus(mCrewMail.getId(), 0);
            }

            //read
            mView = inflater.inflate(R.layout.fb__crewmail_message, container, false);

            LinearLayout headerView = (LinearLayout) mView.findViewById(R.id.header_view);

            // For folder ids 96, 97 and 98, the sender row and arrow are hidden and the recipient
            // rows stay visible. The CC row appears only when there is CC text. Any other folder
            // gets the tap-to-toggle header instead.
            if (mCrewMail.getFolderId() == 96
                    || mCrewMail.getFolderId() == 97
                    || mCrewMail.getFolderId() == 98) {
                LinearLayout senderView = (LinearLayout) mView.findViewById(R.id.sender_view);
                LinearLayout recipientView = (LinearLayout) mView.findViewById(R.id.recipient_view);
                LinearLayout recipientCcView = (LinearLayout) mView.findViewById(R.id.recipient_cc_view);
                ImageView arrowView = (ImageView) mView.findViewById(R.id.arrow);

                senderView.setVisibility(View.GONE);
                recipientView.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(mCrewMail.getRecipientsCc())) {
                    recipientCcView.setVisibility(View.VISIBLE);
                }
            } else {
                // The toggle reads the current state from whether the recipient row is shown. It
                // collapses both rows, or expands the To row plus the CC row when CC text exists,
                // and flips the arrow icon to match.
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout recipientView = (LinearLayout) mView.findViewById(R.id.recipient_view);
                        LinearLayout recipientCcView = (LinearLayout) mView.findViewById(R.id.recipient_cc_view);
                        ImageView arrowView = (ImageView) mView.findViewById(R.id.arrow);

                        if (recipientView.isShown()) {
                            recipientView.setVisibility(View.GONE);
                            recipientCcView.setVisibility(View.GONE);
                            arrowView.setImageResource(R.drawable.ic_action_navigation_expand_more);
                        } else {
                            recipientView.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(mCrewMail.getRecipientsCc()))
                                recipientCcView.setVisibility(View.VISIBLE);
                            arrowView.setImageResource(R.drawable.ic_action_navigation_expand_less);
                        }
                    }
                });
            }

            TextView etSubject = (TextView) mView.findViewById(R.id.subject);
            TextView etSender = (TextView) mView.findViewById(R.id.sender);
            TextView etRecipients = (TextView) mView.findViewById(R.id.recipients);
            TextView etRecipientsCc = (TextView) mView.findViewById(R.id.recipients_cc);
            TextView etTimestamp = (TextView) mView.findViewById(R.id.timestamp);
            TextView tvMessage = (TextView) mView.findViewById(R.id.message);

            // Pinch gestures on the message view are passed to PinchToZoomGestureListener. The
            // same field is reassigned in the compose branch, so the detector always belongs to
            // whichever message view is active.
            scaleGestureDetector = new ScaleGestureDetector(getActivity().getApplicationContext(), new PinchToZoomGestureListener(tvMessage));
            tvMessage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    scaleGestureDetector.onTouchEvent(event);
                    // Every touch event is fed to the detector first. The listener then returns
                    // whatever performClick reports instead of a fixed value.
                    return v.performClick();
                }
            });

            etSubject.setText(mCrewMail.getSubject());
            etSender.setText(mCrewMail.getSender());
            etRecipients.setText(mCrewMail.getRecipients());
            etRecipientsCc.setText(mCrewMail.getRecipientsCc());
            // Uses the same pattern and device locale as the quoted header built for replies and
            // forwards.
            etTimestamp.setText(DateUtil.customDateTimeFormatter(mCrewMail.getTimestamp(), "dd. MMMM yyyy HH:mm:ss", Locale.getDefault()));

            // When the message is empty, the text from the layout is left untouched.
            if (!TextUtils.isEmpty(mCrewMail.getMessage()))
                tvMessage.setText(mCrewMail.getMessage());

            if (!TextUtils.isEmpty(mCrewMail.getAttachments())) {
                // Attachment names are stored separated by newlines. Note that a value of only
                // newlines, such as "\n", splits to an empty array, so the guard below keeps the
                // holder hidden in that case.
                String[] attachments = mCrewMail.getAttachments().split("\n");

                if (attachments.length > 0) {
                    LinearLayout attachmentHolder = (LinearLayout) mView.findViewById(R.id.attachment_holder);
                    attachmentHolder.setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.attachment_seperator).setVisibility(View.VISIBLE);
                    // One LayoutParams instance is shared by every attachment TextView added in
                    // the loop.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    StringBuffer attchmentTxt = new StringBuffer();
                    attchmentTxt.append(getString(R.string.crewmail_attachment));
                    attchmentTxt.append(":\n");

                    for (String attachment : attachments) {
                        attchmentTxt.append(attachment);
                        TextView tvAttachment = new TextView(getActivity());
                        tvAttachment.setTextAppearance(getFlitebookActivity(), R.style.Theme_Default_Font_Light);
                        tvAttachment.setText(attchmentTxt.toString());
                        attachmentHolder.addView(tvAttachment, layoutParams);
                    }
                }
            }

        } else {
            //compose mail
            mView = inflater.inflate(R.layout.fb__crewmail_compose, container, false);

            mRecipientHolder = (LinearLayout) mView.findViewById(R.id.recipient_holder);
            mEtMessage = (EditText) mView.findViewById(R.id.message);
            // In onTextChanged, count is the number of characters inserted. The menu is
            // invalidated when a deletion happens while the items are shown, or an insertion
            // happens while they are hidden. For example, typing the first letter into an empty
            // form gives count 1 with the flag false, so the menu is rebuilt and Save and Send
            // appear.
            mEtMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (count == 0 && mMenuItemsVisible || count > 0 && !mMenuItemsVisible)
                        mActivity.invalidateOptionsMenu();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            EditText etSubject = (EditText) mView.findViewById(R.id.subject);
            // Follows the same invalidation rule as the message watcher, so a subject alone is
            // enough to show Save and Send.
            etSubject.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (count == 0 && mMenuItemsVisible || count > 0 && !mMenuItemsVisible)
                        mActivity.invalidateOptionsMenu();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            if (mCrewMail != null) {

                // Compose and edit copy the stored fields as they are. A mail with no recipients
                // gets one empty row to type into.
                if (mAction == ACTION_COMPOSE || mAction == ACTION_EDIT) {
                    setSubject(mCrewMail.getSubject());
                    setMessage(mCrewMail.getMessage());

                    if (!TextUtils.isEmpty(mCrewMail.getRecipients())) {
                        setRecipients(mCrewMail.getRecipients());
                    } else {
                        onAddRecipientClicked(null);
                    }


                } else {
                    //forward or reply
                    mCrewMail.setId(TYPE_NEW_DRAFT);
                    // Resetting both ids to TYPE_NEW_DRAFT makes saveDraft insert a new row rather
                    // than overwrite the mail being answered. Folder 96 is the same folder
                    // saveDraft assigns.
                    mCrewMail.setId2(TYPE_NEW_DRAFT);
                    mCrewMail.setFolderId(96);

                    if (mAction == ACTION_FORWARD) {
                        setSubject("Fwd: " + mCrewMail.getSubject());
                    } else {
                        setSubject("Re: " + mCrewMail.getSubject());
                    }

                    // The reply target always starts with the original sender.
                    String recipients = mCrewMail.getSender();

                    // Reply-all adds the other recipients and then the CC list. For example,
                    // sender "a@x" with recipients "a@x;b@x" splits into two parts, and removing
                    // "a@x;" leaves "b@x", giving "a@x; b@x". With a single recipient only the
                    // sender is used. Plain reply instead clears CC on the mail object, so the
                    // quoted header below has no Cc line.
                    if (mAction == ACTION_REPLY_ALL) {
                        String[] parts = mCrewMail.getRecipients().split(";");

                        if (parts.length > 1) {
                            recipients += "; " + mCrewMail.getRecipients().replace(mCrewMail.getSender() + ";", "");
                        }

                        if (!TextUtils.isEmpty(mCrewMail.getRecipientsCc())) {
                            recipients += "; " + mCrewMail.getRecipientsCc();
                        }
                    } else {
                        //if reply set CC to ""
                        mCrewMail.setRecipientsCc("");
                    }

                    // setRecipients splits on ";" and trims each piece, so "a@x; b@x" becomes two
                    // rows. Forward leaves recipients for the user and adds one empty row.
                    if (mAction != ACTION_FORWARD) {
                        setRecipients(recipients);
                    } else {
                        onAddRecipientClicked(null);
                    }

                    StringBuilder sbMessage = new StringBuilder();
                    // Five blank lines sit above the quoted block. focusMessage puts the cursor at
                    // position 0, which is inside this space.
                    sbMessage.append("\n\n\n\n\n");

                    if (mAction == ACTION_FORWARD) {
                        sbMessage.append("----");
                        sbMessage.append(getString(R.string.crewmail_forwarded_message));
                        sbMessage.append("----\n");
                    } else {
                        sbMessage.append("----");
                        sbMessage.append(getString(R.string.crewmail_original_message));
                        sbMessage.append("----\n");
                    }

                    sbMessage.append(getString(R.string.crewmail_from));
                    sbMessage.append("\t");
                    sbMessage.append(mCrewMail.getSender());
                    sbMessage.append("\n");
                    sbMessage.append(getString(R.string.crewmail_sent));
                    sbMessage.append(":\t");
                    sbMessage.append(DateUtil.customDateTimeFormatter(mCrewMail.getTimestamp(), "dd. MMMM yyyy HH:mm:ss", Locale.getDefault()));
                    sbMessage.append("\n");

                    // The Cc line is written only when CC text remains. After a plain reply it
                    // never appears, because CC was cleared above.
                    if (!TextUtils.isEmpty(mCrewMail.getRecipientsCc())) {
                        sbMessage.append("Cc:\t");
                        sbMessage.append(mCrewMail.getRecipientsCc());
                        sbMessage.append("\n");
                    }

                    sbMessage.append(getString(R.string.crewmail_to));
                    sbMessage.append("\t");
                    sbMessage.append(mCrewMail.getRecipients());
                    sbMessage.append("\n");
                    sbMessage.append(getString(R.string.crewmail_subject));
                    sbMessage.append(":\t");
                    sbMessage.append(mCrewMail.getSubject());
                    sbMessage.append("\n\n\n");
                    sbMessage.append(mCrewMail.getMessage());

                    mEtMessage.setText(sbMessage.toString());
                }


            } else {
                // With no mail at all, the form starts blank with a single empty recipient row.
                onAddRecipientClicked(null);
            }

            scaleGestureDetector = new ScaleGestureDetector(getActivity().getApplicationContext(), new PinchToZoomGestureListener(mEtMessage));
            mEtMessage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    scaleGestureDetector.onTouchEvent(event);
                    return v.performClick();
                }
            });

            // Focus goes to the first empty field in the order recipients, subject, message. A
            // reply has both recipients and subject filled, so it opens in the message at position
            // 0.
            if (TextUtils.isEmpty(getRecipients())) {
                focusRecipients();
            } else if (TextUtils.isEmpty(getSubject())) {
                focusSubject();
            } else {
                focusMessage();
            }
        }

        return mView;
    }

    /**
     * Trimmed, so a message of only whitespace counts as empty for the menu and for the back
     * dialog.
     */
    private String getMessage() {
        return mEtMessage.getText().toString().trim();
    }

    /**
     * Looks the subject view up on every call. It therefore works only with the compose layout
     * inflated.
     */
    private String getSubject() {
        return ((EditText) mView.findViewById(R.id.subject)).getText().toString().trim();
    }

    private void setMessage(String message) {
        mEtMessage.setText(message);
    }

    private void setSubject(String subject) {
        ((EditText) mView.findViewById(R.id.subject)).setText(subject);
    }

    private void focusSubject() {
        EditText etSubject = (EditText) mView.findViewById(R.id.subject);
        etSubject.requestFocus();

        Util.showKeyboard(etSubject);
    }

    private void focusMessage() {
        mEtMessage.requestFocus();
        // Places the cursor at the very start, before any quoted text.
        mEtMessage.setSelection(0);

        Util.showKeyboard(mEtMessage);
    }

    private void focusRecipients() {
        // Focuses only when there is exactly one row. With several prefilled rows, the focus is
        // left where it is.
        if (mRecipientHolder.getChildCount() == 1) {
            //focus on recipient
            View v = mRecipientHolder.getChildAt(0);
            if (v != null) {
                FormEditText et = (FormEditText) v.findViewById(R.id.recipient);
                et.requestFocus();
                Util.showKeyboard(et);
            }
        }
    }

    /**
     * Joins all rows into one string. A row longer than one character is added with a trailing
     * ";", and shorter rows are added bare. For example, rows "a@x" and "" give "a@x;", while
     * all-empty rows give "", which callers treat as having no recipients.
     */
    private String getRecipients() {
        StringBuilder recipients = new StringBuilder();

        for (int i = 0; i < mRecipientHolder.getChildCount(); i++) {
            View child = mRecipientHolder.getChildAt(i);
            if (child != null) {
                FormEditText et = (FormEditText) child.findViewById(R.id.recipient);
                String recipient = et.getText().toString().trim();

                if (recipient.length() > 1)
                    recipients.append(recipient).append(";");
                else
                    recipients.append(recipient);
            }
        }

        return recipients.toString();
    }

    private void setRecipients(String recipients) {
        // Note that "".split(";") returns one empty element, so parts.length is 0 only for inputs
        // made of separators, such as ";". In that case one empty row is added.
        String[] parts = recipients.split(";");

        if (parts.length == 0) {
            onAddRecipientClicked(null);
        } else {
            for (String recipient : parts) {
                recipient = recipient.trim();
                if (recipient.length() > 0)
                    onAddRecipientClicked(null, recipient);
            }
        }
    }

    /**
     * Adds an empty row. Passing a null view means no existing add button is hidden.
     */
    public void onAddRecipientClicked(View v) {
        onAddRecipientClicked(v, null);
    }

    /**
     * Appends one row at index count, which is the end of the list. Each row gets the
     * menu-invalidating watcher and an email validator that runs on every focus change. A
     * prefilled row after the first hides its own add button. When called from a row's add button
     * with rows already present, that clicked button is hidden instead, so the newest row shows
     * the add control.
     */
    public void onAddRecipientClicked(View v, String recipient) {
        //add recipient to holder
        int count = mRecipientHolder.getChildCount();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View recipientBit = inflater.inflate(R.layout.fb__crewmail_recipient_bit, null);

        final FormEditText recipientField = (FormEditText) recipientBit.findViewById(R.id.recipient);
        recipientField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0 && mMenuItemsVisible || count > 0 && !mMenuItemsVisible)
                    mActivity.invalidateOptionsMenu();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        recipientField.addValidator(new EmailValidator(getString(R.string.crewmail_email_invalid_format)));
        recipientField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                recipientField.testValidity();
            }
        });

        if (recipient != null) {
            recipientField.setText(recipient);

            if (count > 0)
                recipientBit.findViewById(R.id.add).setVisibility(View.INVISIBLE);
        }

        mRecipientHolder.addView(recipientBit, count);

        if (v != null && count > 0) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The clicked view's parent is taken as the row, so the button must be a direct child of the
     * row root. With several rows, the row is removed and index count - 2 is made to show its add
     * button. For example, with 3 rows, after removal index 1 is the last row. A lone row is
     * cleared instead, so at least one row always remains.
     */
    public void onRemoveRecipientClicked(View v) {
        int count = mRecipientHolder.getChildCount();
        View parent = (View) v.getParent();

        if (count > 1) {
            mRecipientHolder.removeView(parent);
            mRecipientHolder.getChildAt(count - 2).findViewById(R.id.add).setVisibility(View.VISIBLE);
        } else {
            EditText et = (EditText) parent.findViewById(R.id.recipient);
            et.setText("");
        }
    }

    /**
     * Creates a mail when none exists, then overwrites folder 96, the three form fields, the
     * current time and status 8. A new draft takes id2 from getDraftCrewMailId and id from the
     * insert's row id; any other mail is updated in place.
     */
    private void saveDraft() {
        DbAdapter db = DbAdapter.getInstance(getActivity());
        db.open();

        if (mCrewMail == null) {
            mCrewMail = new CrewMail();
        }

        mCrewMail.setFolderId(96);
        mCrewMail.setRecipients(getRecipients());
        mCrewMail.setSubject(getSubject());
        mCrewMail.setMessage(getMessage());
        mCrewMail.setTimestamp(System.currentTimeMillis());
        mCrewMail.setStatus(8);

        if (mCrewMail.getId2() == TYPE_NEW_DRAFT) {
            //get new draft id;
            int newId2 = db.getDraftCrewMailId();
            mCrewMail.setId2(newId2);
            long id = db.insertCrewMail(mCrewMail);
            // The long row id from the insert is narrowed to int to fit the mail's id field.
            mCrewMail.setId((int) id);
        } else {
            db.updateCrewMail(mCrewMail);
        }

        // Marks the form as saved.
        mIsSaved = true;

        mActivity.sendReloadBroadcast();
    }

    /**
     * With no recipient text, only a toast is shown and nothing is saved. Otherwise the form is
     * saved first so mCrewMail has a database id. The mail is then moved to folder 97 with status
     * 2 for reply or reply-all, 3 for forward, and 4 for anything else, and this fragment is
     * popped.
     */
    public void sendCrewMail() {
        if (getRecipients().length() == 0) {
            Toast.makeText(mActivity, getString(R.string.crewmail_response_email_invalid), Toast.LENGTH_LONG).show();
            return;
        }

        //save as draft before
        saveDraft();

        DbAdapter db = DbAdapter.getInstance(getActivity());
        db.open();

        //move mail to pending :)
        db.setCrewMailFolder(mCrewMail.getId(), 97);

        int status = 0;
        switch (mAction) {
            case ACTION_REPLY:
            case ACTION_REPLY_ALL:
                status = 2;
                break;
            case ACTION_FORWARD:
                status = 3;
                break;
            case ACTION_READ:
            case ACTION_COMPOSE:
            case ACTION_EDIT:
            default:
                status = 4;
        }

        db.setCrewMailStatus(mCrewMail.getId(), status);

        mActivity.sendReloadBroadcast();

        mActivity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears everything already in the menu before inflating this fragment's own items.
        menu.clear();

        if (mAction != ACTION_READ) {
            //compose
            inflater.inflate(R.menu.fb__menu_crewmail_compose, menu);
        } else {
            //read
            inflater.inflate(R.menu.fb__menu_crewmail_read, menu);

            //check folder
            if (mCrewMail != null && mCrewMail.getFolderId() == 97) {
                MenuItem miForward = menu.findItem(R.id.menu_forward);
                if (miForward != null) miForward.setVisible(false);

                MenuItem miReply = menu.findItem(R.id.menu_reply);
                if (miReply != null) miReply.setVisible(false);

                MenuItem miReplyAll = menu.findItem(R.id.menu_reply_all);
                if (miReplyAll != null) miReplyAll.setVisible(false);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem miSave = menu.findItem(R.id.menu_save);
        MenuItem miSend = menu.findItem(R.id.menu_send);

        // Acts only when both items exist, which happens only in the compose menu, so the read
        // layout never reaches getRecipients with a null holder. The items hide only when
        // recipients, subject and message are all empty.
        if (miSave != null && miSend != null) {
            if (TextUtils.isEmpty(getRecipients()) && TextUtils.isEmpty(getSubject()) && TextUtils.isEmpty(getMessage())) {
                miSave.setVisible(false);
                miSend.setVisible(false);
                mMenuItemsVisible = false;
            } else {
                miSave.setVisible(true);
                miSend.setVisible(true);
                mMenuItemsVisible = true;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button goes through the same save prompt as showConfirmBackDialog.
                showConfirmBackDialog();
                return true;
            case R.id.menu_discard:
                Util.closeKeyboard(mEtMessage);
                showConfirmDiscardDialog();
                return true;
            case R.id.menu_reply:
                //pop back stack
                mActivity.getSupportFragmentManager().popBackStack();
                // Pops the read view, then asks the activity to open an editor for the same mail
                // with the chosen action.
                showMailEditFragment(ACTION_REPLY);
                return true;
            case R.id.menu_reply_all:
                //pop back stack
                mActivity.getSupportFragmentManager().popBackStack();
                showMailEditFragment(ACTION_REPLY_ALL);
                return true;
            case R.id.menu_forward:
                //pop back stack
                mActivity.getSupportFragmentManager().popBackStack();
                showMailEditFragment(ACTION_FORWARD);
                return true;
            case R.id.menu_save:
                Util.closeKeyboard(mEtMessage);
                saveDraft();
                return true;
            case R.id.menu_send:
                Util.closeKeyboard(mEtMessage);

                //check if message is longer than 5000 chars
                Editable messageText = mEtMessage.getText();
                // The limit applies to trimmed text. For example, 5000 characters go on to the
                // send prompt, while 5001 characters, or a null Editable, show the too-long alert.
                if (messageText == null || messageText.toString().trim().length() > 5000) {
                    showMessageTooLongAlert();
                } else {
                    showConfirmSendDialog();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showMailEditFragment(int action) {
        mActivity.editCrewMail(action, mCrewMail);
    }

    /**
     * In compose mode, any content opens a save prompt with request code 1. Yes saves and pops the
     * fragment, while No pops it without saving. An empty form, or read mode, pops right away.
     */
    public void showConfirmBackDialog() {
        if (mAction != ACTION_READ) {
            if (!TextUtils.isEmpty(getMessage()) || !TextUtils.isEmpty(getSubject()) || getRecipients().length() > 0) {
                FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(1);
                dialog.setTitle(getString(R.string.save));
                dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_save);
                dialog.setMessage(getString(R.string.crewmail_save_as_draft) + "?");
                dialog.setPositiveButton(getString(R.string.yes));
                dialog.setNegativeButton(getString(R.string.no));
                dialog.addCallbacks(new AlertDialogCallbacks() {
                    @Override
                    public void onPositiveButtonClick(int requestCode, Bundle args) {
                        saveDraft();
                        getSupportFragmentManager().popBackStack();
                    }

                    @Override
                    public void onNegativeButtonClick(int requestCode, Bundle args) {
                        getSupportFragmentManager().popBackStack();
                    }
                });

                dialog.show(getActivity().getSupportFragmentManager(), FlitebookAlertDialog.TAG);
            } else {
                mActivity.getSupportFragmentManager().popBackStack();
            }

        } else {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The dialog is built with a bundle holding the mail under "selection", and the positive
     * callback hands its args bundle to deleteMails. Folder 96 uses the discard wording and any
     * other folder the delete wording. With no mail yet, the screen is simply popped.
     */
    private void showConfirmDiscardDialog() {
        if (mCrewMail != null) {
            Bundle args = new Bundle();
            args.putParcelableArray("selection", new CrewMail[]{mCrewMail});

            FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(0, args);

            if (mCrewMail.getFolderId() == 96) {
                dialog.setTitle(getString(R.string.discard));
                dialog.setMessage(getString(R.string.crewmail_discard_prompt));
            } else {
                dialog.setTitle(getString(R.string.delete));
                dialog.setMessage(getString(R.string.crewmail_delete_prompt));
            }

            dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_delete_forever);
            dialog.setPositiveButton(getString(R.string.yes));
            dialog.setNegativeButton(getString(R.string.no));
            dialog.addCallbacks(new AlertDialogCallbacks() {
                @Override
                public void onPositiveButtonClick(int requestCode, Bundle args) {
                    ((CrewMailActivity) getActivity()).deleteMails(0, args);
                }
            });

            dialog.show(mActivity.getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        } else {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    public void showConfirmSendDialog() {
        // The form is saved before asking, so a declined send still leaves the draft stored. On
        // confirm, sendCrewMail saves again and so stores any edits made since.
        saveDraft();

        if (mCrewMail != null) {
            FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(2);
            dialog.setTitle(getString(R.string.crewmail_send));
            dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_email);
            dialog.setMessage(getString(R.string.crewmail_send_message_prompt));
            dialog.setPositiveButton(getString(R.string.yes));
            dialog.setNegativeButton(getString(R.string.no));
            dialog.addCallbacks(new AlertDialogCallbacks() {
                @Override
                public void onPositiveButtonClick(int requestCode, Bundle args) {
                    sendCrewMail();

                    //check connectivity
                    ConnectivityChecker cc = new ConnectivityChecker(getActivity());
                    cc.check(new ConnectivityChecker.OnlineStatusListener() {
                        @Override
                        public void onComplete(ConnectivityChecker.Status status) {
                            if (status == ConnectivityChecker.Status.ONLINE) {

                            }
                        }
                    }, true);
                }
            });

            dialog.show(mActivity.getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        }
    }

    public void showMessageTooLongAlert() {
        // Uses request code 6 and offers only OK. Nothing is saved or sent.
        FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(6);
        dialog.setTitle(getString(R.string.warning));
        dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_warning);
        dialog.setMessage(getString(R.string.crewmail_message_too_long));
        dialog.setPositiveButton(getString(android.R.string.ok));

        dialog.show(mActivity.getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keys match those read back in onCreate. The mail key here is "crewMail", unlike the
        // argument key "crewmail".
        outState.putInt("action", mAction);
        outState.putParcelable("crewMail", mCrewMail);
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setActionBarBackIcon();

        if (mAction == ACTION_READ) {
            // Read mode titles the screen with the folder name that CrewMailActivity gives for the
            // mail's folder id. Compose modes use the compose title.
            mActivity.setTitle(getString(R.string.crewmail_title) + ": " + CrewMailActivity.getCrewMailFolder(mActivity, mCrewMail.getFolderId()).getFolderTitle());
        } else {
            mActivity.setTitle(getString(R.string.crewmail_title) + ": " + getString(R.string.crewmail_compose));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
