package com.quanorel.android.init.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shared mode constants and annotations. Both annotations are retained at run time, so they can be
 * read by reflection.
 */
public interface Options {

    int MODE_OFF = 0;
    int MODE_ON = 1;

    /**
     * Applies to types only. An annotation written without arguments yields MODE_ON.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface TypeMode {
        /**
         * @return one of {@link #MODE_ON} or {@link #MODE_OFF}
         */
        int mode() default MODE_ON;
    }


    /**
     * Applies to fields only. Every member has a default, so a use sets only the members it needs.
     * An unset stringSetValue is an empty array, not null.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FieldValue {
        /**
         * @return the class of this value
         */
        Class<?> type() default Object.class;

        /**
         * @return the boolean literal value
         */
        boolean booleanValue() default false;

        /**
         * @return the char literal value
         */
        char charValue() default 0;

        /**
         * @return the byte literal value
         */
        byte byteValue() default 0;

        /**
         * @return the short literal value
         */
        short shortValue() default 0;

        /**
         * @return the int literal value
         */
        int intValue() default 0;

        /**
         * @return the long literal value
         */
        long longValue() default 0;

        /**
         * @return the float literal value
         */
        float floatValue() default 0;

        /**
         * @return the double literal value
         */
        double doubleValue() default 0;

        /**
         * @return the String literal value
         */
        String stringValue() default "";

        /**
         * @return the value for Set<String>
         */
        String[] stringSetValue() default {};
    }
}
