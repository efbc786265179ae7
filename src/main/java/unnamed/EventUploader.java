/*
 * Holds an uploader's dependencies in final fields, filled in the constructor's parameter order
 * and never changed afterwards.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/** The uploader that the uploader factory makes, holding what it is given. */
public final class EventUploader {

    public final Context context;
    public final UploadBackends backends;
    public final TimeSource clock;
    public final SchedulerSource scheduler;
    public final Executor executor;
    /**
     * A second TimeSource, separate from clock; ClientJobsTest shows the factory fills the two
     * from different providers.
     */
    public final TimeSource uptimeClock;
    /**
     * Not supplied by any provider, yet ClientJobsTest shows each uploader the factory makes has
     * its own guard.
     */
    public final UploadGuard guard;

    public EventUploader(Context context, UploadBackends backends, TimeSource clock, SchedulerSource scheduler, Executor executor, TimeSource uptimeClock, UploadGuard guard) {
        this.context = context;
        this.backends = backends;
        this.clock = clock;
        this.scheduler = scheduler;
        this.executor = executor;
        this.uptimeClock = uptimeClock;
        this.guard = guard;
    }
}
