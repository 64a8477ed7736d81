/*
 * STAND-IN for the Ada host (the Junon CAD kernel), which is not part of this project.
 * Plays the view natives of com.solsadex.junon.impl.JunonViewImpl: a plain camera per viewport
 * (rotation, pan, scale, shading and display flags) over the primitives of junonhost.Model.
 * RenderHost draws with it, PriActionHost picks with it. No renderer is rebuilt.
 */
package junonhost;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import com.solsadex.junon.shared.NPoint;
import com.solsadex.junon.shared.NViewport;
import com.solsadex.junon.swing.viewer.DocumentSaveActionIF;

public final class ViewHost {

    /** The camera of a viewport: rotation (row-major 3x3), view centre in view coordinates, pixels per unit. */
    public static final class Camera {
        public double[] rotation = identity();
        public double centerX;
        public double centerY;
        public double scale = 1;
        public int view;
        public boolean shading;
        public boolean smoothShading;
        public boolean baseFrameVisible = true;
        public boolean frameVisible = true;
        public boolean grid;
        public boolean fastRender;
        public Dimension size = new Dimension(0, 0);
        boolean fitted;

        /** The screen point (pixels) of a world point. */
        public Point2D.Double toScreen(double x, double y, double z) {
            double vx = rotation[0] * x + rotation[1] * y + rotation[2] * z;
            double vy = rotation[3] * x + rotation[4] * y + rotation[5] * z;
            return new Point2D.Double(size.width / 2.0 + (vx - centerX) * scale, size.height / 2.0 - (vy - centerY) * scale);
        }

        /** The view coordinates (before scale) of a screen point. */
        double[] toView(Point p) {
            return new double[] { centerX + (p.x - size.width / 2.0) / scale, centerY - (p.y - size.height / 2.0) / scale };
        }
    }

    /** Yaw (around z) and tilt (around the screen x axis), in degrees, of the views of ViewportView, in its order. */
    private static final double[][] VIEWS = { { 0, 0 }, { 0, 180 }, { 90, -90 }, { -90, -90 }, { 0, -90 }, { 180, -90 },
            { 45, -54.7356 }, { -45, -54.7356 }, { -135, -54.7356 }, { 135, -54.7356 } };

    private static final Map<Integer, Camera> CAMERAS = new HashMap<>();
    private static boolean hardwareDisplay;

    private ViewHost() {
    }

    static double[] identity() {
        return new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
    }

    static double[] multiply(double[] a, double[] b) {
        double[] r = new double[9];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r[i * 3 + j] = a[i * 3] * b[j] + a[i * 3 + 1] * b[3 + j] + a[i * 3 + 2] * b[6 + j];
            }
        }
        return r;
    }

    /** Rotation of angle (radians) around axis 0 = x, 1 = y, 2 = z. */
    static double[] axisRotation(int axis, double angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        switch (axis) {
            case 0:
                return new double[] { 1, 0, 0, 0, c, -s, 0, s, c };
            case 1:
                return new double[] { c, 0, s, 0, 1, 0, -s, 0, c };
            default:
                return new double[] { c, -s, 0, s, c, 0, 0, 0, 1 };
        }
    }

    /** The camera of a viewport (made at first use, top view). */
    public static synchronized Camera camera(NViewport viewport) {
        return CAMERAS.computeIfAbsent(viewport.getId(), id -> new Camera());
    }

    /** The camera of a viewport, fitted on the model the first time it has a size. */
    static Camera fittedCamera(NViewport viewport) {
        Camera c = camera(viewport);
        if (!c.fitted && c.size.width > 0 && c.size.height > 0) {
            fit(c, RenderHost.shownPrims(viewport));
        }
        return c;
    }

    /** Centres the camera on the primitives and scales it so that they fill 90 % of its size. */
    static void fit(Camera c, java.util.List<Model.Prim> prims) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Model.Prim p : prims) {
            boolean circle = ("ARC".equals(p.type) || "ELLIPSE".equals(p.type)) && p.geometry.length >= 3;
            double r = circle ? p.geometry[2] : 0;
            for (int i = 0; i + 1 < (circle ? 2 : p.geometry.length); i += 2) {
                double vx = c.rotation[0] * p.geometry[i] + c.rotation[1] * p.geometry[i + 1];
                double vy = c.rotation[3] * p.geometry[i] + c.rotation[4] * p.geometry[i + 1];
                minX = Math.min(minX, vx - r);
                maxX = Math.max(maxX, vx + r);
                minY = Math.min(minY, vy - r);
                maxY = Math.max(maxY, vy + r);
            }
        }
        if (minX > maxX) {
            minX = minY = -1;
            maxX = maxY = 1;
        }
        c.centerX = (minX + maxX) / 2;
        c.centerY = (minY + maxY) / 2;
        double w = Math.max(maxX - minX, 1e-6);
        double h = Math.max(maxY - minY, 1e-6);
        c.scale = 0.9 * Math.min(Math.max(c.size.width, 1) / w, Math.max(c.size.height, 1) / h);
        c.fitted = true;
    }

    /** The world point (on the plane z = 0) under a screen point of the viewport: the inverse of Camera.toScreen. */
    public static NPoint toWorld(NViewport viewport, Point p) {
        Camera c = fittedCamera(viewport);
        double[] v = c.toView(p);
        double[] r = c.rotation;
        double vz = Math.abs(r[8]) < 1e-9 ? 0 : -(r[2] * v[0] + r[5] * v[1]) / r[8];
        return new NPoint(r[0] * v[0] + r[3] * v[1] + r[6] * vz, r[1] * v[0] + r[4] * v[1] + r[7] * vz,
                r[2] * v[0] + r[5] * v[1] + r[8] * vz);
    }

    public static void resizeNViewport(NViewport viewport, Dimension size) {
        camera(viewport).size = new Dimension(size);
    }

    public static void moveCamBy(NViewport viewport, Point startPoint, Point endPoint) {
        Camera c = fittedCamera(viewport);
        c.centerX -= (endPoint.x - startPoint.x) / c.scale;
        c.centerY += (endPoint.y - startPoint.y) / c.scale;
    }

    /** Zoom around a screen point, which stays in place; a coefficient below 1 comes closer. */
    public static void zoom(NViewport viewport, Point center, float coefficient) {
        Camera c = fittedCamera(viewport);
        Point p = center == null ? new Point(c.size.width / 2, c.size.height / 2) : center;
        double[] before = c.toView(p);
        c.scale /= coefficient;
        double[] after = c.toView(p);
        c.centerX += before[0] - after[0];
        c.centerY += before[1] - after[1];
    }

    /** Rotation around a screen axis (0 = x, 1 = y, 2 = z). */
    public static void rotateView(NViewport viewport, int direction, float angle) {
        Camera c = fittedCamera(viewport);
        c.rotation = multiply(axisRotation(direction, angle), c.rotation);
    }

    public static void dynamicViewRotation(NViewport viewport, Point from, Point to) {
        Camera c = fittedCamera(viewport);
        c.rotation = multiply(axisRotation(1, (to.x - from.x) * 0.01), c.rotation);
        c.rotation = multiply(axisRotation(0, (to.y - from.y) * 0.01), c.rotation);
    }

    public static void startFastRenderMode(NViewport viewport) {
        camera(viewport).fastRender = true;
    }

    public static void endFastRenderMode(NViewport viewport) {
        camera(viewport).fastRender = false;
    }

    public static void setShading(NViewport viewport, boolean shading, boolean smoothShading) {
        Camera c = camera(viewport);
        c.shading = shading;
        c.smoothShading = smoothShading;
    }

    public static boolean isShadingEnabled(NViewport viewport) {
        return camera(viewport).shading;
    }

    public static void setBaseFrameVisibility(NViewport viewport, boolean truth) {
        camera(viewport).baseFrameVisible = truth;
    }

    public static void setFrameVisibility(NViewport viewport, boolean truth) {
        camera(viewport).frameVisible = truth;
    }

    public static void setActivateGrid(NViewport viewport, boolean truth) {
        camera(viewport).grid = truth;
    }

    /** One of the views of ViewportView (by ordinal), then the whole model in sight. */
    public static void setView(NViewport viewport, int angleIndex) {
        Camera c = camera(viewport);
        double[] v = VIEWS[angleIndex];
        c.view = angleIndex;
        c.rotation = multiply(axisRotation(0, Math.toRadians(v[1])), axisRotation(2, Math.toRadians(v[0])));
        fit(c, RenderHost.shownPrims(viewport));
    }

    public static void setGlobalView(NViewport viewport) {
        fit(camera(viewport), RenderHost.shownPrims(viewport));
    }

    public static boolean isHardwareDisplay() {
        return hardwareDisplay;
    }

    public static void setHardwareDisplay(boolean hard) {
        hardwareDisplay = hard;
    }

    /** A point of the user frame (the construction plane of AnimCurrentHost) in the world frame. */
    public static NPoint fromUCSToWCS(NPoint p, NViewport viewport) {
        return AnimCurrentHost.ucsToWcs(p);
    }

    /** The construction plane turns with the camera: its x axis becomes the screen's horizontal axis. */
    public static void alignCPLOnCameraAxis(NViewport viewport) {
        double[] r = camera(viewport).rotation;
        AnimCurrentHost.ucs[2] = Math.atan2(r[1], r[0]);
    }

    /**
     * Stand-in of the document service of the application that embeds the viewer (not part of this project): the
     * document is the model; saving clears its modified flag. The model line {@code rllocked <host>} says that another
     * host holds the redlining lock.
     */
    public static final class DocumentSave implements DocumentSaveActionIF {
        /** Whether this host holds the redlining lock, and whether redlining is on. */
        public static boolean rlLockedHere;
        public static boolean redlining;
        public static int saves;
        public static int downloads;

        @Override
        public boolean isDocumentSaveEnabled() {
            return !isRlLocked();
        }

        @Override
        public void save() {
            Model.get().modified = false;
            saves++;
        }

        @Override
        public void download() {
            downloads++;
        }

        @Override
        public boolean isRlLocked() {
            return !Model.get().lines("rllocked").isEmpty();
        }

        @Override
        public void rlLock() {
            rlLockedHere = true;
        }

        @Override
        public void rlUnlock() {
            rlLockedHere = false;
        }

        @Override
        public void beforeStartRedlining() {
            redlining = true;
        }

        @Override
        public void afterStopRedlining() {
            redlining = false;
        }
    }
}
