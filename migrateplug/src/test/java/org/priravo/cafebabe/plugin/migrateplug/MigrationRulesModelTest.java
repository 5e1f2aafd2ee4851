package org.priravo.cafebabe.plugin.migrateplug;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MigrationRulesModelTest {
    @Test
    public void editingACellChangesOnlyItsSideInSlashForm() {
        MigrationRulesModel model = new MigrationRulesModel();
        model.getData().addElement("a/b:c/d");
        int row = model.getRowCount() - 1;

        model.setValueAt("x.y", row, 0);
        assertEquals("x/y:c/d", model.getData().elementAt(row));
        model.setValueAt("p.q.r", row, 1);
        assertEquals("x/y:p/q/r", model.getData().elementAt(row));
        assertEquals("p/q/r", model.getValueAt(row, 1));
    }
}
