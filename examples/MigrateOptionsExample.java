/*
 * Example: opens MigrateOptionsDialog modal over a frame and, once it closes, prints the answer
 * and the rules. Run with java's single-file launcher and the built classes (see README.md).
 */
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.priravo.cafebabe.plugin.migrateplug.MigrateOptionsDialog;

public class MigrateOptionsExample {
    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("Migrate options example");
                frame.setBounds(100, 100, 800, 400);
                frame.setVisible(true);
                MigrateOptionsDialog dialog = new MigrateOptionsDialog(frame);
                dialog.setVisible(true); // modal: returns once the dialog is closed
                System.out.println("answer: " + dialog.getAnswer());
                Vector rules = MigrateOptionsDialog.getRules();
                for (int i = 0; i < rules.size(); i++)
                    System.out.println(rules.elementAt(i));
                frame.dispose();
            }
        });
    }
}
