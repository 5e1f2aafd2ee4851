package org.priravo.task.util;

/**
 * One of the values that an <code>OneToManyTable</code> holds for a key.
 */
public class ManyElement extends Single {
    public ManyElement(Object value) {
        super(value);
    }
}
