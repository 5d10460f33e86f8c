package kd.bos.servicehelper.operation;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 平台替身：把单据副本存入内存单据库（实体名 -> 主键 -> 单据）。
 */
public class SaveServiceHelper {

    public static final Map<String, Map<Object, DynamicObject>> STORE = new LinkedHashMap<>();

    /**
     * Returns nothing here; the platform save returns the saved objects.
     */
    public static void save(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            STORE.computeIfAbsent(bill.getEntityName(), k -> new LinkedHashMap<>()).put(QFilter.key(bill.getPkValue()), bill.copy());
        }
    }
}
