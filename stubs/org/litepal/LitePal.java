// Stand-in for LitePal (org.litepal.guolindev:core, an AAR not served here): a small ORM on SQLiteDatabase.
// assets/litepal.xml names the database (<dbname value>), its version (<version value>) and the model
// classes (<list><mapping class/></list>); their tables are created, or given the columns they lack, when
// the database is first opened at a new version. Queries take their values as arguments.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.TableMapping;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;

    private LitePal() {
    }

    /** Keeps the application; the database opens on first use. */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (app != context && database != null) {
            database.close();
            database = null;
        }
        context = app;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            if (context == null) {
                throw new IllegalStateException("Call LitePal.initialize(Context) first.");
            }
            database = openDatabase(context);
        }
        return database;
    }

    /** conditions: a where clause with ? placeholders, then one value for each. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** Saves all models in one transaction; if one is refused, none is kept and false is returned. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                if (!model.save()) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the row of the given id; returns the rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return getDatabase().delete(TableMapping.tableName(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    private static SQLiteDatabase openDatabase(Context context) {
        String name = null;
        int version = 1;
        List<String> mappings = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    name = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(parser.getName())) {
                    mappings.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalStateException("Cannot read assets/litepal.xml", e);
        }
        if (name == null) {
            throw new IllegalStateException("assets/litepal.xml names no dbname");
        }
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onUpgrade(db, 0, 0);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (String mapping : mappings) {
                    try {
                        TableMapping.createOrUpgrade(db, Class.forName(mapping));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException("litepal.xml maps a missing class " + mapping, e);
                    }
                }
            }
        };
        return helper.getWritableDatabase();
    }
}
