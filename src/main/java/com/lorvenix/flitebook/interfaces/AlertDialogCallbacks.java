/*
 * Gives every AlertDialogInterface callback an empty body, so a subclass overrides only the
 * button, list-item or cancel events it needs and the rest do nothing.
 */
package com.lorvenix.flitebook.interfaces;

import android.os.Bundle;

public abstract class AlertDialogCallbacks implements AlertDialogInterface {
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
    public void onListItemClick(int index, int requestCode, Bundle extras) {

    }

    @Override
    public void onCancel(int requestCode) {

    }
}
