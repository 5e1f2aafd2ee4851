/*
 * Shows a modal dialog where the user edits a list of package-rename rules, each stored as one
 * "from:to" string, in a two-column table, then closes it with Ok or Cancel. The table, its model
 * and the rule Vector are static and built once in the static initializer, so every dialog
 * instance shows and edits the same rules, and edits carry over between openings. The buttons
 * change the Vector directly and then call fireTableDataChanged so the table rereads it. A caller
 * shows the dialog, and after it closes reads getAnswer and the static getRules.
 */
package org.priravo.cafebabe.plugin.migrateplug;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** This dialog box prompts the user for migration configuration options
 */
public class MigrateOptionsDialog extends JDialog{

   //Instance variables
   private boolean isOk = false;

   //Static variables
   static final MigrationRulesModel rulesModel; //Migration rules model
   static final JTable rulesTable; //Migration rules table
   static final Vector data; //Migration rules data

   //Constructor.  Requires parent frame for placement purposes
   public MigrateOptionsDialog(JFrame parent){
      //Make this a modal dialog.
      super(parent, true);

      //Enable focus events for this dialog
      enableEvents(AWTEvent.FOCUS_EVENT_MASK);

      //Set up the dialog box with appropriate title, size, placement
      //and default close operation
      setTitle("Select rules for migration process");
      setResizable(false);
      Rectangle r = parent.getBounds(); //get parent dimensions
      // Centers the 600x200 dialog on the parent: for a parent at x=100 with width 800, x = 100 +
      // 400 - 300 = 200, so the dialog's middle is at 500, the same as the parent's.
      setBounds(r.x + r.width / 2 - 300, r.y + r.height / 2 - 100, 600, 200);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      //Create the widgets for the Button panel
      AbstractButton addButton = new JButton("Add");
      AbstractButton removeButton = new JButton("Remove");
      AbstractButton defaultButton = new JButton("Default");
      JButton okButton = new JButton("Ok");
      AbstractButton cancelButton = new JButton("Cancel");

      //Register action listeners for buttons
      addButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            // A bare ":" is an empty rule: the model splits it at index 0, so both cells show ""
            // until the user types into them.
            data.addElement(":");
            // The Vector was changed behind the model's back, so this notice is what makes the
            // table pick up the new row count.
            rulesModel.fireTableDataChanged();
            // The new rule is always the last element, so selecting the last row highlights it.
            int last_row = rulesTable.getRowCount() - 1;
            rulesTable.setRowSelectionInterval(last_row, last_row);
         }
      });

      removeButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            int selected_row = rulesTable.getSelectedRow();
            // getSelectedRow returns -1 when no row is selected.
            if(selected_row < 0){
               return; //nothing selected
            }
            data.removeElementAt(selected_row);
            rulesModel.fireTableDataChanged();
         }
      });

      defaultButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            // Default throws away every current rule, user edits included, and replaces them with
            // this fixed list.
            data.removeAllElements();

            data.addElement("com/sun/java/swing:javax/swing");
            data.addElement("com/sun/java/swing/plaf/windows:com/sun/java/swing/plaf/windows");
            data.addElement("com/sun/java/swing/plaf/motif:com/sun/java/swing/plaf/motif");
            data.addElement("com/sun/java/swing/plaf/mac:com/sun/java/swing/plaf/mac");
            data.addElement("com/sun/java/accessibility:javax/accessibility");
            data.addElement("com/sun/java/accessibility/util:com/sun/java/accessibility/util");
            rulesModel.fireTableDataChanged();
         }
      });

      okButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            // isOk starts as false and closing from the window frame does not touch it, so only Ok
            // answers true.
            isOk = true;
            dispose();
         }
      });

      cancelButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent ae){
            isOk = false;
            dispose();
         }
      });

      //Set the JTable to have one row selected upon startup, when it has one
      if(rulesTable.getRowCount() > 0){
         rulesTable.setRowSelectionInterval(0, 0);
      }

      Container tablePanel  = new JPanel();
      tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.X_AXIS));
      tablePanel.add(Box.createRigidArea(new Dimension(10, 0)));
      // The scroll pane also shows the table header, which carries the model's "From" and "To"
      // column names.
      tablePanel.add(new JScrollPane(rulesTable));
      tablePanel.add(Box.createRigidArea(new Dimension(10, 0)));

      Container buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.add(Box.createRigidArea(new Dimension(30, 0)));
      buttonPanel.add(addButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(30, 0)));
      buttonPanel.add(removeButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(30, 0)));
      buttonPanel.add(defaultButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(30, 0)));
      buttonPanel.add(okButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(20, 0)));
      buttonPanel.add(cancelButton);

      // The content pane stacks the table above the buttons, with 10-pixel gaps above, between and
      // below.
      Container cp = new JPanel();
      cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
      setContentPane(cp);
      cp.add(Box.createRigidArea(new Dimension(0, 10)));
      cp.add(tablePanel);
      cp.add(Box.createRigidArea(new Dimension(0, 10)));
      cp.add(buttonPanel);
      cp.add(Box.createRigidArea(new Dimension(0, 10)));
      okButton.requestFocus();
   }

   //Static initializer for the static variables
   static{
      // The model must exist before the table that wraps it, and data must come from that same
      // model so the buttons and the table work on one Vector.
      rulesModel = new MigrationRulesModel();
      rulesTable = new JTable(rulesModel);
      data = rulesModel.getData();
   }

   //Public API
   public boolean getAnswer(){
      return isOk;
   }

   public static Vector getRules(){
      // Returns the shared live Vector itself, so the caller sees later edits as well.
      return data;
   }
}
