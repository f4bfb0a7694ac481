/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteConstraintException (3.x).
 */
package net.sqlcipher.database;

public class SQLiteConstraintException extends SQLiteException {

    public SQLiteConstraintException(String message) {
        super(message);
    }
}
