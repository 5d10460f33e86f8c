package kd.bos.orm.query;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 平台替身：查询条件，支持 "=" 与 "in"（值为集合）。
 */
public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject bill) {
        Object actual = key(bill.get(property));
        // Operators other than "in" act as "=" here; the platform QFilter also handles ">", "like"
        // and others.
        Collection<?> values = "in".equals(cp) ? (Collection<?>) value : Collections.singleton(value);
        return values.stream().anyMatch(v -> Objects.equals(key(v), actual));
    }

    public static Object key(Object value) {
        return value instanceof Number ? (Object) ((Number) value).longValue() : value;
    }
}
