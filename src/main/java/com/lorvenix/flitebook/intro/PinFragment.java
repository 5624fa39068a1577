/*
 * Shows an intro slide whose button opens PinLockActivity to set a PIN. When that activity reports
 * success, the button turns green and the next step is enabled. The button's background colour
 * acts as state: green means a PIN was saved and further clicks do nothing, while red means the
 * last attempt failed and another try is allowed.
 */
package com.lorvenix.flitebook.intro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.PinLockActivity;

public class PinFragment extends IntroBaseFragment {
    public static final String TAG = "PinFragment";

    @BindView(R.id.set_pin)
    TextView tvSetPin;

    public PinFragment() {
    }

    public String getFragmentTag() {
        return TAG;
    }

    public int getSlideId() {
        return 7;
    }

    public boolean isLocked() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fb__intro_pin, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick(R.id.set_pin)
    void onSetPinClick() {
        // Launches only when the background is a ColorDrawable that isn't green_ok. For example,
        // after a failed attempt it is red_nok, so a click opens PinLockActivity again; after
        // success it is green_ok, so clicks are ignored.
        Drawable bg = tvSetPin.getBackground();
        if ((bg instanceof ColorDrawable) && ((ColorDrawable) bg).getColor() != ContextCompat.getColor(getActivity(), R.color.green_ok)) {
            Intent intent = new Intent(getActivity(), PinLockActivity.class);
            intent.putExtra("allowFingerprint", false);
            // Request code 600 is matched in onActivityResult below.
            startActivityForResult(intent, 600);
            // Called right after starting the activity, so the new screen slides up in while this
            // one holds.
            getActivity().overridePendingTransition(R.anim.fb__slide_up_in, R.anim.fb__hold);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 600 is handled, and any other result code counts as failure, so the user can
        // retry. Other request codes have no effect.
        switch (requestCode) {
            case 600:
                if (resultCode == Activity.RESULT_OK) {
                    // PIN successfully set
                    tvSetPin.setText(R.string.pin_saved);
                    tvSetPin.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_ok));
                    setNextEnabled(true);
                } else {
                    // PIN not set
                    tvSetPin.setText(R.string.retry);
                    tvSetPin.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_nok));
                }
                break;
        }
    }
}
