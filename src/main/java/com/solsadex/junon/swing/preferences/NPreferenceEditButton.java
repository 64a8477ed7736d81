/*
 * Builds a fixed 23x23 "..." button that opens a file chooser starting from the path in a text
 * field, then writes the chosen canonical path back into that field. The constructor only sets
 * size, text and enabled state. All the work happens in the nested listener on each click: it
 * reads the field, picks a starting directory, shows the chooser for files or directories only,
 * and stores the result. When the field is an NPreferenceTextFieldForFile, the full path is read
 * and written through its unsimplified-path accessors instead of the displayed text.
 */
package com.solsadex.junon.swing.preferences;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.junon.shared.NPreference;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Implementation of a button that lets one choose a file only.
 */
public class NPreferenceEditButton extends JButton {

  /**
   * Logger to show messages on.
   */
  private static final LoggerIF LOGGER = Logger.getLogger(NPreferenceEditButton.class);

  /**
   * Initializes a new button that opens a file chooser
   * for the preference specified.
   *
   * @param nPreference a preference
   * @param fileChooserParent	the parent component for the JFileChooser
   * @param filePathTextField	the filePathTextField of which to extract the default
   *                                        file path (if any) and to specify the
   *	                                      file or directory path 
   */
  public NPreferenceEditButton(NPreference nPreference, Component fileChooserParent, JTextField filePathTextField) {
	super();
    super.setText("...");
    NPreferenceUtil.identify(this, nPreference);
    Dimension d = new Dimension(23, 23);
    super.setPreferredSize(d);
    super.setMinimumSize(d);
    super.setMaximumSize(d);
    // A disabled button never fires its listener, so the chooser can only open for an editable
    // preference.
    super.setEnabled(nPreference.isEditable());
    super.addActionListener(new NPreferenceEditButtonActionListener(nPreference, fileChooserParent, filePathTextField));
  }

  private static final class NPreferenceEditButtonActionListener implements ActionListener {
    private final NPreference nPreference;
	private final Component fileChooserParent;
	private final JTextField filePathTextField;
	
	private NPreferenceEditButtonActionListener(NPreference nPreference, Component fileChooserParent, JTextField filePathTextField) {
	  super();
	  this.nPreference = nPreference;
	  this.fileChooserParent = fileChooserParent;
	  this.filePathTextField = filePathTextField;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
	  String filePath;
	  // This field shows a simplified path, so its full path is needed to find the file on disk.
	  if (filePathTextField instanceof NPreferenceTextFieldForFile) {
		filePath = ((NPreferenceTextFieldForFile) filePathTextField).getUnsimplifiedPath();
	  }
	  else {
		filePath = filePathTextField.getText();
	  }
	  String currentDirectoryPath;
	  // A null path leaves the starting directory null, which makes JFileChooser open in its
	  // default directory.
	  if (filePath==null) {
	    currentDirectoryPath = null;
	  }
	  else { 
		File file = new File(filePath);
		if (file.exists()) {
		  if (file.isDirectory()) {
		    currentDirectoryPath = file.getAbsolutePath();
		  }
		  else {
		    // For an existing file the chooser starts in the directory that contains it, so the
		    // file's siblings are listed.
		    currentDirectoryPath = file.getParent();
		  }
		}
		else {
		  // start from the nearest existing ancestor
		  currentDirectoryPath = null;
		  File parentFile = file;
		  // Example: for /a/b/c.txt where only /a exists, the loop tests /a/b/c.txt, then /a/b,
		  // then /a, and starts there; if no ancestor exists, the start stays null.
		  while (parentFile != null && currentDirectoryPath == null) {
		    if (parentFile.exists()) {
		      currentDirectoryPath = parentFile.getAbsolutePath();
		    }
			else {
			  parentFile = parentFile.getParentFile();
			}
		  }
		}
	  }
	  JFileChooser jFileChooser = new JFileChooser(currentDirectoryPath);
	  jFileChooser.setDialogTitle(nPreference.getDisplayName());
	  jFileChooser.setFileSelectionMode(nPreference.isDirectory() ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
	  // A cancelled or closed dialog leaves the field as it was.
	  if (jFileChooser.showOpenDialog(fileChooserParent) == JFileChooser.APPROVE_OPTION) {
	    try {
              if (filePathTextField instanceof NPreferenceTextFieldForFile) {
			((NPreferenceTextFieldForFile) filePathTextField).setUnsimplifiedPath(jFileChooser.getSelectedFile().getCanonicalPath());
		  }
		  else {
			filePathTextField.setText(jFileChooser.getSelectedFile().getCanonicalPath());
		  }
		} catch (IOException ex) {
		  // getCanonicalPath can throw IOException; the error is logged under the preference's
		  // display name and the field keeps its old value.
		  LOGGER.error(nPreference.getDisplayName(), ex);
		}
	  }
	}
  }
}
