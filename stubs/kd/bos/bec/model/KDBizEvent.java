package kd.bos.bec.model;

/**
 * 平台替身：业务事件。
 */
public class KDBizEvent {

    private final Long eventId;

    public KDBizEvent(Long eventId) {
        this.eventId = eventId;
    }

    public Long getEventId() {
        return eventId;
    }
}
