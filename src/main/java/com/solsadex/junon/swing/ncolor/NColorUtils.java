package com.solsadex.junon.swing.ncolor;

import com.solsadex.junon.impl.JunonNColorImpl;
import com.solsadex.junon.shared.NColor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This class contains a collection of helper methods to easily convert (or copy) NColor values to Color values for its use
 * within this package.
 */
public class NColorUtils {
    private static final HashMap<NColor, Color> nColorsToColorsMap;
    /**
     * Keys are the alpha-tagged colors built below, so a lookup only hits colors produced by this
     * class.
     */
    private static final HashMap<Color, NColor> colorsToNColorsMap;
    private static final List<NColor> nColors;

    static {
        final NColor[] nColorsArray = JunonNColorImpl.getInstance().getNColors();
        // Sorting before wrapping fixes both the list order and which NColor gets each alpha
        // value, since Arrays.asList is backed by this array.
        Arrays.sort(nColorsArray);
        nColors = Collections.unmodifiableList(Arrays.asList(nColorsArray));

        // Generate fake Color values for NColor values (necessary due to ambiguity with colors having the same RGB values)
        final HashMap<Color, ArrayList<NColor>> ambiguousColorsMap = new HashMap<>();
        for (final NColor nColor : nColors) {
            final Color color = JunonNColorImpl.getInstance().getColorFromNColor(nColor);
            ArrayList<NColor> nColorsForColor = ambiguousColorsMap.get(color);
            if (nColorsForColor == null) {
                nColorsForColor = new ArrayList<>();
                ambiguousColorsMap.put(color, nColorsForColor);
            }
            nColorsForColor.add(nColor);
        }
        nColorsToColorsMap = new HashMap<>();
        colorsToNColorsMap = new HashMap<>();
        for (final NColor nColor : nColors) {
            final Color color = JunonNColorImpl.getInstance().getColorFromNColor(nColor);
            final ArrayList<NColor> nColorsForColor = ambiguousColorsMap.get(color);
            // Color equality includes alpha, so NColors sharing one RGB value still get distinct
            // keys. The first in sort order gets alpha 255, the second 254, and so on. With three
            // NColors on the same RGB, the alphas are 255, 254 and 253. More than 256 on one RGB
            // would give a negative alpha, which the Color constructor rejects.
            final Color fakeColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 255 - nColorsForColor.indexOf(nColor));
            nColorsToColorsMap.put(nColor, fakeColor);
            colorsToNColorsMap.put(fakeColor, nColor);
        }
    }

    /**
     * Gets the exact {@link NColor} value that corresponds to the optionally provided {@link Color} value. If the given
     * {@link Color} value doesn't correspond to an {@link NColor} value, the closest {@link NColor} value will be given
     * by this method.
     *
     * @param color The {@link Color} value from where the corresponding (closest) {@link NColor} value will be retrieved.
     * @return The {@link NColor} value that corresponds to the given {@link Color} value. The resulting value might not be
     * the actual color value that corresponds to the given color, but merely the closest one available.
     */
    public static NColor getNColorFromColor(final Color color) {
        // Only an exact match, alpha included, is found here; any other color falls back to the
        // nearest NColor.
        NColor nColor = colorsToNColorsMap.get(color);
        if (nColor == null) {
            nColor = JunonNColorImpl.getInstance().getNearestNColorFromColor(color);
        }
        return nColor;
    }

    /**
     * Gets the {@link Color} value that corresponds to the optionally provided {@link NColor} value. If there's no corresponding
     * {@link Color} value for the given {@link NColor} value, {@code null} will be returned.
     *
     * @param nColor The {@link NColor} value from where the corresponding {@link Color} value will be retrieved.
     * @return The {@link Color} value that corresponds to the given {@link NColor} value or {@code null} if the given value was
     * also {@code null}.
     */
    public static Color getColorFromNColor(final NColor nColor) {
        // Returns null for null or for an NColor not loaded when this class was initialized.
        return nColorsToColorsMap.get(nColor);
    }

    /**
     * Gets an unmodifiable list of all {@link NColor} values in their natural sort order, as retrieved once from the
     * {@link NColor} implementation instance when this class is loaded.
     *
     * @return An unmodifiable sorted list of all {@link NColor} values.
     */
    public static List<NColor> getNColors() {
        return nColors;
    }

    /**
     * A null array gives null and null elements stay null. Values come from getColor(), not from
     * the alpha-tagged table, so NColors sharing an RGB value are not told apart.
     */
    public static Color[] getColorsFromNColors(final NColor[] nColors) {
        final Color[] colors = (nColors == null) ? null : new Color[nColors.length];
        if (colors != null) {
            for (int colorIndex = 0; colorIndex < colors.length; colorIndex++) {
                if (nColors[colorIndex] != null) {
                    colors[colorIndex] = nColors[colorIndex].getColor();
                }
            }
        }
        return colors;
    }

    /**
     * Both bounds are inclusive; with 3 and 5 the capacity is 3. Results keep the sorted order and
     * the returned list is mutable.
     */
    public static List<NColor> getNColors(final int minNColorId, final int maxNColorId) {
        if (minNColorId > maxNColorId) {
            throw new IllegalArgumentException("The minimal NColor ID cannot be greater than the maximum NColor ID");
        }
        final int initialCapacity = maxNColorId - minNColorId + 1;
        final List<NColor> resultingNColors = new ArrayList<>(initialCapacity);
        for (final NColor nColor : nColors) {
            if (minNColorId <= nColor.getId() && nColor.getId() <= maxNColorId) {
                resultingNColors.add(nColor);
            }
        }
        return resultingNColors;
    }

    /**
     * A null array gives null and null elements stay null.
     */
    public static String[] getIdsAndLabels(final NColor[] nColors) {
        final String[] idsAndLabels = (nColors == null) ? null : new String[nColors.length];
        if (idsAndLabels != null) {
            for (int colorIndex = 0; colorIndex < idsAndLabels.length; colorIndex++) {
                if (nColors[colorIndex] != null) {
                    idsAndLabels[colorIndex] = nColors[colorIndex].getIdAndLabel();
                }
            }
        }
        return idsAndLabels;
    }

    private NColorUtils() {}
}
