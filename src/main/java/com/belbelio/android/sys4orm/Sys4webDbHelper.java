package com.belbelio.android.sys4orm;

import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the encrypted database of a context with its password and creates its tables, in the
 * order getCreateTables gives them, the first time the file is opened.
 */
public abstract class Sys4webDbHelper extends SQLiteOpenHelper implements AutoCloseable {

    protected Sys4webDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    protected abstract String[] getCreateTables();

    public abstract String getPassword();

    public SQLiteDatabase getWritableDB() {
        return getWritableDatabase(getPassword());
    }

    public SQLiteDatabase getReadableDB() {
        return getReadableDatabase(getPassword());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : getCreateTables()) {
            db.execSQL(sql);
        }
    }

    /**
     * A new version drops every table and creates the current ones.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> tables = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", (String[]) null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        for (String table : tables) {
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
        }
        onCreate(db);
    }
}
