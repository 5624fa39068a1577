package com.lorvenix.flitebook.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvenix.flitebook.R;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import timber.log.Timber;

/**
 * PIN pad that checks, sets or changes the app PIN.
 * <p>
 * The PIN is stored only as a salted SHA-256 hash, as "salt:hash" in hex under the preference
 * R.string.pref_fbp. A typed PIN is accepted only if its hash matches; a wrong PIN is refused and
 * the pad asks again. With no PIN stored, the pad asks for a new PIN twice and stores it.
 * Changing the PIN first asks for the current one.
 * <p>
 * When a PIN is set or typed correctly and the key store has no PIN entry (KeyHelper.PIN, which
 * the setup check in MainActivity and IntroActivity reads), the PIN is also put there, encrypted by
 * KeyHelper. An existing entry is never replaced, also not by a change of the PIN.
 * <p>
 * On success a host activity implementing {@link Callbacks} is told. Any other host (the privacy
 * settings, which replace their page with this fragment to change the PIN) gets a toast and this
 * fragment is removed, returning to the previous settings page.
 */
public class PinLockFragment extends Fragment {

    public static final String TAG = "PinLockFragment";

    public static final int PIN_LENGTH = 4;

    private static final String ARG_ALLOW_FINGERPRINT = "allowFingerprint";
    private static final String ARG_CHANGE_PIN = "changePin";
    private static final String ARG_SUBTITLE = "subtitle";

    private static final int STATE_VERIFY = 0;
    private static final int STATE_NEW = 1;
    private static final int STATE_CONFIRM = 2;

    private static final int[] KEY_IDS = {
            R.id.pin_key_0, R.id.pin_key_1, R.id.pin_key_2, R.id.pin_key_3, R.id.pin_key_4,
            R.id.pin_key_5, R.id.pin_key_6, R.id.pin_key_7, R.id.pin_key_8, R.id.pin_key_9
    };

    @BindView(R.id.pin_title)
    TextView tvTitle;
    @BindView(R.id.pin_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.pin_dots)
    TextView tvDots;
    @BindView(R.id.pin_fingerprint)
    ImageView ivFingerprint;
    @BindView(R.id.pin_key_delete)
    View vDelete;

    private Unbinder mUnbinder;

    private boolean mAllowFingerprint;
    private boolean mChangePin;
    private int mState;
    private final StringBuilder mEntered = new StringBuilder();
    /**
     * The new PIN between its first entry and the confirmation.
     */
    private String mNewPin;

    private CancellationSignal mFingerprintCancel;

    /**
     * Receives the result of the pad when the hosting activity implements it.
     */
    public interface Callbacks {
        /**
         * The right PIN was typed (or a fingerprint recognised), or a new PIN was stored.
         */
        void onPinAccepted();
    }

    /**
     * @param allowFingerprint whether an enrolled fingerprint may unlock instead of the PIN; never
     *                         used while a PIN is being set or changed
     * @param changePin        ask for the current PIN, then for a new one
     */
    public static PinLockFragment newInstance(boolean allowFingerprint, boolean changePin) {
        PinLockFragment fragment = new PinLockFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_FINGERPRINT, allowFingerprint);
        args.putBoolean(ARG_CHANGE_PIN, changePin);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a line above the prompt, e.g. what the PIN unlocks.
     */
    public PinLockFragment withSubtitle(@Nullable String subtitle) {
        getArguments().putString(ARG_SUBTITLE, subtitle);
        return this;
    }

    /**
     * True once a PIN has been stored.
     */
    public static boolean isPinSet(Context context) {
        return !TextUtils.isEmpty(PreferenceHelper.getInstance(context)
                .getString(context.getString(R.string.pref_fbp), null));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mAllowFingerprint = args == null || args.getBoolean(ARG_ALLOW_FINGERPRINT, true);
        mChangePin = args != null && args.getBoolean(ARG_CHANGE_PIN, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fb__pin_lock, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Plain listeners: every tap on the pad counts, also quick successive ones.
        for (int i = 0; i < KEY_IDS.length; i++) {
            final char digit = (char) ('0' + i);
            view.findViewById(KEY_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDigit(digit);
                }
            });
        }
        vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete();
            }
        });

        String subtitle = getArguments() != null ? getArguments().getString(ARG_SUBTITLE) : null;
        tvSubtitle.setText(subtitle);
        tvSubtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);

        ivFingerprint.setImageDrawable(new IconicsDrawable(getActivity())
                .icon(GoogleMaterial.Icon.gmd_fingerprint)
                .color(Color.WHITE)
                .sizeDp(32));

        // A restart of the screen starts over; no typed or new PIN is kept in saved state.
        if (!isPinSet(getActivity())) {
            setState(STATE_NEW, R.string.pin_enter_new);
        } else {
            setState(STATE_VERIFY, R.string.pin_enter);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        startFingerprint();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopFingerprint();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    private void setState(int state, int promptResId) {
        mState = state;
        mEntered.setLength(0);
        tvTitle.setText(promptResId);
        updateDots();
        updateFingerprintVisibility();
    }

    private void onDigit(char digit) {
        if (mEntered.length() >= PIN_LENGTH)
            return;
        mEntered.append(digit);
        updateDots();
        if (mEntered.length() == PIN_LENGTH) {
            String pin = mEntered.toString();
            mEntered.setLength(0);
            onPinEntered(pin);
        }
    }

    private void onDelete() {
        if (mEntered.length() > 0) {
            mEntered.setLength(mEntered.length() - 1);
            updateDots();
        }
    }

    private void onPinEntered(String pin) {
        switch (mState) {
            case STATE_VERIFY:
                if (checkPin(getActivity(), pin)) {
                    // A setup that lost its key store entry (IntroActivity clears it together
                    // with a missing default realm) gets it back from the confirmed PIN.
                    if (!storeKeyStorePin(getActivity(), pin))
                        Timber.w("PIN accepted, but the key store entry could not be written");
                    if (mChangePin) {
                        setState(STATE_NEW, R.string.pin_enter_new);
                    } else {
                        onAccepted();
                    }
                } else {
                    // Refused: the pad stays and asks again.
                    setState(STATE_VERIFY, R.string.pin_wrong);
                }
                break;
            case STATE_NEW:
                mNewPin = pin;
                setState(STATE_CONFIRM, R.string.pin_repeat);
                break;
            case STATE_CONFIRM:
                if (pin.equals(mNewPin)) {
                    mNewPin = null;
                    if (savePin(getActivity(), pin)) {
                        onAccepted();
                    } else {
                        setState(STATE_NEW, R.string.pin_save_failed);
                    }
                } else {
                    // The two entries differ: start the new PIN again.
                    mNewPin = null;
                    setState(STATE_NEW, R.string.password_no_match);
                }
                break;
        }
    }

    private void onAccepted() {
        stopFingerprint();
        if (getActivity() instanceof Callbacks) {
            ((Callbacks) getActivity()).onPinAccepted();
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.pin_saved, Toast.LENGTH_SHORT).show();
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
                fm.popBackStack();
            }
        }
    }

    private void updateDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            if (i > 0)
                dots.append(' ');
            dots.append(i < mEntered.length() ? '\u25CF' : '\u25CB');
        }
        tvDots.setText(dots.toString());
    }

    // ---------------------------------------------------------------------------------------
    // Fingerprint
    // ---------------------------------------------------------------------------------------

    /**
     * Fingerprints only unlock: they are offered while checking a stored PIN, never while a PIN is
     * set or changed, and only when the caller allows them and the device has enrolled ones.
     */
    private boolean isFingerprintUsable() {
        if (!mAllowFingerprint || mChangePin || mState != STATE_VERIFY || getActivity() == null)
            return false;
        try {
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(getActivity());
            return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            // Missing fingerprint permission: PIN only.
            Timber.w(e);
            return false;
        }
    }

    private void updateFingerprintVisibility() {
        ivFingerprint.setVisibility(isFingerprintUsable() ? View.VISIBLE : View.INVISIBLE);
    }

    private void startFingerprint() {
        if (!isFingerprintUsable() || mFingerprintCancel != null)
            return;
        mFingerprintCancel = new CancellationSignal();
        FingerprintManagerCompat.from(getActivity()).authenticate(null, 0, mFingerprintCancel,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        mFingerprintCancel = null;
                        if (isAdded())
                            onAccepted();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        if (isAdded() && tvTitle != null)
                            tvTitle.setText(R.string.fingerprint_not_recognized);
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // Sensor locked out or cancelled: the PIN remains.
                        mFingerprintCancel = null;
                        if (isAdded() && ivFingerprint != null)
                            ivFingerprint.setVisibility(View.INVISIBLE);
                    }
                }, null);
    }

    private void stopFingerprint() {
        if (mFingerprintCancel != null) {
            mFingerprintCancel.cancel();
            mFingerprintCancel = null;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Storage
    // ---------------------------------------------------------------------------------------

    private static boolean checkPin(Context context, String pin) {
        String stored = PreferenceHelper.getInstance(context).getString(context.getString(R.string.pref_fbp), null);
        if (TextUtils.isEmpty(stored))
            return false;
        int separator = stored.indexOf(':');
        if (separator <= 0)
            return false;
        String salt = stored.substring(0, separator);
        String hash = stored.substring(separator + 1);
        String typed = hash(salt, pin);
        // Constant-time comparison of the two digests.
        return typed != null && MessageDigest.isEqual(typed.getBytes(Charset.forName("UTF-8")),
                hash.getBytes(Charset.forName("UTF-8")));
    }

    private static boolean savePin(Context context, String pin) {
        byte[] saltBytes = new byte[16];
        new SecureRandom().nextBytes(saltBytes);
        String salt = toHex(saltBytes);
        String hash = hash(salt, pin);
        if (hash == null)
            return false;

        // The key store entry comes first: without it the setup is not complete.
        if (!storeKeyStorePin(context, pin))
            return false;

        PreferenceHelper.getInstance(context).putString(context.getString(R.string.pref_fbp), salt + ":" + hash);
        return true;
    }

    /**
     * Puts the PIN, encrypted by KeyHelper, under KeyHelper.PIN when that entry is empty; an
     * existing entry is left as it is. False if the entry is missing and could not be written.
     */
    private static boolean storeKeyStorePin(Context context, String pin) {
        KeyHelper keyHelper = KeyHelper.getInstance(context);
        if (keyHelper == null)
            return false;
        if (TextUtils.isEmpty(keyHelper.getStringFromSharedPrefs(context, KeyHelper.PIN))) {
            try {
                keyHelper.saveStringToSharedPrefs(context, KeyHelper.PIN, keyHelper.encrypt(context, pin));
            } catch (Exception e) {
                Timber.e(e);
                return false;
            }
        }
        return true;
    }

    @Nullable
    private static String hash(String salt, String pin) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(Charset.forName("UTF-8")));
            return toHex(digest.digest(pin.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            Timber.e(e);
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
