/*
 * Checks whether a class can be loaded by name with Class.forName, which also runs the class's
 * static initialisation.
 */
package com.sytavel.hzcommon.utils;

public class ClassUtil {
    /**
     * Whether an optional library's class is on the class path.
     */
    public static boolean classIsExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
