/*
 * Reads Android system properties by calling android.os.SystemProperties.get(String) through
 * reflection. The singleton's constructor looks up the class and its get method once and keeps the
 * method in a static field. getProperty then invokes that method with the key. Every lookup
 * failure is logged and leaves the method null, so reads return an empty string rather than
 * failing.
 */
package com.nortato.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * get system properties.
 */
public class SystemProperty {

    private static SystemProperty instance;

    /**
     * android.os.SystemProperties.get(String), found by reflection.
     */
    private static Method getMethod;

    private static final String tag = "p";

    /**
     * @return SystemProperty instance.
     */
    public static SystemProperty getInstance() {
        if (null == instance) {
            synchronized (SystemProperty.class) {
                // Checked again inside the lock, since another thread may have created the
                // instance while this one waited.
                if (null == instance)
                    instance = new SystemProperty();
            }
        }
        return instance;
    }

    private SystemProperty() {
        getMethod = findGetMethod(forName("android.os.SystemProperties"));
    }

    /**
     * Load class name.
     */
    private Class forName(String szClass) {
        try {
            return Class.forName(szClass);
        } catch (ClassNotFoundException e) {
            Log.e(tag,e.getMessage());
        }
        try {
            // Falls back to the system class loader when Class.forName fails; null means neither
            // loader found the class.
            return ClassLoader.getSystemClassLoader().loadClass(szClass);
        } catch (ClassNotFoundException e) {
            Log.e(tag,e.getMessage());
        }
        return null;
    }

    /**
     * Find the Method by using reflection.
     */
    private Method findGetMethod(Class cls) {
        Method mtd = null;
        if (null != cls) {
            try {
                mtd = cls.getMethod("get", String.class);
            } catch (Exception e) {
                Log.e(tag,e.getMessage());
            }
        }
        return mtd;
    }

    /**
     * Using reflection called system property. get
     *
     * @return the trimmed value, or "" if it can't be read.
     */
    public final String getProperty(String szKey) {
        if (null == szKey)
            return "";
        String szRet = null;
        try {
            Object res = null;
            if (null != getMethod)
            {
            	// get is static, so the receiver passed to invoke is null.
            	res = getMethod.invoke(null, szKey);
            }

            if (res != null) {
                szRet = (String) res;
            }
        } catch (Exception e) {
            szRet = null;
        }
        // A missing method, a null result or any invocation error all end as an empty string;
        // otherwise the value is trimmed.
        if (null != szRet) {
            szRet = szRet.trim();
        } else {
            szRet = "";
        }
        return szRet;
    }
}
