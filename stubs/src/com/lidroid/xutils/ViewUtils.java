/*
 * Stand-in for xUtils 2's ViewUtils (the library is not served): view injection by reflection.
 * Fields with @ViewInject get the view with that id; methods with @OnClick / @OnFocusChange
 * become the click / focus listeners of those views. Private members and the app's superclasses
 * are included.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(View view) {
        inject(view, view);
    }

    private static void inject(final Object target, View root) {
        for (Class<?> c = target.getClass(); !c.getName().startsWith("android.") && !c.getName().startsWith("java.");
                c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    field.setAccessible(true);
                    try {
                        field.set(target, root.findViewById(viewInject.value()));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    method.setAccessible(true);
                    for (int id : onClick.value()) {
                        View view = root.findViewById(id);
                        if (view != null) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    invoke(method, target, v);
                                }
                            });
                        }
                    }
                }
                OnFocusChange onFocusChange = method.getAnnotation(OnFocusChange.class);
                if (onFocusChange != null) {
                    method.setAccessible(true);
                    for (int id : onFocusChange.value()) {
                        View view = root.findViewById(id);
                        if (view != null) {
                            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    invoke(method, target, v, hasFocus);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private static void invoke(Method method, Object target, Object... args) {
        try {
            method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
