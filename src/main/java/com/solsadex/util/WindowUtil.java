/*
 * Sizes and places windows and components on the screen that holds most of their area, using that
 * screen's bounds minus its insets, or on the centre of the whole usable desktop. It also binds
 * keyboard shortcuts on component trees and runs lightweight popup dialogs. For popups,
 * registerPopupDialog adds an application-wide AWT mouse listener and a property listener and
 * records both in two static maps keyed by the dialog. unregisterPopupDialog removes them again,
 * and a mouse press or wheel event outside the dialog hides it and unregisters. openPopup chains
 * these steps: undecorate, add a border, position under the anchor, register, then show.
 */
package com.solsadex.util;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.StrFrameAsDialogIF;
import com.solsadex.util.standalone.BasicPluginManagement;
import com.solsadex.util.swing.RendererConstants;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Objects;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public class WindowUtil
{
	private static final LoggerIF              LOGGER                = Logger.getLogger(WindowUtil.class);
	/**
	 * Both maps are filled and emptied together for a dialog; the stored property listener may be
	 * null.
	 */
	private static final HashMap<Window, PropertyChangeListener> POPUP_LISTENER_MAP             = new HashMap<>();
	private static final HashMap<Window, PopupAWTEventListener>  POPUP_AWT_LISTENER_MAP         = new HashMap<>();
	private static final int                                     SHIFT                 = 200;
	private static final boolean                                 CHECK_INSIDE          = true;

	/**
	 * Firing a property change with this name on a registered dialog reaches the listener given to
	 * registerPopupDialog.
	 */
	public static final  String                                   POPUP_DIALOG_CHANGE_PROPERTY = "POPUP_DIALOG_CHANGE";

	/**
	 * Centres on the whole usable desktop area from getMaximumWindowBounds, not on the component's
	 * own screen.
	 */
	public static void centerScreen(Component component)
	{
		component.setLocation(getCenterScreenLocation(component));
	}

	/**
	 * The search starts with cont itself, so a Frame argument is returned unchanged; null means no
	 * Frame among the ancestors.
	 */
	public static Frame findParentFrame(Container cont)
	{
		for (Container c = cont; c != null; c = c.getParent())
		{
			if (c instanceof Frame)
			{
				return ((Frame) c);
			}
		}
		return null;
	}

	/**
	 * Same walk as findParentFrame, starting with cont itself; null when no Dialog is found.
	 */
	public static Dialog findParentDialog(Container cont)
	{
		for (Container c = cont; c != null; c = c.getParent())
		{
			if (c instanceof Dialog)
			{
				return ((Dialog) c);
			}
		}
		return null;
	}

	/**
	 * Window bounds are already in screen coordinates, but other components report bounds relative
	 * to their parent, so their origin is replaced by the on-screen location. A hidden non-window
	 * keeps its parent-relative origin.
	 */
	private static GraphicsDevice getGraphicsDevice(Component component)
	{
		Rectangle componentBounds = component.getBounds();
		if(!(component instanceof Window) && component.isShowing())
		{
			Point locationOnScreen = component.getLocationOnScreen();
			componentBounds.x = locationOnScreen.x;
			componentBounds.y = locationOnScreen.y;
		}
		return getGraphicsDevice(componentBounds);
	}

	/**
	 * The screen with the largest overlap area wins, and the strict comparison gives ties to the
	 * earlier device. Example: an 800x600 window at x=1700 over two side-by-side 1920-wide screens
	 * overlaps the first by 220x600=132000 and the second by 580x600=348000, so the second is
	 * chosen. With no overlap the default screen is used.
	 */
	public static GraphicsDevice getGraphicsDevice(Rectangle bounds)
	{
		int surface = 0;
		GraphicsDevice graphicsDevice = null;
		for(GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
		{
			Rectangle gdBounds = gd.getDefaultConfiguration().getBounds();
			Rectangle intersection = gdBounds.intersection(bounds);
			if(!intersection.isEmpty())
			{
				int gdSurface = intersection.height * intersection.width;
				if(surface < gdSurface)
				{
					graphicsDevice = gd;
					surface = gdSurface;
				}
			}
		}
		if(graphicsDevice==null)
			graphicsDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		return graphicsDevice;
	}

	/**
	 * Example: a 1920x1080 screen with a 40-pixel bottom inset gives 1920x1040 at the same origin.
	 */
	public static Rectangle getWindowsGraphicsDeviceBounds(GraphicsDevice graphicsDevice)
	{
		Rectangle graphicsDeviceBounds = graphicsDevice.getDefaultConfiguration().getBounds();
		Insets graphicsDeviceInsets = Toolkit.getDefaultToolkit().getScreenInsets(graphicsDevice.getDefaultConfiguration());
		graphicsDeviceBounds.x += graphicsDeviceInsets.left;
		graphicsDeviceBounds.width -= (graphicsDeviceInsets.left + graphicsDeviceInsets.right);
		graphicsDeviceBounds.y += graphicsDeviceInsets.top;
		graphicsDeviceBounds.height -= (graphicsDeviceInsets.top + graphicsDeviceInsets.bottom);
		return graphicsDeviceBounds;
	}

	/**
	 * The component is first shrunk to fit the screen, so the later moves cannot conflict. Bottom
	 * and right overflow are pulled back first, then left and top are clamped. Example: on a
	 * screen from 0 to 1920 wide, a window at x=1800 that is 400 wide moves to x=1520.
	 */
	public static void checksOnScreen(Component component)
	{
		GraphicsDevice graphicsDevice = getGraphicsDevice(component);
		if (graphicsDevice == null)
			centerScreen(component);
		else
		{
			Rectangle graphicsDeviceBounds = getWindowsGraphicsDeviceBounds(graphicsDevice);
			Rectangle componentBounds = component.getBounds();

			if (componentBounds.width > graphicsDeviceBounds.width)
				componentBounds.width = graphicsDeviceBounds.width;
			if (componentBounds.height > graphicsDeviceBounds.height)
				componentBounds.height = graphicsDeviceBounds.height;
			component.setSize(componentBounds.width, componentBounds.height);

			if (!graphicsDeviceBounds.contains(componentBounds))
			{
				LOGGER.info("checksOnScreen : The component is not fully within the screen : " + component);
				Point location = component.isShowing() ? component.getLocationOnScreen() : component.getLocation();
				LOGGER.info("     checksOnScreen : old location: " + location);
				if (graphicsDeviceBounds.y + graphicsDeviceBounds.height < (componentBounds.y + componentBounds.height))
					location.y = graphicsDeviceBounds.y + graphicsDeviceBounds.height - componentBounds.height;
				if (graphicsDeviceBounds.x + graphicsDeviceBounds.width < (componentBounds.x + componentBounds.width))
					location.x = graphicsDeviceBounds.x + graphicsDeviceBounds.width - componentBounds.width;
				if (graphicsDeviceBounds.x > componentBounds.x)
					location.x = graphicsDeviceBounds.x;
				if (graphicsDeviceBounds.y > componentBounds.y)
					location.y = graphicsDeviceBounds.y;
				LOGGER.info("     checksOnScreen : new location: " + location);
				component.setLocation(location);
			}
		}
	}

	/**
	 * Returns the point just below comp's bottom-left corner; comp must be showing for
	 * getLocationOnScreen.
	 */
	private static Point getLocationUnderOnScreen(Component comp)
	{
		final Point location = comp.getLocationOnScreen();
		location.translate(0, comp.getSize().height);
		return location;
	}

	/**
	 * The given Point object itself is changed and returned. If the popup would pass the bottom,
	 * it is moved up by its own height. Example: with the bottom at 1040, y=900 and height 300
	 * gives 1200>1040, so y becomes 600. The right edge is clamped next, and the left edge last.
	 */
	public static Point getLocationFor(Component component, Point popupLocation)
	{
		GraphicsDevice graphicsDevice = getGraphicsDevice(component);
		Point resultLocation = popupLocation;
		if (graphicsDevice == null)
			return resultLocation;
		Rectangle graphicsDeviceBounds = getWindowsGraphicsDeviceBounds(graphicsDevice);
		Dimension popupSize = component.getSize();
		if (resultLocation.y + popupSize.height > graphicsDeviceBounds.y + graphicsDeviceBounds.height)
			resultLocation.translate(0, -popupSize.height);
		if (resultLocation.x + popupSize.width > graphicsDeviceBounds.x + graphicsDeviceBounds.width)
			resultLocation.x = graphicsDeviceBounds.x + graphicsDeviceBounds.width - popupSize.width;

		if (resultLocation.x < graphicsDeviceBounds.x)
			resultLocation.x = graphicsDeviceBounds.x;
		return resultLocation;
	}

	/**
	 * The popup is clipped to the screen, then placed under component. If that overflows the
	 * bottom, it is placed so its bottom edge meets component's top. Example: anchor top 950 and
	 * height 30, popup 200 high, bottom limit 1040: 980+200 overflows, so y=750.
	 */
	public static void setPopupPosition(Component component, Component popupComponent)
	{
		GraphicsDevice graphicsDevice = getGraphicsDevice(component);
		if (graphicsDevice == null)
			centerScreen(popupComponent);
		else
		{
			Rectangle graphicsDeviceBounds = getWindowsGraphicsDeviceBounds(graphicsDevice);
			Dimension popupSize = popupComponent.getSize();

			if (popupSize.width > graphicsDeviceBounds.width)
				popupSize.width = graphicsDeviceBounds.width;
			if (popupSize.height > graphicsDeviceBounds.height)
				popupSize.height = graphicsDeviceBounds.height;
			popupComponent.setSize(popupSize);

			Point popupLocation = getLocationUnderOnScreen(component);
			if (popupLocation.y + popupSize.height > graphicsDeviceBounds.y + graphicsDeviceBounds.height)
			{
				popupLocation = component.getLocationOnScreen();
				popupLocation.translate(0, -popupSize.height);
			}
			if (popupLocation.x + popupSize.width > graphicsDeviceBounds.x + graphicsDeviceBounds.width)
				popupLocation.x = graphicsDeviceBounds.x + graphicsDeviceBounds.width - popupSize.width;

			if (popupLocation.x < graphicsDeviceBounds.x)
				popupLocation.x = graphicsDeviceBounds.x;

			popupComponent.setLocation(popupLocation);
		}
	}

	/**
	 * The clipped size only feeds the calculation and is not applied to the component. Example on
	 * a desktop at x=0 and 1920 wide: an 800-wide component gives x=(1920-800)/2=560.
	 */
	public static Point getCenterScreenLocation(Component component)
	{
		Rectangle screenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Dimension componentSize = component.getSize();

		if (componentSize.height > screenBounds.height)
			componentSize.height = screenBounds.height;
		if (componentSize.width > screenBounds.width)
			componentSize.width = screenBounds.width;
		componentSize.setSize(componentSize);
		return new Point((screenBounds.x + screenBounds.width - componentSize.width) / 2, (screenBounds.y + screenBounds.height - componentSize.height) / 2);
	}

	/**
	 * A child larger than its parent gets negative offsets and so overlaps the parent on every
	 * side; a hidden parent falls back to centring on the screen.
	 */
	public static void center(Component parent, Component c)
	{
		if (parent.isShowing())
		{
			final Dimension d = parent.getSize();
			final Point p = parent.getLocationOnScreen();
			final Dimension s = c.getSize();
			LOGGER.debug("center position=" + p + ",   size=" + s);
			p.translate((d.width - s.width) / 2, (d.height - s.height) / 2);
			LOGGER.debug("    new position=" + p);
			c.setLocation(p);
		}
		else
		{
			centerScreen(c);
		}
	}

	/**
	 * Places c centred over ref through center, not below it.
	 */
	public static void under(Component ref, Component c)
	{
		LOGGER.debug("under ref=" + ref + ",   c=" + c);
		center(ref, c);
	}

	/**
	 * Puts c's top-left corner at ref's top-right corner; ref must be showing.
	 */
	public static void next(Component ref, Component c)
	{
		final Point p = ref.getLocationOnScreen();
		final Dimension d = ref.getSize();
		p.translate(d.width, 0);
		c.setLocation(p);
	}

	/**
	 * Uses the full size of the default screen without insets and keeps the current height.
	 */
	public static void maxWidth(Component c)
	{
		final Dimension s = c.getSize();
		final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		c.setSize(d.width, s.height);
	}

	/**
	 * Walks every descendant recursively and removes the key from text component keymaps, so the
	 * keystroke reaches the ancestor binding added by registerKeyStroke.
	 */
	public static void removeFromKeyMap(JComponent jComponent, KeyStroke keyStroke)
	{
		int count = jComponent.getComponentCount();
		for (int c = 0; c < count; c++)
		{
			final Component comp = jComponent.getComponent(c);
			if (comp instanceof JTextComponent)
				((JTextComponent) comp).getKeymap().removeKeyStrokeBinding(keyStroke);
			if (comp instanceof JComponent)
				removeFromKeyMap((JComponent) comp, keyStroke);
		}
	}

	public static void registerKeyStroke(JComponent jComponent, KeyStroke keyStroke, ActionListener actionListener)
	{
		// The binding fires while focus is anywhere inside jComponent; it is registered before
		// descendant keymaps are stripped.
		jComponent.registerKeyboardAction(actionListener, keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		removeFromKeyMap(jComponent, keyStroke);
	}

	public static void registerRefreshAllComponent(JComponent jComponent)
	{
		// Ctrl+F5 repaints each showing window from the plugin window list, skipping enqueued
		// references and ones whose referent was cleared.
		registerKeyStroke(jComponent, KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.CTRL_DOWN_MASK), ae -> BasicPluginManagement.staticWindowListStream().filter(Predicate.not(Reference::isEnqueued)).map(Reference::get).filter(Objects::nonNull).filter(Window::isShowing).forEachOrdered(Component::repaint));
	}

	public static void registerValid(JComponent jComponent, ActionListener actionListener)
	{
		registerKeyStroke(jComponent, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), actionListener);
	}

	public static void unregisterValid(JComponent jComponent)
	{
		// Removes only the ancestor binding; keymap entries removed by registerValid stay removed.
		jComponent.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	}

	public static void registerCancel(JComponent jComponent, ActionListener actionListener)
	{
		registerKeyStroke(jComponent, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), actionListener);
	}

	public static void setPopupBorder(JComponent componentTotal, boolean isPopupDialog)
	{
		componentTotal.setBorder(isPopupDialog ? BorderFactory.createLineBorder(RendererConstants.getForegroundColor()) : null);
	}

	public static void registerPopupDialog(JDialog dialog, PropertyChangeListener popupListener)
	{
		// Unregistering first keeps repeated registration of one dialog from stacking listeners.
		unregisterPopupDialog(dialog);
		final Toolkit tk = Toolkit.getDefaultToolkit();
		final PopupAWTEventListener popupDialogAWTListener = new PopupAWTEventListener(dialog);
		// The listener is global to the toolkit, so it sees mouse and wheel events of every window
		// in the application.
		tk.addAWTEventListener(popupDialogAWTListener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		dialog.addPropertyChangeListener(POPUP_DIALOG_CHANGE_PROPERTY, popupListener);
		POPUP_LISTENER_MAP.put(dialog, popupListener);
		POPUP_AWT_LISTENER_MAP.put(dialog, popupDialogAWTListener);
	}

	public static void unregisterPopupDialog(JDialog dialog)
	{
		// containsKey is used because the stored property listener can be null, as openPopup
		// passes.
		if (POPUP_LISTENER_MAP.containsKey(dialog) || POPUP_AWT_LISTENER_MAP.containsKey(dialog))
		{
			dialog.removePropertyChangeListener(POPUP_DIALOG_CHANGE_PROPERTY, POPUP_LISTENER_MAP.get(dialog));
			final Toolkit tk = Toolkit.getDefaultToolkit();
			tk.removeAWTEventListener(POPUP_AWT_LISTENER_MAP.get(dialog));
			POPUP_LISTENER_MAP.remove(dialog);
			POPUP_AWT_LISTENER_MAP.remove(dialog);
		}
	}

	public static boolean isWindowTranslucencySupported()
	{
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice gd = ge.getDefaultScreenDevice();
		// Checks only uniform translucency, and only on the default screen.
		boolean isUniformTranslucencySupported = gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
		return isUniformTranslucencySupported;
	}

	public static void openPopup(JDialog dialog, JComponent component)
	{
		// dispose makes the dialog non-displayable, which setUndecorated requires. Positioning
		// comes after the border change and registration before showing.
		dialog.dispose();
		dialog.setUndecorated(true);
		setPopupBorder(dialog.getRootPane(), true);
		setPopupPosition(component, dialog);
		registerPopupDialog(dialog,null);
		dialog.setVisible(true);
	}

	public static boolean isModalDialogShowing()
	{
		Window[] windows = Window.getWindows();
		if(windows!=null)
		{
			for(Window w : windows)
			{
				// True for the first visible modal dialog found; modeless dialogs and frames never
				// match.
				if(w.isShowing() && (w instanceof Dialog) && (((Dialog)w).isModal()) )
					return true;
			}
		}
		return false;
	}
	public static boolean isStrFrameAsDialog()
	{
		Window[] windows = Window.getWindows();
		if(windows!=null)
		{
			for(Window window : windows)
			{
				// True when any visible window implements StrFrameAsDialogIF.
				if(window.isShowing() && (window instanceof StrFrameAsDialogIF))
					return true;
			}
		}
		return false;
	}

	private static Rectangle reduce(Rectangle r,int l)
	{
		// Insets left and right by l and trims l from the bottom only, leaving the top. Example:
		// (0,0,800,600) with l=10 becomes (10,0,780,590).
		return new Rectangle(r.x+l,r.y,r.width-2*l,r.height-l);
	}

	public static boolean isWindows10()
	{
		String osName = System.getProperty("os.name");
		String osVersion = System.getProperty("os.version");
		// Needs "windows" anywhere in the name, in any case, and an os.version of exactly "10.0".
		if(osName!=null && osName.toLowerCase().contains("windows"))
			return "10.0".equals(osVersion);
		else
			return false;
	}

	public  static Rectangle getCorrectedWindowBounds(Rectangle bounds)
	{
		if(isWindows10())
			return reduce(bounds,10);
		else
			return bounds;
	}

	// no Java component owns the focus: it is on the CAD window or another non-Java application
	public static boolean focusIsOnCAD()
	{
		final KeyboardFocusManager currentManager = FocusManager.getCurrentManager();
		return currentManager.getFocusOwner()==null;
	}

	/**
	 * Returns the usable bounds, without insets, of the screen holding most of the component.
	 */
	public static Rectangle getMaximumWindowBounds(Component component)
	{
		final GraphicsDevice graphicsDevice = getGraphicsDevice(component);
		return getWindowsGraphicsDeviceBounds(graphicsDevice);
	}

	private WindowUtil() { }

	/**
	 * Hides its popup on any mouse press or wheel event whose source is outside the dialog; other
	 * mouse events are ignored.
	 */
	private static class PopupAWTEventListener implements AWTEventListener
	{
		private final JDialog popupDialog;

		PopupAWTEventListener(JDialog popupDialog)
		{
			this.popupDialog = popupDialog;
		}

		@Override
		public void eventDispatched(AWTEvent ev)
		{
			switch (ev.getID())
			{
				case MouseEvent.MOUSE_PRESSED:
					final Component src = (Component) ev.getSource();
					if (isInPopup(src))
						return;
					cancelPopupDialog();
					break;
				case MouseEvent.MOUSE_WHEEL:
					if (isInPopup((Component) ev.getSource()))
						return;
					cancelPopupDialog();
					break;
			}
		}

		private boolean isInPopup(Component src)
		{
			// Inside means the source or one of its ancestors is the popup dialog itself.
			for (Component c = src; c != null; c = c.getParent())
				if (c == popupDialog)
					return true;
			return false;
		}

		private void cancelPopupDialog()
		{
			// Hides the dialog before unregistering, and unregistering removes this listener from
			// the toolkit while it is still dispatching.
			popupDialog.setVisible(false);
			WindowUtil.unregisterPopupDialog(popupDialog);
		}
	}

}
