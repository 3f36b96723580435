/*
 * Records itself in its own static instance after the parent's onCreate, and exposes the parent's
 * single-thread executor under another name.
 */
package com.galralix.jlyy.application;

import java.util.concurrent.ExecutorService;

/**
 * jlyy 应用入口，与 kymh 共用同一个后台任务线程
 */
public class KymhApp extends com.dravonex.kymh.application.KymhApp {

    public static KymhApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public ExecutorService getExecutorService() {
        return getExecutor();
    }
}
