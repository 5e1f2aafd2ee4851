/*
 * Keeps an ordered collection of Single entries in a Vector, keyed by each entry's value. Since
 * put replaces an entry with an equal value, values stay unique. find returns an index or -1, and
 * get and exclude build on it. Each lookup scans the entries linearly in insertion order.
 */
package org.priravo.task.util;

import java.util.Enumeration;
import java.util.Vector;

public class SinglesTable {
    /**
     * Insertion order is kept, and an entry that is replaced keeps its old position.
     */
    Vector list = new Vector();

    public SinglesTable() { }

    public Object clone() {
        SinglesTable c = new SinglesTable();
        // Vector.clone is shallow, so the copy can add or remove entries on its own, but both
        // tables share the Single objects.
        c.list = (Vector)list.clone();
        return c;
    }

    public boolean contains(Object v) {
        for (int i = 0; i < list.size(); i++) {
            if (((Single)list.elementAt(i)).getValue().equals(v))
                return true;
        }
        return false;
    }

    public Enumeration elements() {
        return this.list.elements();
    } 

    public void exclude(Object v) {
        int i = find(v);
        // Only the first match is removed, which is enough because put keeps values unique.
        if (i != -1)
            list.removeElementAt(i);
    }

    public void exclude(Single s) {
        exclude(s.getValue());
    } 

    public int find(Object name) {
        return find(name, true);
    } 

    // When not exact, matches the first value whose string form starts with name's string form.
    public int find(Object name, boolean exact) {
        for (int i = 0; i < list.size(); i++) {
            if (exact) { if (((Single)list.elementAt(i)).getValue().equals(name)) return i; }
            else {
                // For example, name "a" finds "a1" ahead of "a2" because the scan runs in
                // insertion order, and an empty name matches the first entry.
                if (((Single)list.elementAt(i)).getValue().toString().startsWith(name.toString())) return i;
            }
        }
        return -1;
    }

    public Single get(Object name) {
        return get(name, true);
    } 

    public Single get(Object name, boolean exact) {
        int i = find(name, exact);
        if (i != -1)
            return (Single)list.elementAt(i);
        else
            return null;
    } 

    public static void main(String[] args) {
        SinglesTable t = new SinglesTable();
        t.put("a1");
        t.put("a2");
        t.put("c1");
        // Putting "a1" again replaces the first entry in place, so size prints 5, not 6.
        t.put("a1");
        t.put("");
        t.put("a3");
        
        Enumeration e = t.elements();
        while (e.hasMoreElements())
        	System.out.println(e.nextElement());
        System.out.println("size " + t.size());
        if (t.contains("a2"))
            System.out.println("table contains a2");
        if (!t.contains("a10"))
            System.out.println("table doesn't contain a10");
        // After "a1" is removed, size prints 4 and the remaining entries keep their order.
        t.exclude("a1");
        if (t.contains("a1"))
            System.out.println("table contains a1 after excluding");
        else
            System.out.println("table doesn't contain a1 after excluding");

        e = t.elements();
        while (e.hasMoreElements())
        	System.out.println(e.nextElement());
        System.out.println("size " + t.size());
    }

    public void put(Object v) {
        put(new Single(v));
    } 

    // Replaces an entry with an equal value, otherwise appends.
    public void put(Single w) {
        // Matching uses exact equals, so "a1" and "a10" are separate entries.
        int i = find(w.getValue());
        if (i == -1)
            list.addElement(w);
        else
            list.setElementAt(w, i);
    } 

    public int size() {
        return this.list.size();
    } 
}
