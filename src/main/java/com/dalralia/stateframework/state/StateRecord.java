/*
 * Keeps observers in two lists of entries: one per record, fired by notifyState, and one static
 * list shared by all records, fired by notifyWholeState. dispatch walks a list, skips entries for
 * other states, drops entries whose observer is gone and runs the rest according to their run
 * type. unregisterObserver marks this record's entries inactive before removing them. Every task
 * checks that flag when it runs, so work already queued for an unregistered observer does nothing.
 */
package com.dalralia.stateframework.state;

import android.os.Handler;
import android.os.Looper;

import com.dalralia.stateframework.constant.ReferenceType;
import com.dalralia.stateframework.constant.RunType;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One record per owner (a screen): normal observers are reached only through their record, whole
 * observers through the static notifyWholeState. Safe to notify from any thread.
 */
public class StateRecord {

    /**
     * 整体观察者, 所有记录共用
     */
    private static final List<Entry> wholeObservers = new CopyOnWriteArrayList<>();

    /**
     * Created lazily on the first main-looper dispatch, under the class lock.
     */
    private static Handler mainHandler;

    private static ExecutorService threadPool;

    private final Class<?> owner;

    /**
     * Copy-on-write lists iterate over a snapshot, so dispatch and unregisterObserver may remove
     * entries while looping and other threads may register at the same time.
     */
    private final List<Entry> observers = new CopyOnWriteArrayList<>();

    private StateRecord(Class<?> owner) {
        this.owner = owner;
    }

    public static StateRecord newInstance(Class<?> owner) {
        return new StateRecord(owner);
    }

    /**
     * 注册普通观察者
     */
    public void registerObserver(ObserverBuilder builder) {
        // Registering the same builder twice adds two entries, and the observer is notified twice.
        observers.add(new Entry(this, builder));
    }

    /**
     * 注册整体观察者, 由 notifyWholeState 激活
     */
    public void registerWholeObserver(ObserverBuilder builder) {
        wholeObservers.add(new Entry(this, builder));
    }

    /**
     * 注销本记录的全部观察者(普通与整体)
     */
    public void unregisterObserver() {
        for (Entry entry : observers) {
            // Marked inactive first so that tasks already posted or queued for these entries skip
            // the observer.
            entry.active = false;
        }
        observers.clear();
        for (Entry entry : wholeObservers) {
            // Compared by identity, so only entries registered through this record are removed.
            if (entry.record == this) {
                entry.active = false;
                wholeObservers.remove(entry);
            }
        }
    }

    /**
     * 激活本记录上的状态
     */
    public void notifyState(String stateId, Object... args) {
        dispatch(observers, stateId, args);
    }

    /**
     * 激活所有记录上的整体状态
     */
    public static void notifyWholeState(String stateId, Object... args) {
        dispatch(wholeObservers, stateId, args);
    }

    private static void dispatch(List<Entry> entries, String stateId, Object[] args) {
        // Only an explicit null array is replaced; calling with no arguments already passes an
        // empty array.
        final Object[] params = args == null ? new Object[0] : args;
        for (final Entry entry : entries) {
            // A null stateId throws NullPointerException here; matching is exact and
            // case-sensitive.
            if (!stateId.equals(entry.stateId))
                continue;
            final BaseObserver observer = entry.getObserver();
            // A weak or soft observer that has been collected, or a null strong one, removes its
            // entry.
            if (observer == null) {
                entries.remove(entry);
                continue;
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Checked when the task runs, not when it is queued.
                    if (entry.active)
                        observer.notify(params);
                }
            };
            switch (entry.runType) {
                // CURRENT runs on the notifying thread before dispatch moves on, and THREAD_POOL
                // tasks run in no fixed order. Both main-loop types post to the main looper, which
                // runs them in posting order.
                case RunType.CURRENT:
                    task.run();
                    break;
                case RunType.THREAD_POOL:
                    getThreadPool().execute(task);
                    break;
                case RunType.MAIN_LOOP:
                case RunType.MAIN_LOOP_SEQ:
                default:
                    getMainHandler().post(task);
                    break;
            }
        }
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    private static synchronized ExecutorService getThreadPool() {
        if (threadPool == null) {
            // Cached daemon threads, created on the first THREAD_POOL dispatch and shared by all
            // records.
            threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "StateRecord-pool");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return threadPool;
    }

    @Override
    public String toString() {
        return "StateRecord{" + owner.getName() + "}";
    }

    /**
     * 一个已注册的观察者
     */
    private static class Entry {
        final StateRecord record;
        final String stateId;
        final int runType;
        final BaseObserver strongObserver;
        final Reference<BaseObserver> observerRef;
        /**
         * Volatile so that a reset by unregisterObserver on one thread is seen by tasks on the
         * pool or main thread.
         */
        volatile boolean active = true;

        Entry(StateRecord record, ObserverBuilder builder) {
            this.record = record;
            this.stateId = builder.stateId;
            this.runType = builder.runType;
            // Weak and soft entries hold no strong link, so the observer must be kept alive
            // elsewhere, or it can be collected and its entry dropped on a later dispatch.
            if (builder.refType == ReferenceType.WEAK) {
                strongObserver = null;
                observerRef = new WeakReference<>(builder.observer);
            } else if (builder.refType == ReferenceType.SOFT) {
                strongObserver = null;
                observerRef = new SoftReference<>(builder.observer);
            } else {
                strongObserver = builder.observer;
                observerRef = null;
            }
        }

        BaseObserver getObserver() {
            return observerRef == null ? strongObserver : observerRef.get();
        }
    }
}
