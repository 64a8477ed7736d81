/*
 * STAND-IN for the Ada host (the Junon CAD program), which is not part of this project.
 * It plays the host's part so that the project's own Java code runs: it binds the native methods of
 * com.solsadex.junon.impl.* (and AdaJava.send) to the stand-in kernel classes junonhost.<Name>Host,
 * loads the model file, starts the plug-in as the Ada program does (BasicPluginManagement.initIhm2, or initIhm3) and
 * then reads typed commands on standard input, each calling the Java entry point the host would call.
 */
package junonhost;

import static net.bytebuddy.matcher.ElementMatchers.isNative;
import static net.bytebuddy.matcher.ElementMatchers.isPublic;
import static net.bytebuddy.matcher.ElementMatchers.isStatic;
import static net.bytebuddy.matcher.ElementMatchers.named;
import static net.bytebuddy.matcher.ElementMatchers.takesArguments;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import com.solsadex.junon.commandactions.JCommandManager;
import com.solsadex.junon.impl.JunonResImpl;
import com.solsadex.junon.resources.InitializerApplicationActionResources;
import com.solsadex.junon.shared.JStatusHandlerIF;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NSeverityType;
import com.solsadex.junon.swing.JApplProgressBar;
import com.solsadex.junon.swing.JunonConstantIHMManager;
import com.solsadex.junon.swing.JunonWindowListenerHub;
import com.solsadex.junon.swing.cdbrenderer.JCdbRendererPanel;
import com.solsadex.junon.swing.common.UniTestRenderVignette;
import com.solsadex.junon.swing.layer.JStrLayerFrame;
import com.solsadex.junon.swing.layer.JStrPluginManagement;
import com.solsadex.junon.swing.layer2d.JStr2DLayerFrame;
import com.solsadex.junon.swing.layer2d.JStrLayer2dWithCatFrame;
import com.solsadex.junon.swing.layer2d.JStrOperationFrame;
import com.solsadex.junon.swing.preferences.JStrNPreferencesDialog;
import com.solsadex.junon.swing.viewer.JPanelCDBViewer;
import com.solsadex.junon.swing.viewer.ViewerPanel;
import com.solsadex.util.ParamUtil;
import com.solsadex.util.standalone.BasicPluginManagement;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.method.MethodDescription;
import net.bytebuddy.description.method.MethodList;
import net.bytebuddy.description.type.TypeDescription;
import net.bytebuddy.description.type.TypeList;
import net.bytebuddy.dynamic.ClassFileLocator;
import net.bytebuddy.dynamic.DynamicType;
import net.bytebuddy.dynamic.loading.ClassInjector;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.pool.TypePool;

/**
 * The program's start: the host stand-in.
 * Usage: {@code java -jar junon-java.jar <model file> [work directory] [xml]}, then one command a line on standard input.
 */
public final class JunonHost {

    /** The package whose natives are bound, and the other native class. */
    private static final String IMPL_PACKAGE = "com.solsadex.junon.impl";
    private static final String ADA_JAVA = "com.solsadex.util.standalone.AdaJava";

    /** The commands, as printed for an unknown one. */
    public static final String COMMANDS = String.join("\n",
            "Commands (one a line):",
            "  layers                      JStrLayerFrame.main(project, viewport)",
            "  layerscat                   JStrLayer2dWithCatFrame.main(project, viewport)",
            "  layers2d                    JStr2DLayerFrame.main(project, false)",
            "  operations                  JStrOperationFrame.main(project, false, viewport, false)",
            "  preferences                 JStrNPreferencesDialog.main()",
            "  vignettes                   UniTestRenderVignette.main(class)",
            "  viewer                      a frame with a ViewerPanel of the class (F3 in the view: command console)",
            "  verif <OK|INFO|WARNING|ERROR> <message> <layer:n,n|prim:n,n>",
            "                              a verification message on layers or primitives (the verification frame shows it)",
            "  diag                        shows/hides the verification frame (toggleDiagVisiblity)",
            "  progress <percent> <text>   progress of a long task (0 hides the bar)",
            "  status <text>               status text",
            "  window <x> <y> <w> <h> <NORMAL|MINIMUM|MAXIMUM>   the main window moved/resized/minimised",
            "  active <true|false>         the main window (de)activated",
            "  refresh                     refresh the screens (JunonWindowListenerHub.refreshCurrent)",
            "  move <x> <y> <w> <h>        the main window moved: the screens follow (JunonWindowListenerHub.setLocation)",
            "  close                       the class is closing (JunonWindowListenerHub.classIsClosing)",
            "  lock <true|false>           lock/unlock the Java windows (BasicPluginManagement.idleJavaUI)",
            "  ihm <class> <method> <parameter>   BasicPluginManagement.ihmCall: prints what it answers",
            "  quit                        end the program");

    private static boolean bound;
    private static boolean started;
    private static JFrame hostFrame;
    private static JApplProgressBar progressBar;
    private static JLabel statusLabel;
    private static final List<String> BOUND = new ArrayList<>();

    private JunonHost() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -jar junon-java.jar <model file> [work directory] [xml]");
            System.exit(2);
        }
        Path work = args.length > 1 ? Paths.get(args[1]) : Paths.get(System.getProperty("java.io.tmpdir"), "junon-host");
        start(Paths.get(args[0]), work, args.length > 2 && args[2].equals("xml"));
        SwingUtilities.invokeAndWait(() -> hostFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE));
        System.out.println("Junon host stand-in ready: " + Model.get().className + ". Type a command (help for the list).");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("quit")) {
                break;
            }
            String out = command(line);
            if (!out.isEmpty()) {
                System.out.println(out);
            }
        }
        System.exit(0);
    }

    // ------------------------------------------------------------------------------------------ start

    /**
     * Binds the natives, loads the model and starts the plug-in with folders under the work directory.
     * Called once (later calls only load the model file again).
     */
    public static synchronized void start(Path modelFile, Path workDir) throws IOException {
        start(modelFile, workDir, false);
    }

    /** The same, through initIhm3 with the same parameters as a {@code <params>} document when xml is true. */
    public static synchronized void start(Path modelFile, Path workDir, boolean xml) throws IOException {
        bindNatives();
        Model.load(modelFile);
        if (started) {
            return;
        }
        started = true;
        // the log folder's name is what the plug-in shows as the application version
        String[] dirs = { "app", "log/stand-in", "roaming", "local", "tmp" };
        String[] paths = new String[dirs.length];
        for (int i = 0; i < dirs.length; i++) {
            Path d = workDir.resolve(dirs[i]);
            Files.createDirectories(d);
            paths[i] = d.toAbsolutePath().toString();
        }
        // LOCALE, HWND, APP_DIR_PATH, LOG_FILE_PATH, ROAM_APP_DATA_PATH, LOCAL_APP_DATA_PATH, TMP_PATH
        String[] params = { "en", "0", paths[0], new File(paths[1], "junon-java.log").getPath(), paths[2], paths[3], paths[4] };
        if (xml) {
            String[] names = { BasicPluginManagement.LOCALE, BasicPluginManagement.HWND, BasicPluginManagement.APP_DIR_PATH,
                    BasicPluginManagement.LOG_FILE_PATH, BasicPluginManagement.ROAM_APP_DATA_PATH,
                    BasicPluginManagement.LOCAL_APP_DATA_PATH, BasicPluginManagement.TMP_PATH };
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                map.put(names[i], params[i]);
            }
            BasicPluginManagement.initIhm3(ParamUtil.getXmlString(map));
        } else {
            BasicPluginManagement.initIhm2(params);
        }
        onEdt(() -> {
            // the host main window (the Ada program's frame), with its status bar
            hostFrame = new JFrame("Junon host stand-in - " + Model.get().className);
            progressBar = new JApplProgressBar();
            statusLabel = new JLabel(" ");
            JPanel statusBar = new JPanel(new BorderLayout());
            statusBar.add(statusLabel, BorderLayout.CENTER);
            statusBar.add(progressBar, BorderLayout.EAST);
            hostFrame.getContentPane().add(statusBar, BorderLayout.SOUTH);
            hostFrame.setPreferredSize(new Dimension(500, 120));
            hostFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            hostFrame.pack();
            hostFrame.setVisible(true);
            BasicPluginManagement.getInstance().setRootParent(hostFrame);
            JunonConstantIHMManager.getInstance().addProgressBar(progressBar);
            JunonConstantIHMManager.getInstance().addStatusHandler(new JStatusHandlerIF() {
                @Override
                public void setTextToDisplay(String value) {
                    statusLabel.setText(value);
                }

                @Override
                public void setTextToDisplay(float x, float y) {
                    statusLabel.setText(x + " ; " + y);
                }
            });
            // the measures and results of the kernel, shown on the status line
            JunonConstantIHMManager.getInstance().addResultLogs(
                    (nClass, functionName, result) -> statusLabel.setText(functionName + " : " + result));
            return null;
        });
    }

    /** The host main window (root parent of the plug-in). */
    public static JFrame getHostFrame() {
        return hostFrame;
    }

    /** The progress bar of the host status bar. */
    public static JApplProgressBar getProgressBar() {
        return progressBar;
    }

    /** The status text of the host status bar. */
    public static JLabel getStatusLabel() {
        return statusLabel;
    }

    // ------------------------------------------------------------------------------------------ binding

    /** The names of the natives bound so far ("Class.method"). */
    public static List<String> getBoundNatives() {
        return BOUND;
    }

    /**
     * Binds every native of the Impl classes (and AdaJava.send) to the same-named public static method with the same
     * parameter types of junonhost.&lt;Name&gt;Host. Must run before any of these classes loads.
     */
    public static synchronized void bindNatives() throws IOException {
        if (bound) {
            return;
        }
        bound = true;
        ClassLoader loader = JunonHost.class.getClassLoader();
        ClassFileLocator locator = ClassFileLocator.ForClassLoader.of(loader);
        TypePool pool = TypePool.Default.of(locator);
        List<String> names = new ArrayList<>(classesOfPackage(loader, IMPL_PACKAGE));
        names.add(ADA_JAVA);
        Map<String, byte[]> redefined = new LinkedHashMap<>();
        Map<String, String> superOf = new LinkedHashMap<>();
        for (String name : names) {
            TypePool.Resolution resolution = pool.describe(name);
            if (!resolution.isResolved()) {
                continue;
            }
            TypeDescription type = resolution.resolve();
            MethodList<MethodDescription.InDefinedShape> natives = type.getDeclaredMethods().filter(isNative());
            if (natives.isEmpty()) {
                continue;
            }
            TypePool.Resolution hostResolution = pool.describe("junonhost." + hostName(type.getSimpleName()));
            if (!hostResolution.isResolved()) {
                continue;
            }
            TypeDescription host = hostResolution.resolve();
            DynamicType.Builder<?> builder = new ByteBuddy().redefine(type, locator);
            int count = 0;
            for (MethodDescription.InDefinedShape m : natives) {
                TypeList erasures = m.getParameters().asTypeList().asErasures();
                MethodList<MethodDescription.InDefinedShape> targets = host.getDeclaredMethods()
                        .filter(isStatic().and(isPublic()).and(named(m.getName())).and(takesArguments(erasures)));
                if (targets.size() != 1) {
                    continue;
                }
                builder = builder.method(isNative().and(named(m.getName())).and(takesArguments(erasures)))
                        .intercept(MethodDelegation.withDefaultConfiguration()
                                .filter(isStatic().and(named(m.getName())).and(takesArguments(erasures))).to(host));
                BOUND.add(type.getSimpleName() + "." + m.getName());
                count++;
            }
            if (count > 0) {
                redefined.put(name, builder.make().getBytes());
                superOf.put(name, type.getSuperClass() == null ? null : type.getSuperClass().asErasure().getName());
            }
        }
        // a superclass is defined before its subclasses (defining a class loads its superclass)
        ClassInjector injector = new ClassInjector.UsingReflection(loader);
        Set<String> done = new TreeSet<>();
        while (done.size() < redefined.size()) {
            for (Map.Entry<String, byte[]> e : redefined.entrySet()) {
                String sup = superOf.get(e.getKey());
                if (!done.contains(e.getKey()) && (sup == null || !redefined.containsKey(sup) || done.contains(sup))) {
                    Map<String, byte[]> one = new LinkedHashMap<>();
                    one.put(e.getKey(), e.getValue());
                    Class<?> c = injector.injectRaw(one).get(e.getKey());
                    if (Arrays.stream(c.getDeclaredMethods()).anyMatch(
                            m -> java.lang.reflect.Modifier.isNative(m.getModifiers()) && BOUND.contains(c.getSimpleName() + "." + m.getName()))) {
                        throw new IllegalStateException(e.getKey() + " was loaded before its natives were bound");
                    }
                    done.add(e.getKey());
                }
            }
        }
    }

    /** JunonTabCouchesImpl -> TabCouchesHost, AdaStrings -> AdaStringsHost. */
    static String hostName(String simpleName) {
        String n = simpleName;
        if (n.startsWith("Junon")) {
            n = n.substring("Junon".length());
        }
        if (n.endsWith("Impl")) {
            n = n.substring(0, n.length() - "Impl".length());
        }
        return n + "Host";
    }

    /** The top-level classes of a package on the class path (directories and jars). */
    static Set<String> classesOfPackage(ClassLoader loader, String pkg) throws IOException {
        String path = pkg.replace('.', '/');
        Set<String> names = new TreeSet<>();
        List<URL> roots = new ArrayList<>();
        Enumeration<URL> urls = loader.getResources(path);
        while (urls.hasMoreElements()) {
            roots.add(urls.nextElement());
        }
        for (URL url : roots) {
            if ("file".equals(url.getProtocol())) {
                listDirectory(new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8)), pkg, names);
            } else if ("jar".equals(url.getProtocol())) {
                JarURLConnection c = (JarURLConnection) url.openConnection();
                c.setUseCaches(false);
                try (JarFile jar = c.getJarFile()) {
                    listJar(jar, path, pkg, names);
                }
            }
        }
        // jars without directory entries
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File f = new File(entry);
            if (f.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(f)) {
                    listJar(jar, path, pkg, names);
                }
            } else if (f.isDirectory()) {
                listDirectory(new File(f, path), pkg, names);
            }
        }
        return names;
    }

    private static void listDirectory(File dir, String pkg, Set<String> names) {
        String[] files = dir.list();
        if (files != null) {
            for (String f : files) {
                if (f.endsWith(".class") && f.indexOf('$') < 0) {
                    names.add(pkg + "." + f.substring(0, f.length() - ".class".length()));
                }
            }
        }
    }

    private static void listJar(JarFile jar, String path, String pkg, Set<String> names) {
        for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements();) {
            String n = en.nextElement().getName();
            if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0 && n.indexOf('$') < 0) {
                names.add(pkg + "." + n.substring(path.length() + 1, n.length() - ".class".length()));
            }
        }
    }

    // ------------------------------------------------------------------------------------------ commands

    /** Runs a piece of code on the event thread and returns its result (exceptions are passed on). */
    private static <T> T onEdt(java.util.concurrent.Callable<T> code) {
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        Runnable r = () -> {
            try {
                result[0] = code.call();
            } catch (Throwable t) {
                error[0] = t;
            }
        };
        if (EventQueue.isDispatchThread()) {
            r.run();
        } else {
            try {
                EventQueue.invokeAndWait(r);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                error[0] = e.getCause();
            }
        }
        if (error[0] instanceof RuntimeException) {
            throw (RuntimeException) error[0];
        }
        if (error[0] instanceof Error) {
            throw (Error) error[0];
        }
        if (error[0] != null) {
            throw new IllegalStateException(error[0]);
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /**
     * Runs one typed command, as the host would call the Java side, on the event thread.
     *
     * @return what the program prints for it (the command list for an unknown command, an error message, or "")
     */
    public static String command(String line) {
        String[] w = line.trim().split("\\s+");
        String name = w[0];
        if (name.isEmpty()) {
            return "";
        }
        try {
            return onEdt(() -> run(name, w, line.trim()));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return "error: " + e.getMessage() + "\n" + COMMANDS;
        } catch (RuntimeException | Error e) {
            StringWriter s = new StringWriter();
            e.printStackTrace(new PrintWriter(s));
            return "error: " + s;
        }
    }

    private static String run(String name, String[] w, String line) {
        Model m = Model.get();
        switch (name) {
            case "layers":
                JStrLayerFrame.main(m.project(), m.viewport());
                return "";
            case "layerscat":
                JStrLayer2dWithCatFrame.main(m.project(), m.viewport());
                return "";
            case "layers2d":
                JStr2DLayerFrame.main(m.project(), false);
                return "";
            case "operations":
                JStrOperationFrame.main(m.project(), false, m.viewport(), false);
                return "";
            case "preferences":
                JStrNPreferencesDialog.main();
                return "";
            case "vignettes":
                UniTestRenderVignette.main(m.nClass());
                return "";
            case "viewer":
                openViewer(m);
                return "";
            case "verif":
                verif(m, w, line);
                return "";
            case "diag":
                JunonConstantIHMManager.toggleDiagVisiblity();
                return "";
            case "progress":
                JunonConstantIHMManager.modifyProgressBar(Float.parseFloat(w[1]) / 100f, rest(line, 2));
                return "";
            case "status":
                JunonConstantIHMManager.setTextToDisplay(rest(line, 1));
                return "";
            case "window":
                JStrPluginManagement.windowSizeChanged(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]),
                        Integer.parseInt(w[4]), w[5].toUpperCase());
                return "";
            case "active":
                JStrPluginManagement.windowActiveChanged(bool(w[1]));
                return "";
            case "refresh":
                JunonWindowListenerHub.refreshCurrent(true);
                return "";
            case "move":
                JunonWindowListenerHub.setLocation(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]),
                        Integer.parseInt(w[4]));
                return "";
            case "close":
                JunonWindowListenerHub.classIsClosing(m.nClass());
                return "";
            case "lock":
                BasicPluginManagement.idleJavaUI(bool(w[1]));
                return "";
            case "ihm":
                return String.valueOf(BasicPluginManagement.ihmCall(new String[] { w[1], w[2], rest(line, 3) }));
            case "quit":
                System.exit(0);
                return "";
            case "help":
                return COMMANDS;
            default:
                return "unknown command: " + name + "\n" + COMMANDS;
        }
    }

    private static boolean bool(String s) {
        if (!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("false")) {
            throw new IllegalArgumentException("true or false expected: " + s);
        }
        return Boolean.parseBoolean(s);
    }

    /** The text of the line after its first n words. */
    private static String rest(String line, int n) {
        String[] parts = line.split("\\s+", n + 1);
        return parts.length > n ? parts[n] : "";
    }

    private static void verif(Model m, String[] w, String line) {
        NSeverityType severity = NSeverityType.valueOf(w[1].toUpperCase());
        String target = w[w.length - 1];
        int colon = target.indexOf(':');
        if (w.length < 4 || colon < 0) {
            throw new IllegalArgumentException("verif <severity> <message> <layer:n,n|prim:n,n>");
        }
        String kind = target.substring(0, colon);
        String message = rest(line, 2);
        message = message.substring(0, message.length() - target.length()).trim();
        List<Integer> ids = new ArrayList<>();
        for (String s : target.substring(colon + 1).split(",")) {
            if (!s.isEmpty()) {
                ids.add(Integer.valueOf(s));
            }
        }
        NProject project = m.project();
        JunonConstantIHMManager.startVerif(project);
        if (kind.equals("layer")) {
            NLayer[] layers = new NLayer[ids.size()];
            for (int i = 0; i < layers.length; i++) {
                layers[i] = Model.nLayer(ids.get(i));
            }
            JunonConstantIHMManager.verifMessageOutLayer(message, severity, project, layers);
        } else if (kind.equals("prim")) {
            NPrimitive[] prims = new NPrimitive[ids.size()];
            for (int i = 0; i < prims.length; i++) {
                Model.Prim p = m.prim(ids.get(i));
                if (p == null) {
                    throw new IllegalArgumentException("no primitive " + ids.get(i));
                }
                prims[i] = m.nPrimitive(p);
            }
            JunonConstantIHMManager.verifMessageOutPrim(message, severity, project, prims);
        } else {
            throw new IllegalArgumentException("layer:... or prim:... expected: " + target);
        }
        JunonConstantIHMManager.stopVerif(project);
    }

    private static void openViewer(Model m) {
        JFrame frame = new JFrame(m.className);
        // the viewer opens the document again after a close
        DocumentHost.CLOSED.remove(m.classId);
        // as the embedding application: the action resources (texts, icons) of the host's event files
        InitializerApplicationActionResources.create(BasicPluginManagement.getInstance())
                .addEventsResourcesFiles(JunonResImpl.getInstance().getEventFiles());
        ViewerPanel viewerPanel = new ViewerPanel(m.nClass());
        // and its document service (save, redlining lock)
        viewerPanel.getjPanelCDBViewer().setDocumentAction(new ViewHost.DocumentSave(), true);
        frame.getContentPane().add(viewerPanel, BorderLayout.CENTER);
        JPanelCDBViewer viewer = viewerPanel.getjPanelCDBViewer();
        JCdbRendererPanel renderer = viewer.getInternalPanel();
        // as the embedding application: the command console, shown with F3 in the view
        renderer.setCommandManager(new JCommandManager(frame, m.nClass(), viewer, renderer, viewer, viewerPanel.getNViewport()));
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                viewerPanel.closePanel();
            }
        });
        frame.setSize(900, 650);
        frame.setVisible(true);
    }
}
