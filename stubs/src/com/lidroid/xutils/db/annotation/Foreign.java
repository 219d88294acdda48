/*
 * Stand-in for xUtils 2's @Foreign (the library is not served): the field holds a parent DAO;
 * the row stores, in column `column`, the value of the parent's column `foreign`.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Foreign {
    String column();

    String foreign();
}
