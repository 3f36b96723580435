/*
 * Application subclass that stores itself in a static field when created and initialises the
 * shared-preferences helper with this context. It hands out one lazily created single-thread
 * executor, so background jobs submitted to it run one at a time in submission order.
 */
package com.dravonex.kymh.application;

import android.app.Application;

import com.android.pc.util.Handler_SharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用入口：保存全局实例，并提供后台任务线程（拷贝资源与解压按顺序执行）
 */
public class KymhApp extends Application {

    public static KymhApp instance;

    private ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Handler_SharedPreferences.init(this);
    }

    public static KymhApp getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two first callers cannot each create an executor; every later call
     * returns the same instance.
     */
    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
