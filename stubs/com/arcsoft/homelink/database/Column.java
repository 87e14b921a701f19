package com.arcsoft.homelink.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stands in for the maker's {@code com.arcsoft.homelink.database.Column} (HomeLink SDK): names the
 * column that a public field of an {@link Entry} subclass is stored in.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String value();
}
