/*
 * Presents a list of "from:to" rule strings as a two-column table, splitting each string at its
 * first colon. All instances share one static Vector, which the dialog also changes directly. An
 * edit rebuilds the whole string with only the edited side replaced.
 */
package org.priravo.cafebabe.plugin.migrateplug;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** Creates a table model for the Migration rules
 */
public class MigrationRulesModel extends AbstractTableModel {
   //Column names for migration rules table
   static final String[] names = {"From", "To"};

   //Data for migration rules table
   static final Vector data = new Vector();

   //Implementation of required AbstractTableModel API
   public Class getColumnClass(int column){
      // Each column's class comes from row 0, and that value is always a String.
      return getValueAt(0, column).getClass();
   }

   public int getColumnCount(){
      return names.length;
   }

   public String getColumnName(int column){
      return names[column];
   }

   //Accessors to support dialog class
   public Vector getData(){
      return data;
   }

   //Implementation of required AbstractTableModel API
   public int getRowCount(){
      return data.size();
   }

   public Object getValueAt(int row, int column){
      String rule = (String)data.elementAt(row);
      // Because only the first colon splits the rule, a colon after it ends up in the To part.
      int colon_pos = rule.indexOf(':');
      if(column == 0){
         return rule.substring(0, colon_pos);
      }
      else{
         return rule.substring(colon_pos + 1);
      }
   }

   public boolean isCellEditable(int row, int column){
      return true;
   }

   public void setValueAt(Object obj, int row, int column){
      String value = (String)obj;
      // Turns package names into path form, e.g. "javax.swing" becomes "javax/swing".
      value = value.replace('.', '/'); //package names must be in directory form
      String rule = (String)data.elementAt(row);
      int colon_pos = rule.indexOf(':');
      String fromPart = rule.substring(0, colon_pos);
      String toPart = rule.substring(colon_pos + 1);
      if(column == 0){
         // Editing column 0 of "a:b" to "c.d" stores "c/d:b".
         data.setElementAt(new StringBuffer().append(value).append(':').append(toPart).toString(), row);
      }
      else{
         data.setElementAt((new StringBuffer()).append(fromPart).append(':').append(value).toString(), row);
      }
   }
}
