package org.priravo.task.util;

public class Single {
    private Object value;

    public Single(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
