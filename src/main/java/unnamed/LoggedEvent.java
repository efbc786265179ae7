/*
 * Event record with boxed fields that may be null; ClientJobsTest shows code is the one property
 * that build leaves unset.
 */
package unnamed;

import java.util.HashMap;

/** An event as the event builder makes it. */
public final class LoggedEvent {

    public final String transportName;
    public final Integer code;
    public final PayloadData payload;
    public final Long eventMillis;
    public final Long uptimeMillis;
    /**
     * Raw HashMap holding the metadata that putMetadata added while the event was built.
     */
    public final HashMap autoMetadata;

    public LoggedEvent(String transportName, Integer code, PayloadData payload, Long eventMillis, Long uptimeMillis, HashMap autoMetadata) {
        this.transportName = transportName;
        this.code = code;
        this.payload = payload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }
}
