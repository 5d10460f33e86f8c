package kd.bos.bec.model;

import java.util.List;

/**
 * 平台替身：实体事件，带单据业务 id。
 */
public class EntityEvent extends KDBizEvent {

    private final List<String> businesskeys;

    public EntityEvent(Long eventId, List<String> businesskeys) {
        super(eventId);
        this.businesskeys = businesskeys;
    }

    public List<String> getBusinesskeys() {
        return businesskeys;
    }
}
