/*
 * Writes one delivery order row's delivery status onto the matching row of its source bill, which
 * is loaded by the row's source entity and id and then saved again.
 */
package kd.occ.ocococ.business.rewrite;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * @description :发货单行发货状态回写小票单/小票单KD单
 */
public class WriteDeliveryStatusBackToRetailAndRetailKD {

    public static void writeBackEachRowData(DynamicObject row) {
        String srcBillEntity = row.getString("srcbillentity");
        // Rows without a source entity have nothing to write back to.
        if (!StringUtils.isNotEmpty(srcBillEntity)) {
            return;
        }
        DynamicObject srcBill = BusinessDataServiceHelper.loadSingle(row.get("srcbillid"), srcBillEntity);
        if (srcBill == null) {
            return;
        }
        for (DynamicObject srcEntry : srcBill.getDynamicObjectCollection("entryentity")) {
            // Matches on the source row id; if no row matches, the bill is still saved unchanged.
            if (srcEntry.getLong("id") == row.getLong("srcbillentryid")) {
                srcEntry.set("deliverystatus", row.getLong("deliverystatus_id"));
            }
        }
        SaveServiceHelper.save(new DynamicObject[]{srcBill});
    }
}
