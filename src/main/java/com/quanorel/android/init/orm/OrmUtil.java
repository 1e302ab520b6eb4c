/*
 * Maps entity classes to SQLite by reflection over their Column-annotated fields: it builds CREATE
 * TABLE, CREATE INDEX and DROP TABLE statements, turns an entity into ContentValues for inserts
 * and updates, rebuilds an entity from a cursor row, and renders a where clause selecting a row by
 * primary key. toContentValues, createTableSql and fromCursor accept the same set of field types
 * and must stay in step on storage: strings, URLs and URIs as text, booleans as the text true or
 * false, chars and enums as integers, dates as milliseconds and byte arrays as blobs.
 * createTableSql also seeds BaseEntity's primary key cache, which primaryKeyWhere reads.
 */
package com.quanorel.android.init.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.quanorel.android.init.logging.AppLogger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.sql.Date;
import java.sql.SQLDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrmUtil {
    private static final String TAG = "ORMUtil";

    /**
     * Parse a object which is instance of BaseEntity to ContentValues
     *
     * @param clazz  the class of entity
     * @param object instance of BaseEntity
     * @return contentvalues
     */
    public static ContentValues toContentValues(Class<? extends BaseEntity> clazz, BaseEntity object, boolean saveAutoInc) {
        // Only fields declared on the concrete class are visited; fields without Column are
        // skipped.
        Field[] fields = BaseEntity.getCachedFields(clazz);
        ContentValues contentValues = new ContentValues();
        try {
            for (Field field : fields) {
                BaseEntity.Column column = field.getAnnotation(BaseEntity.Column.class);

                if (column == null) {
                    continue;
                }

                // the primary key is only written when requested
                if (column.primaryKey() && !saveAutoInc) {
                    continue;
                }

                // auto increment columns are filled by the database
                if (column.autoInc()) {
                    continue;
                }

                Class<?> filedType = field.getType();

                if (filedType == String.class || filedType == URL.class || filedType == URI.class) {
                    Object value = field.get(object);
                    // A null value is put as SQL NULL; otherwise its String.valueOf text, which
                    // fromCursor parses back into a URL or URI.
                    contentValues.put(column.name(), value == null ? null : String.valueOf(value));

                } else if (filedType == boolean.class) {
                    // The text true or false matches the TEXT column and the Boolean.valueOf read
                    // in fromCursor.
                    contentValues.put(column.name(), String.valueOf(field.getBoolean(object)));

                } else if (filedType == Boolean.class) {
                    contentValues.put(column.name(), String.valueOf(field.get(object)));

                } else if (filedType == int.class) {
                    contentValues.put(column.name(), field.getInt(object));

                } else if (filedType == Integer.class) {
                    // A null wrapper is put as SQL NULL, here and for the other boxed numbers
                    // below.
                    contentValues.put(column.name(), (Integer) field.get(object));

                } else if (filedType == char.class) {
                    char value = field.getChar(object);
                    // The UTF-16 code is stored, so 'A' becomes 65, and fromCursor casts it back.
                    contentValues.put(column.name(), (int) value);

                } else if (filedType == Character.class) {
                    Character value = (Character) field.get(object);
                    contentValues.put(column.name(), value == null ? null : (int) value);

                } else if (filedType == long.class) {
                    contentValues.put(column.name(), field.getLong(object));

                } else if (filedType == Long.class) {
                    contentValues.put(column.name(), (Long) field.get(object));

                } else if (filedType == float.class) {
                    contentValues.put(column.name(), field.getFloat(object));

                } else if (filedType == Float.class) {
                    contentValues.put(column.name(), (Float) field.get(object));

                } else if (filedType == double.class) {
                    contentValues.put(column.name(), field.getDouble(object));

                } else if (filedType == Double.class) {
                    contentValues.put(column.name(), (Double) field.get(object));

                } else if (filedType == byte.class) {
                    contentValues.put(column.name(), field.getByte(object));

                } else if (filedType == Byte.class) {
                    contentValues.put(column.name(), (Byte) field.get(object));

                } else if (filedType == short.class) {
                    contentValues.put(column.name(), field.getShort(object));

                } else if (filedType == Short.class) {
                    contentValues.put(column.name(), (Short) field.get(object));

                } else if (filedType == byte[].class) {
                    // A byte array goes in as a blob, and a null one as SQL NULL.
                    contentValues.put(column.name(), (byte[]) field.get(object));

                } else if (filedType == Date.class) {
                    // A date is stored as its milliseconds, which fromCursor reads back.
                    Date value = (Date) field.get(object);
                    // A null date is stored as SQL NULL, which fromCursor maps back to null
                    // through isNull.
                    contentValues.put(column.name(), value == null ? null : value.getTime());

                } else if (filedType.isEnum()) {
                    // enums are stored by their ordinal position
                    Object[] consts = filedType.getEnumConstants();
                    // Matching is by identity in declaration order, so with constants RED and
                    // GREEN the value GREEN is stored as 1.
                    Object fieldValue = field.get(object);
                    int index = -1;
                    for (int j = 0; j < consts.length; j++) {
                        if (consts[j] == fieldValue) {
                            index = j;
                            break;
                        }
                    }
                    // A null value matches no constant and lands here, failing the whole
                    // conversion.
                    if (index < 0) {
                        throw new RuntimeException(
                                "[table :" + getTableName(clazz)
                                        + "] [field :" + field.getName() + "] has wrong value");
                    }

                    contentValues.put(column.name(), index);

                } else {
                    // An unsupported type aborts the conversion with an unchecked exception
                    // instead of dropping the column.
                    throw new RuntimeException("[table:" + getTableName(clazz) + "] has wrong [field:" + field.getName() + "] type");
                }
            }
        } catch (IllegalAccessException e) {
            // A field that reflection refuses to read ends the conversion with null after logging.
            AppLogger.errorThrowable(TAG, "entity => contentvalues is error", e);
            return null;
        }

        return contentValues;
    }

    /**
     * Builds the CREATE TABLE statement for an entity class.
     *
     * @param clazz the class of entity
     * @return sql statement
     */
    public static String createTableSql(Class<? extends BaseEntity> clazz) {
        if (clazz == null) {
            return null;
        }
        final String tableName = getTableName(clazz);
        // No Table annotation, or an empty name, yields null instead of a statement.
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }

        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sb.append(tableName).append('(');

        // Declared fields are read directly, not through the cache, and their reported order
        // becomes the column order.
        for (Field field : clazz.getDeclaredFields()) {
            BaseEntity.Column column = field.getAnnotation(BaseEntity.Column.class);
            if (column == null) {
                continue;
            }

            Class<?> filedClass = field.getType();
            String columnName = column.name();
            // The name default is empty, so every annotated field needs an explicit one.
            if (TextUtils.isEmpty(columnName)) {
                throw new RuntimeException("the column name of [Field:" + field.getName() + "] is null");
            }

            sb.append(columnName).append(' ');

            if (String.class == filedClass || URI.class == filedClass || URL.class == filedClass) {
                sb.append("TEXT");

            } else if (
                    Long.class == filedClass || long.class == filedClass
                            || Integer.class == filedClass || int.class == filedClass
                            || Byte.class == filedClass || byte.class == filedClass
                            || Short.class == filedClass || short.class == filedClass) {
                sb.append("INTEGER");

            } else if (byte[].class == filedClass) {
                sb.append("BLOB");

            } else if (Float.class == filedClass || float.class == filedClass) {
                sb.append("FLOAT");

            } else if (Double.class == filedClass || double.class == filedClass) {
                sb.append("DOUBLE");

            } else if (Character.class == filedClass || char.class == filedClass) {
                sb.append("CHAR(1)");

            } else if (Date.class == filedClass) {
                // Holds the millisecond count that toContentValues writes.
                sb.append("DATE");

            } else if (Enum.class.isAssignableFrom(filedClass)) {
                sb.append("INTEGER");

            } else if (filedClass == Boolean.class || filedClass == boolean.class) {
                sb.append("TEXT");

            } else {
                throw new RuntimeException("field type mapping error, [Field:" + columnName + "]");
            }

            if (column.primaryKey()) {
                // Seeds the cache as the statement is built; with several key fields the last one
                // visited stays cached.
                BaseEntity.setPrimaryKeyField(clazz, field);
                sb.append(' ').append("PRIMARY KEY");
            }

            if (column.autoInc()) {
                // SQLite accepts AUTOINCREMENT only after INTEGER PRIMARY KEY, so an autoInc field
                // must also be an integer primary key for the statement to run.
                sb.append(' ').append("AUTOINCREMENT");
            }

            sb.append(',');
        }

        // every table needs a primary key
        Field field = BaseEntity.getPrimaryKeyField(clazz);
        // Passing this check means at least one column was appended, so the builder ends with a
        // comma.
        if (field == null) {
            throw new RuntimeException("[table :" + tableName + "] do not have primary key");
        }

        // replace the trailing separator with the closing bracket
        sb.setCharAt(sb.length() - 1, ')');
        // For table t with a long key field id and a String field name the result is CREATE TABLE
        // IF NOT EXISTS t(id INTEGER PRIMARY KEY,name TEXT).
        return sb.toString();
    }

    /**
     * SQLite has no INDEX clause inside CREATE TABLE: one CREATE INDEX statement per index name,
     * to run after createTableSql.
     */
    public static List<String> createIndexSql(Class<? extends BaseEntity> clazz) {
        // Maps each index name to its column names in declared field order, which becomes the
        // column order of the index.
        Map<String, List<String>> columnsByIndex = new HashMap<>();
        for (Field field : clazz.getDeclaredFields()) {
            BaseEntity.Column column = field.getAnnotation(BaseEntity.Column.class);
            // group column names by index name
            if (column != null && !"".equals(column.index())) {
                List<String> columns = columnsByIndex.get(column.index());
                if (columns == null) {
                    columns = new ArrayList<>();
                    columnsByIndex.put(column.index(), columns);
                }
                columns.add(column.name());
            }
        }

        List<String> sqls = new ArrayList<>();
        // Fields a and b both with index idx give CREATE INDEX IF NOT EXISTS idx ON t(a,b);
        // HashMap iteration leaves the order of statements across index names unfixed.
        for (String indexName : columnsByIndex.keySet()) {
            sqls.add("CREATE INDEX IF NOT EXISTS " + indexName + " ON " + getTableName(clazz)
                    + "(" + TextUtils.join(",", columnsByIndex.get(indexName)) + ")");
        }
        return sqls;
    }

    static String dropTableSql(Class<? extends BaseEntity> clazz) {
        if (clazz == null) {
            return null;
        }

        // Reads the annotation directly and returns null when it is missing or its name is empty.
        BaseEntity.Table table = clazz.getAnnotation(BaseEntity.Table.class);
        if (table == null) {
            return null;
        }
        if (TextUtils.isEmpty(table.name())) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE  ").append(table.name());
        return builder.toString();
    }

    /**
     * Creates an entity from the current row of the cursor.
     *
     * @param clazz  the class of entity
     * @param cursor cursor positioned on the row to read
     * @return entity instance
     * @throws IllegalAccessException  illegalAccessException
     * @throws InstantiationException  instantiationException
     * @throws MalformedURLException   an url column could not be parsed
     * @throws SQLDataException        a field type is not supported
     */
    public static <T extends BaseEntity> T fromCursor(
            Class<T> clazz, Cursor cursor)
            throws IllegalAccessException, InstantiationException,
            MalformedURLException, SQLDataException {
        // Needs an accessible no-argument constructor; otherwise newInstance throws one of the
        // declared reflection exceptions.
        T baseEntity = clazz.newInstance();
        if (baseEntity == null) {
            return null;
        }

        if (baseEntity.readFromCursor(cursor)) {
            return baseEntity;
        }

        for (Field field : BaseEntity.getCachedFields(clazz)) {
            BaseEntity.Column column = field.getAnnotation(BaseEntity.Column.class);
            if (column == null) {
                continue;
            }

            // Throws IllegalArgumentException when the row lacks the column, so a query must
            // select every annotated column.
            int columnIndex = cursor.getColumnIndexOrThrow(column.name());

            Class<?> fieldType = field.getType();

            if (fieldType == String.class) {
                field.set(baseEntity, cursor.getString(columnIndex));

            } else if (fieldType == URI.class) {
                String uri = cursor.getString(columnIndex);
                field.set(baseEntity, URI.create(uri));

            } else if (fieldType == URL.class) {
                String urlString = cursor.getString(columnIndex);
                // Text written by toContentValues is parsed back; a malformed URL surfaces as
                // MalformedURLException to the caller.
                field.set(baseEntity, new URL(urlString));

            } else if (fieldType == Short.class) {
                field.set(baseEntity, cursor.getShort(columnIndex));

            } else if (fieldType == short.class) {
                field.setShort(baseEntity, cursor.getShort(columnIndex));

            } else if (fieldType == Integer.class) {
                field.set(baseEntity, cursor.getInt(columnIndex));

            } else if (fieldType == int.class) {
                field.setInt(baseEntity, cursor.getInt(columnIndex));

            } else if (fieldType == Long.class) {
                field.set(baseEntity, cursor.getLong(columnIndex));

            } else if (fieldType == long.class) {
                field.setLong(baseEntity, cursor.getLong(columnIndex));

            } else if (fieldType == Byte.class) {
                // Keeps the low eight bits and narrows, so a stored -1 reads as 255 then casts
                // back to -1, and a stored 300 would become 44.
                byte value = (byte) (cursor.getShort(columnIndex) & 0xff);
                field.set(baseEntity, value);

            } else if (fieldType == byte.class) {
                byte value = (byte) (cursor.getShort(columnIndex) & 0xff);
                field.setByte(baseEntity, value);

            } else if (fieldType == Float.class) {
                field.set(baseEntity, cursor.getFloat(columnIndex));

            } else if (fieldType == float.class) {
                field.setFloat(baseEntity, cursor.getFloat(columnIndex));

            } else if (fieldType == Double.class) {
                field.set(baseEntity, cursor.getDouble(columnIndex));

            } else if (fieldType == double.class) {
                field.setDouble(baseEntity, cursor.getDouble(columnIndex));
            } else if (fieldType == byte[].class) {
                field.set(baseEntity, cursor.getBlob(columnIndex));

            } else if (fieldType == Date.class) {
                // A NULL column gives a null Date; otherwise the stored milliseconds are wrapped.
                field.set(baseEntity, cursor.isNull(columnIndex) ? null : new Date(cursor.getLong(columnIndex)));

            } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                String stringValue = cursor.getString(columnIndex);
                // Boolean.valueOf gives true only for the text true, in any case, so other text or
                // NULL reads as false; set unboxes for a primitive field.
                field.set(baseEntity, Boolean.valueOf(stringValue));

            } else if (fieldType == Character.class || fieldType == char.class) {
                int intValue = cursor.getInt(columnIndex);
                // The stored code is cast back, so 65 gives 'A'; set boxes the char, which also
                // fits a primitive char field.
                field.set(baseEntity, (char) intValue);

            } else if (fieldType.isEnum()) {
                int intValue = cursor.getInt(columnIndex);
                // The stored position indexes the declared constants, so 1 gives the second; a
                // position outside the array throws ArrayIndexOutOfBoundsException.
                field.set(baseEntity, fieldType.getEnumConstants()[intValue]);

            } else {
                throw new SQLDataException(
                        "[Field:" + field.getName() + "] is not support [class:" + fieldType + "]");
            }
        }

        // Entities built by this loop carry rowId 0, unlike those just inserted by BaseDao.save.
        baseEntity.rowId = 0;

        return baseEntity;
    }

    public static String primaryKeyWhere(Class<? extends BaseEntity> clazz, BaseEntity object) {
        // The class must have a Column field marked primaryKey; otherwise this is null and the
        // next line throws NullPointerException.
        Field primaryKey = BaseEntity.getPrimaryKeyField(clazz);

        String columnName = primaryKey.getAnnotation(BaseEntity.Column.class).name();

        Class<?> fieldClass = primaryKey.getType();

        try {
            if (fieldClass == int.class || fieldClass == Integer.class) {
                // Numeric keys go in as decimal text, e.g. id=42, so the clause needs no selection
                // arguments.
                return columnName + "=" + primaryKey.get(object);

            } else if (fieldClass == char.class || fieldClass == Character.class) {
                // A char key is compared by its integer code, as toContentValues stores it, so 'A'
                // gives key=65.
                return columnName + "=" + (int) (Character) primaryKey.get(object);

            } else if (fieldClass == float.class || fieldClass == Float.class) {
                return columnName + "=" + primaryKey.get(object);

            } else if (fieldClass == short.class || fieldClass == Short.class) {
                return columnName + "=" + primaryKey.get(object);

            } else if (fieldClass == double.class || fieldClass == Double.class) {
                return columnName + "=" + primaryKey.get(object);

            } else if (fieldClass == long.class || fieldClass == Long.class) {
                return columnName + "=" + primaryKey.get(object);

            } else if (fieldClass == byte.class || fieldClass == Byte.class) {
                return columnName + "=" + primaryKey.get(object);

            } else if (fieldClass == String.class || fieldClass == URI.class || fieldClass == URL.class) {
                // support null value
                Object value = primaryKey.get(object);
                String strValue = "";

                if (value instanceof String) {
                    strValue = (String) value;

                } else if (value != null) {
                    strValue = String.valueOf(value);
                }

                // sqlEscapeString quotes the text and doubles single quotes, so it's gives
                // name='it''s'; a null key becomes name=''.
                return columnName + "=" + DatabaseUtils.sqlEscapeString(strValue);

            } else {
                // Boolean, Date, enum and byte[] keys fall through to here.
                throw new RuntimeException("[table:" + getTableName(fieldClass)
                        + "] has a wrong primary key type");
            }
        } catch (IllegalAccessException e) {
            // A refused reflective read is logged, and the method returns null instead of a
            // clause.
            AppLogger.errorTag(TAG, "get primary key error");
        }

        return null;
    }

    /**
     * The annotated name is returned as is, possibly empty; null means no Table annotation.
     */
    public static String getTableName(Class klazz) {
        Annotation annotation = klazz.getAnnotation(BaseEntity.Table.class);
        if (annotation == null) {
            return null;
        }

        return ((BaseEntity.Table) annotation).name();
    }
}
