/*
 * Puts a delivery order made by conversion into its starting state: the header and each entry row
 * are set to waiting for delivery and unsigned, and every row's delivered quantities are zeroed.
 */
package kd.occ.ocococ.business.deliveryorder;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.occ.ocbase.common.enums.delivery.DeliveryStatus;

/**
 * @description :发货单转换后处理
 */
public class DeliveryOrderBotpHelper {

    // 未签收
    private static final String UNSIGNED = "A";

    /**
     * 转换生成的发货单置为待发货、未签收，已发货数量清零
     */
    public static void afterConvert(DynamicObject bill) {
        bill.set("deliveryallstatus", DeliveryStatus.SALE_WAIT_DELIVERY);
        bill.set("signallstatus", UNSIGNED);
        for (DynamicObject entry : bill.getDynamicObjectCollection("entryentity")) {
            entry.set("deliverystatus", DeliveryStatus.SALE_WAIT_DELIVERY);
            entry.set("signstatus", UNSIGNED);
            // Base, main and assist delivered quantities are cleared together.
            for (String field : new String[]{"deliveredbaseqty", "deliveredqty", "deliveredassistqty"}) {
                entry.set(field, BigDecimal.ZERO);
            }
        }
    }
}
