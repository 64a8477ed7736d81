/*
 * Static Swing helpers grouped in one class. It builds display and tooltip texts, turning
 * multi-line text into HTML. It puts a coloured warning or error border on a component and
 * restores the old border later, keeping that state in client properties. It runs code on the
 * event dispatch thread, with or without waiting, and creates or reaches executors. Combo popups
 * use addFetchedSupport to load more rows as their list is scrolled to the end. The class cannot
 * be instantiated.
 */
package com.solsadex.util.swing;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;

import java.awt.Insets;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

public class SwingUtil {
	
	private static final LoggerIF LOGGER = Logger.getLogger(SwingUtil.class);
	
	/**
	 * Client-property keys: the ON_ flags make set and reset idempotent, and the ORIGINAL_ keys
	 * hold the border to restore.
	 */
	private static final String ORIGINAL_BORDER_BEFORE_ERROR = "$STR$ORIGINAL_BORDER_BEFORE_ERROR";
	private static final String ON_ERROR = "$STR$ON_ERROR";
	private static final String ORIGINAL_BORDER_BEFORE_WARNING = "$STR$ORIGINAL_BORDER_BEFORE_WARNING";
	private static final String ON_WARNING = "$STR$ON_WARNING";
	
	/**
	 * ToolTipIF values supply their own text; anything else falls back to the display text without
	 * selection.
	 */
	public static String getToolTipText(Object value) {
		if (value instanceof ToolTipIF) {
			return ((ToolTipIF)value).getToolTipText();
		}
		return getDisplayText(value, false);
	}
	
	/**
	 * DisplayIF values render themselves; for other values toString is used, multi-line text
	 * becomes HTML, and null gives null.
	 */
	public static String getDisplayText (Object value, boolean isSelected) {
		if (value instanceof DisplayIF) {
			return ((DisplayIF)value).getDisplayText (isSelected);
		} else if (value != null) {
			final String text = value.toString();
			if (isMultiLine(text)) {
				return getHtmlMultiLineText(text);
			} else {
				return text;
			}
		}
		return null;
	}

	/**
	 * DisplayIF values always count as single-line, even if their text holds line breaks.
	 */
	public static boolean isMultiLine (Object value) {
		if (value instanceof DisplayIF) {
			return false;
		} else if (value != null) {
			final String text = value.toString();
			return isMultiLine(text);
		}
		return false;
	}

	private static boolean isMultiLine ( String text) {
		return text != null && text.contains("\n");
	}

	private static String getHtmlMultiLineText (String text) {
		// split drops trailing empty pieces, so "a\nb\n" gives "<html>a<br>b<br>", the same as
		// "a\nb".
		final String[] lines = text.split("\n");
		final StringBuilder buff = new StringBuilder();
		buff.append("<html>");
		for (String line : lines) {
			buff.append(line).append("<br>");
		}
		return buff.toString();
	}

	/**
	 * Only models implementing ComboBoxFetchEventIF are changed; the vertical scroll bar is then
	 * always shown.
	 */
	public static void addFetchedSupport(final ListModel<?> model, final JScrollPane scroller) {
		final ComboBoxFetchEventIF fetchEvent = model instanceof ComboBoxFetchEventIF ? (ComboBoxFetchEventIF)model : null;
		if (fetchEvent != null) {
			scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scroller.getVerticalScrollBar().addAdjustmentListener(ae -> {
				// True when the bar reaches the bottom; for example, maximum 500 and visible
				// amount 200 call fetchNext at value 300.
				if (ae.getValue() == scroller.getVerticalScrollBar().getMaximum() 
						- scroller.getVerticalScrollBar().getVisibleAmount()) {
					fetchEvent.fetchNext();
				}
			});
		}
	}
	
	/**
	 * Does nothing when the component is already flagged. The warning and error states keep
	 * separate saved borders, so when both are set they must be reset in the reverse order to
	 * restore the first border.
	 */
	public static void setOnWarning(JComponent component) {
		if (component != null && component.getClientProperty(ON_WARNING) == null) {
			final Border originalBorder = component.getBorder();
			component.putClientProperty(ORIGINAL_BORDER_BEFORE_WARNING, originalBorder);
			component.putClientProperty(ON_WARNING, Boolean.TRUE);
			// A titled border keeps its title, justification, position, font and colour, and only
			// its line becomes a two-pixel warning line.
			if (originalBorder instanceof TitledBorder) {
				final TitledBorder originalTitle = (TitledBorder) originalBorder;
				component.setBorder(new TitledBorder(new LineBorder(RendererConstants.getWarningBackgroundColor(), 2), originalTitle.getTitle(), originalTitle.getTitleJustification(), originalTitle.getTitlePosition(), originalTitle.getTitleFont(), originalTitle.getTitleColor()));
			} else {
				component.setBorder(new LineBorder(RendererConstants.getWarningBackgroundColor(), 2));
			}
		}
	}
	/**
	 * Restores the saved border and clears both properties; does nothing when the component was
	 * not flagged.
	 */
	public static void resetWarning(JComponent component) {
		if (component != null && component.getClientProperty(ON_WARNING) != null) {
			final Border originalBorder = (Border)component.getClientProperty(ORIGINAL_BORDER_BEFORE_WARNING);
			component.setBorder(originalBorder);
			component.putClientProperty(ORIGINAL_BORDER_BEFORE_WARNING, null);
			component.putClientProperty(ON_WARNING, null);
		}
	}
	/**
	 * Same scheme as setOnWarning, using the invalid colour and its own keys.
	 */
	public static void setOnError(JComponent component) {
		if (component != null && component.getClientProperty(ON_ERROR) == null) {
			final Border originalBorder = component.getBorder();
			component.putClientProperty(ORIGINAL_BORDER_BEFORE_ERROR, originalBorder);
			component.putClientProperty(ON_ERROR, Boolean.TRUE);
			if (originalBorder instanceof TitledBorder) {
				final TitledBorder originalTitle = (TitledBorder) originalBorder;
				component.setBorder(new TitledBorder(new LineBorder(RendererConstants.getInvalidBackgroundColor(), 2), originalTitle.getTitle(), originalTitle.getTitleJustification(), originalTitle.getTitlePosition(), originalTitle.getTitleFont(), originalTitle.getTitleColor()));
			} else {
				component.setBorder(new LineBorder(RendererConstants.getInvalidBackgroundColor(), 2));
			}
		}
	}
	public static void resetError(JComponent component) {
		if (component != null && component.getClientProperty(ON_ERROR) != null) {
			final Border originalBorder = (Border)component.getClientProperty(ORIGINAL_BORDER_BEFORE_ERROR);
			component.setBorder(originalBorder);
			component.putClientProperty(ORIGINAL_BORDER_BEFORE_ERROR, null);
			component.putClientProperty(ON_ERROR, null);
		}
	}

	/**
	 * On the event dispatch thread the runnable runs at once, before this returns; elsewhere it is
	 * queued and this returns right away.
	 */
	public static void asyncExec(final Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * Blocks a background caller until the runnable has finished on the event dispatch thread.
	 */
	public static void syncExec(final Runnable runnable) throws InterruptedException, InvocationTargetException {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeAndWait(runnable);
		}
	}
	
	/**
	 * Returns the callable's result computed on the event dispatch thread, running it directly
	 * when already there.
	 */
	public static <T> T invokeAndWaitAndGet(final Callable<T> callable) throws Exception {
		T result;
		if (SwingUtilities.isEventDispatchThread()) {
			result = callable.call();
		} else {
			// The FutureTask catches what the callable throws, so the failure surfaces from get
			// rather than from invokeAndWait.
			final RunnableFuture<T> runnableFuture = new FutureTask<>(callable);
			SwingUtilities.invokeAndWait(runnableFuture);
			try {
				result = runnableFuture.get();
			} catch (ExecutionException ee) {
				// Rethrows the callable's own exception; a cause that is an Error stays wrapped in
				// the ExecutionException.
				if (ee.getCause() instanceof Exception) {
					throw (Exception)ee.getCause();
				}
				throw ee;
			}
		}
		return result;
	}

	/**
	 * Get SwingWorker's default executor.
	 * @return the default executor if it can be accessed, otherwise null
	 */
	public static ThreadPoolExecutor getSwingWorkerExecutor() {
		ThreadPoolExecutor swingWorkerExecutor = null;
		try {
			// Reaches a private JDK method through reflection; when module access denies it, the
			// exception is logged and null is returned.
			final Method m = SwingWorker.class.getDeclaredMethod("getWorkersExecutorService");
			m.setAccessible(true);
			swingWorkerExecutor = (ThreadPoolExecutor) m.invoke(null);
		} catch (final IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | InaccessibleObjectException ex) {
			LOGGER.warn("Failed to retrieve SwingWorker's default executor", ex);
		}
		return swingWorkerExecutor;
	}

	public static ThreadPoolExecutor newSingleThreadExecutor(final String name) {
		final ThreadFactory threadFactory = new NamedThreadFactory(name);
		// One core thread and an unbounded queue: tasks run one at a time, in submission order.
		return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
	}

	/**
	 * Copies the border that the table's String renderer gives for the same cell state, so a
	 * custom cell matches plain cells.
	 */
	public static void updateBorderStatus(JComponent myComponent, JTable table, Object colorInfo, boolean isSelected, boolean hasFocus, int row, int column) {
		final JComponent comp = (JComponent)table.getDefaultRenderer(String.class).getTableCellRendererComponent(table, colorInfo, isSelected, hasFocus, row, column);
		myComponent.setBorder(comp.getBorder());
	}


	/**
	 * Builds a new border on each call, with a wider left edge in the grayed foreground colour.
	 */
	public static Border getSpecialStatusBorder() {
		return new MatteBorder(new Insets(1, 2, 1, 1), RendererConstants.getGrayedValueForegroundColor());
	}
	
	private static final class NamedThreadFactory implements ThreadFactory {
		private final String name;

		private NamedThreadFactory(final String name) {
			this.name = name;
		}

		@Override
		public Thread newThread(final Runnable r) {
			final Thread t = Executors.defaultThreadFactory().newThread(r);
			// Every thread from this factory gets the same name, which suits the single-thread
			// executor above.
			t.setName(name);
			return t;
		}
    }


	private SwingUtil() {
	}	
}
