/*
 * Post-processes bills produced by a conversion: each non-null data entity goes through
 * DeliveryOrderBotpHelper.afterConvert and is set back on its wrapper. The same array is returned,
 * and null or empty input comes back unchanged.
 */
package kd.occ.ocococ.mservice.botp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDException;
import kd.occ.ocococ.business.deliveryorder.DeliveryOrderBotpHelper;
import kd.occ.ocococ.mservice.api.botp.OrderBotpService;

public class OrderBotpServiceImpl implements OrderBotpService {

    @Override
    public ExtendedDataEntity[] deliveryOrderConvert(String tgtMainType, ExtendedDataEntity[] entitys) throws KDException {
        if (entitys != null && entitys.length > 0) {
            for (ExtendedDataEntity entity : entitys) {
                DynamicObject bill = entity.getDataEntity();
                if (bill != null) {
                    DeliveryOrderBotpHelper.afterConvert(bill);
                    entity.setDataEntity(bill);
                }
            }
        }
        return entitys;
    }
}
