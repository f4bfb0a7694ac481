/*
 * Replaces a table's whole contents with string rows in one transaction, using the write handle
 * that NewAphContext provides, and closes that handle before returning.
 */
package com.belbelio.android.iris.core.Infra.Data.Contexts;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class AtualizacaoContext extends NewAphContext {

    private SQLiteDatabase database;

    public AtualizacaoContext(Context context) {

        super(context);
    }

    private SQLiteDatabase getDB() {

        // Reopens when the cached handle is missing, closed or read-only; atualizarDados closes it
        // on every call, so each call gets a fresh writable handle.
        if (this.database == null || !this.database.isOpen() || this.database.isReadOnly()){

            this.database = getWritableDB();

        }

        return this.database;
    }

    public synchronized boolean atualizarDados(String table, List<List<String>> itensParaSalvar){

        SQLiteDatabase db = getDB();

        try{

            db.beginTransaction();

            db.delete(table,null,null);

            // An empty list has no header row either, so the emptied table is committed and true
            // returned.
            if(itensParaSalvar.size() == 0) {

                db.setTransactionSuccessful();

                return true;
            }

            // The first row holds the column names
            List<String> columns = itensParaSalvar.remove(0);

            for (List<String> row : itensParaSalvar){

                ContentValues cv = new ContentValues();

                // Values pair with header columns by position; remove(0) above takes the header
                // out of the caller's own list.
                for (int i=0; i < row.size(); i++){

                    cv.put(columns.get(i),row.get(i));
                }

                // A row whose insert throws is logged and skipped; the delete and the other rows
                // still commit.
                try{

                    db.insert(table,null,cv);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            db.setTransactionSuccessful();

            return true;

        }catch (Exception ex){

            // setTransactionSuccessful was not reached, so endTransaction in finally rolls back
            // and the table keeps its old rows.
            ex.printStackTrace();

            return false;

        } finally {

            if (db.inTransaction()){

                db.endTransaction();

            }

            db.close();
        }
    }
}
