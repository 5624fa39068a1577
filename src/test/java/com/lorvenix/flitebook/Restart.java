package com.lorvenix.flitebook;

import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.KeyHelper;
import com.lorvenix.flitebook.util.PreferenceHelper;

import java.lang.reflect.Field;

import standin.androidkeystore.AndroidKeyStoreProvider;

/**
 * Robolectric gives each test a new Application and data directory but keeps static fields. This
 * forgets the app's process-wide singletons, as a new process would, so they are built again from
 * the current Application's files, preferences and keystore.
 */
public final class Restart {

    private Restart() {
    }

    public static void process() {
        AndroidKeyStoreProvider.install();
        clear(RealmHelper.class, "sDefaultKey", "sDefaultConfiguration");
        clear(KeyHelper.class, "keyHelper");
        clear(PreferenceHelper.class, "sInstance");
        clear(DbAdapter.class, "mInstance");
    }

    private static void clear(Class<?> owner, String... names) {
        try {
            for (String name : names) {
                Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
