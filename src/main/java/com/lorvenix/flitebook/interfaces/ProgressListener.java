/*
 * Implements both progress callbacks as no-ops, so a subclass overrides only the overload it
 * needs.
 */
package com.lorvenix.flitebook.interfaces;

public abstract class ProgressListener implements ProgressInterface {

    @Override
    public void onProgressUpdate(String message) {

    }

    @Override
    public void onProgressUpdate(long progress) {

    }
}
