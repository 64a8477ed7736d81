/*
 * Splits a table or list value into icon, display text, tooltip and colour for Swing rendering. A
 * ParsedText input is copied field by field, and a Clob is read whole. Any other object's string
 * is scanned for a leading digits#digits icon key, a bare icon key, and the bracketed sections
 * [Icon[...]], [Color[...]], [Text[...]] and [ToolTipText[...]], each closed by "]]". Text before
 * the first section becomes the display text. With no sections, the whole string becomes the text,
 * or the tooltip when an icon was found. wasParsed tells whether any key or section was
 * recognized.
 */
package com.solsadex.util.swing;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.ColorUtil;
import com.solsadex.util.IconManagement;
import com.solsadex.util.StringUtil;
import com.solsadex.util.swing.table.IconAssembling;

import java.awt.Color;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

public class ParsedText {

  private static final LoggerIF DISPLAY_TOOLTIP_ICON_LOGGER = Logger.getLogger("DISPLAY_TOOLTIP_ICON");

  /**
   * Toggled by the trace level of a named logger, checked on each call, so logging configuration
   * can switch it at runtime.
   */
  public static boolean isDisplayTooltipIconEnabled() {
    return DISPLAY_TOOLTIP_ICON_LOGGER.isTraceEnabled();
  }

  @Deprecated
  private static final Pattern ICON_PATTERN = Pattern.compile("^(\\d+#\\d+)(.*)", Pattern.DOTALL);

  public static final String TEXT_START = "[Text[";

  public static final String COLOR_START = "[Color[";

  public static final String ICON_START = "[Icon[";

  public static final String TOOL_TIP_TEXT_START = "[ToolTipText[";

  public static final String STOP = "]]";

  /**
   * JDBC Clob positions start at 1, so this reads the full content. An SQLException yields ""
   * while a null value yields null.
   */
  public static String getStringFromObject(final Object value) {
    if (value instanceof Clob) {
      final Clob clob = (Clob) value;
      try {
        return clob.getSubString(1L, (int) clob.length());
      } catch (final SQLException e) {
        return "";
      }
    } else if (value != null) {
      return value.toString();
    }
    return null;
  }

  private Icon icon;

  /**
   * True only when an [Icon[...]] section was empty or "null". An unresolvable key also gets the
   * empty icon but leaves this false.
   */
  private boolean isEmptyIcon = false;

  private String text;

  private String toolTiptext;

  private Color color;

  private boolean wasParsed;

  public ParsedText(final Icon icon, final String toolTiptext) {
    this(icon, null, toolTiptext, null);
  }

  public ParsedText(final Icon icon, final String text, final String toolTiptext) {
    this(icon, text, toolTiptext, null);
  }

  public ParsedText(final Icon icon, final String text, final String toolTiptext, final Color color) {
    wasParsed = true;
    this.icon = icon;
    this.text = text;
    this.toolTiptext = toolTiptext;
    this.color = color;
  }

  /**
   * A null value leaves every field null and wasParsed false.
   */
  public ParsedText(final Object value) {
    if (value instanceof ParsedText) {
      final ParsedText pt = (ParsedText) value;
      wasParsed = pt.wasParsed;
      icon = pt.icon;
      text = pt.text;
      toolTiptext = pt.toolTiptext;
      color = pt.color;
    } else if (value != null) {
      String toParse = ParsedText.getStringFromObject(value);
      final Matcher m = ICON_PATTERN.matcher(toParse);
      if (m.matches()) {
        icon = IconManagement.getIcon(m.group(1));
        wasParsed = true;
        toParse = m.group(2);
      }
      // A bare icon key consumes the whole remaining string, so no sections are parsed after it.
      if (IconManagement.isIconKey(toParse)) {
        icon = IconManagement.getIcon(IconManagement.toIconKey(toParse));
        wasParsed = true;
        toParse = "";
      }
      final int indexIcon = toParse.indexOf(ICON_START);
      final int indexColor = toParse.indexOf(COLOR_START);
      final int indexText = toParse.indexOf(TEXT_START);
      final int indexToolTipText = toParse.indexOf(TOOL_TIP_TEXT_START);
      isEmptyIcon = false;
      if (indexIcon != -1) {
        wasParsed = true;
        String iconValue = toParse.substring(indexIcon + ICON_START.length());
        // Each section ends at the first "]]" after its start. With no "]]", indexOf gives -1 and
        // substring throws StringIndexOutOfBoundsException.
        iconValue = iconValue.substring(0, iconValue.indexOf(STOP));
        boolean emptyIconNeeded = false;
        if (iconValue != null && !iconValue.isEmpty() && !"null".equalsIgnoreCase(iconValue)) {
          // Keys split on "|" are stacked onto any icon already found. For example, "[Icon[a|b]]"
          // yields IconAssembling(a, b).
          final String[] assemblingIconValues = iconValue.split("\\|");
          for (final String iv : assemblingIconValues) {
            if (icon == null) {
              icon = IconManagement.getIcon(iv);
            } else {
              icon = new IconAssembling(icon, IconManagement.getIcon(iv));
            }
          }
          emptyIconNeeded = icon == null;
        } else {
          emptyIconNeeded = true;
          isEmptyIcon = true;
        }
        if (emptyIconNeeded) {
          icon = IconManagement.getEmptyIcon();
        }
      }
      if (indexColor != -1) {
        wasParsed = true;
        String colorValue = toParse.substring(indexColor + COLOR_START.length());
        colorValue = colorValue.substring(0, colorValue.indexOf(STOP));
        color = ColorUtil.stringToColor(colorValue);
        // A colour section replaces any icon found so far with a swatch of that colour.
        icon = new ColorIcon(color);
      }
      if (indexText != -1) {
        wasParsed = true;
        text = toParse.substring(indexText + TEXT_START.length());
        text = text.substring(0, text.indexOf(STOP));
      }
      if (indexToolTipText != -1) {
        wasParsed = true;
        toolTiptext = toParse.substring(indexToolTipText + TOOL_TIP_TEXT_START.length());
        toolTiptext = toolTiptext.substring(0, toolTiptext.indexOf(STOP));
      }
      // For example, "12#3Hello" gives icon 12#3, tooltip "Hello" and no text.
      if (indexText == -1 && indexToolTipText == -1 && indexColor == -1 && indexIcon == -1) {
        if (icon == null) {
          text = toParse;
        } else {
          toolTiptext = toParse;
        }
      } else if (indexText == -1) {
        int limit = Integer.MAX_VALUE;
        if (indexIcon != -1 && indexIcon < limit) {
          limit = indexIcon;
        }
        if (indexColor != -1 && indexColor < limit) {
          limit = indexColor;
        }
        if (indexToolTipText != -1 && indexToolTipText < limit) {
          limit = indexToolTipText;
        }
        if (limit != Integer.MAX_VALUE) {
          text = toParse.substring(0, limit);
        }
      }
      // The tooltip falls back to the text, and empty strings are normalized to null afterwards.
      if (toolTiptext == null) {
        toolTiptext = text;
      }
      if (text != null && text.length() == 0) {
        text = null;
      }
      if (toolTiptext != null && toolTiptext.length() == 0) {
        toolTiptext = null;
      }
    }
  }

  public Icon getIcon() {
    return icon;
  }

  public boolean isEmptyIcon() {
    return isEmptyIcon;
  }

  public String getText() {
    return text;
  }

  public String getToolTipText() {
    // Appends icon details only to non-HTML tooltips, or uses them alone when there is no tooltip.
    // HTML tooltips are returned unchanged.
    if (ParsedText.isDisplayTooltipIconEnabled() && icon != null) {
      if (toolTiptext == null || !toolTiptext.startsWith("<html")) {
        return toolTiptext == null
          ? IconManagement.getToolTipTextForIconDisplay(icon)
          : "<html>" + toolTiptext + "<br>" + IconManagement.getToolTipTextForIconDisplay(icon);
      }
    }
    return toolTiptext;
  }

  public Color getColor() {
    return color;
  }

  public boolean wasParsed() {
    return wasParsed;
  }

  @Override
  public String toString() {
    // Strips HTML for plain output, falling back to the tooltip and then the literal "null".
    if (text != null) {
      return StringUtil.html2Text(text);
    }
    if (toolTiptext != null) {
      return StringUtil.html2Text(toolTiptext);
    }
    return "null";
  }

}
