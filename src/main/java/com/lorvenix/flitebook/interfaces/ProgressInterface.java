/*
 * Two progress callbacks: one carries a text message, the other a numeric value.
 */
package com.lorvenix.flitebook.interfaces;

public interface ProgressInterface {
    void onProgressUpdate(String message);
    void onProgressUpdate(long progress);
}
