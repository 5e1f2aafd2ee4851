package org.priravo.task.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A table from one key to many values, each value kept once per key.
 */
public class OneToManyTable {
    private Hashtable table = new Hashtable();

    public void put(Object key, Object value) {
        SinglesTable values = (SinglesTable)table.get(key);
        if (values == null) {
            values = new SinglesTable();
            table.put(key, values);
        }
        values.put(new ManyElement(value));
    }

    /**
     * Enumerates the <code>ManyElement</code>s of the key; empty when it has none.
     */
    public Enumeration many(Object key) {
        SinglesTable values = (SinglesTable)table.get(key);
        if (values == null)
            return new Vector().elements();
        return values.elements();
    }
}
