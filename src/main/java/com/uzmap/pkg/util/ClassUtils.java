/*
 * Checks by name whether a class can be loaded, for example to detect MultiDex support.
 */
package com.uzmap.pkg.util;

public final class ClassUtils {

    /**
     * 判断指定的类名是否存在
     *
     * @param className 类名
     * @return 指定的类是否存在
     */
    public static boolean hasClass(String className) {
        return loadClass(className) != null;
    }


    /**
     * 加载一个类，失败时返回null
     */
    public static Class<?> loadClass(String className) {
        try {
            // Class.forName also initializes the class. Only Exceptions such as
            // ClassNotFoundException are swallowed; Errors like NoClassDefFoundError still
            // propagate.
            return Class.forName(className);
        } catch (Exception ignore) {
        }
        return null;
    }


    /**
     * MultiDex 是否可用
     */
    public static boolean isMultiDexAvailable() {
        return ClassUtils.hasClass("android.support.multidex.MultiDex");
    }

}
