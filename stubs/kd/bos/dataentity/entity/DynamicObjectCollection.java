package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * 平台替身：分录行集合。
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    public DynamicObject addNew() {
        // Rows get no entity name here; the platform's addNew creates a row of the entry's own
        // type.
        DynamicObject row = new DynamicObject(null);
        add(row);
        return row;
    }

    public int getRowCount() {
        return size();
    }
}
