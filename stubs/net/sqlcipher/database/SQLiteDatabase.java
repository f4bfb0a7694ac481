/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: SQLCipher's native code only loads
 * on Android devices, so each call is handed to android.database.sqlite without encryption.
 * Only the members that sys4orm and the data sets call are here.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.database.Cursor;

public class SQLiteDatabase {

    /** SQLCipher's factory type; the stand-in never creates cursors through it. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public boolean isReadOnly() {
        return db.isReadOnly();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void close() {
        db.close();
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.of(e);
        }
    }

    /** Binds each argument as SQLCipher does: numbers as numbers, anything else as its text. */
    public void execSQL(String sql, Object[] args) {
        try {
            db.execSQL(sql, bindable(args));
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.of(e);
        }
    }

    public Cursor rawQuery(String sql, String[] args) {
        try {
            return db.rawQuery(sql, args);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.of(e);
        }
    }

    /**
     * Unlike SQLCipher's rawQuery with Object arguments, which binds each one by its type, this
     * stub turns every non-null argument into its text, so a number reaches
     * android.database.sqlite as a string.
     */
    public Cursor rawQuery(String sql, Object[] args) {
        Object[] bound = bindable(args);
        String[] text = null;
        if (bound != null) {
            text = new String[bound.length];
            for (int i = 0; i < bound.length; i++) {
                text[i] = bound[i] == null ? null : String.valueOf(bound[i]);
            }
        }
        return rawQuery(sql, text);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        try {
            return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.of(e);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return db.update(table, values, whereClause, whereArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.of(e);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.of(e);
        }
    }

    private static Object[] bindable(Object[] args) {
        if (args == null) {
            return null;
        }
        Object[] bound = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            // A Boolean is bound here as its text, "true" or "false", whereas SQLCipher, like
            // android.database.sqlite, binds it as the integer 1 or 0.
            bound[i] = a == null || a instanceof Number || a instanceof byte[] ? a : a.toString();
        }
        return bound;
    }
}
