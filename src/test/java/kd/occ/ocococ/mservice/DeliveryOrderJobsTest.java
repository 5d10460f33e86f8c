/*
 * Runs the delivery order flow against the in-memory store. A push event turns a saved retail bill
 * into a delivery order, and conversion resets orders. The write-back service records delivered
 * quantities and sign status on the order, its logistics rows and the retail bill. Tests that read
 * the order or write back call pushRetailBill first.
 */
package kd.occ.ocococ.mservice;

import static kd.occ.ocbase.common.enums.delivery.DeliveryStatus.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocococ.mservice.botp.OrderBotpServiceImpl;
import kd.occ.ocococ.mservice.event.RetailBillAutoPushEvent;

public class DeliveryOrderJobsTest {

    /**
     * Saves retail bill 1001 in the given status with two rows (ids 10011 and 10012; base 10, qty
     * 20 and assist 5 each). It then fires push event 77 for key 1001 and returns the handler's
     * result.
     */
    private Object pushRetailBill(String billstatus) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("ocococ_retailbill");
        bill.set("id", 1001);
        bill.set("billstatus", billstatus);
        for (int seq = 1; seq <= 2; seq++) {
            DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
            row.set("id", 10010 + seq);
            row.set("seq", seq);
            row.set("baseqty", 10);
            row.set("qty", 20);
            row.set("assistqty", 5);
        }
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return new RetailBillAutoPushEvent().handleEvent(new EntityEvent(77L, Collections.singletonList("1001")));
    }

    /**
     * Returns the first stored delivery order, or null when none was pushed; the tests expect at
     * most one.
     */
    private DynamicObject order() {
        return BusinessDataServiceHelper.loadFromCache("ocococ_deliveryorder", null).values().stream().findFirst().orElse(null);
    }

    private DynamicObject row(DynamicObject bill, int index) {
        return bill.getDynamicObjectCollection("entryentity").get(index);
    }

    /**
     * Sends one detail (row seq and quantity) for the stored order and returns the first result's
     * status.
     */
    private Object writeBack(String deliverydate, String signstatus, int seq, String qty) {
        Map<String, Object> detail = new HashMap<>();
        detail.put("seq", seq);
        detail.put("qty", new BigDecimal(qty));
        Map<String, Object> billInfo = new HashMap<>();
        billInfo.put("billId", order().getPkValue());
        billInfo.put("deliverydate", deliverydate);
        billInfo.put("signstatus", signstatus);
        billInfo.put("detail", Collections.singletonList(detail));
        return new DeliveryOrderServiceImpl().deliveryOrderWriteBack(billInfo).get(0).get("status");
    }

    @BeforeEach
    public void clearStore() {
        // The store is static, so clearing it keeps bills saved by earlier tests from leaking in.
        SaveServiceHelper.STORE.clear();
    }

    @Test
    public void pushesAuditedRetailBillToWaitingDeliveryOrder() {
        assertEquals(77L, pushRetailBill("C"));
        assertEquals("C", order().getString("billstatus"));
        for (DynamicObject row : order().getDynamicObjectCollection("entryentity")) {
            assertEquals("ocococ_retailbill", row.getString("srcbillentity"));
            assertEquals(1001L, row.getLong("srcbillid"));
            // Source row ids are 10010 plus seq, so each order row must point back to the row it
            // came from.
            assertEquals(10010 + row.getLong("seq"), row.getLong("srcbillentryid"));
            assertEquals(SALE_WAIT_DELIVERY, row.get("deliverystatus_id"));
        }
    }

    @Test
    public void skipsUnauditedRetailBillAndOtherEvents() {
        // An unaudited bill still gets the event id back but yields no order.
        assertEquals(77L, pushRetailBill("A"));
        assertNull(order());
        // A plain KDBizEvent, not an EntityEvent, gives null.
        assertNull(new RetailBillAutoPushEvent().handleEvent(new KDBizEvent(78L)));
    }

    @Test
    public void convertReadiesEveryDeliveryOrder() {
        ExtendedDataEntity[] entitys = {new ExtendedDataEntity(), new ExtendedDataEntity()};
        for (ExtendedDataEntity entity : entitys) {
            entity.setDataEntity(BusinessDataServiceHelper.newDynamicObject("ocococ_deliveryorder"));
            // A delivered quantity of 1 on each order shows that conversion zeroes it.
            entity.getDataEntity().getDynamicObjectCollection("entryentity").addNew().set("deliveredqty", 1);
        }
        for (ExtendedDataEntity entity : new OrderBotpServiceImpl().deliveryOrderConvert("ocococ_deliveryorder", entitys)) {
            DynamicObject row = row(entity.getDataEntity(), 0);
            assertEquals(SALE_WAIT_DELIVERY, entity.getDataEntity().get("deliveryallstatus_id"));
            assertEquals("A", row.getString("signstatus"));
            assertEquals(0, row.getBigDecimal("deliveredqty").signum());
        }
    }

    @Test
    public void partialDeliveryLoadsRowAndWritesBackToRetailBill() {
        pushRetailBill("C");
        assertEquals(true, writeBack("2026-12-17 10:30:00", "1", 1, "3"));
        DynamicObject order = order();
        // Detail qty is in base units: row 1 holds qty 20 and assist 5 per base 10, so 3 gives 3 ×
        // 20 / 10 = 6 and 3 × 5 / 10 = 1.5, kept at four decimals.
        assertEquals(new BigDecimal("6.0000"), row(order, 0).get("deliveredqty"));
        assertEquals(new BigDecimal("1.5000"), row(order, 0).get("deliveredassistqty"));
        assertEquals(SALE_TRUCK_LOADING, row(order, 0).get("deliverystatus_id"));
        // Sign status "1" is stored as "B" on the row, the header and the logistics row.
        assertEquals("B", row(order, 0).getString("signstatus"));
        assertEquals(SALE_TRUCK_LOADING, order.get("deliveryallstatus_id"));
        assertEquals("B", order.getString("signallstatus"));
        DynamicObject logistics = order.getDynamicObjectCollection("logisticsinfo").get(0);
        assertEquals(1, logistics.get("seq"));
        assertEquals("B", logistics.getString("lsc_signstatus"));
        DynamicObject retailBill = BusinessDataServiceHelper.loadSingle(1001L, "ocococ_retailbill");
        // Only the delivered row of the retail bill moves on; row 2 stays waiting.
        assertEquals(SALE_TRUCK_LOADING, row(retailBill, 0).get("deliverystatus"));
        assertEquals(SALE_WAIT_DELIVERY, row(retailBill, 1).get("deliverystatus"));
    }

    @Test
    public void orderIsOutboundOnceEveryRowIsDelivered() {
        pushRetailBill("C");
        writeBack("2026-12-17 10:30:00", "0", 1, "10");
        // All 10 base units of row 1 make that row outbound, yet the header stays truck loading
        // while row 2 is undelivered; sign status "0" becomes "A".
        assertEquals(SALE_OUTBOUND, row(order(), 0).get("deliverystatus_id"));
        assertEquals(SALE_TRUCK_LOADING, order().get("deliveryallstatus_id"));
        assertEquals("A", order().getDynamicObjectCollection("logisticsinfo").get(0).getString("lsc_signstatus"));
        writeBack("2026-12-18 09:00:00", "0", 2, "10");
        // With row 2 fully delivered as well, the header turns outbound.
        assertEquals(SALE_OUTBOUND, order().get("deliveryallstatus_id"));
    }

    @Test
    public void rejectedDetailsAndBadDateLeaveOrderAsItWas() {
        pushRetailBill("C");
        String stored = order().toString();
        // 11 exceeds row 1's base quantity of 10, zero is refused for row 2, and a date without a
        // time is rejected; each call returns false and the order text must stay as first pushed.
        assertEquals(false, writeBack("2026-12-17 10:30:00", "1", 1, "11"));
        assertEquals(false, writeBack("2026-12-17 10:30:00", "1", 2, "0"));
        assertEquals(false, writeBack("2026-12-17", "1", 1, "3"));
        assertEquals(stored, order().toString());
    }
}
