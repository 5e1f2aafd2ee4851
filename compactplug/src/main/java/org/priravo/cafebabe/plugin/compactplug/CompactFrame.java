package org.priravo.cafebabe.plugin.compactplug;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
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
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.priravo.cafebabe.DescriptionChooser;
import org.priravo.cafebabe.LongOperation;
import org.priravo.cafebabe.PluginFrame;
import org.priravo.cafebabe.ProgramChooser;
import org.priravo.task.compactor.Archiver;
import org.priravo.task.compactor.ClasspathBounds;
import org.priravo.task.compactor.CompactTaskDescription;
import org.priravo.task.compactor.CompleteFinder;
import org.priravo.task.compactor.Copier;
import org.priravo.task.compactor.DependenciesFinder;
import org.priravo.task.compactor.PackagesBounds;
import org.priravo.task.event.NotificationEvent;
import org.priravo.task.event.NotificationListener;
import org.priravo.util.ProgramState;

public class CompactFrame extends PluginFrame {
	final JTextField fromField = new JTextField();
	final JTextField toField = new JTextField();
	final JTextField actionField = new JTextField();
	final JTextField currFileField = new JTextField();
	final JTextField mainClassField = new JTextField();
	final JTextField classPathField = new JTextField();
	final JTextField classpathBoundsField = new JTextField();
	final JTextField packagesBoundsField = new JTextField();
	final JTextField archiveField = new JTextField();
	final JCheckBox  createArchiveCheck = new JCheckBox("Create archive", true);
	final JButton startButton = new JButton("Start");
	final JButton browseButton = new JButton("Browse");
	final JButton closeButton = new JButton("Close");
	JTabbedPane tabbedPane = new JTabbedPane();

	File selectedFile;

	private ProgramChooser chooser = ProgramChooser.getInstance();
	LongOperation launcher;
	
	static CompactTaskDescription td = new CompactTaskDescription();
    
	Vector classesList;
	Vector dllList;

	public CompactFrame() {
		super();
		setTitle("Compact Frame");
		setResizable(false);
		setMaximizable(false);
		setSelectedFile();
		setClassPath();
		JPanel taskPanel = fillTaskPanel();
		JPanel optionsPanel = fillOptionsPanel();
		tabbedPane = new JTabbedPane();
		setContentPane(tabbedPane);
		tabbedPane.addChangeListener(new 
				ChangeListener() {
					public void stateChanged(ChangeEvent ce) {
					    if (tabbedPane.getSelectedIndex() == 1) {
						  setClassPath();
					    }
				    }
				 }
			);
		
		tabbedPane.addTab("Task", null, taskPanel, "Perform compact task");
		tabbedPane.addTab("Configuration", null, optionsPanel, "Allows to configure compact process");
		tabbedPane.setSelectedIndex(0);
        startButton.requestFocus();
	}
	
	private JPanel fillOptionsPanel() {
		JComponent mainClassLabel =  new JLabel("Main Class   :");
		JComponent classPathLabel =  new JLabel("CLASSPATH    :");
		JComponent classpathBoundsLabel =  new JLabel("CLASSPATH bounds :");
		JComponent packagesBoundsLabel =  new JLabel("Packages bounds  :");
		JComponent archiveLabel =  new JLabel("Archive name :");
		
		Font boldFont14 = new Font("Monospaced", Font.BOLD, 14);
		mainClassLabel.setFont(boldFont14);
		classPathLabel.setFont(boldFont14);
		classpathBoundsLabel.setFont(boldFont14);
		packagesBoundsLabel.setFont(boldFont14);
		archiveLabel.setFont(boldFont14);
		
		JButton loadButton = new JButton("Load");
		JButton saveButton = new JButton("Save");
		
		loadButton.addActionListener(new LoadListener());
		saveButton.addActionListener(new SaveListener());
		createArchiveCheck.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED)
						  archiveField.setEnabled(true);
					else if (e.getStateChange() == ItemEvent.DESELECTED)
						  archiveField.setEnabled(false);
				}
			});
		
		JPanel mainClassRow = new JPanel();
		mainClassRow.setLayout(new BoxLayout(mainClassRow, BoxLayout.X_AXIS));
		mainClassRow.add(Box.createRigidArea(new Dimension(10, 0)));
		mainClassRow.add(mainClassLabel);
		mainClassRow.add(Box.createRigidArea(new Dimension(10, 0)));
		mainClassRow.add(mainClassField);
		mainClassRow.add(Box.createRigidArea(new Dimension(10, 0)));

		JPanel classPathRow = new JPanel();
		classPathRow.setLayout(new BoxLayout(classPathRow, BoxLayout.X_AXIS));
		classPathRow.add(Box.createRigidArea(new Dimension(10, 0)));
		classPathRow.add(classPathLabel);
		classPathRow.add(Box.createRigidArea(new Dimension(10, 0)));
		classPathRow.add(classPathField);
		classPathRow.add(Box.createRigidArea(new Dimension(10, 0)));

		JPanel createArchiveRow = new JPanel();
		createArchiveRow.setLayout(new BoxLayout(createArchiveRow, BoxLayout.X_AXIS));
		createArchiveRow.add(Box.createRigidArea(new Dimension(10, 0)));
		createArchiveRow.add(createArchiveCheck);
		createArchiveRow.add(Box.createGlue());
		createArchiveRow.add(Box.createRigidArea(new Dimension(10, 0)));

		JPanel archiveRow = new JPanel();
		archiveRow.setLayout(new BoxLayout(archiveRow, BoxLayout.X_AXIS));
		archiveRow.add(Box.createRigidArea(new Dimension(10, 0)));
		archiveRow.add(archiveLabel);
		archiveRow.add(Box.createRigidArea(new Dimension(10, 0)));
		archiveRow.add(archiveField);
		archiveRow.add(Box.createRigidArea(new Dimension(10, 0)));

		JPanel classpathBoundsRow = new JPanel();
		classpathBoundsRow.setLayout(new BoxLayout(classpathBoundsRow, BoxLayout.X_AXIS));
		classpathBoundsRow.add(Box.createRigidArea(new Dimension(10, 0)));
		classpathBoundsRow.add(classpathBoundsLabel);
		classpathBoundsRow.add(Box.createRigidArea(new Dimension(10, 0)));
		classpathBoundsRow.add(classpathBoundsField);
		classpathBoundsRow.add(Box.createRigidArea(new Dimension(10, 0)));

		JPanel packagesBoundsRow = new JPanel();
		packagesBoundsRow.setLayout(new BoxLayout(packagesBoundsRow, BoxLayout.X_AXIS));
		packagesBoundsRow.add(Box.createRigidArea(new Dimension(10, 0)));
		packagesBoundsRow.add(packagesBoundsLabel);
		packagesBoundsRow.add(Box.createRigidArea(new Dimension(10, 0)));
		packagesBoundsRow.add(packagesBoundsField);
		packagesBoundsRow.add(Box.createRigidArea(new Dimension(10, 0)));

		JPanel buttonsRow = new JPanel();
		buttonsRow.setLayout(new BoxLayout(buttonsRow, BoxLayout.X_AXIS));
		buttonsRow.add(Box.createRigidArea(new Dimension(20, 0)));
		buttonsRow.add(loadButton);
		buttonsRow.add(Box.createRigidArea(new Dimension(20, 0)));
		buttonsRow.add(saveButton);
		buttonsRow.add(Box.createRigidArea(new Dimension(20, 0)));
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createRigidArea(new Dimension(0, 20)));
		panel.add(mainClassRow);
		panel.add(Box.createRigidArea(new Dimension(0, 10)));
		panel.add(classPathRow);
		panel.add(Box.createRigidArea(new Dimension(0, 10)));
		panel.add(createArchiveRow);
		panel.add(Box.createRigidArea(new Dimension(0, 10)));
		panel.add(archiveRow);
		panel.add(Box.createRigidArea(new Dimension(0, 10)));
		panel.add(packagesBoundsRow);
		panel.add(Box.createRigidArea(new Dimension(0, 10)));
		panel.add(classpathBoundsRow);
		panel.add(Box.createRigidArea(new Dimension(0, 60)));
		panel.add(buttonsRow);
		panel.add(Box.createRigidArea(new Dimension(0, 40)));
		return panel;
	}

	private JPanel fillTaskPanel() {
		JComponent fromLabel =  new JLabel("From dir :");
		JComponent toLabel =  new JLabel("To dir   :");
		JComponent fileLabel =  new JLabel("File     :");
		JComponent actionLabel =  new JLabel("Action   :");
		Font boldFont14 = new Font("Monospaced", Font.BOLD, 14);
		Font boldFont11 = new Font("Monospaced", Font.BOLD, 11);
		fromLabel.setFont(boldFont14);
		toLabel.setFont(boldFont14);
		actionLabel.setFont(boldFont14);
		fileLabel.setFont(boldFont14);
		fromField.setFont(boldFont14);
		toField.setFont(boldFont14);
		classPathField.setFont(boldFont11);
		actionField.setFont(boldFont11);
		currFileField.setFont(boldFont11);
		actionField.setEnabled(false);
		currFileField.setEnabled(false);
		String parentDir = new File(fromField.getText()).getParent();
		if (parentDir == null) {
		  toField.setText("Result");
		} else {
		  if (parentDir.endsWith(File.separator))
			  toField.setText(parentDir + "Result");
		  else
		    toField.setText(parentDir + File.separatorChar + "Result");
		}
        packagesBoundsField.setText(PackagesBounds.DEFAULT_BOUNDS);
        classpathBoundsField.setText(ClasspathBounds.DEFAULT_BOUNDS);
		
		startButton.addActionListener(new StartListener());
		browseButton.addActionListener(new BrowseListener());
		closeButton.addActionListener(
		        new ActionListener() {
			      public void actionPerformed(ActionEvent ev) {
					  close();
			      }
			    }
			);
		
		JPanel fromRow = new JPanel();
		fromRow.setLayout(new BoxLayout(fromRow, BoxLayout.X_AXIS));
		fromRow.add(Box.createRigidArea(new Dimension(10, 0)));
		fromRow.add(fromLabel);
		fromRow.add(Box.createRigidArea(new Dimension(10, 0)));
		fromRow.add(fromField);
		fromRow.add(Box.createRigidArea(new Dimension(10, 0)));
		fromRow.add(browseButton);
		fromRow.add(Box.createRigidArea(new Dimension(10, 0)));

		JPanel toRow = new JPanel();
		toRow.setLayout(new BoxLayout(toRow, BoxLayout.X_AXIS));
		toRow.add(Box.createRigidArea(new Dimension(10, 0)));
		toRow.add(toLabel);
		toRow.add(Box.createRigidArea(new Dimension(10, 0)));
		toRow.add(toField);
		toRow.add(Box.createRigidArea(new Dimension(10, 0)));

		JPanel actionRow = new JPanel();
		actionRow.setLayout(new BoxLayout(actionRow, BoxLayout.X_AXIS));
		actionRow.add(Box.createRigidArea(new Dimension(10, 0)));
		actionRow.add(actionLabel);
		actionRow.add(Box.createRigidArea(new Dimension(10, 0)));
		actionRow.add(actionField);
		actionRow.add(Box.createRigidArea(new Dimension(10, 0)));

		JPanel currFileRow = new JPanel();
		currFileRow.setLayout(new BoxLayout(currFileRow, BoxLayout.X_AXIS));
		currFileRow.add(Box.createRigidArea(new Dimension(10, 0)));
		currFileRow.add(fileLabel);
		currFileRow.add(Box.createRigidArea(new Dimension(10, 0)));
		currFileRow.add(currFileField);
		currFileRow.add(Box.createRigidArea(new Dimension(10, 0)));
		
		JPanel buttonsRow = new JPanel();
		buttonsRow.setLayout(new BoxLayout(buttonsRow, BoxLayout.X_AXIS));
		buttonsRow.add(Box.createRigidArea(new Dimension(20, 0)));
		buttonsRow.add(startButton);
		buttonsRow.add(Box.createRigidArea(new Dimension(20, 0)));
		buttonsRow.add(closeButton);
		buttonsRow.add(Box.createRigidArea(new Dimension(20, 0)));
		
		JPanel taskPanel = new JPanel();
		taskPanel.setLayout(new BoxLayout(taskPanel, BoxLayout.Y_AXIS));
		taskPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		taskPanel.add(fromRow);
		taskPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		taskPanel.add(toRow);
		taskPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		taskPanel.add(currFileRow);
		taskPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		taskPanel.add(actionRow);
		taskPanel.add(Box.createRigidArea(new Dimension(0, 50)));
		taskPanel.add(buttonsRow);
		taskPanel.add(Box.createRigidArea(new Dimension(0, 40)));
		return taskPanel;
	}
	public void load(ProgramState ps) {
		Rectangle defaultBounds = ps.getBoundsProperty("CompactFrame", "20;20;500;400");
		setBounds(defaultBounds);
	}

    public void open() {
      Rectangle bounds = getDesktopPane().getBounds();
      setBounds(bounds.x + bounds.width/2 - 325, bounds.y + bounds.height/2 - 245, 650, 360);
      super.open();
    }
	
	public void save(ProgramState ps) {
		ps.putBoundsProperty("CompactFrame", getBounds());
	}
	
	private void setClassPath() {
		String newClassPath = System.getProperty("java.class.path") + File.pathSeparator + fromField.getText();
		classPathField.setText(newClassPath);
	}
	private void setSelectedFile() {
		File aFile = chooser.getSelectedFile() ;
		if (aFile == null) {
		  try {
			  aFile = new File(new File(new File(".").getCanonicalPath()).getParent());
		  } catch(Exception e) {
		    e.printStackTrace();
		  }
		} else if (!aFile.exists()) {
		    aFile = new File(new File(aFile.getAbsolutePath()).getParent());
		}
		String fPath = aFile.toString();
		if (aFile.isDirectory() || fPath.endsWith("zip") || fPath.endsWith("jar") ) {
			fromField.setText(fPath);
		} else {
		  fromField.setText(new File(aFile.getAbsolutePath()).getParent());
		}
	}
	class LoadListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			JFileChooser fileChooser = DescriptionChooser.getInstance(".cmp", "Compact files *.cmp");
			int result = fileChooser.showOpenDialog(null);
            if (result != JFileChooser.APPROVE_OPTION) {
              return;
            }
            
            File selectedFile = fileChooser.getSelectedFile();
   			try {
				td.load(selectedFile.getPath());
			} catch(Exception ex) {
			    JOptionPane.showMessageDialog(CompactFrame.this,
			    		"Error reading file " + selectedFile.getPath() + ".",
						  "Error",JOptionPane.WARNING_MESSAGE);
				return;
			}
			
   			fromField.setText(td.getFrom());
			toField.setText(td.getTo());
   			classPathField.setText(td.getClassPath());
   			mainClassField.setText(td.getMainClass());
   			String aName = td.getArchiveName();
   			archiveField.setText(aName);
   			if (aName == null)
   				createArchiveCheck.setSelected(false);
   			else
   				createArchiveCheck.setSelected(true);
   			classpathBoundsField.setText(td.getClasspathBounds());
   			packagesBoundsField.setText(td.getPackagesBounds());
		}
	}
	class SaveListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			JFileChooser fileChooser = DescriptionChooser.getInstance(".cmp", "Compact files *.cmp");
			int result = fileChooser.showSaveDialog(null);
            if (result != JFileChooser.APPROVE_OPTION) {
              return;
            }
            
            File selectedFile = fileChooser.getSelectedFile();
            td.setFrom(fromField.getText());
            td.setTo(toField.getText());
            td.setClassPath(classPathField.getText());
            td.setMainClass(mainClassField.getText());
           	td.setArchiveName(archiveField.getText());
           	td.setClasspathBounds(classpathBoundsField.getText());
           	td.setPackagesBounds(packagesBoundsField.getText());
           	String filePath = selectedFile.getPath();
           	if (!filePath.endsWith(".cmp"))
           		filePath += ".cmp";
   			try {
				td.save(filePath);
			} catch(Exception ex) {
			    JOptionPane.showMessageDialog(CompactFrame.this,
			    		"Error writing file " + filePath + ".",
						  "Error",JOptionPane.WARNING_MESSAGE);
				return;
			}
	 }
  }
	
	class StartListener implements ActionListener {
		public void actionPerformed(ActionEvent act) {
			String btnName = startButton.getText();
			if (btnName.equals("Start")) {
			    String classPath = classPathField.getText() ;
				String mainClass = mainClassField.getText();
				if (classPath == null || classPath.length() == 0) {
					JOptionPane.showMessageDialog(
		       			     CompactFrame.this,
							 "Please define CLASSPATH variable in Configuration panel",
							 "Warning",
							 JOptionPane.WARNING_MESSAGE
							);
					return;
				}
				if (mainClass == null || mainClass.length() == 0) {
					JOptionPane.showMessageDialog(
 	                			 CompactFrame.this,
								 "Please define main class in Configuration panel",
								 "Warning",
								 JOptionPane.WARNING_MESSAGE
								);
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							launcher = new CompactLongOperation(CompactFrame.this);
							setCursor(new Cursor(Cursor.WAIT_CURSOR));
							setClosable(false);
							startButton.setText("Cancel");
							browseButton.setEnabled(false);
							fromField.setEnabled(false);
							toField.setEnabled(false);
							closeButton.setEnabled(false);
							tabbedPane.setEnabledAt(1, false);
					    }
			        }
					) ;

			} else if (btnName.equals("Cancel")) {
				if (launcher != null) {
					launcher.stop();
					launcher = null;
				}
			}
		}
	}
	
	static class CompactLongOperation extends LongOperation {
		final CompactFrame frame;
		
		CompactLongOperation(CompactFrame frame) {
			super(1000);
			this.frame = frame;
			super.startLoading();
		}
		
		protected void execute() throws Exception {
			String mainClass =  frame.mainClassField.getText();
			String from   =  frame.fromField.getText();
			String to     =  frame.toField.getText();
			String classPath = frame.classPathField.getText() + File.pathSeparator + from;
			String archiveName = frame.archiveField.getText();
			String classpathBounds = frame.classpathBoundsField.getText();
			String packagesBounds = frame.packagesBoundsField.getText();
			Archiver archiver = new Archiver();
			Copier   copier = new Copier();
			DependenciesFinder dFinder = new CompleteFinder(classPath, from, to, archiver, copier);
			dFinder.setClasspathBounds(frame.classpathBoundsField.getText());
			dFinder.setPackagesBounds(frame.packagesBoundsField.getText());
	  		archiver.addNotificationListener(new NotificationListener() {
			  public void notification(NotificationEvent event) {
			    frame.currFileField.setText(event.getNotification());
				frame.actionField.setText(event.getDescription());
			  }
		    });
			copier.addNotificationListener(new NotificationListener() {
				  public void notification(NotificationEvent event) {
				    frame.currFileField.setText(event.getNotification());
					frame.actionField.setText(event.getDescription());
				  }
			    });
			dFinder.addNotificationListener(new NotificationListener() {
				  public void notification(NotificationEvent event) {
				    frame.currFileField.setText(event.getNotification());
					frame.actionField.setText(event.getDescription());
				  }
			    });
			dFinder.setClasspathBounds(classpathBounds);
			dFinder.setPackagesBounds(packagesBounds);
			dFinder.analyze(mainClass);
			
	   		frame.classesList = dFinder.getFoundedClasses();
			frame.dllList = dFinder.getDllList();
			if (frame.createArchiveCheck.isSelected() && archiveName != null && archiveName.length() > 0) {
				frame.actionField.setText("Zipping...");
				archiver.zip(frame.classesList, to, to + "/" + archiveName);
			}
	   } 
	 
	   public synchronized void stopLoading() {
		   super.stopLoading();
		   int resultType = super.getResultType();
		   // 0: finished successfully, 2: failed
	  	   if (resultType == 0) {
	  		  StringBuffer b = new StringBuffer();
	  		  for (int i = 0; i < frame.dllList.size(); i++) {
			     if (i > 0)
			        b.append(" ");
			     b.append(frame.dllList.elementAt(i));
	  	      } 
			  JOptionPane.showMessageDialog(
			             frame,
				    "Compact process was succesfully finished.\n" +
				    frame.classesList.size() + " files founded." + "\n" + 
				    frame.dllList.size() + " dynamic libraries discovered" + 
				    (frame.dllList.size() == 0 ? "." : ":\n(" + b + ").") ,
				    		"Success",
				         JOptionPane.WARNING_MESSAGE);
		   } else if (resultType == 2) {
			  JOptionPane.showMessageDialog(
			      frame,
				   "Error during file processing \n" + getResultMessage(),
				   "Failure",
				   JOptionPane.ERROR_MESSAGE
			  );
		   }		
		   frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		   frame.setClosable(true);
		   frame.startButton.setText("Start");
		   frame.browseButton.setEnabled(true);
		   frame.fromField.setEnabled(true);
		   frame.toField.setEnabled(true);
		   frame.tabbedPane.setEnabledAt(1, true);
		   frame.closeButton.setEnabled(true);
		   frame.actionField.setText("");
		   frame.currFileField.setText("");
		 }
	 }
	
	class BrowseListener implements ActionListener {
		public void actionPerformed(ActionEvent act) {
			int status = chooser.showOpenDialog(null);
			if (status == JFileChooser.APPROVE_OPTION) {
			  setSelectedFile();
			  setClassPath();
			}
		}
	}

}
