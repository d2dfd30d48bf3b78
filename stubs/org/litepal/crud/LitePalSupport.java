// Stand-in for LitePal's LitePalSupport (org.litepal.guolindev:core, an AAR not served here): the base of
// a model class whose fields are the columns of a table of the same name (see TableMapping).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {
    /** The row id once saved or read, else 0. */
    long baseObjId;

    /**
     * Inserts the model, then sets its id (and an id field) to the new row id; a model saved before
     * has its row updated instead. Returns false when the database refuses the row.
     */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = TableMapping.tableName(getClass());
        ContentValues values = TableMapping.values(this, false);
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long rowId = db.insert(table, null, values);
        if (rowId == -1) {
            return false;
        }
        TableMapping.assignId(this, rowId);
        return true;
    }

    /**
     * Writes the fields whose values differ from a newly constructed model's into every row matching
     * conditions (a where clause, then its arguments; none means every row). Returns the rows changed.
     */
    public int updateAll(String... conditions) {
        ContentValues values = TableMapping.values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return LitePal.getDatabase().update(TableMapping.tableName(getClass()), values, TableMapping.where(conditions),
                TableMapping.whereArgs(conditions));
    }
}
