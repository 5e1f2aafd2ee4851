/*
 * Drives a package-migration run over files and lets the user edit the list of rules that the run
 * uses. The window has two tabs: "Task" collects the source path, the recursion flag and the
 * destination, and "Migration Table" edits a Vector of "old:new" rule strings. That Vector is the
 * table model's own storage and is passed directly to MigrateTask. Start wraps a MigrateTask in a
 * GroupTask and runs it through MigrateLongOperation, which locks the inputs until stopLoading
 * reports the counts and unlocks them. Rules are saved and loaded as one rule per line, and the
 * window bounds are stored in ProgramState.
 */
package org.priravo.cafebabe.plugin.migrateplug;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.priravo.cafebabe.DescriptionChooser;
import org.priravo.cafebabe.LongOperation;
import org.priravo.cafebabe.PluginFrame;
import org.priravo.cafebabe.ProgramChooser;
import org.priravo.task.basic.GroupTask;
import org.priravo.task.basic.Task;
import org.priravo.task.event.NotificationEvent;
import org.priravo.task.event.NotificationListener;
import org.priravo.task.migrator.MigrateTask;
import org.priravo.util.ProgramState;

public class MigrateFrame extends PluginFrame
{
  final JButton startButton   = new JButton("Start");
  final JButton browseButton  = new JButton("Browse");
  final JButton closeButton   = new JButton("Close");
  final JTextField fromField   = new JTextField();
  final JCheckBox recurseCheck = new JCheckBox("Recursively" , true);
  final JTextField toField     = new JTextField();
  /**
   * Read-only progress fields; the notification listeners fill them during a run and stopLoading
   * clears them.
   */
  final JTextField currFileField    = new JTextField();
  final JTextField actionDescrField = new JTextField();
  final JTextField actionField = new JTextField();
  /**
   * Tab index 1 must stay the rules tab, because a run disables and re-enables it by that index.
   */
  JTabbedPane tabbedPane = new JTabbedPane();
  private File selectedFile;
  /**
   * Holds the GroupTask of the most recent Start; each Start replaces it.
   */
  GroupTask groupTask;

  private final MigrationRulesModel rulesModel = new MigrationRulesModel();
  private final JTable rulesTable = new JTable(rulesModel);
  /**
   * This is the model's own Vector, not a copy, so every change made here must be followed by
   * fireTableDataChanged for the table to show it.
   */
  private final Vector data = rulesModel.getData();
  /**
   * Shared chooser from getInstance(); its last selection seeds fromField both here and after
   * Browse.
   */
  private ProgramChooser chooser = ProgramChooser.getInstance();

  public MigrateFrame()
    { setTitle("Migrate Frame");
      setResizable(false);
      setMaximizable(false);
      // Must run before fillTaskPanel, which derives the default destination from the fromField
      // text set here.
      setSelectedFile();
      JPanel migrationPanel = fillTaskPanel();
      JPanel rulesPanel     = fillOptionsPanel();
      // Replaces the pane created by the field initializer, so only this instance is shown and
      // disabled during runs.
      tabbedPane = new JTabbedPane();
      setContentPane(tabbedPane);
      tabbedPane.addTab("Task", null, migrationPanel,
                        "Perform migration task");
      tabbedPane.addTab("Migration Table", null, rulesPanel,
                        "Allows to setup migration table");

      tabbedPane.setSelectedIndex(0);
      startButton.requestFocus();
    }

  private JPanel fillOptionsPanel()
    { JButton loadButton     = new JButton("Load");
      JButton saveButton     = new JButton("Save");
      JButton addruleButton  = new JButton("Add");
      JButton delruleButton  = new JButton("Remove");
      JButton defruleButton  = new JButton("Default");
      loadButton.addActionListener(new LoadListener());
      saveButton.addActionListener(new SaveListener());
      addruleButton.addActionListener(new ActionListener()
          { public void actionPerformed(ActionEvent e)
            { data.addElement(":");
              rulesModel.fireTableDataChanged();
              // The appended rule is always the last row, so it is the one selected.
              int newRow = rulesTable.getRowCount()-1;
              rulesTable.setRowSelectionInterval(newRow,newRow);
            }
          });
      delruleButton.addActionListener(new ActionListener()
          { public void actionPerformed(ActionEvent e)
            { int selectedRow = rulesTable.getSelectedRow();
              // getSelectedRow returns -1 when nothing is selected, and in that case nothing is
              // removed.
              if (selectedRow < 0)
                return;
              data.removeElementAt(selectedRow);
              rulesModel.fireTableDataChanged();
            }
          });
      defruleButton.addActionListener(new ActionListener()
          { public void actionPerformed(ActionEvent e)
            { data.removeAllElements();
              data.addElement("com/sun/java/swing:javax/swing");
              data.addElement(
                "com/sun/java/swing/plaf/windows:com/sun/java/swing/plaf/windows");
              data.addElement(
                "com/sun/java/swing/plaf/motif:com/sun/java/swing/plaf/motif");
              data.addElement(
                "com/sun/java/swing/plaf/mac:com/sun/java/swing/plaf/mac");
              data.addElement(
                "com/sun/java/accessibility:javax/accessibility");
              data.addElement(
                "com/sun/java/accessibility/util:com/sun/java/accessibility/util");
              rulesModel.fireTableDataChanged();
            }
          });

      // Only selects the first row when the rules list already holds entries at construction time.
      if (rulesTable.getRowCount()>0)
      { rulesTable.setRowSelectionInterval(0,0);
      }

      Container rulePanel = new JPanel();
      rulePanel.setLayout(new BoxLayout(rulePanel,BoxLayout.X_AXIS));
      rulePanel.add(Box.createRigidArea(new Dimension(10,0)));
      rulePanel.add(new JScrollPane(rulesTable));
      rulePanel.add(Box.createRigidArea(new Dimension(10,0)));

      Container buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
      buttonPanel.add(Box.createRigidArea(new Dimension(30,0)));
      buttonPanel.add(defruleButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(30,0)));
      buttonPanel.add(loadButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(30,0)));
      buttonPanel.add(saveButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(30,0)));
      buttonPanel.add(addruleButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(30,0)));
      buttonPanel.add(delruleButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(30,0)));

      JPanel rulesPanel = new JPanel();
      rulesPanel.setLayout(new BoxLayout(rulesPanel,BoxLayout.Y_AXIS));
      rulesPanel.add(Box.createRigidArea(new Dimension(0,20)));
      rulesPanel.add(rulePanel);
      rulesPanel.add(Box.createRigidArea(new Dimension(0,10)));
      rulesPanel.add(buttonPanel);
      rulesPanel.add(Box.createRigidArea(new Dimension(0,10)));
      return rulesPanel;
    }

  private JPanel fillTaskPanel()
    { JComponent fromLabel = new JLabel("From        :");
      JComponent toLabel   = new JLabel("To          :");
      JComponent fileLabel = new JLabel("File        :");
      JComponent descrLabel= new JLabel("Description :");
      JComponent actionLabel = new JLabel("Action      :");
      Font font = new Font("Monospaced",Font.BOLD,14);
      Font smallFont = new Font("Monospaced",Font.BOLD,12);
      fromLabel.setFont(font);
      toLabel.setFont(font);
      fileLabel.setFont(font);
      descrLabel.setFont(font);
      actionLabel.setFont(font);
      fromField.setFont(font);
      toField.setFont(font);
      currFileField.setFont(smallFont);
      actionDescrField.setFont(smallFont);
      actionField.setFont(smallFont);
      currFileField.setEnabled(false);
      actionDescrField.setEnabled(false);
      actionField.setEnabled(false);
      // The destination defaults to a "Result" folder next to the source. For example, from
      // "/work/src" the parent is "/work", giving "/work/Result". A path with no parent gives
      // plain "Result". A parent that already ends in a separator, such as "/", gives "/Result".
      // This is computed once here, so a later Browse does not update toField.
      String dirPathName = new File(fromField.getText()).getParent();
      if (dirPathName==null)
        toField.setText("Result");
      else if (dirPathName.endsWith(File.separator))
        toField.setText(dirPathName + "Result");
      else
        toField.setText(dirPathName + File.separatorChar + "Result");
      actionField.setForeground(Color.green);
      startButton.addActionListener(new StartListener());
      browseButton.addActionListener(new BrowseListener());
      closeButton.addActionListener(new ActionListener()
          { public void actionPerformed(ActionEvent e)
            { close();
            }
          });
      Container fromPanel = new JPanel();
      fromPanel.setLayout(new BoxLayout(fromPanel,BoxLayout.X_AXIS));
      fromPanel.add(Box.createRigidArea(new Dimension(10,0)));
      fromPanel.add(fromLabel);
      fromPanel.add(Box.createRigidArea(new Dimension(10,0)));
      fromPanel.add(fromField);
      fromPanel.add(Box.createRigidArea(new Dimension(10,0)));
      fromPanel.add(browseButton);
      fromPanel.add(Box.createRigidArea(new Dimension(10,0)));
      Container recursePanel = new JPanel();
      recursePanel.setLayout(new BoxLayout(recursePanel,BoxLayout.X_AXIS));
      recursePanel.add(Box.createRigidArea(new Dimension(10,0)));
      recursePanel.add(recurseCheck);
      recursePanel.add(Box.createGlue());
      Container toPanel = new JPanel();
      toPanel.setLayout(new BoxLayout(toPanel,BoxLayout.X_AXIS));
      toPanel.add(Box.createRigidArea(new Dimension(10,0)));
      toPanel.add(toLabel);
      toPanel.add(Box.createRigidArea(new Dimension(10,0)));
      toPanel.add(toField);
      toPanel.add(Box.createRigidArea(new Dimension(10,0)));
      Container filePanel = new JPanel();
      filePanel.setLayout(new BoxLayout(filePanel,BoxLayout.X_AXIS));
      filePanel.add(Box.createRigidArea(new Dimension(10,0)));
      filePanel.add(fileLabel);
      filePanel.add(Box.createRigidArea(new Dimension(10,0)));
      filePanel.add(currFileField);
      filePanel.add(Box.createRigidArea(new Dimension(10,0)));
      Container descrPanel = new JPanel();
      descrPanel.setLayout(new BoxLayout(descrPanel,BoxLayout.X_AXIS));
      descrPanel.add(Box.createRigidArea(new Dimension(10,0)));
      descrPanel.add(descrLabel);
      descrPanel.add(Box.createRigidArea(new Dimension(10,0)));
      descrPanel.add(actionDescrField);
      descrPanel.add(Box.createRigidArea(new Dimension(10,0)));
      Container actionPanel = new JPanel();
      actionPanel.setLayout(new BoxLayout(actionPanel,BoxLayout.X_AXIS));
      actionPanel.add(Box.createRigidArea(new Dimension(10,0)));
      actionPanel.add(actionLabel);
      actionPanel.add(Box.createRigidArea(new Dimension(10,0)));
      actionPanel.add(actionField);
      actionPanel.add(Box.createRigidArea(new Dimension(10,0)));
      Container buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
      buttonPanel.add(Box.createRigidArea(new Dimension(20,0)));
      buttonPanel.add(startButton);
      buttonPanel.add(Box.createRigidArea(new Dimension(20,0)));
      buttonPanel.add(closeButton);
      JPanel migrationPanel = new JPanel();
      migrationPanel.setLayout(new BoxLayout(migrationPanel,BoxLayout.Y_AXIS));
      migrationPanel.add(Box.createRigidArea(new Dimension(0,20)));
      migrationPanel.add(fromPanel);
      migrationPanel.add(Box.createRigidArea(new Dimension(0,10)));
      migrationPanel.add(recursePanel);
      migrationPanel.add(Box.createRigidArea(new Dimension(0,10)));
      migrationPanel.add(toPanel);
      migrationPanel.add(Box.createRigidArea(new Dimension(0,10)));
      migrationPanel.add(filePanel);
      migrationPanel.add(Box.createRigidArea(new Dimension(0,10)));
      migrationPanel.add(descrPanel);
      migrationPanel.add(Box.createRigidArea(new Dimension(0,10)));
      migrationPanel.add(actionPanel);
      migrationPanel.add(Box.createRigidArea(new Dimension(0,30)));
      migrationPanel.add(buttonPanel);
      migrationPanel.add(Box.createRigidArea(new Dimension(0,10)));
      return migrationPanel;
    }

  /**
   * The start button's text serves as the run state. "Start" launches a migration, and "Cancel"
   * stops the one in progress.
   */
  class StartListener implements ActionListener
  { LongOperation launcher;
    public void actionPerformed(ActionEvent e)
    { if (startButton.getText().equals("Start"))
      { if (data.size()==0)
        { JOptionPane.showMessageDialog(
            MigrateFrame.this,
            "You should define migrations rules.",
            "Warning",JOptionPane.WARNING_MESSAGE);
          return;
        }
        String  basePathName = fromField.getText();
        // The destination path and the shared rules Vector go straight to the task. Edits to the
        // Vector during a run would therefore reach it, which is why tab 1 is disabled below.
        Task task = new MigrateTask(
                         toField.getText(),
                         data);
        // GroupTask applies the task starting from the source path, and the recursion flag is read
        // once here.
        groupTask = new GroupTask(task,basePathName,
                                  recurseCheck.isSelected());
        // Per-file task events fill the Description and Action fields, while group events fill the
        // current File field.
        task.addNotificationListener(new NotificationListener()
                 { public void notification(NotificationEvent e)
                     { actionDescrField.setText(e.getDescription());
                       actionField.setText(e.getNotification());
                     }
                 });
        groupTask.addNotificationListener(new NotificationListener()
                 { public void notification(NotificationEvent e)
                     { currFileField.setText(e.getNotification());
                     }
                 });
        // Constructing MigrateLongOperation starts the work, because its constructor calls
        // startLoading. The inputs are locked and the button turns into "Cancel" in this same
        // runnable.
        SwingUtilities.invokeLater(new Runnable()
                   { public void run()
                       { launcher = new MigrateLongOperation(
                                            MigrateFrame.this,groupTask);
                         MigrateFrame.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                         MigrateFrame.this.setClosable(false);
                         startButton.setText("Cancel");
                         browseButton.setEnabled(false);
                         closeButton.setEnabled(false);
                         recurseCheck.setEnabled(false);
                         fromField.setEnabled(false);
                         toField.setEnabled(false);
                         tabbedPane.setEnabledAt(1,false);
                       }
                   });
      } else if (startButton.getText().equals("Cancel"))
          { if (launcher!=null)
            { launcher.stop();
              launcher = null;
            }
          }
    }
  }

  /**
   * Runs the GroupTask through LongOperation and, on completion, reports the result and undoes
   * every lock that StartListener applied. The two lists of controls must be kept in step.
   */
  class MigrateLongOperation extends LongOperation
  { private final MigrateFrame frame;
    private GroupTask groupTask;

    MigrateLongOperation(MigrateFrame frame,
                         GroupTask task)
      { super(100);
        this.frame = frame;
        groupTask = task;
        // Begins the operation as soon as the object is built; execute is the work it performs.
        startLoading();
      }

    protected void execute() throws Exception
      { groupTask.processing();
      }

    public synchronized void stopLoading()
      { // shows dialog with result
        // The base class is stopped first so that getResultType and getResultMessage reflect the
        // finished run.
        super.stopLoading();
        int resultType = getResultType();
        // A result type of 0 shows the success counts taken from the GroupTask. A result type of 2
        // shows the failure message. Any other value shows no dialog but still restores the
        // window.
        if (resultType==0)
        { JOptionPane.showMessageDialog(
            frame,
            "Migration process was succesfully finished.\n" +
            groupTask.getProcessedFiles() + " files processed.\n" +
            groupTask.getMovements()+" movements occured.\n"+
            groupTask.getReplacements()+" replacements occured."
              ,"Success", JOptionPane.INFORMATION_MESSAGE);
        } else if (resultType==2)
        { JOptionPane.showMessageDialog(
            frame,
            "Error during file processing \n"+getResultMessage(),
            "Failure",JOptionPane.ERROR_MESSAGE);
        }
        frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        frame.setClosable(true);
        // Restoring the "Start" text returns StartListener to its launch branch.
        frame.startButton.setText("Start");
        // updateGUI
        frame.browseButton.setEnabled(true);
        frame.recurseCheck.setEnabled(true);
        frame.fromField.setEnabled(true);
        frame.toField.setEnabled(true);
        frame.tabbedPane.setEnabledAt(1,true);
        frame.closeButton.setEnabled(true);
        // The progress fields are cleared so that the next run starts blank.
        frame.currFileField.setText("");
        frame.actionDescrField.setText("");
        frame.actionField.setText("");
      }
  }

  class BrowseListener implements ActionListener
  { public void actionPerformed(ActionEvent e)
    { if (chooser.showOpenDialog(MigrateFrame.this) == JFileChooser.APPROVE_OPTION)
        setSelectedFile();
    }
  }

  class SaveListener implements ActionListener
  { public void actionPerformed(ActionEvent e)
    { JFileChooser saveChooser =
        DescriptionChooser.getInstance(".mig",
                                       "Migration  files *.mig");
      // On approval, each rule is written exactly as stored, followed by a line separator. A write
      // error shows a warning, and any lines already written may remain in the file.
      if (saveChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION)
      { File selectedFile = saveChooser.getSelectedFile();
        try
        { BufferedWriter saveFile =
            new BufferedWriter(new FileWriter(selectedFile.getPath()));
          try
          { for (int i = 0;i < data.size();i++)
            { String s = (String)data.elementAt(i);
              saveFile.write(s,0,s.length());
              saveFile.newLine();
            }
          } finally
            { saveFile.close();
            }
        } catch (Exception ex)
          { JOptionPane.showMessageDialog(
              MigrateFrame.this,
              "Error writing file " + selectedFile.getPath() + ".",
              "Error",JOptionPane.WARNING_MESSAGE);
          }
      }
    }
  }

  /**
   * Reads a rules file line by line and replaces the current rules only when the whole read
   * succeeds. On error it shows a warning and returns with the existing rules untouched.
   */
  class LoadListener implements ActionListener
  { public void actionPerformed(ActionEvent e)
    { JFileChooser loadChooser =
        DescriptionChooser.getInstance(".mig",
                                       "Migration  files *.mig");
      if (loadChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
      { File selectedFile = loadChooser.getSelectedFile();
        Vector values = null;
        try
        { BufferedReader table =
            new BufferedReader(new FileReader(selectedFile.getPath()));
          try
          { values = new Vector();
            String newElement = null;

            while ((newElement = table.readLine()) != null)
            { newElement = newElement.trim().replace('.','/');
              if (newElement.length() > 0)
                values.addElement(newElement);
            }
          } finally
            { table.close();
            }
        } catch (Exception ex)
          { JOptionPane.showMessageDialog(
              MigrateFrame.this,
              "Error reading file " + selectedFile.getPath() + ".",
              "Error",JOptionPane.WARNING_MESSAGE);
            return;
          }

        if (values != null)
        { data.removeAllElements();

          for (int i = 0;i < values.size();i++)
            data.addElement(values.elementAt(i));
          rulesModel.fireTableDataChanged();
        }
      }
    }
  }

  /**
   * Restores the bounds stored under the "MigrateFrame" key, falling back to the given
   * semicolon-separated default.
   */
  public void load(ProgramState state)
    { this.setBounds(state.getBoundsProperty("MigrateFrame",
                                             "20;20;500;400"));
    }

  /**
   * Centres a fixed 650x360 window on the desktop pane. This replaces any bounds set by load()
   * when it is called afterwards. For example, on a 1000x800 desktop at the origin, x = 500-325 =
   * 175 and y = 400-245 = 155. Because 245 exceeds half the height (180), the window sits 65
   * pixels above true centre.
   */
  public void open()
    { Rectangle rect = getDesktopPane().getBounds();
      setBounds(rect.x + rect.width/2  - 325,
                rect.y + rect.height/2 - 245,
                650, 360);
      super.open();
    }

    /**
     * Stores the current bounds under the same key that load() reads.
     */
    public void save(ProgramState state)
    { state.putBoundsProperty("MigrateFrame",this.getBounds());
    }

  /**
   * Fills fromField from the chooser's selection. With no selection, it uses the parent of the
   * canonical working directory, or the directory itself when it is the root. A selection that does
   * not exist is replaced by its parent.
   */
  private void setSelectedFile()
    { String filePath;
      File selectedFile = chooser.getSelectedFile();
      if (selectedFile == null)
      {
        // no selection: fall back to the parent of the working directory
        try
        {
        filePath = new File(".").getCanonicalPath();
        String parent = new File(filePath).getParent();
        selectedFile = new File(parent == null ? filePath : parent);
        }
        catch( Exception e )
        { e.printStackTrace();
        }
      } else if (!selectedFile.exists())
        selectedFile = new File(
          new File(selectedFile.getAbsolutePath()).getParent()) ;
      filePath = selectedFile.toString();
      // Directories, and paths ending in "zip" or "jar", are used as they are. Any other file is
      // replaced by its parent directory. For example, "/work/src/Foo.java" gives "/work/src",
      // while "/work/lib/a.jar" stays unchanged.
      if (selectedFile.isDirectory() ||
          filePath.endsWith("zip") ||
          filePath.endsWith("jar"))
        fromField.setText(filePath);
      else
        fromField.setText(new File(selectedFile.getAbsolutePath()).getParent());
    }

}
