/*
 * Declares the time picker's button and cancel callbacks, each with an int request code; the
 * button callbacks also pass extras.
 */
package com.lorvenix.flitebook.interfaces;

import android.os.Bundle;

public interface TimePickerInterface {

    void onPositiveButtonClick(int requestCode, Bundle extras);
    void onNegativeButtonClick(int requestCode, Bundle extras);
    void onNeutralButtonClick(int requestCode, Bundle extras);
    void onCancel(int mRequestCode);
}
