/*
 * Maps one annotated entity class to a table in an SQLCipher database, keeping an in-memory cache
 * of its rows. Reflection finds the @Column, @PrimaryKey and @ForeignKey fields and uses them to
 * build the CREATE TABLE text, fill ContentValues for writes and turn cursor rows back into new
 * instances. The cache is a list of Entity wrappers, each with a state. add, modify and remove
 * only change that state; insert, update and delete each write one entry to the database.
 * Foreign-key fields are resolved through the other data sets that the shared context returns from
 * getEntities.
 */
package com.belbelio.android.sys4orm;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.ForeignKey;
import com.belbelio.android.sys4orm.Annotations.NotNull;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.log.Log;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import net.sqlcipher.database.SQLiteConstraintException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * E needs a public no-argument constructor, because cursorToEntity and toList build rows with
 * cls.newInstance().
 */
@SuppressWarnings({"unused", "unchecked", "ConstantConditions"})
public class Sys4webDataSet<E> {
    // Besides naming the class, this static string is the monitor that toList and toOrderedList
    // synchronize on, so every data set of this class shares one lock.
    private static final String TAG = Sys4webDataSet.class.getName();
    // Dates are stored as text in this pattern: date, a literal T, time with milliseconds, then a
    // numeric zone offset such as -0300.
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private final Sys4webContext dbHelper;
    private final Class<E> cls;
    // Cached rows with their pending state, filled lazily by getTable; an empty list is treated as
    // not loaded yet.
    private final ArrayList<Entity<E>> table = new ArrayList<>();
    // Key fields in declaration order; update and delete bind them in this order, and query sorts
    // by the first one.
    protected List<Field> primaryKey;
    private String tableName;
    private List<Field> columns;
    private List<Field> foreignKeys;
    // Last handle used; getDB replaces it whenever it is null, closed or read-only.
    private SQLiteDatabase db;
    // Indica se a tabela está em cache
    private boolean initialized;

    // Throws a RuntimeException when E declares no @PrimaryKey field.
    public Sys4webDataSet(Sys4webContext dbHelper, Class<E> cls) {
        this.dbHelper = dbHelper;
        this.cls = cls;
        initialize();
    }

    // Only reflection setup runs here; the database is not touched until the first getTable call.
    private void initialize() {
        initColumnFields();
        initPrimaryKeyFields();
        initForeignKeyFields();
    }

    // getDeclaredFields ignores inherited fields, so a key declared in a superclass is not found.
    private void initPrimaryKeyFields() {
        primaryKey = new ArrayList<>();
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                f.setAccessible(true);
                primaryKey.add(f);
            }
        }
        if (primaryKey.size() == 0) {
            throw new RuntimeException("Primary key not found");
        }
    }

    private void initColumnFields() {
        columns = new ArrayList<>();
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
            if (f.isAnnotationPresent(Column.class)) {
                f.setAccessible(true);
                columns.add(f);
            }
        }
    }

    private void initForeignKeyFields() {
        foreignKeys = new ArrayList<>();
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
            if (f.isAnnotationPresent(ForeignKey.class)) {
                foreignKeys.add(f);
            }
        }
    }

    // Reloads the cache from the database in key order. Every row comes back UNCHANGED, and any
    // exception is printed and swallowed, which can leave the cache partly filled.
    private void initTable() {
        table.clear();
        try {
            Cursor c = query();
            if (c != null) {
                while (c.moveToNext()) {
                    table.add(new Entity<>(cursorToEntity(c, cls), EntityState.UNCHANGED));
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Clearing the cache drops every pending ADDED, MODIFIED or DELETED entry that has not been
    // written yet.
    public void refresh() {
        initTable();
    }

    // Same as initTable(), except that the caller's ORDER BY text sets the row order.
    private void initTable(String orderBy) {
        table.clear();
        try {
            Cursor c = orderBy(orderBy);
            if (c != null) {
                while (c.moveToNext()) {
                    table.add(new Entity<>(cursorToEntity(c, cls), EntityState.UNCHANGED));
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Every write path reaches the database through this method, so a read-only handle left by
    // toList is swapped for a writable one here.
    public SQLiteDatabase getDB() {
        if (db == null || !db.isOpen() || db.isReadOnly()) {
            db = dbHelper.getWritableDB();
        }
        return db;
    }

    public SQLiteDatabase getReadableDB() {
        return dbHelper.getReadableDB();
    }


    public List<Field> getColumns() {
        return columns;
    }

    public List<Field> getPrimaryKey() {
        return primaryKey;
    }

    public List<Field> getForeignKeys() {
        return foreignKeys;
    }

    // Computed once: a non-empty @Table name is used, otherwise the class simple name, so a class
    // Pedido with no annotation maps to table Pedido.
    public String getTableName() {
        if (tableName == null) {
            tableName = cls.isAnnotationPresent(Table.class) && !"".equals(cls.getAnnotation(Table.class).name()) ? cls.getAnnotation(Table.class).name() : this.cls.getSimpleName();
        }
        return tableName;
    }


    // Used by the mutating methods, so the cache they work on is loaded through a writable handle.
    private List<Entity<E>> getTable() {
        return getTable(db = getDB());
    }

    // Rows are read only while the cache is empty, so a table with no rows is queried again on
    // every call.
    public List<Entity<E>> getTable(SQLiteDatabase db) {
        this.db = db;
        if (table.size() == 0) {
            initTable();
            initialized = true;
        }
        return table;
    }

    // The ordering applies only when this call loads the cache; once rows are cached they come
    // back in whatever order they already have.
    public List<Entity<E>> getTable(SQLiteDatabase db, String orderBy) {
        this.db = db;
        if (table.size() == 0) {
            initTable(orderBy);
            initialized = true;
        }
        return table;
    }

    public Class<E> getClassType() {
        return cls;
    }

    public boolean isInitialized() {
        return initialized;
    }

    // Uses the column name taken from the field's own annotation.
    private void toContentValues(ContentValues cv, Field f, Object o) throws Exception {
        toContentValues(cv, f, o, null);
    }

    // Writes one field of o into cv. Fields without @Column are skipped, which lets update pass
    // every declared field through here.
    private void toContentValues(ContentValues cv, Field f, Object o, String columnName) throws Exception {
        if (!f.isAnnotationPresent(Column.class)) {
            return;
        }
        f.setAccessible(true);
        if (columnName == null) {
            columnName = getColumnName(f);
        }

        Object value = f.get(o);
        Class<?> fieldType = f.getType();

        // A null value is written as SQL NULL whatever the field type, because it is put as a null
        // String.
        if (value instanceof String || value == null) {
            cv.put(columnName, (String) value);
        } else if (isInstanceOf(fieldType, int.class, Integer.class)) {
            cv.put(columnName, (Integer) value);
        } else if (isInstanceOf(fieldType, double.class, Double.class)) {
            cv.put(columnName, (Double) value);
        } else if (isInstanceOf(fieldType, float.class, Float.class)) {
            cv.put(columnName, (Float) value);
        } else if (isInstanceOf(fieldType, byte.class, Byte.class)) {
            cv.put(columnName, (Byte) value);
        } else if (isInstanceOf(fieldType, boolean.class, Boolean.class)) {
            cv.put(columnName, (Boolean) value);
        } else if (isInstanceOf(fieldType, long.class, Long.class)) {
            cv.put(columnName, (Long) value);
        } else if (isInstanceOf(fieldType, short.class, Short.class)) {
            cv.put(columnName, (Short) value);
        } else if (isInstanceOf(fieldType, UUID.class, Enum.class)) {
            cv.put(columnName, value.toString());
        } else if (value instanceof Date) {
            cv.put(columnName, dateToString((Date) value));
        } else {
            // Any other object type is stored as a JSON string unless it is a relation.
            if (f.isAnnotationPresent(ForeignKey.class)) {
                // For a relation, the related object is first saved through its own data set. The
                // column then gets that object's key value, converted by the related key field's
                // type but written under this field's column name.
                Field fkField = getFkField(f);
                Object relationValue = saveRecursive(value);
                toContentValues(cv, fkField, relationValue, columnName);
            } else {
                cv.put(columnName, JSON.toJSONString(value));
            }
        }
    }

    // Finds the data set registered for the value's exact class and writes the value there. It
    // returns the row read back from the database, or the value unchanged when no data set
    // matches.
    public Object saveRecursive(Object value) throws Exception {
        Sys4webDataSet ds = getDataSet(value.getClass());
        if (ds != null) {
            Object pkValue = ((Field) ds.getPrimaryKey().get(0)).get(value);
            Entity entity = ds.findEntry(value);
            // Update is chosen only when the object already has a key and sits in the related
            // cache as a saved row. A new object, or one still ADDED, is added and inserted
            // instead.
            if (pkValue != null && entity != null && !entity.state.equals(EntityState.ADDED)) {
                value = ds.update(ds.modify(value));
            } else {
                value = ds.insert(ds.add(value));
            }
        }
        return value;
    }


    // Builds a new E and copies each @Column field from the cursor column with the same name,
    // ignoring case. Fields with no matching cursor column keep their constructor defaults.
    public E cursorToEntity(Cursor c, Class<E> cls) throws IllegalAccessException, InstantiationException {
        E object = cls.newInstance();
        for (int i = 0; i < columns.size(); i++) {
            Field f = columns.get(i);
            for (int j = 0; j < c.getColumnCount(); j++) {
                // o cursor traz as colunas pelo nome definido em getColumnName
                if (getColumnName(f).equalsIgnoreCase(c.getColumnName(j))) {
                    // The break stops at the first cursor column that matches, so a duplicated
                    // name in the result set is read only once.
                    f.set(object, getCursorValue(f, c, j));
                    break;
                }
            }
        }
        return object;
    }

    // Returns null for an SQL NULL column or when a conversion fails. The failure is logged, not
    // thrown.
    private Object getCursorValue(Field field, Cursor c, int i) {
        Class tipo = field.getType();
        Object retorno = null;

        if (c != null) {
            try {
                if (!c.isNull(i)) {
                    if (isInstanceOf(tipo, String.class)) {
                        retorno = c.getString(i);
                    } else if (isInstanceOf(tipo, int.class, Integer.class)) {
                        retorno = c.getInt(i);
                    } else if (isInstanceOf(tipo, double.class, Double.class)) {
                        retorno = c.getDouble(i);
                    } else if (isInstanceOf(tipo, float.class, Float.class)) {
                        retorno = c.getFloat(i);
                    } else if (isInstanceOf(tipo, byte.class, Byte.class)) {
                        retorno = (byte) c.getInt(i);
                    } else if (isInstanceOf(tipo, boolean.class, Boolean.class)) {
                        // Booleans are stored as 0 or 1, so only 1 reads back as true.
                        retorno = c.getInt(i) == 1;
                    } else if (isInstanceOf(tipo, long.class, Long.class)) {
                        retorno = c.getLong(i);
                    } else if (isInstanceOf(tipo, short.class, Short.class)) {
                        retorno = c.getShort(i);
                    } else if (isInstanceOf(tipo, UUID.class)) {
                        retorno = UUID.fromString(c.getString(i));
                    } else if (isInstanceOf(tipo, Date.class)) {
                        retorno = stringToDate(c.getString(i));
                    } else if (isInstanceOf(tipo, Enum.class)) {
                        retorno = enumValue(tipo, c.getString(i));
                    } else if (field.isAnnotationPresent(ForeignKey.class)) {
                        // Relation columns hold only the related key, so the whole object is
                        // loaded from its own data set.
                        retorno = getSubEntity(field, c, i); // sub-entity
                    } else if (tipo == List.class) {
                        // List fields are parsed with the declared element type; for example,
                        // List<Item> reads a JSON array into Item instances.
                        Class<?> actualParam = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                        retorno = JSON.parseObject(c.getString(i), new ListOfJson(actualParam));
                    } else {
                        retorno = JSON.parseObject(c.getString(i), tipo);
                    }
                }
            } catch (Exception e) {
                Log.RegistraErro(ContextHelper.getApplicationContext(), e);
            }
        }

        return retorno;
    }

    // Example: an autoincrement key id and a String field nome give CREATE TABLE T (id INTEGER
    // PRIMARY KEY AUTOINCREMENT NOT NULL, nome TEXT );. A composite key a, b gives ... b TEXT NOT
    // NULL, PRIMARY KEY(a,b));.
    public String getCreateTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(getTableName()).append(" (");

        for (Field f : this.getColumns()) {
            builder.append(getCreateColumn(f)).append(", ");
        }
        // An autoincrement key already carries PRIMARY KEY in its column text, so no table-level
        // clause is added.
        if (this.getPrimaryKey() == null || this.getPrimaryKey().size() == 0 || isAutoIncrement()) {
            // Removes the trailing comma and space left after the last column.
            builder.setLength(builder.length() - 2);
        } else {
            builder.append("PRIMARY KEY(").append(getCreatePrimaryKey()).append(")");
        }
        builder.append(");");
        return builder.toString();
    }

    // Pieces are joined by one space, so a plain column such as nome TEXT keeps a trailing space;
    // SQLite ignores it.
    private String getCreateColumn(Field field) {
        return getColumnName(field) + " " + getColumnSqlType(field)
                + " " + getAutoIncrement(field) + getNotNull(field);
    }

    protected String getColumnName(Field f) {
        return f.isAnnotationPresent(Column.class) && !"".equals(f.getAnnotation(Column.class).name()) ? f.getAnnotation(Column.class).name() : f.getName();
    }

    // Types with no specific mapping fall back to BLOB, including the JSON-serialized objects and
    // lists.
    private String getColumnSqlType(Field f) {
        f.setAccessible(true);
        Class<?> tipo = f.getType();
        String retorno = "BLOB";

        if (isInstanceOf(tipo, int.class, Integer.class, long.class, Long.class, byte.class, Byte.class
                , short.class, Short.class)) {
            retorno = "INTEGER";
        } else if (isInstanceOf(tipo, String.class, Enum.class)) {
            retorno = "TEXT";
        } else if (isInstanceOf(tipo, float.class, Float.class, double.class, Double.class)) {
            retorno = "REAL";
        } else if (isInstanceOf(tipo, boolean.class, Boolean.class)) {
            // NUMERIC CHECK VOUCHER_VENDA_TEMPORARIA IN (0,1)
            retorno = "NUMERIC CHECK (" + getColumnName(f) + " IN (0,1))";
        } else if (isInstanceOf(tipo, Date.class)) {
            retorno = "TEXT ";
        } else if (isInstanceOf(tipo, UUID.class)) {
            retorno = "TEXT";
        } else if (f.isAnnotationPresent(ForeignKey.class)) {
            Field fkField = getFkField(f);
            if (fkField != null) {
                return getColumnSqlType(fkField);
            }
        }

        return retorno;
    }

    // Every key column is declared NOT NULL, with or without @NotNull.
    private String getNotNull(Field field) {
        return (field.isAnnotationPresent(PrimaryKey.class) || field.isAnnotationPresent(NotNull.class)) ? "NOT NULL" : "";
    }

    // True when any key field is autoincrement. That turns off the table-level PRIMARY KEY clause
    // and the insert of that column.
    private boolean isAutoIncrement() {
        for (Field field : primaryKey) {
            if (field.getAnnotation(PrimaryKey.class).autoIncrement()) {
                return true;
            }
        }
        return false;
    }

    // The trailing space keeps this text apart from a following NOT NULL.
    private String getAutoIncrement(Field field) {
        return (field.getAnnotation(PrimaryKey.class) != null && field.getAnnotation(PrimaryKey.class).autoIncrement()) ? "PRIMARY KEY AUTOINCREMENT " : "";
    }

    private String getCreatePrimaryKey() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Field f : this.getPrimaryKey()) {
            stringBuilder.append(getColumnName(f)).append(",");
        }
        // Removes the final comma, so keys a and b give a,b.
        stringBuilder.setLength(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    /**
     * Metodo utilizado para pegar a sub-entidade relacionada utilizando o annotation FK da entidade
     *
     * @return Object, retorna a sub-entidade
     */
    private Object getSubEntity(Field field, Cursor c, int i) {
        // The related key field supplies the type used to read column i; the sub-entity is then
        // looked up by that key.
        Field fkField = getFkField(field);
        Object subEntity = null;
        if (fkField != null) {
            Class<?> tipo = field.getType();

            try {
                Sys4webDataSet ds = getDataSet(tipo);
                if (ds != null) {
                    Object pk = getCursorValue(fkField, c, i);
                    // findByPk loads the related cache if needed, and the instance it returns is
                    // that cache's own object, now marked DETACHED.
                    subEntity = ds.findByPk(pk);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subEntity;
    }

    // Linear search over the context's data sets; the match is by exact class, so a subclass
    // instance finds no data set.
    private Sys4webDataSet getDataSet(Class<?> tipo) {
        for (Sys4webDataSet dataSet : dbHelper.getEntities()) {
            if (tipo.equals(dataSet.getClassType())) {
                return dataSet;
            }
        }
        return null;
    }

    // Searches the related class (the field's declared type) for the first @Column field whose
    // annotation name or Java name equals the key named in @ForeignKey. Returns null if there is
    // none.
    private Field getFkField(Field field) {
        Field fkField = null;
        Class<?> classType = field.getType();
        ForeignKey fk = field.getAnnotation(ForeignKey.class);
        for (Field relationField : classType.getDeclaredFields()) {
            if (relationField.isAnnotationPresent(Column.class)) {
                if (relationField.getAnnotation(Column.class).name().equals(fk.pk()) || relationField.getName().equals(fk.pk())) {
                    fkField = relationField;
                    break;
                }
            }
        }
        return fkField;
    }

    // Accepts either the constant name or its toString() text and returns null when nothing
    // matches.
    public <T extends Enum<T>> T enumValue(Class<T> mClassType, String enumName) {
        for (T t : mClassType.getEnumConstants()) {
            if (t.name().equals(enumName) || t.toString().equals(enumName)) return t;
        }
        return null;
    }

    /**
     * Adiciona uma nova entidade signalizando seu estado como ADDED, <br>
     * então será gerado um insert para a entidade
     *
     * @param item - Instância do objeto que será inserido
     * @return Entidade adiciona a tabela com status ADDED <br>
     * <p><b>Obs.:</b> Esta entidade será salva somente quando inserida no banco
     * utilizando o método insert</p>
     */
    public Entity<E> add(E item) {
        // The entry joins the cache but reaches the database only through insert.
        Entity<E> entity = new Entity<>(item, EntityState.ADDED);
        // getTable loads existing rows first, so the new entry is not wiped out by a later lazy
        // load.
        getTable().add(entity);
        return entity;
    }

    public void addAll(List<E> list) {
        for (E e : list) {
            add(e);
        }
    }

    /**
     * Método utilizado para adicionar quando a entidade não existe, ou atualizar quando já existe no banco de dados
     *
     * @param item objeto a ser inserido ou atualizado
     * @return Entidade adiconada a tabela com status ADDED ou MODIFIED dependendo do evendo anterior
     */
    public Entity<E> addOrModify(E item) throws Exception {
        // Calling this twice for the same unsaved item throws, because the second call finds an
        // ADDED entry and goes to modify.
        Entity<E> entity = findEntry(item);
        if (entity == null) {
            entity = add(item);
        } else {
            entity = modify(item);
        }
        return entity;
    }

    /**
     * Atualiza uma entidade já existente no dataset
     *
     * @param item objeto a ser atualizado.
     * @return objeto marcado para atualização
     * @throws Exception Caso o item esteja no modo added, deve ser utilizado o metodo de inserir
     */
    public Entity<E> modify(E item) throws Exception {
        // Returns null when the item is not in the cache; nothing is marked in that case.
        Entity<E> result = findEntry(item);
        if (result != null) {
            if (result.state == EntityState.ADDED) {
                throw new Exception("Invalid operation you can't modify item before insert");
            }
            result.state = EntityState.MODIFIED;
        }
        return result;
    }

    /**
     * Remove uma entidade da tabela. <br>
     * Se o objeto estiver com o evento ADDED a mesma será apenas removida do dataset <br>
     * em qualquer outro estado será alterado o seu estado para DELETED
     * <br><b>Obs.:</b> Para salvar a operação de delete é necessário chamar o método delete(Entity entry)
     *
     * @param item Entidade referente a linha a ser removida do banco
     */
    public void remove(E item) {
        // Matching uses E.equals, just as findEntry does.
        Entity<E> entity = findEntry(item);
        if (entity != null) {
            if (entity.state != EntityState.ADDED) {
                entity.state = EntityState.DELETED;
            } else {
                table.remove(entity);
            }
        }
    }

    public void removeAll(List<E> list) {
        for (E e : list) {
            remove(e);
        }
    }

    // Matching relies on E.equals. The rows are read first if they are not cached yet. The stored
    // instance is replaced with the argument, so a later insert or update writes the caller's
    // current values.
    protected Entity<E> findEntry(E item) {
        for (Entity<E> entry : getTable()) {
            if (entry.entity.equals(item)) {
                entry.entity = item;
                return entry;
            }
        }
        return null;
    }

    // Sets any state directly, which controls what the caller later writes for this entry.
    public void entry(E item, EntityState estado) throws Exception {
        Entity<E> entity = findEntry(item);
        if (entity == null) {
            throw new Exception("Entry not found");
        }
        entity.state = estado;
    }

    // toList returns copies, so entries are matched only when E.equals compares field values.
    public void cleanAll() throws IllegalAccessException, InstantiationException {
        List<E> list = toList();
        if (list != null) {
            removeAll(list);
        }
    }

    // Counts cached entries not marked DELETED, building a copy of each along the way.
    public int size() throws IllegalAccessException, InstantiationException {
        int len = 0;
        List<E> list = toList();
        if (list != null) {
            len = list.size();
        }
        return len;
    }

    // Each item is a new E that holds only the @Column field values, so changing it does not
    // affect the cache.
    public List<E> toList() throws IllegalAccessException, InstantiationException, SQLiteException {
        synchronized (TAG) {
            List<E> list = new ArrayList<>();
            // Loads through the readable handle; getDB swaps it for a writable one before the next
            // write.
            List<Entity<E>> itens = getTable(getReadableDB());
            for (Entity<E> entity : itens) {
                // A removed row is left out, though it stays cached until the save deletes it.
                if (entity.state == EntityState.DELETED) continue;
                E objeto = cls.newInstance();
                for (Field f : columns) {
                    f.set(objeto, f.get(entity.entity));
                }
                list.add(objeto);
            }
            // Wakes any thread waiting on the shared TAG monitor.
            TAG.notifyAll();
            return list;
        }
    }

    // The order only applies when this call loads the cache.
    public List<E> toOrderedList(String orderBy) throws IllegalAccessException, InstantiationException, SQLiteException {
        synchronized (TAG) {
            List<E> list = new ArrayList<>();
            List<Entity<E>> itens = getTable(getReadableDB(), orderBy);
            for (Entity<E> entity : itens) {
                if (entity.state == EntityState.DELETED) continue;
                E objeto = cls.newInstance();
                for (Field f : columns) {
                    f.set(objeto, f.get(entity.entity));
                }
                list.add(objeto);
            }
            TAG.notifyAll();
            return list;
        }
    }

    // Compared with equals against the boxed field value, so the key's type must match exactly: an
    // Integer 5 does not match a Long field holding 5.
    protected E findSinglePk(Object pk) throws Exception {
        if (primaryKey.size() > 1) {
            throw new Exception("Multiples Primary Key");
        }
        List<Entity<E>> itens = getTable();
        for (Entity<E> entity : itens) {
            Field field = primaryKey.get(0);
            if (pk.equals(field.get(entity.entity))) {
                // The found entry becomes DETACHED, and the cached instance itself is returned,
                // not a copy.
                entity.state = EntityState.DETACHED;
                return entity.entity;
            }
        }
        return null;
    }

    public E findByPk(Object pk) throws Exception {
        return findSinglePk(pk);
    }

    // Same match as findSinglePk, but the entry's state is left as it was.
    public boolean existPk(Object pk) throws Exception {
        if (primaryKey.size() > 1) {
            throw new Exception("Multiples Primary Key");
        }
        List<Entity<E>> itens = getTable();
        for (Entity<E> entity : itens) {
            Field f = primaryKey.get(0);
            if (pk.equals(f.get(entity.entity))) {
                return true;
            }
        }
        return false;
    }

    // template is an E with every key field set; the first cached entry whose keys all match is
    // returned and marked DETACHED.
    public E findMultiplesPk(Object template) throws Exception {
        // A single key is looked up with findByPk.
        if (primaryKey.size() < 2) {
            throw new Exception("Single Primary Key");
        }
        List<Entity<E>> itens = getTable();
        for (Entity<E> entity : itens) {
            boolean equals = true;
            for (Field f : primaryKey) {
                // Objects.equals treats two null key values as equal.
                if (!Objects.equals(f.get(template), f.get(entity.entity))) {
                    equals = false;
                    break;
                }
            }
            if (equals) {
                entity.state = EntityState.DETACHED;
                return entity.entity;
            }
        }
        return null;
    }

    // Reads straight from the database and skips the cache, so pending changes are not reflected.
    // The filter has one placeholder on the first key column.
    public List<E> findListPk(String[] pk) throws InstantiationException, IllegalAccessException {
        String wherePk = getColumnName(primaryKey.get(0)) + " = ?";
        Cursor cursor = query(wherePk, pk);
        List<E> lista = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                lista.add(cursorToEntity(cursor, cls));
            }
            cursor.close();
        }
        return lista;
    }


    public Cursor query() {
        return query(null, null);

    }

    // Selects every @Column name and sorts by the first key column, so cached rows come back in
    // key order.
    public Cursor query(String where, String[] pkSelecao) {
        String[] colunas = new String[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            colunas[i] = getColumnName(columns.get(i));
        }
        return getDB().query(getTableName(), colunas, where, pkSelecao
                , null, null, getColumnName(primaryKey.get(0)));

    }

    // orderBy is passed as raw ORDER BY text and should name real columns.
    public Cursor orderBy(String orderBy) {
        String[] colunas = new String[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            colunas[i] = getColumnName(columns.get(i));
        }
        return getDB().query(getTableName(), colunas, null, null
                , null, null, orderBy);
    }

    /**
     * Metodo utilizado para inserir um objeto no banco de dados
     *
     * @param entry estado da entidade a ser inserida
     * @return Retorna a entidade inserida ou null caso a mesma não possa ser inserido
     */
    public E insert(Entity<E> entry) throws Exception {
        // Builds values from the entry's fields; saving a relation field also inserts or updates
        // the related object first.
        E objetoInserido = null;
        ContentValues cv = new ContentValues();
        for (Field f : columns) {
            PrimaryKey annotation = f.getAnnotation(PrimaryKey.class);
            // The autoincrement key is left out so SQLite generates it.
            if (annotation != null && annotation.autoIncrement()) {
                continue;
            }
            toContentValues(cv, f, entry.entity);
        }
        try {
            // The new row is read back through its rowid, which picks up generated keys and stored
            // conversions.
            long rowId = getDB().insert(getTableName(), null, cv);
            String where = "rowid = ?";
            String[] pkSelecao = {String.valueOf(rowId)};
            Cursor cursor = query(where, pkSelecao);
            if (cursor != null) {
                // When the insert returns -1, no row matches; null is returned and the entry keeps
                // its state.
                if (cursor.moveToNext()) {
                    objetoInserido = cursorToEntity(cursor, cls);
                    // The cached entry takes the stored key, a generated one included, and counts
                    // as saved, so it can be found by key and modified.
                    for (Field f : primaryKey) {
                        f.set(entry.entity, f.get(objetoInserido));
                    }
                    entry.state = EntityState.UNCHANGED;
                }
                cursor.close();
            }

        } catch (SQLiteConstraintException | InstantiationException exception) {
            exception.printStackTrace();
        }
        return objetoInserido;
    }

    /**
     * Faz um update no item, utiliza a(s) chave(s) primaria(s) dele.
     *
     * @param entry - Uma instância da classe a ser atualizado
     * @return - Retorno o objeto atualizado ou null caso ele não possa ser atualizando
     * @throws Exception - Caso ocorra erro ao converter os valores da entidade
     */
    public E update(Entity<E> entry) throws Exception {

        // Matches the row by every key field and rewrites all @Column fields, key columns
        // included. The entry's state is not changed here.
        E objetoAtualizado = null;
        ContentValues cv = new ContentValues();
        StringBuilder where = new StringBuilder();
        String[] pkSelecao = new String[primaryKey.size()];
        int i = 0;
        // Declared-field order matches primaryKey order, so each placeholder lines up with its
        // bound value.
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            if ((f.getAnnotation(PrimaryKey.class)) != null) {
                pkSelecao[i] = getStringValue(f, entry.entity);
                where.append(getColumnName(f)).append(" = ? AND ");
                i++;
            }
            toContentValues(cv, f, entry.entity);
        }
        where.setLength(where.length() - 4);
        // Trimming the last four characters leaves a = ? AND b = ? with only a trailing space.
        int rowsAffected = getDB().update(getTableName(), cv, where.toString(), pkSelecao);
        // Zero affected rows gives null, which is the signal insertOrUpdate uses to fall back to
        // insert.
        if (rowsAffected > 0) {
            Cursor cursor = query(where.toString(), pkSelecao);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    objetoAtualizado = cursorToEntity(cursor, cls);
                }
                cursor.close();
            }
        }
        return objetoAtualizado;
    }

    /**
     * Metodo para atualizar ou inserir, caso o update não seja satisfeito
     *
     * @param item entidade a ser salva
     */
    public E insertOrUpdate(Entity<E> item) throws Exception {
        // The update is tried first, so an entry whose key is already stored is never inserted
        // twice.
        E e = update(item);
        return (e == null) ? insert(item) : e;
    }


    /**
     * Exclui uma linha do banco de dados
     *
     * @param entry - Instância da classe a ser excluida do banco
     * @return - retorna o número de linhas afetadas
     * @throws IllegalAccessException - Erro
     */
    public int delete(Entity<E> entry) throws IllegalAccessException {
        StringBuilder where = new StringBuilder();
        String[] pkSelecao = new String[primaryKey.size()];
        for (int i = 0; i < primaryKey.size(); i++) {
            Field f = primaryKey.get(i);
            pkSelecao[i] = getStringValue(f, entry.entity);
            where.append(getColumnName(f)).append(" = ? AND ");
        }
        where.setLength(where.length() - 4);
        // Only the database row is deleted; the cached entry stays and is hidden from toList only
        // while it is DELETED.
        return getDB().delete(getTableName(), where.toString(), pkSelecao);
    }

    // Turns a key value into the text bound to a WHERE placeholder, using the same encodings as
    // the stored columns.
    private String getStringValue(Field field, E object) throws IllegalAccessException {
        field.setAccessible(true);
        String value = "";
        Object fieldValue = field.get(object);
        Class<?> tipo = field.getType();

        if (fieldValue instanceof String || fieldValue == null) {
            value = (String) fieldValue;
        } else {
            if (isInstanceOf(tipo, int.class, Integer.class, long.class, Long.class, byte.class, Byte.class
                    , short.class, Short.class)) {
                value = String.valueOf(fieldValue);
            } else if (isInstanceOf(tipo, float.class, Float.class, double.class, Double.class)) {
                // corrige a questão da virgula para o modo americano
                value = String.valueOf(fieldValue).replace(',', '.');
            } else if (isInstanceOf(tipo, boolean.class, Boolean.class)) {
                value = field.getBoolean(object) ? "1" : "0";
            } else if (isInstanceOf(tipo, Date.class)) {
                value = dateToString((Date) fieldValue);
            } else if (isInstanceOf(tipo, UUID.class, Enum.class)) {
                value = fieldValue.toString();
            } else {
                // Expressão em JSON
                value = JSON.toJSONString(fieldValue);
            }
        }
        return value;
    }

    // True when the tested type is any listed class or a subtype of one; int.class matches only
    // int.class.
    private boolean isInstanceOf(Class<?> classesToTest, Class<?>... classes) {
        for (Class<?> classe : classes) {
            if (classe.isAssignableFrom(classesToTest)) {
                return true;
            }
        }
        return false;
    }

    // A new formatter on each call, since SimpleDateFormat keeps state while it formats.
    private String dateToString(Date value) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return value != null ? format.format(value) : null;
    }

    // Text that does not parse is printed and gives null.
    private Date stringToDate(String value) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        Date date = null;
        if (value != null) {
            try {
                date = format.parse(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    // Drops the cache and closes the last handle this data set used when it is garbage-collected.
    @Override
    protected void finalize() throws Throwable {
        table.clear();
        if (db != null && db.isOpen()) db.close();
        super.finalize();
    }
}
