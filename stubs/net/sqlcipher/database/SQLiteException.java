/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException (3.x), raised by the stand-in
 * SQLiteDatabase in place of android.database.sqlite's exceptions.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {

    public SQLiteException(String message) {
        super(message);
    }

    static SQLiteException of(android.database.sqlite.SQLiteException e) {
        SQLiteException ex = e instanceof android.database.sqlite.SQLiteConstraintException
                ? new SQLiteConstraintException(e.getMessage()) : new SQLiteException(e.getMessage());
        ex.initCause(e);
        return ex;
    }
}
