/*
 * Service contract taking a target bill type and entities, returning entities; may throw
 * KDException.
 */
package kd.occ.ocococ.mservice.api.botp;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDException;

/**
 * @description :单据转换服务
 */
public interface OrderBotpService {

    ExtendedDataEntity[] deliveryOrderConvert(String tgtMainType, ExtendedDataEntity[] entitys) throws KDException;
}
