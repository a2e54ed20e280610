/*
 * Backs the LitePal replacement: each public call first resolves the model's Table, creating its
 * SQL table on first use, then runs one insert, update, query or delete through the helper made by
 * open(), all under the class lock.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the LitePal replacement: stores each model class in its own table of "litepal.db"
 * (named after the class's simple name, created when first used) with a column per field, read and
 * written by reflection. Values always go as parameters. Ids come from AUTOINCREMENT, so a deleted
 * row's id is never given again.
 */
public final class ModelStore {
    /**
     * The file name is fixed in this replacement, whereas LitePal takes the database name from its
     * litepal.xml configuration.
     */
    private static final String DB_NAME = "litepal.db";
    private static final String ID = "id";

    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, Table> tables = new HashMap<>();

    private ModelStore() {
    }

    public static synchronized void open(Context context) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made per model class when first used
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        tables.clear();
    }

    static synchronized boolean save(LitePalSupport model) {
        Table table = table(model.getClass());
        ContentValues values = table.values(model);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (model.baseObjId > 0) {
            return db.update(table.quotedName, values, ID + " = ?",
                    new String[]{String.valueOf(model.baseObjId)}) > 0;
        }
        long rowId = db.insert(table.quotedName, null, values);
        if (rowId == -1) {
            return false;
        }
        model.baseObjId = rowId;
        table.setId(model, rowId);
        return true;
    }

    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        Table table = table(modelClass);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(table.quotedName, null, null, null,
                null, null, ID + " ASC")) {
            while (cursor.moveToNext()) {
                list.add(table.read(modelClass, cursor));
            }
        }
        return list;
    }

    public static synchronized <T> T find(Class<T> modelClass, long id) {
        Table table = table(modelClass);
        try (Cursor cursor = helper.getReadableDatabase().query(table.quotedName, null, ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? table.read(modelClass, cursor) : null;
        }
    }

    public static synchronized int delete(Class<?> modelClass, long id) {
        Table table = table(modelClass);
        return helper.getWritableDatabase().delete(table.quotedName, ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    private static Table table(Class<?> modelClass) {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        Table table = tables.get(modelClass);
        if (table == null) {
            table = new Table(modelClass);
            helper.getWritableDatabase().execSQL(table.createSql());
            tables.put(modelClass, table);
        }
        return table;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /**
     * The columns of one model class: its own and its superclasses' fields, up to LitePalSupport.
     */
    private static final class Table {
        final String quotedName;
        final List<Field> columns = new ArrayList<>();
        Field idField;

        Table(Class<?> modelClass) {
            quotedName = quote(modelClass.getSimpleName());
            for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class;
                 c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (ID.equalsIgnoreCase(field.getName())) {
                        if (idField == null && "INTEGER".equals(sqlType(field.getType()))) {
                            idField = field;
                        }
                        continue;
                    }
                    columns.add(field);
                }
            }
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName)
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns) {
                sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            }
            return sql.append(')').toString();
        }

        ContentValues values(Object model) {
            ContentValues values = new ContentValues();
            try {
                for (Field field : columns) {
                    String key = quote(field.getName());
                    Object value = field.get(model);
                    if (value == null) {
                        values.putNull(key);
                    } else if (value instanceof String) {
                        values.put(key, (String) value);
                    } else {
                        values.put(key, (Integer) value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        <T> T read(Class<T> modelClass, Cursor cursor) {
            try {
                Constructor<T> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                T model = constructor.newInstance();
                long rowId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
                if (model instanceof LitePalSupport) {
                    ((LitePalSupport) model).baseObjId = rowId;
                }
                setId(model, rowId);
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index == -1 || cursor.isNull(index)) {
                        continue;
                    }
                    field.set(model, cellValue(field.getType(), cursor, index));
                }
                return model;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot fill " + modelClass.getName(), e);
            }
        }

        void setId(Object model, long rowId) {
            if (idField == null) {
                return;
            }
            try {
                idField.set(model, (int) rowId);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static Object cellValue(Class<?> type, Cursor cursor, int index) {
            return type == String.class ? cursor.getString(index) : cursor.getInt(index);
        }
    }

    /**
     * The SQLite type of a supported field type, or null for a type that is not stored.
     */
    private static String sqlType(Class<?> type) {
        // Unlike LitePal, which also stores types such as long, boolean, double and Date, only int
        // and String are kept here; fields of any other type, a long id included, are skipped, so
        // they are never saved or read back.
        if (type == String.class) {
            return "TEXT";
        }
        return type == int.class ? "INTEGER" : null;
    }
}
