/*
 * Creates an audited delivery order from a source bill. Each source row's seq and quantities are
 * copied into a new row with a fresh id and a link back to its source bill and row. Delivery
 * fields are then reset and the order is saved. The retail-bill check returns null when pushing is
 * allowed.
 */
package kd.occ.ocococ.business.push;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocococ.business.deliveryorder.DeliveryOrderBotpHelper;

/**
 * @description :单据自动下推发货单
 */
public class DeliveryOrderPushHelper {

    // 已审核
    private static final String AUDITED = "C";

    /**
     * 小票单能否下推，不能时返回原因
     */
    public static String checkRetailOrderAllowPush(DynamicObject retailBill) {
        if (!AUDITED.equals(retailBill.getString("billstatus"))) {
            return "小票单未审核，不能下推发货单。";
        }
        return null;
    }

    /**
     * 下推生成已审核的发货单
     */
    public static void billAutoPushOcocBillAudit(DynamicObject bill, String entityKey) {
        DynamicObject order = BusinessDataServiceHelper.newDynamicObject("ocococ_deliveryorder");
        order.set("id", DB.genGlobalLongId());
        order.set("billstatus", AUDITED);
        for (DynamicObject srcEntry : bill.getDynamicObjectCollection("entryentity")) {
            DynamicObject item = order.getDynamicObjectCollection("entryentity").addNew();
            item.set("id", DB.genGlobalLongId());
            for (String field : new String[]{"seq", "qty", "baseqty", "assistqty"}) {
                item.set(field, srcEntry.get(field));
            }
            // The delivery status write-back finds the source row through these three fields.
            item.set("srcbillentity", entityKey);
            item.set("srcbillid", bill.getPkValue());
            item.set("srcbillentryid", srcEntry.getPkValue());
        }
        // Runs after all rows exist, so each row gets waiting status and zero delivered
        // quantities.
        DeliveryOrderBotpHelper.afterConvert(order);
        SaveServiceHelper.save(new DynamicObject[]{order});
    }
}
