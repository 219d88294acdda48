/*
 * Stand-in for xUtils 2's @OnFocusChange (the library is not served): ViewUtils.inject makes a
 * focus change of any of these views call the method with the view and whether it has focus.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnFocusChange {
    int[] value();
}
