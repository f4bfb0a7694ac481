/*
 * Holds the data sets a subclass registers in initEntities and orders them so each table follows
 * the tables its foreign keys reference. The create-table statements are built in that order.
 * saveChanges writes all tracked changes in one transaction. Deletions walk the list backwards, so
 * referencing rows go first, and inserts and updates walk it forwards. Afterwards each initialized
 * data set is refreshed and the database closed, whether or not the writes succeeded.
 */
package com.belbelio.android.sys4orm;

import android.content.Context;
import android.util.Log;

import com.belbelio.android.sys4orm.Annotations.ForeignKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class Sys4webContext extends Sys4webDbHelper {

	private static final String TAG = "com.belbelio.android.sys4orm.Sys4webContext";

	/**
	 * Kept in dependency order only for sets added before orderEntities runs in the constructor;
	 * sets added later by addEntity are not reordered.
	 */
	private final List<Sys4webDataSet<?>> entities;

	private final Context context;

	public Sys4webContext(Context context, String name, int version) {
		super(context, name, version);

		/*
		 * Initializing Context.
		 */
		entities = new ArrayList<Sys4webDataSet<?>>();
		this.context = context;
		initEntities();
		orderEntities();
	}

	@Override
	protected String[] getCreateTables() {
		final String[] res = new String[entities.size()];
		for (int i = 0; i < entities.size(); i++) {
			res[i] = entities.get(i).getCreateTable();
		}
		return res;
	}

	protected abstract void initEntities();

	protected void addEntity(Sys4webDataSet<?> dataSet) {
		entities.add(dataSet);
	}

	/**
	 * Order entities taking into account table foreign key dependencies.
	 */
	private void orderEntities() {

		// The orders already met from index i on. Meeting one again means the references form a
		// cycle, which no order satisfies, so the set at i then stays where it is.
		final Set<List<Sys4webDataSet<?>>> vistos = new HashSet<List<Sys4webDataSet<?>>>();
		for (int i = 0; i < entities.size(); i++) {

			final Sys4webDataSet<?> dataSet = entities.get(i);
			final List<Field> foreignKeys = dataSet.getForeignKeys();
			int min = i;
			for (Field f : foreignKeys) {
				for (Sys4webDataSet<?> targetDataSet : entities) {
					int targetIndex = entities.indexOf(targetDataSet);
					if (min < targetIndex) {
						final ForeignKey fKeyAnnot = f.getAnnotation(ForeignKey.class);
						if (targetDataSet.getTableName().equals(fKeyAnnot.reference())) {
							// The referenced set lies after the current one, so the current set
							// must move behind it; for [A, B] with A referencing B's table, min
							// becomes 1.
							min = targetIndex;
							break;
						}
					}
				}
			}

			if (min > i && vistos.add(new ArrayList<Sys4webDataSet<?>>(entities.subList(i, entities.size())))) {
				entities.remove(dataSet);
				// Removing the set first shifts the target down one place, so inserting at min
				// lands it just after the target, turning [A, B] into [B, A].
				entities.add(min, dataSet);
				// Re-examines position i, which now holds the element that shifted in from i + 1.
				i--;
			}
		}

	}

	public List<Sys4webDataSet<?>> getEntities() {
		return entities;
	}

	public synchronized void saveChanges() throws Exception {
		synchronized (TAG) {
			SQLiteDatabase db = null;
			String currentTable = "";
			try {
				Log.d(TAG, "Opening database");
				db = getWritableDB();

				db.beginTransaction();

				// Delete operations in inverse dependency order.
				for (int i = entities.size(); i > 0; i--) {
					final Sys4webDataSet<?> dataSet = entities.get(i - 1);
					currentTable = dataSet.getTableName();
					if (dataSet.isInitialized()) {
						for (Entity entity : dataSet.getTable(db)) {
							if (EntityState.DELETED.equals(entity.state)) {
								dataSet.delete(entity);
								Log.i(TAG, "Delete From Table " + currentTable);
							}
						}
					}
				}

				for (Sys4webDataSet<?> dataSet : entities) {
					currentTable = dataSet.getTableName();
					if (dataSet.isInitialized()) {
						for (Entity entity : dataSet.getTable(db)) {
							if (EntityState.ADDED.equals(entity.state)) {
								dataSet.insert(entity);
							} else if (EntityState.MODIFIED.equals(entity.state)) {
								dataSet.update(entity);
							}
						}
					}
				}

				db.setTransactionSuccessful();

			} catch (Exception ex) {
				Log.e(TAG, "Error in table: " + currentTable + " - " + ex.getMessage(), ex);
				throw ex;
			} finally {
				Log.d(TAG, "Closing database");
				if (db != null) {
					// If an exception skipped setTransactionSuccessful, ending the transaction
					// rolls back every change made in it.
					if (db.inTransaction()) {
						db.endTransaction();
					}

					for (Sys4webDataSet<?> dataSet : entities) {
						if (dataSet.isInitialized()) {
							// Called on success and failure alike, after the transaction has
							// ended.
							dataSet.refresh();
						}
					}

					db.close();
				}
			}

			// Wakes threads waiting on the TAG monitor, which this block holds as notifyAll
			// requires.
			TAG.notifyAll();
		}
	}

	public Context getContext() {
		return context;
	}
}
