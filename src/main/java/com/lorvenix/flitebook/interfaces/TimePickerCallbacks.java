/*
 * Gives each TimePickerInterface callback an empty body, so a subclass overrides only the button
 * or cancel events it cares about and the others do nothing.
 */
package com.lorvenix.flitebook.interfaces;

import android.os.Bundle;

public abstract class TimePickerCallbacks implements TimePickerInterface {
    @Override
    public void onPositiveButtonClick(int requestCode, Bundle extras) {

    }

    @Override
    public void onNegativeButtonClick(int requestCode, Bundle extras) {

    }

    @Override
    public void onNeutralButtonClick(int requestCode, Bundle extras) {

    }

    @Override
    public void onCancel(int requestCode) {

    }
}
