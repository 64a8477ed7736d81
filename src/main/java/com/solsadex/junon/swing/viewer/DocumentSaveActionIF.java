package com.solsadex.junon.swing.viewer;

/**
 * Document service of the application that embeds the viewer: saving and downloading the document shown, and the
 * lock that keeps one host at a time in redlining mode on it.
 */
public interface DocumentSaveActionIF {

    /** @return true if the document shown may be modified and saved */
    boolean isDocumentSaveEnabled();

    /** Saves the document. */
    void save();

    /** Downloads the document. */
    void download();

    /** @return true if the redlining of the document is locked by another host */
    boolean isRlLocked();

    /** Takes the redlining lock. */
    void rlLock();

    /** Releases the redlining lock. */
    void rlUnlock();

    /** Called before the redlining mode starts. */
    void beforeStartRedlining();

    /** Called after the redlining mode stopped. */
    void afterStopRedlining();
}
