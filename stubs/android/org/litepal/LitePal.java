package org.litepal;

import android.content.Context;

import org.litepal.crud.ModelStore;

import java.util.List;

/**
 * Replacement for the ORM library's LitePal entry class: the static calls the app makes, over
 * Android's SQLite (file "litepal.db", one table per model class). See ModelStore.
 */
public final class LitePal {
    private LitePal() {
    }

    public static void initialize(Context context) {
        ModelStore.open(context);
    }

    /**
     * All rows of the model's table, by id ascending.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return ModelStore.findAll(modelClass);
    }

    /**
     * The row with this id, or null.
     */
    public static <T> T find(Class<T> modelClass, long id) {
        return ModelStore.find(modelClass, id);
    }

    /**
     * Deletes the row with this id and gives the number of rows deleted (0 or 1).
     */
    public static int delete(Class<?> modelClass, long id) {
        return ModelStore.delete(modelClass, id);
    }
}
