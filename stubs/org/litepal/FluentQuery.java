// Part of the LitePal stand-in (org.litepal.guolindev:core, an AAR not served here): a query on a model
// class's table, begun by LitePal.where(...). As LitePal documents, offset works only with limit: an
// offset without a limit finds nothing.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.TableMapping;

import java.util.List;

public class FluentQuery {
    private final String where;
    private final String[] whereArgs;
    private Integer limit;
    private Integer offset;

    FluentQuery(String[] conditions) {
        this.where = TableMapping.where(conditions);
        this.whereArgs = TableMapping.whereArgs(conditions);
    }

    public FluentQuery limit(int value) {
        limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        if (limit == null && offset == null) {
            return query(modelClass, "");
        }
        return query(modelClass, " LIMIT " + (limit == null ? 0 : limit) + (offset == null ? "" : " OFFSET " + offset));
    }

    /** The matching row of the highest id, or null. */
    public <T> T findLast(Class<T> modelClass) {
        List<T> rows = query(modelClass, " ORDER BY id DESC LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count(Class<?> modelClass) {
        try (Cursor cursor = LitePal.getDatabase().rawQuery(
                "SELECT COUNT(1) FROM " + TableMapping.tableName(modelClass) + whereSql(), whereArgs)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private <T> List<T> query(Class<T> modelClass, String suffix) {
        try (Cursor cursor = LitePal.getDatabase().rawQuery(
                "SELECT * FROM " + TableMapping.tableName(modelClass) + whereSql() + suffix, whereArgs)) {
            return TableMapping.read(cursor, modelClass);
        }
    }

    private String whereSql() {
        return where == null ? "" : " WHERE " + where;
    }
}
