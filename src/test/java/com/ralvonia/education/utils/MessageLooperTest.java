/*
 * Feeds three or five messages to a long-run MessageLooper and collects what its callback receives
 * in a blocking queue, so the test thread can wait for each message with a timeout. A null from a
 * short poll shows that the next message is being held.
 */
package com.ralvonia.education.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** In long-run mode, as ErrorModule uses it: one message at a time, each until longRunCompleted. */
public class MessageLooperTest {

    private final BlockingQueue<String> handled = new LinkedBlockingQueue<>();

    private String next(long millis) throws InterruptedException {
        return handled.poll(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void nextMessageWaitsForLongRunCompletedAndStopDropsTheRest() throws Exception {
        final MessageLooper<String> looper = new MessageLooper<>("", true);
        looper.setMessageCallBack((l, msg) -> handled.add(msg));
        looper.sendMessage("a");
        looper.sendMessage("b");
        looper.sendMessage("c");
        looper.startLoopAsync();

        assertEquals("a", next(5000));
        // 300 ms with nothing new shows "b" waits while "a" is not yet completed.
        assertNull(next(300));
        looper.longRunCompleted();
        assertEquals("b", next(5000));
        looper.stopLoop();
        // "b" is completed after stopLoop, yet "c" must never be delivered.
        looper.longRunCompleted();
        assertNull(next(300));
    }

    @Test
    public void completionInsideTheHandlerStillLetsMessagesRunInOrder() throws Exception {
        final MessageLooper<String> looper = new MessageLooper<>("", true);
        looper.setMessageCallBack((l, msg) -> {
            handled.add(msg);
            // Completion is signalled before the callback returns, and all five must still arrive
            // once each and in order.
            l.longRunCompleted();
        });
        for (int i = 0; i < 5; i++) looper.sendMessage("m" + i);
        looper.startLoopAsync();
        for (int i = 0; i < 5; i++) assertEquals("m" + i, next(5000));
    }
}
