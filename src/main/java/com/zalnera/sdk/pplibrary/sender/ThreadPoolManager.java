/*
 * Runs submitted tasks one at a time, in submission order, on a single daemon thread named
 * "pp-sender", so the worker never keeps the JVM alive.
 */
package com.zalnera.sdk.pplibrary.sender;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker thread that parses answers.
 */
public class ThreadPoolManager {
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "pp-sender");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
