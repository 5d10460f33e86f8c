package kd.occ.ocbase.common.enums.delivery;

/**
 * @description :发货状态（发货状态资料的 id）
 */
public final class DeliveryStatus {

    // 待发货
    public static final Long SALE_WAIT_DELIVERY = 1L;

    // 装车中
    public static final Long SALE_TRUCK_LOADING = 2L;

    // 已出库
    public static final Long SALE_OUTBOUND = 3L;
}
