package constraints;

import R.a_2;
import R.b_2;
import R.c_2;
import R.d_2;
import R.e_2;
import R.f_2;
import R.g_2;
import R.h_2;

import android.content.Context;

import androidx.work.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines the entries in trackers: a work spec counts as ready only when none of them constrains
 * it. Every public method holds lock, so checks, replacements and listener calls never interleave.
 */
public class WorkConstraintsTracker implements c_2.a_2 {

    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    private final WorkConstraintsCallback listener;
    private final c_2[] trackers;
    private final Object lock;

    public WorkConstraintsTracker(
            Context context,
            W.a_2 taskExecutor,
            WorkConstraintsCallback workConstraintsCallback) {

        Context appContext = context.getApplicationContext();
        this.listener = workConstraintsCallback;
        trackers =
                new c_2[]{
                        new a_2(appContext, taskExecutor),
                        new b_2(appContext, taskExecutor),
                        new h_2(appContext, taskExecutor),
                        new d_2(appContext, taskExecutor),
                        new g_2(appContext, taskExecutor),
                        new f_2(appContext, taskExecutor),
                        new e_2(appContext, taskExecutor)
                };

        lock= new Object();
    }

    @Override
    public void onConstraintsMet(List workSpecIds) {
        synchronized (lock) {
            List constrainedWorkSpecIds = new ArrayList();
            for (String workSpecId : (List<String>) workSpecIds) {
                if (areConstraintsMet(workSpecId)) {
                    Logger.get().a(TAG, String.format("Constraints met for %s", workSpecId));
                    constrainedWorkSpecIds.add(workSpecId);
                }
            }
            if (listener != null) {
                listener.onWorkConstraintsMet(constrainedWorkSpecIds);
            }
        }
    }

    @Override
    public void onWorkChanged(List workSpecIds) {
        synchronized (lock) {
            if (listener != null) {
                listener.onWorkChanged(workSpecIds);
            }
        }
    }

    public boolean areConstraintsMet(String workSpecId) {
        synchronized (lock) {
            // Stops at the first entry that constrains the id; returns true only when none does.
            for (c_2 tracker : trackers) {
                if (tracker.isConstrained(workSpecId)) {
                    Logger
                            .get()
                            .a(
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
            // Callbacks are detached while the entries are replaced and reattached afterwards.
            // This way no callback reaches this object while some entries still hold the old work.
            for (c_2 tracker : trackers) {
                tracker.setCallback(null);
            }
            for (c_2 tracker : trackers) {
                tracker.replace(workSpecs);
            }
            for (c_2 tracker : trackers) {
                tracker.setCallback(this);
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            for (c_2 tracker : trackers) {
                tracker.reset();
            }
        }
    }
}
