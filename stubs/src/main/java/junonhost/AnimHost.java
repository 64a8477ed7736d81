/*
 * STAND-IN for the Ada host (the Junon CAD kernel), which is not part of this project.
 * Answers the natives of com.solsadex.junon.impl.JunonAnimImpl: it starts the animations (interactive
 * drawing actions) that AnimCurrentHost then runs on the model of junonhost.Model.
 */
package junonhost;

import java.awt.Point;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.shared.NViewportEnv;

public final class AnimHost {

    private AnimHost() {
    }

    /**
     * Starts a standard animation from its XML parameters ({@code <params><action>NAME</action>
     * <class_id type="long" value="1"/><description>...</description></params>}).
     */
    public static void standardAnimCall(String xmlParams) {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xmlParams))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("bad animation parameters: " + xmlParams, e);
        }
        String action = text(root, "action");
        String description = text(root, "description");
        Element classId = (Element) root.getElementsByTagName("class_id").item(0);
        String id = classId.hasAttribute("value") ? classId.getAttribute("value") : classId.getTextContent();
        AnimCurrentHost.start(action.trim(), description, Integer.parseInt(id.trim()), 0f);
    }

    private static String text(Element root, String tag) {
        Element e = (Element) root.getElementsByTagName(tag).item(0);
        if (e == null) {
            throw new IllegalArgumentException("no <" + tag + "> in the animation parameters");
        }
        return e.hasAttribute("value") ? e.getAttribute("value") : e.getTextContent();
    }

    public static void mainLevee(String description, NClass nClass, float step) {
        AnimCurrentHost.start("MAIN_LEVEE", description, nClass.getId(), step);
    }

    public static void mesure2Points(String description, NClass nClass) {
        AnimCurrentHost.start("MESURE", description, nClass.getId(), 0f);
    }

    public static void mesure2PointsCoord(String description, NClass nClass) {
        AnimCurrentHost.start("MESURE_2_POINTS_COORDS", description, nClass.getId(), 0f);
    }

    public static void circleRayonCentre(String description, NClass nClass) {
        AnimCurrentHost.start("CERCLE_RAYON_CENTRE", description, nClass.getId(), 0f);
    }

    public static void addAString(String description, NClass nClass) {
        AnimCurrentHost.start("CARACTERES_HORIZONTAUX", description, nClass.getId(), 0f);
    }

    public static NPoint getPointInWCS(NViewportEnv env) {
        return toWorld(env.getNViewport(), env.getCursorPosition());
    }

    /**
     * A point of a viewport (pixels) in world coordinates. The view transform belongs to ViewHost when it
     * offers {@code public static NPoint toWorld(NViewport, Point)}; otherwise one pixel is one unit, the
     * origin at the bottom left corner of the viewport.
     */
    static NPoint toWorld(NViewport nViewport, Point p) {
        try {
            Method m = Class.forName("junonhost.ViewHost").getMethod("toWorld", NViewport.class, Point.class);
            return (NPoint) m.invoke(null, nViewport, p);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return new NPoint(p.x, nViewport.getHeight() - p.y, 0);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
