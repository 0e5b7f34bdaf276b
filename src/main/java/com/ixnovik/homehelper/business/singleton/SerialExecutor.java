package com.ixnovik.homehelper.business.singleton;

import android.support.annotation.NonNull;

import com.ixnovik.homehelper.core.ExecutorManager;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs its tasks one at a time, in order, on the network threads (never on the main thread).
 * After setCancel(true) the queued tasks are dropped and new ones are refused; a task already
 * running finishes.
 */
public class SerialExecutor implements Executor {

    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor = ExecutorManager.getInstance().net();
    private Runnable active;
    private boolean cancel;

    @Override
    public synchronized void execute(@NonNull final Runnable r) {
        if (cancel) return;
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        if (cancel) tasks.clear();
        if ((active = tasks.poll()) != null) {
            executor.execute(active);
        }
    }

    public synchronized void setCancel(boolean cancel) {
        this.cancel = cancel;
        if (cancel) tasks.clear();
    }
}
