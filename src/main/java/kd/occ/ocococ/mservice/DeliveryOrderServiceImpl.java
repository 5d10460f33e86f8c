/*
 * Records a delivery write-back against a delivery order. It loads the order by billId, appends
 * one logistics row, and adds each detail's delivered base quantity to the entry row it names,
 * deriving the main-unit and assist-unit quantities in proportion. Each detail yields a map with
 * billId, seq, status and reason, and these maps are collected into the returned list. When at
 * least one row is accepted, the row statuses and the whole-order status are updated and the order
 * is saved. Afterwards every entry row's status is pushed to the retail bills, even when nothing
 * changed.
 */
package kd.occ.ocococ.mservice;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocbase.common.enums.delivery.DeliveryStatus;
import kd.occ.ocococ.business.rewrite.WriteDeliveryStatusBackToRetailAndRetailKD;
import kd.occ.ocococ.mservice.api.DeliveryOrderService;

public class DeliveryOrderServiceImpl implements DeliveryOrderService {

    private Log logger = LogFactory.getLog(DeliveryOrderServiceImpl.class);

    /**
     * A signstatus value equal to this gives the logistics row sign status "A"; any other value
     * gives "B".
     */
    private static final String UNSIGN = "0";


    @Override
    public List<Map<String, Object>> deliveryOrderWriteBack(Map<String, Object> billInfo) {

        List<Map<String, Object>> resultlist = new ArrayList<>();
        // Set only when some detail passes the quantity check; it gates the status update and the
        // save.
        boolean isChanged = false;
        String signStatus = null;
        // Null or empty input returns an empty list without loading anything.
        if (!CollectionUtils.isEmpty(billInfo)) {
            Object billId = billInfo.get("billId");
            DynamicObject order = BusinessDataServiceHelper.loadSingle(billId, "ocococ_deliveryorder");
            if (null != order) {
                DynamicObjectCollection logisticsInfo = order.getDynamicObjectCollection("logisticsinfo");
                // addNew appends the row before seq is read, so seq equals the new row count: an
                // order with two logistics rows gives the new row seq 3.
                DynamicObject addnew = logisticsInfo.addNew();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date deliverydate = null;
                // A parse failure returns a one-entry failure list at once, so no detail is
                // applied and nothing is saved.
                try {
                    deliverydate = dateFormat.parse((String) billInfo.get("deliverydate"));
                } catch (ParseException e) {
                    Map<String, Object> result = new HashMap<>(8);
                    result.put("status", Boolean.FALSE);
                    result.put("reason", "发货日期格式错误，使用yyyy-MM-dd");
                    logger.error(e.fillInStackTrace());
                    resultlist.add(result);
                    return resultlist;
                }

                if (billInfo.get("signstatus").equals(UNSIGN)) {
                    signStatus = "A";
                } else {
                    signStatus = "B";
                }

                addnew.set("id", DB.genGlobalLongId());
                addnew.set("seq", logisticsInfo.getRowCount());
                addnew.set("arrivaldate", deliverydate);
                addnew.set("logisticscompany", billInfo.get("logisticsName"));
                addnew.set("logisticsbill", billInfo.get("logisticsbill"));
                addnew.set("driver", billInfo.get("driverName"));
                addnew.set("drivertel", billInfo.get("drivertel"));
                addnew.set("carno", billInfo.get("carno"));
                addnew.set("lsc_signstatus", signStatus);
            }
            // Details are processed only when the order was found; otherwise the result list stays
            // empty.
            List<Map<String, Object>> details = (List<Map<String, Object>>) billInfo.get("detail");
            if (!CollectionUtils.isEmpty(details) && order != null) {
                Map<String, Object> result;
                DynamicObject entry;
                DynamicObjectCollection items = order.getDynamicObjectCollection("entryentity");
                for (Map<String, Object> detail : details) {
                    result = new HashMap<>(8);
                    int seq = (Integer) detail.get("seq");
                    // seq is a 1-based position in entryentity, so seq 1 reads index 0.
                    entry = items.get(seq - 1);
                    BigDecimal deliveryBaseQty = (BigDecimal) detail.get("qty");
                    BigDecimal deliveredbaseqty = entry.getBigDecimal("deliveredbaseqty");
                    BigDecimal baseqty = entry.getBigDecimal("baseqty");
                    result.put("billId", billInfo.get("billId"));
                    result.put("seq", seq);
                    // A delivery is accepted only if it is above zero and the new total does not
                    // exceed baseqty. For example, with baseqty 10 and 6 already delivered, 4 is
                    // accepted, while 5 and 0 are rejected.
                    if (baseqty.compareTo(deliveryBaseQty.add(deliveredbaseqty)) >= 0 && BigDecimal.ZERO.compareTo(deliveryBaseQty) < 0) {
                        BigDecimal qty = entry.getBigDecimal("qty");
                        // Converts base units to the row's main unit by the ratio qty / baseqty,
                        // rounded half-up to 4 places. For example, delivering 4 when qty is 20
                        // and baseqty is 10 gives 8.0000. The assist quantity below uses the same
                        // ratio with assistqty.
                        BigDecimal deliveryQty = deliveryBaseQty.multiply(qty).divide(baseqty, 4, BigDecimal.ROUND_HALF_UP);
                        BigDecimal assistQty = entry.getBigDecimal("assistqty");
                        BigDecimal deliveryAssistQty = deliveryBaseQty.multiply(assistQty).divide(baseqty, 4, BigDecimal.ROUND_HALF_UP);
                        BigDecimal deliveredqty = entry.getBigDecimal("deliveredqty");
                        BigDecimal deliveredassistqty = entry.getBigDecimal("deliveredassistqty");
                        entry.set("deliveredbaseqty", deliveredbaseqty.add(deliveryBaseQty));
                        entry.set("deliveredqty", deliveredqty.add(deliveryQty));
                        entry.set("deliveredassistqty", deliveredassistqty.add(deliveryAssistQty));
                        result.put("status", Boolean.TRUE);
                        result.put("reason", "");
                        isChanged = true;
                        // This is checked before the row status changes below, so only a row still
                        // waiting for delivery gets sign status "B".
                        if (DeliveryStatus.SALE_WAIT_DELIVERY.longValue() == entry.getLong("deliverystatus_id")) {
                            entry.set("signstatus", "B");
                        }
                        // deliveredbaseqty still holds the pre-update value, so this sum is the
                        // new total: if it equals baseqty the row is outbound, otherwise it is
                        // truck loading.
                        if (baseqty.compareTo(deliveredbaseqty.add(deliveryBaseQty)) == 0) {
                            entry.set("deliverystatus", DeliveryStatus.SALE_OUTBOUND);
                        } else {
                            entry.set("deliverystatus", DeliveryStatus.SALE_TRUCK_LOADING);
                        }
                    } else {
                        result.put("status", Boolean.FALSE);
                        result.put("reason", "发货数量超过可发货数量，或发货数量小于等于0，请检查。");
                    }
                    resultlist.add(result);
                }
            }
            if (isChanged) {
                // order is non-null here, because isChanged is only set inside the loop that
                // requires an order.
                if (DeliveryStatus.SALE_WAIT_DELIVERY.longValue() == order.getLong("deliveryallstatus_id")) {
                    order.set("signallstatus", "B");
                }
                //全单发货状态
                order.set("deliveryallstatus", DeliveryStatus.SALE_TRUCK_LOADING);
                //组织出库基本数量和累计基本数量相等，单据行发货状态是已出库，单据全部发货状态是已出库
                DynamicObjectCollection items = order.getDynamicObjectCollection("entryentity");
                // The order becomes outbound only if every row is outbound, including rows this
                // call did not touch; otherwise it keeps the truck-loading status set above.
                boolean isAllDelivered = true;
                for (DynamicObject item : items) {
                    if (DeliveryStatus.SALE_OUTBOUND.longValue() != item.getLong("deliverystatus_id")) {
                        isAllDelivered = false;
                        break;
                    }
                }
                if (isAllDelivered) {
                    order.set("deliveryallstatus", DeliveryStatus.SALE_OUTBOUND);
                }
                // Saving happens only when a row changed, so the appended logistics row is
                // persisted only in that case.
                SaveServiceHelper.save(new DynamicObject[]{order});
            }
            // 小票单/小票单KD单的发货状态回写
            writeBackDeliveryStatusToRetailAndRetailKD(order);
        }
        return resultlist;
    }

    /**
     * Pushes each entry row's delivery status to the retail bills. Any exception is logged, so
     * the write-back never alters the returned results.
     */
    public void writeBackDeliveryStatusToRetailAndRetailKD(DynamicObject order) {
        try {
            if (order != null) {
                DynamicObjectCollection items = order.getDynamicObjectCollection("entryentity");
                if (items != null && items.size() > 0) {
                    // Rows are written back in entry order, one call per row; an exception ends
                    // the loop, because the catch lies outside it.
                    for (int i = 0; i < items.size(); i++) {
                        WriteDeliveryStatusBackToRetailAndRetailKD.writeBackEachRowData(items.get(i));
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }
}
