/*
 * Handles entity events that should trigger an automatic push. It takes the event's business keys,
 * loads those bills of the subclass's entity type in one query, and passes each bill the subclass
 * accepts to DeliveryOrderPushHelper.billAutoPushOcocBillAudit. Subclasses supply only the entity
 * key and the push check.
 */
package kd.occ.ocococ.mservice.event;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocococ.business.push.DeliveryOrderPushHelper;

/**
 * @description :自动下推公共事件方法
 */
public abstract class AbstractOcocBillAutoPushEvent implements IEventServicePlugin {

    /**
     * 处理事件
     */
    @Override
    public Object handleEvent(KDBizEvent e) {
        EntityEvent entityEvent = null;
        if (e instanceof EntityEvent) {
            entityEvent = (EntityEvent) e;
        }
        if (entityEvent == null) {
            // Events that are not entity events are ignored and return null rather than an event
            // id.
            return null;
        }
        //单据业务id集合
        List<String> businessPkIds = entityEvent.getBusinesskeys();
        String entityKey = getBizEntityKey();
        //按单据id加载数据
        if (!businessPkIds.isEmpty()) {
            // Keys are parsed with Long.valueOf, so a non-numeric key throws before any bill is
            // pushed.
            List<Long> billIds = businessPkIds.stream()
                    .map(Long::valueOf)
                    .collect(Collectors.toList());
            // One id IN filter loads all bills at once; only the map's values are used.
            Map<Object, DynamicObject> entityMap = BusinessDataServiceHelper.loadFromCache(entityKey, new QFilter("id", "in", billIds).toArray());
            DynamicObject[] entities = entityMap.values().toArray(new DynamicObject[0]);
            for (DynamicObject entity : entities) {
                if(this.isNeedPush(entity)) {
                    //调用自动下推方法
                    DeliveryOrderPushHelper.billAutoPushOcocBillAudit(entity, entityKey);
                }
            }
        }
        // The event id is returned whether or not any bill was pushed.
        return e.getEventId();
    }

    // 获取业务实体标识
    public abstract String getBizEntityKey();

    /**
     *  判断当前生效单据是否需要自动下推
     */
    public abstract boolean isNeedPush(DynamicObject dataEntity);

}
