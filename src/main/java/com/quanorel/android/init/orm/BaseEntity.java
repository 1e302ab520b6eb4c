/*
 * Base type for mapped entities: declares the Table and Column annotations, holds the row id set
 * on insert, and keeps per-class reflection caches that OrmUtil reads. The field and primary key
 * caches are static maps keyed by class, filled lazily on first lookup; createTableSql also writes
 * primary key entries while building a schema.
 */
package com.quanorel.android.init.orm;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseEntity {
    /**
     * Arrays hold only fields declared on that class itself, not inherited ones, and every caller
     * receives the same cached array instance.
     */
    private static final Map<Class<? extends BaseEntity>, Field[]> fieldsCache = new HashMap<>();
    private static final Map<Class<? extends BaseEntity>, Field> primaryKeyCache = new HashMap<>();

    public static Field[] getCachedFields(Class<? extends BaseEntity> clazz) {
        Field[] result = fieldsCache.get(clazz);
        if (result != null) {
            return result;
        }

        result = clazz.getDeclaredFields();
        fieldsCache.put(clazz, result);
        return result;
    }

    public static Field getPrimaryKeyField(Class<? extends BaseEntity> clazz) {
        Field field = primaryKeyCache.get(clazz);
        if (field != null) {
            return field;
        }

        Field[] fields = BaseEntity.getCachedFields(clazz);

        // The first declared field with primaryKey set wins; with none, nothing is cached and the
        // scan repeats on every call.
        for (Field candidate : fields) {
            Column column = candidate.getAnnotation(Column.class);

            if (column == null) {
                continue;
            }

            if (column.primaryKey()) {
                field = candidate;
                primaryKeyCache.put(clazz, candidate);
                break;
            }
        }

        return field;
    }

    public static void setPrimaryKeyField(Class<? extends BaseEntity> clazz, Field field) {
        primaryKeyCache.put(clazz, field);
    }

    /**
     * save and saveAll set it to the insert result, -1 on failure; fromCursor resets it to 0.
     */
    protected long rowId = 0;

    public long getRowId() {
        return rowId;
    }

    /**
     * Converts the annotated fields of this entity to ContentValues.
     *
     * @param saveAutoInc true to include the primary key column
     * @return ContentValues
     */
    public ContentValues toContentValues(boolean saveAutoInc) {
        return OrmUtil.toContentValues(getClass(), this, saveAutoInc);
    }

    /**
     * Lets a subclass fill itself from the cursor; returning true skips the reflective mapping.
     */
    public boolean readFromCursor(Cursor cursor) {
        return false;
    }

    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Table {
        String name() default "";
    }

    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Column {
        String name() default "";

        boolean primaryKey() default false;

        boolean digitEnum() default false;

        // Fields sharing one non-empty index name form one multi-column index in createIndexSql.
        String index() default "";

        boolean autoInc() default false;
    }
}
