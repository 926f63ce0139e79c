/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.ViewUtils), not served by Maven Central.
 * inject fills every field annotated with @ViewInject(id) by findViewById and reflection,
 * in the holder's class and its superclasses (up to the framework classes); a view not found, or one the field
 * can't take, leaves the field as it is.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    /** Fills the activity's @ViewInject fields from its content view. */
    public static void inject(Activity activity) {
        inject(activity, activity, null);
    }

    /** Fills the holder's @ViewInject fields from the views under view. */
    public static void inject(Object holder, View view) {
        inject(holder, null, view);
    }

    private static void inject(Object holder, Activity activity, View view) {
        for (Class<?> c = holder.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                int id = viewInject.value();
                View found = activity != null ? activity.findViewById(id) : view.findViewById(id);
                if (found == null) {
                    // a view that is not under this root leaves the field as it is (screens inject a list
                    // header after their content)
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(holder, found);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    // a field that can't take the view is left as it is, and the screen goes on
                    Log.e("ViewUtils", "cannot set " + c.getName() + "." + field.getName() + " to view 0x"
                            + Integer.toHexString(id) + " of type " + found.getClass().getName(), e);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
