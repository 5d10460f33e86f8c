package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 平台替身：从内存单据库读出单据副本。
 */
public class BusinessDataServiceHelper {

    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject bill = bills(entityName).get(QFilter.key(pk));
        return bill == null ? null : bill.copy();
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject bill : bills(entityName).values()) {
            if (filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(bill))) {
                result.put(bill.getPkValue(), bill.copy());
            }
        }
        return result;
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    private static Map<Object, DynamicObject> bills(String entityName) {
        return SaveServiceHelper.STORE.getOrDefault(entityName, new LinkedHashMap<>());
    }
}
