/*
 * Checks how StateRecord delivers states. A state sent on one record reaches only that record's
 * observers, while a whole state reaches the analysed state objects of every record. Both kinds
 * are posted to the main looper rather than run on the sending thread. Unregistering a record
 * drops its deliveries, including ones already queued. Tests send from a worker or from the test
 * thread and call idle to run what was posted.
 */
package com.dalralia.stateframework.state;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dalralia.stateframework.utils.Analyzer;
import com.ralvonia.education.state.NickNameUpdateState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StateRecordTest {

    /**
     * Two separate records, so that a state id used on both can be told apart.
     */
    private final StateRecord first = StateRecord.newInstance(String.class);
    private final StateRecord second = StateRecord.newInstance(Integer.class);
    private final TextView firstName = new TextView(RuntimeEnvironment.getApplication());
    private final TextView secondName = new TextView(RuntimeEnvironment.getApplication());
    // The generated binders hold their source weakly; the screens keep it, so the test does too.
    private final NickNameUpdateState firstState = new NickNameUpdateState(firstName);
    private final NickNameUpdateState secondState = new NickNameUpdateState(secondName);

    /** Each delivery's arguments, and whether it ran on the main thread. */
    private static class Probe extends BaseObserver {
        final List<Object[]> calls = new CopyOnWriteArrayList<>();
        /**
         * Starts true and stays false after any delivery made off the main looper.
         */
        volatile boolean onMain = true;

        @Override
        public void notify(Object[] args) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            calls.add(args);
        }
    }

    private Probe observe(StateRecord record, String stateId) {
        Probe probe = new Probe();
        record.registerObserver(new ObserverBuilder().stateId(stateId).observer(probe));
        return probe;
    }

    @After
    public void unregister() {
        first.unregisterObserver();
        second.unregisterObserver();
    }

    /**
     * Join returns only after every notify call has returned, so the assertions see only what was
     * left queued.
     */
    private static void onWorker(Runnable task) throws InterruptedException {
        Thread thread = new Thread(task);
        thread.start();
        thread.join();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordStatesStayInTheirRecordAndWholeStatesReachAllOnTheMainLooper() throws Exception {
        // Analysing each NickNameUpdateState into its record is what lets the whole state GS_1 set
        // that state's TextView.
        Analyzer.analyzeState(firstState, first);
        Analyzer.analyzeState(secondState, second);
        final Probe mine = observe(first, "S");
        Probe other = observe(second, "S");

        onWorker(new Runnable() {
            @Override
            public void run() {
                // Three arguments arrive as the array {1, null, "x"}; with no arguments the
                // observer gets an empty array rather than null.
                first.notifyState("S", 1, null, "x");
                first.notifyState("S");
                StateRecord.notifyWholeState("GS_1", "新昵称");
            }
        });
        // Posted to the main looper, not run on the worker.
        assertTrue(mine.calls.isEmpty());
        assertEquals("", firstName.getText().toString());
        idle();

        assertEquals(2, mine.calls.size());
        assertArrayEquals(new Object[]{1, null, "x"}, mine.calls.get(0));
        assertArrayEquals(new Object[0], mine.calls.get(1));
        assertTrue(mine.onMain);
        // The second record's observer of the same id gets nothing.
        assertTrue(other.calls.isEmpty());
        assertEquals("新昵称", firstName.getText().toString());
        assertEquals("新昵称", secondName.getText().toString());
    }

    @Test
    public void unregisterDropsBothKindsEvenWhenAlreadyPosted() throws Exception {
        Analyzer.analyzeState(firstState, first);
        Analyzer.analyzeState(secondState, second);
        Probe mine = observe(first, "S");

        // Both deliveries are queued here and the record is unregistered before the looper runs
        // them.
        first.notifyState("S", 1);
        StateRecord.notifyWholeState("GS_1", "旧");
        first.unregisterObserver();
        idle();
        StateRecord.notifyWholeState("GS_1", "新");
        first.notifyState("S", 2);
        idle();

        assertTrue(mine.calls.isEmpty());
        assertEquals("", firstName.getText().toString());
        // Only the second record's state still receives GS_1, and it ends with the later value.
        assertEquals("新", secondName.getText().toString());
    }
}
