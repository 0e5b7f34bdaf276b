/*
 * Holds one process-wide set of three executors, created when the class loads: a three-thread pool
 * for network work, a single-thread executor for disk work, and one that runs tasks on the Android
 * main thread.
 */
package com.ixnovik.homehelper.core;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorManager {

    private static final ExecutorManager ourInstance = new ExecutorManager();

    private Executor networkExecutor;
    private Executor diskIOExecutor;
    private Executor mainThreadExecutor;

    public static ExecutorManager getInstance() {
        return ourInstance;
    }

    private ExecutorManager() {
        networkExecutor = Executors.newFixedThreadPool(3);
        // One thread, so disk tasks run one at a time in the order they are submitted.
        diskIOExecutor = Executors.newSingleThreadExecutor();
        mainThreadExecutor = new MainThreadExecutor();
    }

    public Executor net() {
        return this.networkExecutor;
    }

    public Executor disk() {
        return this.diskIOExecutor;
    }

    public Executor main() {
        return this.mainThreadExecutor;
    }

    class MainThreadExecutor implements Executor {
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        public MainThreadExecutor() {}

        @Override
        public void execute(@NonNull Runnable runnable) {
            // Queues the task on the main looper's message queue, so it runs later on the main
            // thread and never inside execute itself.
            mainThreadHandler.post(runnable);
        }
    }
}
