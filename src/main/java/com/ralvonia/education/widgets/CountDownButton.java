/*
 * Turns a button into a seconds countdown that shows the remaining count in place of its text and
 * restores that text when counting stops. startCountingDown starts a java.util.Timer whose task
 * runs on a background thread, lowers the shared second field once a second and posts an empty
 * message. The nested Handler runs those messages on the Looper of the thread that built the
 * button and updates the text and selected state there. stopCountingDown cancels the timer and
 * posts one more message so the handler can restore the saved text.
 */
package com.ralvonia.education.widgets;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownButton extends Button{
    private Timer timer;
    private TimerTask timerTask;
    private boolean isCountingDown = false;
    private int second;
    private String beforeText;
    /**
     * Built during construction, so it binds to the Looper of the thread that creates the button.
     */
    private Handler handler = new Handler(this);
    /**
     * True from the first displayed tick until the handler restores the text, so that restore
     * happens only once per countdown.
     */
    private boolean isFirstEnd = false;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCountingDown(){
        return isCountingDown;
    }
    /*
    * 开始倒数second秒
    * */
    public synchronized void startCountingDown(int second){
        // stopCountingDown returns true only when a timer was running, so a restart mid-count
        // keeps the text saved earlier instead of saving the digits being shown.
        if (!stopCountingDown()) {
            beforeText = getText().toString();
        }
        isCountingDown = true;
        this.second = second;
        setSelected(true);
        timer = new Timer();
        timerTask = new TimerTask(){
            @Override
            public void run() {
                // For second = 3 the first run comes at once and shows 2, then 1 and 0 a second
                // apart, and the fourth run stops; the starting value itself is never shown.
                if (CountDownButton.this.second <= 0){
                    stopCountingDown();
                }else{
                    CountDownButton.this.second--;
                    handler.sendEmptyMessage(0);
                }
            }
        };
        // Delay 0, period 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }
    /*
    * 停止倒数
    * @return 如果倒数本来是停止的,或者已经倒计数结束,那么会返回false
    * */
    public synchronized boolean stopCountingDown(){
        boolean isStopSuccess = false;
        // A null timer means nothing is running, so repeated stops return false and post nothing.
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
            isCountingDown = false;
            // Lets the handler, on its own thread, switch the text back now that isCountingDown is
            // false.
            handler.sendEmptyMessage(0);
            isStopSuccess = true;
        }
        return isStopSuccess;
    }

    /**
     * Keeps the button only through a WeakReference, so queued messages do not hold the view; once
     * it is collected, messages are ignored.
     */
    static class Handler extends android.os.Handler{
        final WeakReference<CountDownButton> buttonWeakReference;
        Handler(CountDownButton button){
            super();
            buttonWeakReference = new WeakReference<CountDownButton>(button);
        }
        @Override
        public void handleMessage(Message msg) {
            CountDownButton button = buttonWeakReference.get();
            if (button != null) {
                if (button.isCountingDown){
                    if (!button.isFirstEnd){
                        button.isFirstEnd = true;
                        button.setSelected(true);
                    }
                    button.setText(String.valueOf(button.second));
                }else {
                    // Only the first stop message after a displayed countdown restores beforeText;
                    // later ones fall through doing nothing.
                    if (button.isFirstEnd){
                        button.isFirstEnd = false;
                        button.setSelected(false);
                        button.setText(button.beforeText);
                    }
                }
            }
        }
    }
}
