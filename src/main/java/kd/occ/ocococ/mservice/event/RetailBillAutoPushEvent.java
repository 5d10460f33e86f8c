/*
 * Automatic push for retail bills of entity ocococ_retailbill: a bill is pushed only when
 * DeliveryOrderPushHelper.checkRetailOrderAllowPush returns an empty message, and any non-empty
 * message blocks the push.
 */
package kd.occ.ocococ.mservice.event;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.occ.ocococ.business.push.DeliveryOrderPushHelper;

/**
 * @description :  小票单单据提交后生效事件实现
 */
public class RetailBillAutoPushEvent extends AbstractOcocBillAutoPushEvent {

    @Override
    public String getBizEntityKey() {
        return "ocococ_retailbill";
    }

    @Override
    public boolean isNeedPush(DynamicObject dataEntity){
        String msg = DeliveryOrderPushHelper.checkRetailOrderAllowPush(dataEntity);
        if(StringUtils.isNotEmpty(msg)){
            return false;
        }
        return true;
    }

}
