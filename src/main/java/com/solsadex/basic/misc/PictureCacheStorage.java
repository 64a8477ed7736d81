package com.solsadex.basic.misc;

import java.lang.ref.SoftReference;

/**
 * Image gardee en cache avec la date de modification de son fichier.<br>
 * L'image est tenue par une reference douce : elle peut etre liberee (getPicture() rend alors null).
 * La date du fichier n'est a reverifier qu'apres un delai ({@link #mustCheck()}).
 */
public class PictureCacheStorage {

	/** Delai minimal entre deux verifications de la date du fichier (ms). */
	private static final long CHECK_DELAY = 1000L;

	private final long lastModified;
	private final SoftReference<Object> picture;
	private long lastCheck;

	public PictureCacheStorage(long lastModified, Object picture) {
		this.lastModified = lastModified;
		this.picture = new SoftReference<>(picture);
		// Set at creation, so the first mustCheck returns true only after CHECK_DELAY.
		this.lastCheck = System.currentTimeMillis();
	}

	/** @return true s'il faut reverifier la date du fichier (le delai est passe) */
	public synchronized boolean mustCheck() {
		long now = System.currentTimeMillis();
		// Resetting lastCheck under the lock means only one caller per delay gets true. Others get
		// false until the next delay has passed.
		if (now - lastCheck >= CHECK_DELAY) {
			lastCheck = now;
			return true;
		}
		return false;
	}

	public long getLastModified() {
		return lastModified;
	}

	/** @return l'image, ou null si elle a ete liberee */
	public Object getPicture() {
		return picture.get();
	}
}
