/*
 * Declares the events a dialog reports back, each carrying an int request code, with extras for
 * button and list-item events.
 */
package com.lorvenix.flitebook.interfaces;

import android.os.Bundle;

public interface AlertDialogInterface {
    void onPositiveButtonClick(int requestCode, Bundle extras);
    void onNegativeButtonClick(int requestCode, Bundle extras);
    void onNeutralButtonClick(int requestCode, Bundle extras);
    void onListItemClick(int index, int requestCode, Bundle extras);
    void onCancel(int mRequestCode);
}
