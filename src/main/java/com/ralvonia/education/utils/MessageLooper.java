package com.ralvonia.education.utils;

import java.util.LinkedList;

/**
 * 描述: 消息队列. Messages are handled one at a time, in the order sent, on a background
 * thread started by startLoopAsync; the thread ends when the queue is empty or the loop is
 * stopped. In longRun mode a message counts as handled only when longRunCompleted is called (for
 * example from an HTTP callback), and the next one waits until then.
 */
public class MessageLooper<T> {

    private final String name;
    private final boolean longRun;
    private final LinkedList<T> queue = new LinkedList<>();
    private IMessageCallBack<T> callBack;
    private boolean running;
    private boolean longRunDone;

    public MessageLooper(String name, boolean longRun) {
        this.name = name;
        this.longRun = longRun;
    }

    public void setMessageCallBack(IMessageCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public synchronized void sendMessage(T msg) {
        queue.add(msg);
    }

    /**
     * Does nothing while a loop is running; messages sent meanwhile are handled by that loop.
     */
    public synchronized void startLoopAsync() {
        if (running) {
            return;
        }
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                T msg;
                while ((msg = next()) != null) {
                    callBack.handleMessage(MessageLooper.this, msg);
                    if (longRun) {
                        waitLongRun();
                    }
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Ends the loop after the message in hand and drops the messages still queued.
     */
    public synchronized void stopLoop() {
        running = false;
        queue.clear();
        notifyAll();
    }

    public synchronized void longRunCompleted() {
        longRunDone = true;
        notifyAll();
    }

    private synchronized T next() {
        if (!running || queue.isEmpty()) {
            running = false;
            return null;
        }
        longRunDone = false;
        return queue.poll();
    }

    private synchronized void waitLongRun() {
        while (running && !longRunDone) {
            try {
                wait();
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

    public interface IMessageCallBack<T> {
        void handleMessage(MessageLooper<T> looper, T msg);
    }
}
