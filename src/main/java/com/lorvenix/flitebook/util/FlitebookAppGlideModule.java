/*
 * Marks the app's Glide module so Glide's annotation processor generates the app-wide API.
 */
package com.lorvenix.flitebook.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class FlitebookAppGlideModule extends AppGlideModule {
}
