package com.solsadex.junon.swing.operation;

import com.solsadex.util.standalone.BasicPluginManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import junonhost.JunonHost;
import junonhost.Model;

/**
 * Drives the screens of the tests as a user does: the host stand-in opens them, the test finds the components in the
 * windows, clicks on the event thread and answers the modal dialogs.
 */
public final class HostGui {

	private HostGui() {
	}

	/** Starts the host stand-in on the example model plus the given lines, written in dir. */
	public static Model start(Path dir, String... extraLines) throws Exception {
		List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("stubs/model/demo.model"), StandardCharsets.UTF_8));
		lines.addAll(Arrays.asList(extraLines));
		Path model = dir.resolve("test.model");
		Files.write(model, lines, StandardCharsets.UTF_8);
		JunonHost.start(model, dir.resolve("work"));
		return Model.get();
	}

	public static String dic(String key) {
		return BasicPluginManagement.getInstance().getString(key);
	}

	public static void edt(Runnable code) throws Exception {
		edt(() -> {
			code.run();
			return null;
		});
	}

	public static <T> T edt(Callable<T> code) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return code.call();
		}
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(code.call());
				} catch (Exception e) {
					error.set(e);
				}
			});
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/** Runs code that opens a modal dialog: it returns at once, the dialog is answered afterwards. */
	public static void later(Runnable code) {
		SwingUtilities.invokeLater(code);
	}

	public static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!edt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timeout");
			}
			Thread.sleep(50);
		}
	}

	/** The first component of the type that matches, in the showing windows (popups included). */
	public static <T extends Component> T find(Class<T> type, Predicate<T> match) throws Exception {
		return edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					T c = find(w, type, match);
					if (c != null) {
						return c;
					}
				}
			}
			return null;
		});
	}

	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> match) {
		if (type.isInstance(root) && root.isShowing() && match.test(type.cast(root))) {
			return type.cast(root);
		}
		Component[] children = root instanceof JPopupMenu ? ((JPopupMenu) root).getComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children) {
			T c = find(child, type, match);
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	/** Waits for a showing component of the type. */
	public static <T extends Component> T await(Class<T> type, Predicate<T> match) throws Exception {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor(() -> {
			try {
				found.set(find(type, match));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return found.get() != null;
		});
		return found.get();
	}

	public static <T extends Component> T await(Class<T> type) throws Exception {
		return await(type, c -> true);
	}

	/** Clicks (later) the button or menu item whose text or tool tip is the translation of the key, inside root. */
	public static void click(Component root, String key) throws Exception {
		AbstractButton b = edt(() -> find(root, AbstractButton.class, c -> dic(key).equals(c.getText()) || key.equals(c.getName())
				|| dic(key).equals(c.getToolTipText())));
		if (b == null) {
			throw new AssertionError("no button " + key);
		}
		later(b::doClick);
	}

	public static void disposeAll() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w != JunonHost.getHostFrame()) {
					w.dispose();
				}
			}
		});
	}
}
