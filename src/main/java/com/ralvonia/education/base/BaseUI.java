/*
 * Base activity that gives each screen its own StateRecord, a FunctionGroup of lifecycle-bound
 * modules, a progress dialog and access to the application's shared modules. onCreate is final: it
 * creates the record and the group, lets the subclass build its UI in initUI, and then initialises
 * the group. Modules added during initUI are initialised at that point, and modules added later
 * are initialised as soon as they are added. Resume, pause and destroy are forwarded to the group,
 * and destroy also unregisters the record's observer. A touch outside a focused EditText hides the
 * soft keyboard and clears focus.
 */
package com.ralvonia.education.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.ralvonia.education.environment.CustomApplication;
import com.ralvonia.education.environment.module.DataBaseModule;
import com.ralvonia.education.environment.module.FileModule;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.environment.module.Memento;
import com.ralvonia.education.environment.module.MemoryCache;
import com.ralvonia.education.environment.module.WxModule;
import com.ralvonia.education.utils.ToastUtils;
import com.dalralia.stateframework.state.StateRecord;
import com.dalralia.stateframework.utils.Analyzer;

/**
 * T is the presenter type; the presenter is passed to Analyzer only if setPresenter was called
 * before analyze.
 */
public abstract class BaseUI<T> extends AppCompatActivity {

    protected T presenter;
    protected StateRecord stateRecord;
    private FunctionGroup functionGroup;
    private SVProgressHUD dialog;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The record is created before initUI so subclasses can use it while building the UI.
        stateRecord = StateRecord.newInstance(getClass());
        functionGroup = new FunctionGroup();
        initUI(savedInstanceState);
        // This runs after initUI, so modules added there receive onInit in one pass with a ready
        // context and record.
        functionGroup.onInit(this, stateRecord);
    }

    protected final void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    protected final void setLayoutID(int layoutID) {
        setContentView(layoutID);
    }

    /**
     * Passes the activity and, when one is set, the presenter to Analyzer with this screen's
     * record; a presenter set after this call is not included.
     */
    protected final void analyze() {
        Analyzer.analyzeAll(this, stateRecord);
        if (presenter != null)
            Analyzer.analyzeState(presenter, stateRecord);
    }

    /**
     * Does nothing here; subclasses override it to show a snackbar.
     */
    public void showSnackBar(String s, int duration) {
    }

    public void showDialog(String s) {
        // Any dialog still showing is dismissed before the field is replaced, so only one progress
        // dialog is on screen.
        closeDialog();
        dialog = new SVProgressHUD(BaseUI.this);
        dialog.showWithStatus(s);
    }

    /**
     * The text is updated only while a dialog is showing; otherwise the call does nothing.
     */
    public void changeDialog(String s) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setText(s);
        }
    }

    public void showToast(String s) {
        ToastUtils.sendToast(this, s);
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void closeDialogImmediately() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissImmediately();
        }
    }

    public Context getContext() {
        return this;
    }

    /**
     * The cast throws ClassCastException if the running Application is not a CustomApplication.
     */
    public CustomApplication getCustomApplication() {
        return (CustomApplication) getApplication();
    }

    public Memento getMemento() {
        return getCustomApplication().getMemento();
    }

    public MemoryCache getMemoryCache() {
        return getCustomApplication().getMemoryCache();
    }

    public DataBaseModule getDataBaseModule() {
        return getCustomApplication().getDataBaseModule();
    }

    public HttpModule getHttpModule() {
        return getCustomApplication().getHttpModule();
    }

    public FileModule getFileModule() {
        return getCustomApplication().getFileModule();
    }

    public WxModule getWxModule() {
        return getCustomApplication().getWxModule();
    }

    public void changeUI(Class<? extends BaseUI> uiClass) {
        changeUI(uiClass, null, null);
    }

    public void changeUI(Class<? extends BaseUI> uiClass, Bundle bundle) {
        changeUI(uiClass, null, bundle);
    }

    public void changeUI(Class<? extends BaseUI> uiClass, Integer requestCode) {
        changeUI(uiClass, requestCode, null);
    }

    /**
     * With a requestCode the target is started for a result delivered to onActivityResult; a null
     * bundle adds no extras.
     */
    public void changeUI(Class<? extends BaseUI> uiClass, Integer requestCode, Bundle bundle) {
        Intent intent = new Intent(BaseUI.this, uiClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode != null) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    public void addModule(IFunction function) {
        functionGroup.addModule(function);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so the keyboard test runs once per gesture; every event is
        // still passed on below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // With no focused view, the check throws inside its own try and returns false, so a
            // null v is never used here.
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard(v.getWindowToken());
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies strictly outside
     * its bounds in window coordinates; any exception, including one from a null view, gives
     * false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        try {
            // This runs for any focused view, not only an EditText, and asks the parent not to
            // intercept touch events.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (v instanceof EditText) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                int left = l[0],
                        top = l[1],
                        bottom = top + v.getHeight(),
                        right = left + v.getWidth();
                // Example: an EditText at (20, 100) with size 300 by 50 spans x from 20 to 320 and
                // y from 100 to 150, so a touch at (200, 400) is outside and returns true.
                return !(event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom);
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        functionGroup.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        functionGroup.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this call the group ignores any further addModule calls.
        functionGroup.onDestroy();
        stateRecord.unregisterObserver();
    }

    /**
     * Set the layout, the presenter and any modules here; this is called once from onCreate,
     * before the modules are initialised.
     */
    protected abstract void initUI(@Nullable Bundle savedInstanceState);
}
