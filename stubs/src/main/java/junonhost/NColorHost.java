/*
 * STAND-IN for the Ada host: the natives of JunonNColorImpl, answered from the indexed palette of the model file
 * (lines "color <index> | #RRGGBB | <label>").
 */
package junonhost;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import com.solsadex.junon.shared.NColor;

public final class NColorHost {

    private NColorHost() {
    }

    public static NColor[] getNColors() {
        List<NColor> r = new ArrayList<>();
        for (Model.PaletteColor c : Model.get().palette) {
            r.add(Model.nColor(c.index));
        }
        return r.toArray(new NColor[0]);
    }

    /** The colour of a palette index; null for the special colours (by layer, by block, invisible). */
    public static Color getColorFromNColor(NColor nColor) {
        Model.PaletteColor c = Model.get().paletteColor(nColor.getId());
        return c == null ? null : c.color;
    }

    public static NColor getNearestNColorFromColor(Color color) {
        Model.PaletteColor best = null;
        long bestDistance = Long.MAX_VALUE;
        for (Model.PaletteColor c : Model.get().palette) {
            long dr = c.color.getRed() - color.getRed();
            long dg = c.color.getGreen() - color.getGreen();
            long db = c.color.getBlue() - color.getBlue();
            long d = dr * dr + dg * dg + db * db;
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best == null ? null : Model.nColor(best.index);
    }
}
