/*
 * Restricts a Swing file chooser to a fixed set of directories by acting as its FileSystemView:
 * the given directories are reported as the only roots, and the first one is used as both home and
 * default directory. Either constructor stores the directories, and the root checks compare a
 * candidate against each stored directory with File.equals.
 */
package com.solsadex.util.swing;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * <p>Description: class permettant la restriction de l'affichage de fichiers de JFileChooser à un seul dossier</p>
 *
 */
public class RestrictedToDirectoryFileSystemView extends FileSystemView {

    /**
     * Directories exposed as roots; the element at index 0 is where browsing starts.
     */
    private File[] restrictedDirs;

    /**
     * constructeur n'autorisant que l'affichage des fichiers dans restrictedDir
     * @param restrictedDir File
     */
    public RestrictedToDirectoryFileSystemView(File restrictedDir) {
        restrictedDirs = new File[1];
        restrictedDirs[0] = restrictedDir;
    }

    public RestrictedToDirectoryFileSystemView(File[] restrictedDirs) {
        this.restrictedDirs = restrictedDirs;
    }

    public File createNewFolder(File containingDir) throws IOException {
        // Returns null without creating anything, so no folder is made through this view.
        return null;
    }

    public File getHomeDirectory() {
        return restrictedDirs==null?null:restrictedDirs[0];
    }

    public File getDefaultDirectory() {
        return restrictedDirs==null?null:restrictedDirs[0];
    }


    @Override
	public boolean isFileSystemRoot(File dir) {
        // Checks every restricted directory; a directory outside the set is never treated as a
        // root.
        for(File f : restrictedDirs) {
            if(f.equals(dir)) {
                return true;
            }
        }
        return false;
    }

    @Override
	public boolean isRoot(File dir) {
        for(File f : restrictedDirs) {
            if(f.equals(dir)) {
                return true;
            }
        }
        return false;
    }

    @Override
	public File[] getRoots() {
        // Returns the stored array itself as the chooser's list of roots.
        return restrictedDirs;
    }
}
