/*
 * Integer codes for where work runs: the main thread, the calling thread, a thread pool, or the
 * main thread in order.
 */
package com.dalralia.stateframework.constant;

public final class RunType {

    /**
     * 运行于主线程
     */
    public static final int MAIN_LOOP = 0;

    /**
     * 运行于当前操作的线程
     */
    public static final int CURRENT = 1;

    /**
     * 运行于线程池中
     */
    public static final int THREAD_POOL = 2;

    /**
     * 运行于主线程 并排序
     */
    public static final int MAIN_LOOP_SEQ = 3;

}
