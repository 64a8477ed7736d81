/*
 * Installs the Swing look and feel that matches the current colour theme. The classic theme uses
 * the platform's system look and feel. The light and dark themes load FlatLaf classes by name and
 * fall back to the system look and feel on any failure. When the system look and feel is the
 * Windows one, initSystem zeroes menu item margins and pushes the stored selection colour into the
 * defaults table. That colour is static state read only inside initSystem, so it must be stored
 * before the init methods run.
 */
package com.solsadex.util.swing;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.util.ColorTheme;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.InsetsUIResource;

public class LookAndFeel {

  private static final LoggerIF LOGGER = Logger.getLogger(LookAndFeel.class);

  /**
   * Stored selection colour; null means the look and feel keeps its own selection colours. It is
   * read only by initSystem, so it has no effect under the FlatLaf themes.
   */
  private static Color selectionBgColor;

  public static Color getSelectionBgColor() {
    return selectionBgColor;
  }

  /**
   * Call this only before initSystem, before initLightTheme or before initDarkTheme
   */
  public static void setSelectionBgColor(final Color aSelectionBgColor) {
    selectionBgColor = aSelectionBgColor;
  }

  /**
   * Writes into the defaults of whatever look and feel is installed, so it must run after
   * setLookAndFeel, which replaces that table. The guard tests the platform's system look and feel
   * class name, not the installed one. On that platform newColor must be non-null, because its RGB
   * parts are read below.
   */
  public static void applySelectionBgColor(final Color newColor) {
    LOGGER.info("applySelectionBgColor:" + newColor);
    if (UIManager.getSystemLookAndFeelClassName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
      UIManager.getLookAndFeelDefaults().put("CheckBoxMenuItem.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("ComboBox.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("EditorPane.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("FormattedTextField.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("List.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("Menu.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("MenuBar.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("MenuItem.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("PasswordField.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("PopupMenu.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("ProgressBar.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("RadioButtonMenuItem.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("Table.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("TextArea.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("TextField.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("TextPane.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("Tree.selectionBackground", newColor);
      UIManager.getLookAndFeelDefaults().put("Table.focusCellBackground", newColor);

      // Compares the HSB brightness (max RGB component / 255) of newColor with white's brightness
      // of 1.0. For example, (255,255,200) has brightness 1.0 and diff 0, so the text turns black.
      // (0,0,128) has brightness about 0.50 and diff about 0.50, so the foreground keys stay
      // untouched.
      final float[] hsv = new float[3];
      Color.RGBtoHSB(newColor.getRed(), newColor.getGreen(), newColor.getBlue(), hsv);
      final float[] hsvRef = new float[3];
      Color.RGBtoHSB(Color.WHITE.getRed(), Color.WHITE.getGreen(), Color.WHITE.getBlue(), hsvRef);
      final float diff = Math.abs(hsvRef[2] - hsv[2]);
      // A difference under 0.2 means brightness above 0.8, so black text keeps the selection
      // readable.
      if (diff < .2f) {
        LOGGER.info("changing Foreground color due to HSV(value) check");
        final Color foregroundColor = Color.BLACK;
        UIManager.getLookAndFeelDefaults().put("CheckBoxMenuItem.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("ComboBox.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("EditorPane.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("FormattedTextField.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("List.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("Menu.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("MenuBar.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("MenuItem.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("PasswordField.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("PopupMenu.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("ProgressBar.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("RadioButtonMenuItem.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("Table.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("TextArea.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("TextField.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("TextPane.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("Tree.selectionForeground", foregroundColor);
        UIManager.getLookAndFeelDefaults().put("Table.focusCellForeground", foregroundColor);
      }
    }
  }

  public static void initFromTheme() {
    // Any theme value without a case here ends in IllegalArgumentException, not a silent default.
    switch (ColorTheme.getCurrentTheme()) {
      case CLASSIC:
        initSystem();
        break;
      case LIGHT:
        initLightTheme();
        break;
      case DARK:
        initDarkTheme();
        break;
      default:
        throw new IllegalArgumentException("Unknown color_theme " + ColorTheme.getCurrentTheme());
    }
  }

  public static void initSystem() {
    try {
      LOGGER.info("initSystem");
      // Must run before the tweaks below, since installing a look and feel rebuilds the defaults
      // table they write into.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      if (UIManager.getSystemLookAndFeelClassName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
        // InsetsUIResource marks the zero margin as a look-and-feel value, like the defaults it
        // replaces.
        UIManager.getLookAndFeelDefaults().put("MenuItem.margin", new InsetsUIResource(0, 0, 0, 0));
        UIManager.getLookAndFeelDefaults().put("CheckBoxMenuItem.margin", new InsetsUIResource(0, 0, 0, 0));
        if (selectionBgColor != null) {
          applySelectionBgColor(selectionBgColor);
        }
      }
    } catch (final ClassNotFoundException | IllegalAccessException | InstantiationException
        | UnsupportedLookAndFeelException ex) {
      // Failures go only to stderr and are not rethrown, so the previously installed look and feel
      // stays active.
      ex.printStackTrace();
    }
  }

  public static void initLightTheme() {
    LOGGER.info("initLightTheme");
    
    try {
      // Loading by class name means FlatLaf is needed only at runtime. Catching Throwable also
      // covers linkage errors from a missing library, and each failure falls back to initSystem.
      UIManager.setLookAndFeel("com.formdev.flatlaf.FlatLightLaf");
    } catch (final Throwable t) {
      LOGGER.warn("initLightTheme", t);
      initSystem();
    }
  }

  public static void initDarkTheme() {
    LOGGER.info("initDarkTheme");
    try {
      UIManager.setLookAndFeel("com.formdev.flatlaf.FlatDarkLaf");
    } catch (final Throwable t) {
      LOGGER.warn("initDarkTheme", t);
      initSystem();
    }
  }

  /**
   * Only static methods, so no instances.
   */
  private LookAndFeel() {
  }

}
