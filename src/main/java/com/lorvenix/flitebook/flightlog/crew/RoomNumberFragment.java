/*
 * Shows an editable room number for each crew member of one event and saves the values back to
 * Realm. onCreateView looks up the event by the id passed to newInstance and inflates one row per
 * crew member with position, function, name and a room EditText. It keeps each EditText in a map
 * keyed by member id. The save button, or a Yes in the back-press prompt, calls onSaveClicked,
 * which copies the texts, writes them in an asynchronous transaction and leaves the screen; a No
 * leaves without saving. The navigation bar is black while the fragment exists and gets its usual
 * colour back in onDestroy.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.Util;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.HashMap;
import java.util.Set;

import timber.log.Timber;

public class RoomNumberFragment extends FlitebookFragment {

    public static final String TAG = "RoomNumberFragment";
    /**
     * Request code of the save prompt; the callbacks ignore clicks carrying any other code.
     */
    private static final int DIALOG_SAVE_PROMPT = 1;
    /**
     * Room editors keyed by crew member id; onSaveClicked reads every entry, so a row is saved
     * only if its editor was added here.
     */
    private HashMap<String, EditText> mRoomNumbers = new HashMap<>();
    /**
     * Editor of the first row, which gets the keyboard in onStart and is used to close it on save;
     * stays null when the event is missing or has no crew.
     */
    private EditText mEditText;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.container)
    LinearLayout llContainer;
    private String mEventId;
    /**
     * Yes runs onSaveClicked, and No only pops the back stack without writing anything.
     */
    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle args) {
            if (requestCode == DIALOG_SAVE_PROMPT) {
                onSaveClicked();
            }
        }

        @Override
        public void onNegativeButtonClick(int requestCode, Bundle args) {
            if (requestCode == DIALOG_SAVE_PROMPT) {
                Timber.d("popBackstack");
                popBackstack();
            }
        }
    };

    /**
     * Both ids travel in the arguments bundle under the keys read back in onCreateView, so they
     * survive fragment recreation.
     */
    public static RoomNumberFragment newInstance(String eventId, String selectedCrewmemberId) {
        RoomNumberFragment fragment = new RoomNumberFragment();

        Bundle bundle = new Bundle();
        bundle.putString("mEventId", eventId);
        bundle.putString("selectedCrewmemberId", selectedCrewmemberId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Lifecycle
     **/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null) {
            getActivity().getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fb__crewlist_room_numbers, container, false);
        ButterKnife.bind(this, view);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getFlitebookActivity().getSupportActionBar().setHomeAsUpIndicator(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_close).sizeDp(24).paddingDp(4).color(Color.WHITE));
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getFlitebookActivity().setTitle(null);

        mEventId = getArguments().getString("mEventId");
        String selectedCrewmemberId = getArguments().getString("selectedCrewmemberId");

        // With no matching event the container stays empty and a save writes nothing.
        Event event = mRealm.where(Event.class).equalTo("id", mEventId).findFirst();
        if (event != null) {
            RealmList<CrewMember> members = event.getCrewMembers();

            for (int i = 0; i < members.size(); i++) {
                final CrewMember member = members.get(i);

                View item_view = inflater.inflate(R.layout.fb__crewlist_room_number_item, container, false);
                // Odd rows use the window background and even rows white, e.g. rows 0 and 2 are
                // white and row 1 uses the window background.
                item_view.setBackgroundColor(ContextCompat.getColor(getActivity(), (i % 2 == 1) ? R.color.windowBackground : R.color.white));

                TextView tvPosition = (TextView) item_view.findViewById(R.id.position);
                // For cabin functions the stored pos is shown, or nothing when it is empty; any
                // other function shows "COC".
                String pos = AirlineValues.get(getActivity()).isCab(member.getFunction()) ? (!TextUtils.isEmpty(member.getPos()) ? member.getPos() : null) : "COC";
                // A DH special overrides both of the cases above.
                if ("DH".equals(member.getSpecial())) pos = "DH";
                tvPosition.setText(pos);
                // The boxed background appears only when some text was set; setText(null) leaves
                // empty text, so a cabin member without a pos gets no box.
                tvPosition.setBackgroundResource(tvPosition.getText().length() > 0 ? R.drawable.fb__box_primary : 0);

                TextView tvFunction = (TextView) item_view.findViewById(R.id.function);
                // Functions that are null, empty or one character long are shown as they are;
                // longer ones are cut to two characters, e.g. "ABCD" becomes "AB".
                String function = (TextUtils.isEmpty(member.getFunction()) || member.getFunction().length() < 2) ? member.getFunction() : member.getFunction().substring(0, 2);
                tvFunction.setText(function);

                TextView tvName = (TextView) item_view.findViewById(R.id.name);
                tvName.setText(member.getCrewMemberData().getFirstNameShort() + " " + member.getCrewMemberData().getLastName());

                final EditText roomNumber = (EditText) item_view.findViewById(R.id.room_number);
                roomNumber.setText(member.getRoom());
                roomNumber.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                // Every row but the last offers Next on the keyboard, moving focus on to the
                // following editor; the last row offers Done.
                roomNumber.setImeOptions(i < members.size() - 1 ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
                roomNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(final View v, boolean hasFocus) {
                        if (hasFocus) {
                            // The selection is posted so it runs after the focus change has been
                            // handled, selecting the whole room number for overwriting.
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((EditText) v).setSelection(0, roomNumber.length());
                                }
                            });
                        }
                    }
                });

                // Tapping anywhere on the row focuses its editor and selects its text.
                item_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomNumber.requestFocus();
                        roomNumber.setSelection(0, roomNumber.length());
                    }
                });

                // The member chosen on the calling screen starts with focus; selectedCrewmemberId
                // is dereferenced here, so newInstance needs a non-null selection id.
                if (selectedCrewmemberId.equals(member.getId())) {
                    roomNumber.requestFocus();
                }

                mRoomNumbers.put(member.getId(), roomNumber);

                llContainer.addView(item_view);

                if (mEditText == null) mEditText = roomNumber;
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A save prompt restored by the fragment manager is found by its tag and given this
        // instance's callbacks, so its answer still reaches this fragment.
        FlitebookAlertDialog fd = (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG);
        if (fd != null) {
            fd.addCallbacks(mAlertDialogCallbacks);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() != null) {
            // Opens the keyboard for the first row's editor.
            Util.showKeyboard(mEditText);
        }
    }

    @OnClick(R.id.save)
    public void onSaveClicked() {
        // The texts are read here on the calling thread, because the transaction body runs on a
        // background Realm thread where these views must not be touched.
        final HashMap<String, String> rooms = new HashMap<>();
        for (HashMap.Entry<String, EditText> entry : mRoomNumbers.entrySet()) {
            rooms.put(entry.getKey(), entry.getValue().getText().toString());
        }
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Set<HashMap.Entry<String, String>> entrySet = rooms.entrySet();

                for (HashMap.Entry<String, String> entry : entrySet) {
                    // Each member is looked up again in the transaction's own Realm, and ids no
                    // longer present are skipped.
                    CrewMember member = realm.where(CrewMember.class).equalTo("id", entry.getKey()).findFirst();
                    if (member != null) {
                        member.withRoom(entry.getValue());
                    }
                }
            }
        });

        if (getActivity() != null) Util.closeKeyboard(mEditText);
        // The screen closes right after queuing the write, without waiting for the transaction to
        // finish.
        popBackstack();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; it shows a Yes/No save prompt whose answer is handled by
        // mAlertDialogCallbacks.
        FlitebookAlertDialog fd = FlitebookAlertDialog.newInstance(DIALOG_SAVE_PROMPT);
        fd.setTitle(getString(R.string.save));
        fd.setMessage(getString(R.string.save_changes_prompt));
        fd.setPositiveButton(getString(R.string.yes));
        fd.setNegativeButton(getString(R.string.no));
        fd.addCallbacks(mAlertDialogCallbacks);
        fd.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        // Restores the navigation bar colour that onCreate set to black.
        getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.bottomBarBackground));
        super.onDestroy();
        Timber.d("/onDestroy");
    }
}
