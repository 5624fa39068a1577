package com.lorvenix.flitebook.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookActivity;

/**
 * Full screen PIN lock, started for a result (request code 600 at every caller).
 * <p>
 * Extras read: "allowFingerprint" (default true) and "title", shown above the prompt. All extras
 * the caller sent ("type", "title", "lock", "unlock", "pos", ...) come back unchanged in the
 * result intent.
 * <p>
 * Result: RESULT_OK once the right PIN was typed, or, with no PIN stored yet, once a new PIN was
 * set. Back leaves with RESULT_CANCELED. A wrong PIN never ends the screen.
 */
public class PinLockActivity extends FlitebookActivity implements PinLockFragment.Callbacks {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb__pin_lock_activity);

        // After recreation the fragment manager restores the pad itself.
        if (savedInstanceState == null) {
            PinLockFragment fragment = PinLockFragment
                    .newInstance(getIntent().getBooleanExtra("allowFingerprint", true), false)
                    .withSubtitle(getIntent().getStringExtra("title"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, fragment, PinLockFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onPinAccepted() {
        Intent result = new Intent();
        if (getIntent().getExtras() != null) {
            result.putExtras(getIntent().getExtras());
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
