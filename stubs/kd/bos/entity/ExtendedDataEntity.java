package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 平台替身：转换结果中的一张单据。
 */
public class ExtendedDataEntity {

    private DynamicObject dataEntity;

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }
}
