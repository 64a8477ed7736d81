package com.solsadex.basic.directbuffer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Tampons directs (hors tas Java) : le code natif de l'hote (rendu) ecrit dedans.
 */
public final class DirectBufferUtil {

	private static Object unsafe;
	private static Method invokeCleaner;

	static {
		// Looked up once per class load. Any failure, including a refused setAccessible, leaves
		// both fields null, so free does nothing.
		try {
			Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
			Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			unsafe = theUnsafe.get(null);
			invokeCleaner = unsafeClass.getMethod("invokeCleaner", ByteBuffer.class);
		} catch (ReflectiveOperationException | RuntimeException e) {
			// liberation laissee au ramasse-miettes
			unsafe = null;
			invokeCleaner = null;
		}
	}

	private DirectBufferUtil() {
	}

	/** @return un tampon direct de la capacite donnee, en position 0 */
	public static ByteBuffer create(int capacity) {
		return ByteBuffer.allocateDirect(capacity);
	}

	/**
	 * Libere tout de suite la memoire d'un tampon cree par {@link #create(int)} ; le tampon ne doit plus servir.
	 * Sans acces au nettoyeur du JDK, la memoire est liberee par le ramasse-miettes.
	 */
	public static void free(ByteBuffer buffer) {
		// Heap buffers own no native memory, so only direct ones reach the cleaner.
		if (buffer == null || !buffer.isDirect() || invokeCleaner == null) {
			return;
		}
		try {
			// Reflection wraps the cleaner's own exceptions in InvocationTargetException, which
			// the catch below covers.
			invokeCleaner.invoke(unsafe, buffer);
		} catch (ReflectiveOperationException | RuntimeException e) {
			// tampon derive (slice, duplicate) ou deja libere : laisse au ramasse-miettes
		}
	}
}
