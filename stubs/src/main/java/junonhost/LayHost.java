/*
 * STAND-IN for the Ada host (the Junon CAD kernel): the natives of JunonLayImpl (layers and layer groups), answered
 * from the layers and groups of the model file (junonhost.Model). A setter changes what the getters answer next.
 */
package junonhost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.solsadex.junon.shared.NColor;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NLayersGroup;
import com.solsadex.junon.shared.NLineStyleIdentifier;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NViewport;

public final class LayHost {

    /** The name each renamed layer had before its last rename (layer number -> name). */
    static final Map<Integer, String> PREVIOUS_NAMES = new HashMap<>();

    private LayHost() {
    }

    private static Model.Layer layer(NLayer nLayer) {
        return TabCouchesHost.layer(nLayer);
    }

    public static NLayer getCurrentLayer(NProject nProject) {
        return Model.nLayer(Model.get().currentLayer);
    }

    public static void setCurrentLayer(NProject nProject, NLayer nLayer) {
        layer(nLayer);
        Model.get().currentLayer = nLayer.getId();
    }

    /** The layer at a position of the list of the live layers (by number), or null. */
    public static NLayer getLayerFromIndex(int layIndex) {
        List<Model.Layer> layers = Model.get().liveLayers();
        layers.sort((a, b) -> a.number - b.number);
        return layIndex >= 0 && layIndex < layers.size() ? Model.nLayer(layers.get(layIndex).number) : null;
    }

    public static boolean isLayerVisible(NViewport nViewport, NProject nProject, NLayer nLayer) {
        return layer(nLayer).visibleIn.contains(nViewport.getId());
    }

    public static void setLayerVisible(NViewport nViewport, NProject nProject, NLayer nLayer, boolean visible) {
        if (visible) {
            layer(nLayer).visibleIn.add(nViewport.getId());
        } else {
            layer(nLayer).visibleIn.remove(nViewport.getId());
        }
        Model.get().modified = true;
    }

    public static void setAllLayersVisible(NViewport nViewport, NProject nProject, boolean visible) {
        for (Model.Layer l : Model.get().liveLayers()) {
            setLayerVisible(nViewport, nProject, Model.nLayer(l.number), visible);
        }
    }

    public static void setLayersVisible(NViewport nViewport, NProject nProject, NLayer[] nLayers, boolean visible) {
        for (NLayer l : nLayers) {
            setLayerVisible(nViewport, nProject, l, visible);
        }
    }

    public static String getLayerNumberAndName(NProject nProject, NLayer nLayer) {
        Model.Layer l = layer(nLayer);
        return l.number + " " + l.name;
    }

    public static String getLayerName(NProject nProject, NLayer nLayer) {
        return layer(nLayer).name;
    }

    public static void setLayerName(NProject nProject, NLayer nLayer, String name) {
        PREVIOUS_NAMES.put(nLayer.getId(), layer(nLayer).name);
        layer(nLayer).name = name;
        Model.get().modified = true;
    }

    public static NColor getLayerNColor(NProject nProject, NLayer nLayer) {
        return Model.nColor(layer(nLayer).color);
    }

    public static void setLayerNColor(NProject nProject, NLayer nLayer, NColor nColor) {
        layer(nLayer).color = nColor.getId();
        Model.get().modified = true;
    }

    public static String getLayerLineType(NProject nProject, NLayer nLayer) {
        return layer(nLayer).lineType;
    }

    // ------------------------------------------------------------------ groups

    private static NLayersGroup handle(NProject nProject, Model.Group g) {
        return Model.create(NLayersGroup.class,
                new Class<?>[] {String.class, NProject.class, boolean.class, NColor.class, boolean.class, NLineStyleIdentifier.class},
                g.name, nProject, g.colorEnabled, Model.nColor(g.color), g.lineTypeEnabled, LineStyleHost.identifier(g.lineType));
    }

    public static NLayersGroup[] getLayersGroups(NProject nProject) {
        return Model.get().groups.stream().map(g -> handle(nProject, g)).toArray(NLayersGroup[]::new);
    }

    public static int getLayersGroupsNumber(NProject nProject) {
        return Model.get().groups.size();
    }

    private static List<Integer> visibleLayers(NViewport nViewport) {
        List<Integer> r = new ArrayList<>();
        for (Model.Layer l : Model.get().liveLayers()) {
            if (l.visibleIn.contains(nViewport.getId())) {
                r.add(l.number);
            }
        }
        return r;
    }

    /** A new group holding the layers visible in the viewport; false if the name is taken. */
    public static boolean createLayersGroup(String groupName, NProject nProject, NViewport nViewport) {
        Model m = Model.get();
        if (groupName == null || groupName.isEmpty() || m.group(groupName) != null) {
            return false;
        }
        Model.Group g = new Model.Group();
        g.name = groupName;
        g.layers.addAll(visibleLayers(nViewport));
        g.color = m.palette.isEmpty() ? 7 : m.palette.get(0).index;
        g.lineType = "";
        m.groups.add(g);
        m.modified = true;
        return true;
    }

    public static boolean deleteLayersGroup(String groupId, NProject nProject) {
        Model m = Model.get();
        boolean removed = m.groups.remove(m.group(groupId));
        m.modified |= removed;
        return removed;
    }

    public static boolean redefineLayersGroup(String groupId, NProject nProject, NViewport nViewport) {
        Model.Group g = Model.get().group(groupId);
        if (g == null) {
            return false;
        }
        g.layers.clear();
        g.layers.addAll(visibleLayers(nViewport));
        Model.get().modified = true;
        return true;
    }

    /** Shows exactly the layers of the group in the viewport, with the group's colour and line type when enabled. */
    public static boolean applyLayersGroup(String groupId, NProject nProject, NViewport nViewport) {
        Model.Group g = Model.get().group(groupId);
        if (g == null) {
            return false;
        }
        for (Model.Layer l : Model.get().liveLayers()) {
            boolean in = g.layers.contains(l.number);
            if (in) {
                l.visibleIn.add(nViewport.getId());
                if (g.colorEnabled) {
                    l.color = g.color;
                }
                if (g.lineTypeEnabled) {
                    l.lineType = g.lineType;
                }
            } else {
                l.visibleIn.remove(nViewport.getId());
            }
        }
        Model.get().modified = true;
        return true;
    }

    public static boolean setLayersGroupEnableColor(String groupId, boolean enableColor, NProject nProject) {
        Model.Group g = Model.get().group(groupId);
        if (g != null) {
            g.colorEnabled = enableColor;
        }
        return g != null;
    }

    public static boolean setLayersGroupColor(String groupId, NColor nColor, NProject nProject) {
        Model.Group g = Model.get().group(groupId);
        if (g != null) {
            g.color = nColor.getId();
        }
        return g != null;
    }

    public static boolean setLayersGroupEnableLineStyle(String groupId, boolean enableLineStyle, NProject nProject) {
        Model.Group g = Model.get().group(groupId);
        if (g != null) {
            g.lineTypeEnabled = enableLineStyle;
        }
        return g != null;
    }

    public static boolean setLayersGroupLineStyle(String groupId, NLineStyleIdentifier lineStyle, NProject nProject) {
        Model.Group g = Model.get().group(groupId);
        if (g != null) {
            g.lineType = lineStyle == null ? "" : lineStyle.toString();
        }
        return g != null;
    }
}
