/*
 * Collects events into one batch whose events share a clock hour and whose summed durations stay
 * under a configured total. Callers feed events one at a time through addEventIfWithinLimit and
 * stop when it returns false. The event and timestamp lists are created on first use and grow in
 * step. The count limit is looked up with the session's id when one is set.
 */
package unnamed;

import java.util.ArrayList;

public final class EventBatcher {
    public final MeasurementService configSource;
    /**
     * Sum of the durations of the events accepted so far. It is compared against the configured
     * total before each add.
     */
    public long accumulatedDuration;
    public ArrayList events;
    public SessionInfo session;
    /**
     * Runs parallel to events: the timestamp at index i was passed in together with the event at
     * index i.
     */
    public ArrayList timestamps;

    public EventBatcher(MeasurementService measurementService) {
        this.configSource = measurementService;
    }

    // Adds the event when it falls in the same hour as the batch and stays within the configured total;
    // returns true while the batch still has room for more events.
    public final boolean addEventIfWithinLimit(long timestamp, EventRecord event) {
        if (this.events == null) {
            this.events = new ArrayList();
        }
        if (this.timestamps == null) {
            this.timestamps = new ArrayList();
        }
        // Hour bucket = milliseconds / 3,600,000, truncated. For example, 7,200,000 and 10,799,999
        // both give 2, while 10,800,000 gives 3 and is rejected if the batch started in bucket 2.
        if (this.events.isEmpty() || ((EventRecord) this.events.get(0)).getTimestampMillis() / 1000 / 60 / 60 == event.getTimestampMillis() / 1000 / 60 / 60) {
            long newTotal = event.getDuration() + this.accumulatedDuration;
            // When this flag is set the duration limit is skipped for an empty batch, so a first
            // event is accepted even if its duration alone reaches the total.
            boolean limitOnlyWhenNonEmpty = this.configSource.getConfig().getBoolean(null, ConfigParams.LIMIT_ONLY_NONEMPTY_BATCH);
            MeasurementService measurementService = this.configSource;
            if (limitOnlyWhenNonEmpty) {
                if (!this.events.isEmpty()) {
                    measurementService.getConfig();
                    // A negative configured total is clamped to 0. For example, with a total of
                    // 100, 60 already accumulated and an event of 40, newTotal is 100 and 100 >=
                    // 100 rejects the event.
                    if (newTotal >= Math.max(0, ((Integer) ConfigParams.MAX_BATCH_TOTAL.get(null)).intValue())) {
                        return false;
                    }
                }
            } else {
                measurementService.getConfig();
                if (newTotal >= Math.max(0, ((Integer) ConfigParams.MAX_BATCH_TOTAL.get(null)).intValue())) {
                    return false;
                }
            }
            this.accumulatedDuration = newTotal;
            this.events.add(event);
            this.timestamps.add(Long.valueOf(timestamp));
            SessionInfo sessionInfo = this.session;
            String sessionId = sessionInfo != null ? sessionInfo.getId() : null;
            // The event is already stored when this returns false. For example, with a count limit
            // of 3, the third add succeeds but returns false to say the batch is full. A limit
            // below 1 is treated as 1.
            return this.events.size() < Math.max(1, measurementService.getConfig().getInt(sessionId, ConfigParams.MAX_BATCH_COUNT));
        }
        // An event from a different hour is rejected without changing the batch.
        return false;
    }
}
