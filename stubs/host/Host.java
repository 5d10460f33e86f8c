package host;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocococ.mservice.DeliveryOrderServiceImpl;
import kd.occ.ocococ.mservice.botp.OrderBotpServiceImpl;

/**
 * 平台宿主替身：按 JSON 文件中的动作调起本项目的插件与服务，打印结果。
 */
@SuppressWarnings("unchecked")
public class Host {

    public static void main(String[] args) throws Exception {
        ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
        for (Map<String, Object> action : (List<Map<String, Object>>) mapper.readValue(new File(args[0]), List.class)) {
            System.out.println("> " + action + "\n" + run(action));
        }
    }

    private static Object run(Map<String, Object> action) throws Exception {
        String entity = (String) action.get("entity");
        if (action.containsKey("save")) {
            DynamicObject bill = bill(entity, action.get("save"));
            SaveServiceHelper.save(new DynamicObject[]{bill});
            return bill;
        }
        if (action.containsKey("event")) {
            Object plugin = Class.forName((String) action.get("event")).getDeclaredConstructor().newInstance();
            return ((IEventServicePlugin) plugin).handleEvent(new EntityEvent(DB.genGlobalLongId(), (List<String>) action.get("keys")));
        }
        if (action.containsKey("convert")) {
            ExtendedDataEntity[] entitys = ((List<Object>) action.get("convert")).stream().map(values -> {
                ExtendedDataEntity converted = new ExtendedDataEntity();
                converted.setDataEntity(bill(entity, values));
                return converted;
            }).toArray(ExtendedDataEntity[]::new);
            return Arrays.stream(new OrderBotpServiceImpl().deliveryOrderConvert(entity, entitys))
                    .map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        }
        if (action.containsKey("writeback")) {
            return new DeliveryOrderServiceImpl().deliveryOrderWriteBack((Map<String, Object>) action.get("writeback"));
        }
        return BusinessDataServiceHelper.loadFromCache(entity, null).values();
    }

    private static DynamicObject bill(String entity, Object values) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(entity);
        ((Map<String, Object>) values).forEach((name, value) -> {
            if (value instanceof List) {
                for (Map<String, Object> row : (List<Map<String, Object>>) value) {
                    row.forEach(bill.getDynamicObjectCollection(name).addNew()::set);
                }
            } else {
                bill.set(name, value);
            }
        });
        return bill;
    }
}
