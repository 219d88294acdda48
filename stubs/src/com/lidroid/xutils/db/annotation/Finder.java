/*
 * Stand-in for xUtils 2's @Finder (the library is not served): on a FinderLazyLoader field, finds
 * the child rows whose column `targetColumn` equals this row's column `valueColumn`.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Finder {
    String valueColumn();

    String targetColumn();
}
