package com.solsadex.util;

import java.awt.Component;
import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Wrapper to aim to use either a {@link JFileChooser} or a {@link FileDialog}
 * in order to let user choose between the two depending may be an opened
 * {@link File} dialog type
 */
public class FileChooserWrapper {

	/**
	 * File dialog in case of the first option is taken.
	 */
	private final FileDialog fileDialog;

	/**
	 * File chooser in case of the second option is taken.
	 */
	private final JFileChooser fileChooser;

	/**
	 * Constructor in case of a {@link FileDialog}.
	 *
	 * @param dialog File dialog
	 */
	public FileChooserWrapper(FileDialog dialog) {
		// Exactly one of the two dialogs is set. If null is passed, every method falls through to
		// its default: CANCEL_OPTION or null.
		fileDialog = dialog;
		fileChooser = null;
	}

	/**
	 * Constructor in case of a {@link JFileChooser}.
	 *
	 * @param dialog File chooser
	 */
	public FileChooserWrapper(JFileChooser dialog) {
		fileDialog = null;
		fileChooser = dialog;
	}

	/**
	 * Show an open dialog for the {@link JFileChooser} or the
	 * {@link FileDialog}
	 *
	 * @param component Parent component
	 * @return
	 *         {@link JFileChooser#CANCEL_OPTION} or
	 *         {@link JFileChooser#APPROVE_OPTION}
	 */
	public int showOpenDialog(Component component) {
		if (fileDialog != null) {
			WindowUtil.under(component, fileDialog);
			// A modal FileDialog blocks here until closed, so the directory and file read next are
			// the user's choice.
			fileDialog.setVisible(true);
			String directory = fileDialog.getDirectory();
			String file = fileDialog.getFile();
			// Approval means both a directory and a file are set. Cancelling leaves the file null.
			return (directory != null && file != null ? JFileChooser.APPROVE_OPTION
					: JFileChooser.CANCEL_OPTION);
		} else if (fileChooser != null) {
			return fileChooser.showOpenDialog(component);
		}
		return JFileChooser.CANCEL_OPTION;
	}

	/**
	 * Set the selected file in the dialog associated
	 *
	 * @param file File
	 */
	public void setSelectedFile(File file) {
		if (fileDialog != null) {
			// A null file clears both the directory and the name of the FileDialog.
			String directory = (file != null ? file.getParent() : null);
			String name = (file != null ? file.getName() : null);
			fileDialog.setDirectory(directory);
			fileDialog.setFile(name);
		} else if (fileChooser != null) {
			fileChooser.setSelectedFile(file);
		}
	}

	/**
	 * Return the file selected in the dialog associated
	 *
	 * @return File selected
	 */
	public File getSelectedFile() {
		if (fileDialog != null) {
			String directory = fileDialog.getDirectory();
			String file = fileDialog.getFile();
			// The directory is combined with the file name into one File.
			return new File(directory, file);
		} else if (fileChooser != null) {
			return fileChooser.getSelectedFile();
		}
		return null;
	}

	/**
	 * Return the current directory of the dialog associated
	 *
	 * @return Current directory
	 */
	public File getCurrentDirectory() {
		if (fileDialog != null) {
			String directory = fileDialog.getDirectory();
			return new File(directory);
		} else if (fileChooser != null) {
			return fileChooser.getCurrentDirectory();
		}
		return null;
	}

	/**
	 * Set multi selection enabled or not in the associated dialog
	 *
	 * @param b <code>true</code> to activate multi selection
	 */
	public void setMultiSelectionEnabled(boolean b) {
		if (fileDialog != null) {
			fileDialog.setMultipleMode(b);
		} else if (fileChooser != null) {
			fileChooser.setMultiSelectionEnabled(b);
		}
	}

	/**
	 * Return all the files selected in the associated dialog, can be
	 * <code>null</code>.
	 *
	 * @return Files selected or <code>null</code>
	 */
	public File[] getSelectedFiles() {
		if (fileDialog != null) {
			return fileDialog.getFiles();
		} else if (fileChooser != null) {
			return fileChooser.getSelectedFiles();
		}
		return null;
	}

}
