/*
 * Runs WorkConstraintsTracker under Robolectric against simulated battery and connectivity
 * broadcasts. The tracker is built with an executor that runs each task on the calling thread. Its
 * callback copies the work ids it reports into the met and changed lists. The test moves the
 * device through a sequence of states and checks both those lists and areConstraintsMet: unmet
 * work is held back, work is released once the charger is plugged in, and nothing is tracked after
 * replaceWork drops it or reset clears it.
 */
package constraints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkConstraintsTrackerTest {
    /**
     * These lists are filled from the callback. Ids are appended in the order they are reported
     * and are never removed, except when the test clears them.
     */
    private final List<Object> met = new ArrayList<>();
    private final List<Object> changed = new ArrayList<>();

    private static WorkSpec spec(String id, Constraints constraints) {
        WorkSpec spec = new WorkSpec(id, "Worker");
        spec.constraints = constraints;
        return spec;
    }

    /**
     * Posts a sticky ACTION_BATTERY_CHANGED carrying the given status and AC power, then the given
     * charging action. It then idles the main looper so registered receivers run before the caller
     * asserts anything.
     */
    private void power(String action, int status) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Unmet constraints hold work back until the charger is plugged in; replaceWork and reset drop work. */
    @Test
    public void reportsWorkWhenTheDeviceMeetsItsConstraints() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the shared Trackers instance before this test sets up battery and network state.
        Trackers.setInstance(null);
        power(BatteryManager.ACTION_DISCHARGING, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // With no active network, the CONNECTED constraint on net stays unmet.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Runnable::run makes the task executor run work inline, so callbacks arrive before the
        // next statement.
        WorkConstraintsTracker tracker = new WorkConstraintsTracker(app, new WorkManagerTaskExecutor(Runnable::run), new WorkConstraintsCallback() {
            public void onWorkConstraintsMet(List ids) {
                met.addAll(ids);
            }

            public void onWorkChanged(List ids) {
                changed.addAll(ids);
            }
        });
        WorkSpec charge = spec("charge", new Constraints.Builder().setRequiresCharging(true).build());
        WorkSpec net = spec("net", new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());

        tracker.replaceWork(Arrays.asList(charge, net));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tracker.areConstraintsMet("charge"));
        assertFalse(tracker.areConstraintsMet("net"));
        // Both specs start unmet, so both ids are reported as changed in list order and none as
        // met.
        assertEquals(Arrays.asList("charge", "net"), changed);
        assertTrue(met.isEmpty());

        // Only the charging constraint is satisfied, so only charge is reported as met, and net
        // stays held back.
        power(BatteryManager.ACTION_CHARGING, BatteryManager.BATTERY_STATUS_CHARGING);
        assertTrue(tracker.areConstraintsMet("charge"));
        assertEquals(Arrays.asList("charge"), met);

        tracker.replaceWork(Arrays.asList(charge));
        // net is no longer tracked after this replaceWork, and an untracked id counts as met.
        assertTrue(tracker.areConstraintsMet("net"));
        tracker.reset();
        // The list is cleared so the assertion below catches only changes reported after reset.
        changed.clear();
        power(BatteryManager.ACTION_DISCHARGING, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // After reset, unplugging neither marks charge unmet nor reports any change.
        assertTrue(tracker.areConstraintsMet("charge"));
        assertTrue(changed.isEmpty());
    }
}
