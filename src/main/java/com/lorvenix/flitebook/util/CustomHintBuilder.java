package com.lorvenix.flitebook.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import uk.co.samuelwall.materialtaptargetprompt.ActivityResourceFinder;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.ResourceFinder;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;

public class CustomHintBuilder extends PromptOptions<CustomHintBuilder> {

    public static final String HINT_PREFERENCES = "com.lorvenix.flitebook.HINTS";

    @Nullable
    private String key;

    /**
     * Create a builder.
     *
     * @param activity Activity.
     */
    public CustomHintBuilder(@NonNull Activity activity) {
        this(new ActivityResourceFinder(activity));
    }

    /**
     * Create a builder.
     *
     * @param finder {@link ResourceFinder} of the associated view.
     */
    public CustomHintBuilder(@NonNull ResourceFinder finder) {
        super(finder);
    }

    /**
     * The key of the preference entry which determines whether this hint is to be displayed or not
     * @param key key
     * @return reference to builder
     */
    @SuppressWarnings("unused")
    @NonNull
    public CustomHintBuilder setPreferenceKey(@Nullable String key) {
        this.key = key;
        return this;
    }

    @Nullable
    @Override
    public MaterialTapTargetPrompt create() {
        final SharedPreferences prefs = getResourceFinder().getContext().getSharedPreferences(HINT_PREFERENCES, 0);
        // display hints only if they were not already displayed
        if (key == null || !prefs.getBoolean(key, false)) {
            final MaterialTapTargetPrompt hint = super.create();
            if (hint != null) {
                // store preference in case the hint is created (= being displayed)
                if (key != null) {
                    prefs.edit().putBoolean(key, true).apply();
                }
                return hint;
            }
        }
        return null;
    }
}
