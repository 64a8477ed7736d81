package com.solsadex.util.swing;

import com.solsadex.basic.misc.ColorUtil;
import com.solsadex.util.ColorTheme;
import com.solsadex.util.swing.table.ReadOnlyModel;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * J'ai essayé d'unifier au mieux cette classe de constantes en grande partie pour des histoires de couleurs
 * de Renderer de mes JTable
 */
public class RendererConstants {

    /**
     * Both factors scale HSB brightness only, keeping hue and saturation. A darker-then-lighter
     * round trip gives 0.9 × 1.2 = 1.08, not an exact inverse.
     */
    private final static float DARKER_FACTOR = 0.9f;
    private final static float LIGHTER_FACTOR = 1.2f;

    private final static Color READ_ONLY_BACKGROUND_COLOR = Color.BLACK;
    private final static Color VALID_COLOR = Color.GREEN;
    private final static Color INVALID_COLOR = Color.RED;
    private final static Color WARNING_COLOR = Color.ORANGE;
    private final static Color PALE_BLUE = new Color(112,196,225);

    private final static Color GRAYED_VALUE_FOREGROUND_COLOR = Color.GRAY;
    private final static Color GRAYED_VALUE_SELECTED_FOREGROUND_COLOR = Color.LIGHT_GRAY;

    private final static Color HIGHLIGHTED_VALUE_FOREGROUND_COLOR = new Color(1, 114, 137);
    private final static Color HIGHLIGHTED_VALUE_SELECTED_FOREGROUND_COLOR = new Color(192,243,254);

    private final static String UNKNOWN_THEME = "Unknown theme ";

    /**
     * These fields are filled lazily on first use and cleared by themeChange(). The
     * white-background variants never read or write them.
     */
    private static Color foreground;
    private static Color background;
    private static Color backgroundAlternateRow;
    private static Color panelBackground;

    private static Color oddGroupBackgroundAlternateRow;
    private static Color oddGroupBackground;
    
    /**
     * Variable static de gestion du format de date des renderer. Evidemment, ca ne doit pas etre ici !
     * Mais ca colle bien a l'usage
     */
    private static int dateFormatStyle = 1;


    /**
     * Even rows get the base colour and odd rows the alternate one. A negative row gives -1 % 2 ==
     * -1, so it also gets the alternate colour.
     */
    private static Color getCellBackgroundColor(boolean useOddGroup, int row, boolean forWhiteBackground) {
        if(useOddGroup) {
            return row % 2 == 0 ? getOddGroupBackgroundColor(forWhiteBackground) : getOddGroupBackgroundColorAlternateRow(forWhiteBackground);
        } else {
            return row % 2 == 0 ? getCellBackgroundColor(forWhiteBackground) : getCellBackgroundColorAlternateRow(forWhiteBackground);
        }
    }

    
    public static Color getCellBackgroundColor(JComponent parentRenderingComponent, boolean useOddGroup, int row) {
    	return getCellBackgroundColor(parentRenderingComponent, useOddGroup, row, false);
    }

    public static Color getCellBackgroundColorForWhiteBackground(JComponent parentRenderingComponent, boolean useOddGroup, int row) {
        return getCellBackgroundColor(parentRenderingComponent, useOddGroup, row, true);
    }
    
    /**
     * Cette méthode retourne la couleur de fond de la ligne, alternée entre lignes paires et impaires.
     * <br/>
     * Cette méthode tient en compte que le table model soit éventuellement du type ReadOnlyModel pour
     * retourner la couleur après ce test !
     */
    private static Color getCellBackgroundColor(JComponent parentRenderingComponent, boolean useOddGroup, int row, boolean forWhiteBackground) {
        // The colour is picked first and only then dimmed with ColorUtil.getDisabledColor when the
        // component counts as disabled. A null component counts as enabled.
        final Color c = getCellBackgroundColor(useOddGroup, row, forWhiteBackground);
        boolean isEnabled = true;
        if(parentRenderingComponent != null) {
            if(parentRenderingComponent instanceof JTable) {
                JTable table = (JTable)parentRenderingComponent;
                // A ReadOnlyModel overrides the table's own enabled flag. A read-only model dims
                // the colour even on an enabled table, and a writable model keeps full colour on a
                // disabled table.
                if (table.getModel() instanceof ReadOnlyModel) {
                    isEnabled = !((ReadOnlyModel)table.getModel()).isReadOnly();
                } else {
                    isEnabled = table.isEnabled();
                }
            } else {
                isEnabled = parentRenderingComponent.isEnabled();
            }
        }
        if(isEnabled) {
            return c;
        } else {
            return ColorUtil.getDisabledColor(c);
        }
    }

    public static Color getCellBackgroundColor(JComponent parentRenderingComponent, int row) {
        return getCellBackgroundColor(parentRenderingComponent, false, row);
    }
    
    /**
     * @return javax.swing.UIManager.getDefaults().get("TextField.background")
     */
    public static Color getCellBackgroundColor() {
        // The value is read from UIManager once and kept until themeChange(). If the key is
        // missing, the field stays null and the lookup is retried on every call.
        if(background == null) {
            background = (Color)UIManager.getDefaults().get("TextField.background");
        }
        return background;
    }

    private static Color getCellBackgroundColorForWhiteBackground() {
        return Color.white;
    }

    private static Color getCellBackgroundColor(boolean forWhiteBackground) {
        if(forWhiteBackground) {
            return getCellBackgroundColorForWhiteBackground();
        } else {
            return getCellBackgroundColor();
        }
    }

    /**
     * Cette méthode retourne la couleur de fond des lignes impaires : un peu plus sombre que
     * getCellBackgroundColor() pour les themes CLASSIC et LIGHT, un peu plus claire pour le theme "DARK".
     */
    public static Color getCellBackgroundColorAlternateRow() {
    	return getCellBackgroundColorAlternateRow(false);
    }
    
    private static Color getCellBackgroundColorAlternateRow(boolean forWhiteBackground) {
        // The white-background case skips the cache and is recomputed on every call, because it
        // follows getCurrentThemeForWhiteBackground() and Color.white rather than the cached theme
        // colours.
        Color color = forWhiteBackground ? null : backgroundAlternateRow;
        if(color == null) {
            // CLASSIC and LIGHT darken the base colour and DARK lightens it. Any other theme
            // constant throws IllegalArgumentException.
            ColorTheme theme = forWhiteBackground ? ColorTheme.getCurrentThemeForWhiteBackground() : ColorTheme.getCurrentTheme();
            switch (theme){
                case CLASSIC:
                case LIGHT: color = getDarker(getCellBackgroundColor(forWhiteBackground)); break;
                case DARK: color = getLighter(getCellBackgroundColor(forWhiteBackground)); break;
                default: throw new IllegalArgumentException(UNKNOWN_THEME + theme);
            }
            if(!forWhiteBackground) {
                backgroundAlternateRow = color;
            }
        }
        return color;
    }

    /**
     * @param color
     * @return une couleur plus sombre que la couleur fournie en argument. La couleur retournée est
     * calculée à l'aide d'un facteur statique.
     */
    public static Color getDarker(Color color) {
        final float[] hsb = new float[3];
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);
        // A null color throws NullPointerException at getRed(). Example: brightness 0.8 becomes
        // 0.72.
        hsb[2] *= DARKER_FACTOR;

        return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
    }

    /**
     * @param color
     * @return une couleur plus claire que la couleur fournie en argument. La méthode à la réciproque de getDarker()
     * @see RendererConstants#getDarker(java.awt.Color)
     */
    public static Color getLighter(Color color) {
        final float[] hsb = new float[3];
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);
        // Example: brightness 0.8 becomes 0.96.
        hsb[2] *= LIGHTER_FACTOR;

        return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
    }

    /**
     * @return javax.swing.UIManager.getDefaults().get("TextField.foreground")
     */
    public static Color getForegroundColor() {
        if(foreground == null) {
            foreground = (Color)UIManager.getDefaults().get("TextField.foreground");
        }
        return foreground;
    }
    
    public static Color getOddGroupBackgroundColor() {
    	return getOddGroupBackgroundColor(false);
    }
    
    private static Color getOddGroupBackgroundColor(boolean forWhiteBackground) {
        Color color = forWhiteBackground ? null : oddGroupBackground;
        if(color == null) {
            ColorTheme theme = forWhiteBackground ? ColorTheme.getCurrentThemeForWhiteBackground() : ColorTheme.getCurrentTheme();
            switch (theme){
                case CLASSIC:
                // Fixed colours per theme. The alternate-row variant derives from these through
                // getDarker or getLighter.
                case LIGHT: color = new Color(255, 255, 204); break;
                case DARK: color = new Color(51,69,53); break;
                default: throw new IllegalArgumentException(UNKNOWN_THEME + theme);
            }
            if(!forWhiteBackground) {
                oddGroupBackground = color;
            }
        }
        return color;
    }
    
    public static Color getOddGroupBackgroundColorAlternateRow() {
        return getOddGroupBackgroundColorAlternateRow(false);
    }
    
    private static Color getOddGroupBackgroundColorAlternateRow(boolean forWhiteBackground) {
        Color color = forWhiteBackground ? null : oddGroupBackgroundAlternateRow;
        if(color == null) {
            final ColorTheme theme = forWhiteBackground ? ColorTheme.getCurrentThemeForWhiteBackground() : ColorTheme.getCurrentTheme();
            switch (theme){
                case CLASSIC:
                case LIGHT: color = getDarker(getOddGroupBackgroundColor(forWhiteBackground)); break;
                case DARK: color = getLighter(getOddGroupBackgroundColor(forWhiteBackground)); break;
                default: throw new IllegalArgumentException(UNKNOWN_THEME + theme);
            }
            if(!forWhiteBackground) {
                oddGroupBackgroundAlternateRow = color;
            }
        }
        return color;
    }

    /**
     * @return Une couleur verte, vert plus clair si le theme vaut ColorTheme.DARK
     */
    public static Color getValidForegroundColor() {
        return ColorTheme.getCurrentTheme() == ColorTheme.DARK ? VALID_COLOR.brighter().brighter() : VALID_COLOR;
    }

    /**
     * @return Une couleur verte, vert plus sombre si le theme vaut ColorTheme.DARK
     */
    public static Color getValidBackgroundColor() {
        // Color.darker() scales each channel by 0.7 and truncates, so called twice the green
        // channel goes 255 → 178 → 124.
        return ColorTheme.getCurrentTheme() == ColorTheme.DARK ? VALID_COLOR.darker().darker() : VALID_COLOR;
    }

    /**
     * @return Une couleur bleu plus claire lorsque la current theme vaut ColorTheme.DARK sinon renvoie Color.BLUE
     */
    public static Color getHasChangedForegroundColor() {
        return ColorTheme.getCurrentTheme() == ColorTheme.DARK ? PALE_BLUE : Color.BLUE;
    }

    /**
     * @see RendererConstants#getHasChangedForegroundColor()
     */
    public static Color getAdvisedLookForegroundColor() {
        return getHasChangedForegroundColor();
    }

    /**
     * @return Une couleur rouge, rouge plus sombre si le theme vaut ColorTheme.DARK
     */
    public static Color getInvalidBackgroundColor() {
        return ColorTheme.getCurrentTheme() == ColorTheme.DARK ? INVALID_COLOR.darker().darker() : INVALID_COLOR;
    }

    /**
     * @return Une couleur rouge, rouge plus clair si le theme vaut ColorTheme.DARK
     */
    public static Color getInvalidForegroundColor() {
        return ColorTheme.getCurrentTheme() == ColorTheme.DARK ? INVALID_COLOR.brighter().brighter() : INVALID_COLOR;
    }

    /**
     * @return Une couleur orange, orange plus sombre si le theme vaut ColorTheme.DARK
     */
    public static Color getWarningBackgroundColor() {
        return ColorTheme.getCurrentTheme() == ColorTheme.DARK ? WARNING_COLOR.darker().darker() : WARNING_COLOR;
    }

    /**
     * @return Une couleur orange, orange plus clair si le theme vaut ColorTheme.DARK
     */
    public static Color getWarningForegoundColor() {
        return ColorTheme.getCurrentTheme() == ColorTheme.DARK ? WARNING_COLOR.brighter().brighter() : WARNING_COLOR;
    }

    /**
     * @return Une couleur noire, noir plus clair si theme vaut ColorTheme.DARK
     */
    public static Color getReadOnlyBackgroundColor() {
        return ColorTheme.getCurrentTheme() == ColorTheme.DARK ? READ_ONLY_BACKGROUND_COLOR.brighter().brighter() : READ_ONLY_BACKGROUND_COLOR;
    }

    public static Color getGrayedValueForegroundColor() {
        return GRAYED_VALUE_FOREGROUND_COLOR;
    }

    public static Color getGrayedValueSelectedForegroundColor() {
        return GRAYED_VALUE_SELECTED_FOREGROUND_COLOR;
    }

    public static Color getHighlightedValueForegroundColor() {
        // Color.brighter() raises channels below 3 up to 3 and then divides by 0.7, so (1,114,137)
        // becomes (4,162,195).
        return ColorTheme.getCurrentTheme() == ColorTheme.DARK ? HIGHLIGHTED_VALUE_FOREGROUND_COLOR.brighter() : HIGHLIGHTED_VALUE_FOREGROUND_COLOR;
    }

    public static Color getHighlightedValueSelectedForegroundColor() {
        return ColorTheme.getCurrentTheme() == ColorTheme.DARK ? HIGHLIGHTED_VALUE_SELECTED_FOREGROUND_COLOR.brighter() : HIGHLIGHTED_VALUE_SELECTED_FOREGROUND_COLOR;
    }

    /**
     * @return style du format des date (cf format utilisé dans les renderer afficheur de date)
     * @see java.text.DateFormat
     */
    public static int getDateFormatStyle() {
        // The default of 1 equals DateFormat.LONG. The style is one static value shared by every
        // renderer and is stored without any range check.
        return dateFormatStyle;
    }

    /**
     * @param style style du format des date (cf format utilisé dans les renderer afficheur de date)
     * @see java.text.DateFormat
     */
    public static void setDateFormatStyle(int style) {
        dateFormatStyle = style;
    }

    public static Color getPanelBackgroundColor() {
        if(panelBackground == null) {
            panelBackground =  (Color)UIManager.getDefaults().get("Panel.background");
        }
        return panelBackground;
    }

    public static void setBackgroundColor(JComponent component, boolean editable) {
        // Editable components get the text-field background, and read-only ones blend into the
        // panel.
        component.setBackground(editable ? getCellBackgroundColor() : getPanelBackgroundColor());
    }

    public static void adpaptForTheme(JTable jTable) {
        // There is no default branch, so unlike the colour getters an unknown theme is silently
        // ignored. CLASSIC also leaves the grid setting untouched.
        switch (ColorTheme.getCurrentTheme()){
            case CLASSIC: break; // pas besoin de presenter une grille à l'utilisateur
            case LIGHT:
            case DARK:    jTable.setShowGrid(true); break;
        }
    }

    /**
     * Méthode à appeler lorsque qu'il y a un changement de coloration du back office
     */
    public static void themeChange() {
        // Call this after a look-and-feel or theme switch, otherwise the cached colours of the
        // previous theme keep being returned.
        foreground = null;
        background = null;
        backgroundAlternateRow = null;
        panelBackground = null;

        oddGroupBackgroundAlternateRow = null;
        oddGroupBackground = null;
    }

    
    private RendererConstants() {
        // classe utilitaire
    }
}
