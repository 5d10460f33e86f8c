/*
 * Service contract that writes a bill-info map back, returning result maps.
 */
package kd.occ.ocococ.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * @description :发货单微服务
 */
public interface DeliveryOrderService {

    List<Map<String, Object>> deliveryOrderWriteBack(Map<String, Object> billInfo);
}
