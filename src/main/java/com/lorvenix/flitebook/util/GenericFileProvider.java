/*
 * Subclasses FileProvider unchanged, so it can be registered as a content provider in its own
 * right.
 */
package com.lorvenix.flitebook.util;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
