// Part of the LitePal stand-in (org.litepal.guolindev:core, an AAR not served here): how a model class
// maps to its table. The table takes the class's simple name; each String, int, long, boolean, float or
// double field declared by the class and its superclasses below LitePalSupport (static, transient and
// synthetic ones left out) is a column of the field's name. The column id is the row's primary key: a
// field named id is not written on insert or update and takes the row id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Reflection-driven mapping shared by LitePal, LitePalSupport and FluentQuery: createOrUpgrade
 * builds a table from a model class's columns, values turns a model into ContentValues for insert
 * or update, and read rebuilds models from a query cursor. assignId keeps the row id both in the
 * model and in any id field.
 */
public final class TableMapping {
    private static final String ID = "id";

    private TableMapping() {
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** Creates the class's table if missing, and adds the columns the table lacks. */
    public static void createOrUpgrade(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(columnDefinition(field));
        }
        db.execSQL(sql.append(")").toString());
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (Field field : columns(modelClass)) {
            if (!existing.contains(field.getName().toLowerCase())) {
                // Upgrading here only adds the missing columns; columns of removed fields stay in
                // the table, whereas LitePal drops them when the version is raised.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " " + sqlType(field.getType()));
            }
        }
    }

    /** The where clause of LitePal-style conditions, or null for none. */
    public static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Reads every row of the cursor into a new model. */
    public static <T> List<T> read(Cursor cursor, Class<T> modelClass) {
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : columns(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, cursorValue(cursor, index, field.getType()));
                    }
                }
                assignId((LitePalSupport) model, cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + modelClass.getName(), e);
        }
        return models;
    }

    static void assignId(LitePalSupport model, long rowId) {
        model.baseObjId = rowId;
        try {
            Field idField = idField(model.getClass());
            if (idField != null) {
                idField.set(model, idField.getType() == int.class || idField.getType() == Integer.class ? (Object) (int) rowId : rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The model's column values; with onlyChanged, only those differing from a newly constructed model. */
    static ContentValues values(LitePalSupport model, boolean onlyChanged) {
        ContentValues values = new ContentValues();
        try {
            Object fresh = onlyChanged ? model.getClass().getDeclaredConstructor().newInstance() : null;
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (onlyChanged && Objects.equals(value, field.get(fresh))) {
                    continue;
                }
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + model.getClass().getName(), e);
        }
        return values;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = modelClass; type != null && type != LitePalSupport.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && !ID.equalsIgnoreCase(field.getName()) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> type = modelClass; type != null && type != LitePalSupport.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (ID.equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static String columnDefinition(Field field) {
        String definition = field.getName() + " " + sqlType(field.getType());
        Column column = field.getAnnotation(Column.class);
        if (column != null && column.unique()) {
            definition += " UNIQUE";
        }
        if (column != null && !column.defaultValue().isEmpty()) {
            definition += " DEFAULT " + DatabaseUtils.sqlEscapeString(column.defaultValue());
        }
        return definition;
    }

    /**
     * Only these six kinds of type map to a column, and columns() skips fields of any other type,
     * so a Date field is neither stored nor read back here; LitePal stores Date fields.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static Object cursorValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }
}
