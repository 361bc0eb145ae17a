/*
 * Combines seven constraint controllers, for charging, battery, storage and four network states,
 * and tells a callback which work ids can run. A controller that sees a change calls
 * onConstraintMet or onConstraintNotMet. Met lists are filtered so that only ids no controller
 * still blocks are passed on, while not-met lists are passed on unchanged. replaceWork gives the
 * same work specs to every controller, and every public method holds one shared lock.
 */
package constraints;

import androidx.work.impl.constraints.controllers.BatteryChargingController;
import androidx.work.impl.constraints.controllers.BatteryNotLowController;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.controllers.NetworkConnectedController;
import androidx.work.impl.constraints.controllers.NetworkMeteredController;
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController;
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController;
import androidx.work.impl.constraints.controllers.StorageNotLowController;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import android.content.Context;

import androidx.work.Logger;

import java.util.ArrayList;
import java.util.List;

public class WorkConstraintsTracker implements ConstraintController.OnConstraintUpdatedCallback {

    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    private final WorkConstraintsCallback listener;
    /**
     * Order only affects logging: areConstraintsMet stops at, and names, the first controller that
     * blocks an id.
     */
    private final ConstraintController[] trackers;
    private final Object lock;

    public WorkConstraintsTracker(
            Context context,
            TaskExecutor taskExecutor,
            WorkConstraintsCallback workConstraintsCallback) {

        Context appContext = context.getApplicationContext();
        this.listener = workConstraintsCallback;
        trackers =
                new ConstraintController[]{
                        new BatteryChargingController(appContext, taskExecutor),
                        new BatteryNotLowController(appContext, taskExecutor),
                        new StorageNotLowController(appContext, taskExecutor),
                        new NetworkConnectedController(appContext, taskExecutor),
                        new NetworkUnmeteredController(appContext, taskExecutor),
                        new NetworkNotRoamingController(appContext, taskExecutor),
                        new NetworkMeteredController(appContext, taskExecutor)
                };

        lock= new Object();
    }

    @Override
    public void onConstraintMet(List<String> workSpecIds) {
        // areConstraintsMet takes this same lock, and Java monitors are reentrant, so the nested
        // call does not block.
        synchronized (lock) {
            // An id reported met by one controller may still be blocked by another, so it is
            // checked against all seven. The listener gets an empty list when no id passes.
            List<String> constrainedWorkSpecIds = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                if (areConstraintsMet(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Constraints met for %s", workSpecId));
                    constrainedWorkSpecIds.add(workSpecId);
                }
            }
            // With a null callback, updates are only checked and logged.
            if (listener != null) {
                listener.onWorkConstraintsMet(constrainedWorkSpecIds);
            }
        }
    }

    @Override
    public void onConstraintNotMet(List<String> workSpecIds) {
        synchronized (lock) {
            if (listener != null) {
                listener.onWorkChanged(workSpecIds);
            }
        }
    }

    public boolean areConstraintsMet(String workSpecId) {
        synchronized (lock) {
            for (ConstraintController tracker : trackers) {
                if (tracker.isWorkSpecConstrained(workSpecId)) {
                    Logger
                            .get()
                            .debug(
                                    TAG,
                                    String.format(
                                            "Work %s constrained by %s",
                                            workSpecId, tracker.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    public void replaceWork(Iterable workSpecs) {
        synchronized (lock) {
            // Callbacks are removed before any controller is replaced and added back only after
            // all of them are. So an update fired during the swap cannot reach this tracker while
            // some controllers still hold the old specs.
            for (ConstraintController tracker : trackers) {
                tracker.setCallback(null);
            }
            for (ConstraintController tracker : trackers) {
                tracker.replace(workSpecs);
            }
            for (ConstraintController tracker : trackers) {
                tracker.setCallback(this);
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            // Calls reset on each controller under the lock, and leaves their callbacks in place.
            for (ConstraintController tracker : trackers) {
                tracker.reset();
            }
        }
    }
}
