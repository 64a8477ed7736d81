/*
 * Keeps one process-wide plugin context for a Swing UI that runs inside a native host window.
 * Startup parameters arrive as positional arguments or an XML string and become a map; init reads
 * that map to set the icon and color themes, the locale, the host window handle, the data paths
 * and a log file appender. Localized strings come from an AdaStringsIF implementation loaded by
 * reflection, or else from a Dictionnary that is loaded lazily from the application directory.
 * Host calls reach static String methods by reflection. A static list of weakly held windows, a
 * daemon Timer and one pending TimerTask let the host's size and activation events hide, restore
 * or raise the registered frames. init must run before getPluginAttribute or printInfos, because
 * only init fills pluginAttributeList.
 */
package com.solsadex.util.standalone;

import com.solsadex.basic.dictionnary.Dictionnary;
import com.solsadex.basic.dictionnary.StringsToEvaluateIF;
import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.AdaStringsIF;
import com.solsadex.basic.misc.ColorUtil;
import com.solsadex.basic.misc.LocaleUtil;
import com.solsadex.basic.misc.StrFrameAsDialogIF;
import com.solsadex.basic.misc.StringReplacement;
import com.solsadex.basic.misc.StringUtil;
import com.solsadex.basic.misc.StringsIF;
import com.solsadex.basic.misc.ValuesConstants;
import com.solsadex.basic.number.UnitBaseInfos;
import com.solsadex.basic.standalone.JavaBeansXmlPluginAttribute;
import com.solsadex.basic.standalone.JavaPluginCommandHookIF;
import com.solsadex.basic.standalone.LabelSelectionChangeActionIF;
import com.solsadex.basic.standalone.PluginAttributeIF;
import com.solsadex.basic.standalone.PluginAttributeKind;
import com.solsadex.basic.standalone.WindowState;
import com.solsadex.util.ColorTheme;
import com.solsadex.util.IconTheme;
import com.solsadex.util.ParamUtil;
import com.solsadex.util.WindowUtil;
import com.solsadex.util.log4j.Log4JUtil;
import com.solsadex.util.swing.LookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JFrame;

import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;

/**
 * Used as a singleton through getInstance. A subclass can take over through setInstance, which
 * carries the state that init produced over to the new object.
 */
public class BasicPluginManagement implements StringsIF, StringsToEvaluateIF {

    /**
     * Keys of the parameter map that init reads. initIhm2 fills the first seven keys, LOCALE
     * through TMP_PATH, from positional arguments in that order.
     */
    public static final String LOCALE = "LOCALE";
    /**
     * The value may be a String, which init trims and parses as a long native window handle, or a
     * Frame, which becomes the root parent directly.
     */
    public static final String HWND = "HWND";
    public static final String APP_DIR_PATH = "APP_DIR_PATH";
    public static final String LOG_FILE_PATH = "LOG_FILE_PATH";
    public static final String ROAM_APP_DATA_PATH = "ROAM_APP_DATA_PATH";
    public static final String LOCAL_APP_DATA_PATH = "LOCAL_APP_DATA_PATH";
    public static final String TMP_PATH = "TMP_PATH";
    public static final String ICON_THEME = "ICON_THEME";
    public static final String COLOR_THEME = "COLOR_THEME";
    /**
     * The value may be a Color, or any other object whose toString text is converted by
     * ColorUtil.stringToColor.
     */
    public static final String SELECTION_BG_COLOR = "SELECTION_BG_COLOR";

    private static final LoggerIF LOGGER = Logger.getLogger(BasicPluginManagement.class);
    /**
     * Maximum length used when a logged ihmCall result is shortened. getEllipseLength gives 0
     * instead when trace logging is on for the FULL_LOG logger.
     */
    private static final int ELLIPSE_LENGTH = 300;
    /**
     * Delay in milliseconds before a scheduled restore or raise task runs, counted from the moment
     * it is scheduled.
     */
    private static final long SCHEDULE_DELAY = 200L;
    private static JavaPluginCommandHookIF javaPluginCommandHook;
    private static LabelSelectionChangeActionIF labelSelectionChangeAction;
    private static BasicPluginManagement pluginManagementInstance;
    /**
     * Set as soon as the named appender is found or an attempt to add it begins, so
     * configureLogging tries to add a file appender at most once for each load of this class.
     */
    private static boolean appenderDone;

    private static void print(String message) {
        System.out.println(message);
    }
    /**
     * Windows are held through weak references, so registering a window does not keep it alive.
     * Entries whose window was collected are dropped on the next addToStaticWindowList, and every
     * reader skips them.
     */
    private static final List<WeakReference<Window>> STATIC_WINDOW_LIST = new ArrayList<>();
    /**
     * The second argument, true, makes the timer thread a daemon, so it does not keep the JVM
     * running. The monitor of this timer also guards the scheduling and cancelling of
     * lastTimerTaskMaintainsAbove.
     */
    private static final Timer TIMER_MAINTAINS_ABOVE = new Timer("BasicPluginManagementAboveMaintainer", true);
    /**
     * At most one pending restore or raise task. It is cancelled before a new one is scheduled,
     * and the task sets it back to null when it finishes.
     */
    private static TimerTask lastTimerTaskMaintainsAbove = null;
    /**
     * Name given to the file appender, and used to detect that such an appender is already
     * registered.
     */
    private static final String FILE_APPENDER_NAME = "STR$FILE_APPENDER";

    public static Stream<WeakReference<Window>> staticWindowListStream() {
        return STATIC_WINDOW_LIST.stream();
    }

    /**
     * The pruning keeps only the entries of a filtered copy: those that are not enqueued and whose
     * window is still reachable. The same window added twice gets two entries.
     */
    public static void addToStaticWindowList(Window w) {
        // remove if enqueued !!!
        STATIC_WINDOW_LIST.retainAll(
                STATIC_WINDOW_LIST.stream()
                        .filter(Predicate.not(ref -> ref.isEnqueued()))
                        .filter(windowReference -> windowReference.get() != null)
                        .collect(Collectors.toList()));
        STATIC_WINDOW_LIST.add(new WeakReference<>(w));
        LOGGER.info("add " + toLog(w) + "  \nresult= " + listAllStaticWindows());
    }

    /**
     * Builds a multi-line text for logging. The printed index is the entry's position in the list,
     * so enqueued entries leave gaps. An entry whose window was collected prints as NULL through
     * toLog.
     */
    private static String listAllStaticWindows() {
        return IntStream.range(0, STATIC_WINDOW_LIST.size())
                .filter(windowIndex -> !STATIC_WINDOW_LIST.get(windowIndex).isEnqueued())
                .mapToObj(windowIndex -> "index = " + windowIndex + "  " + toLog(STATIC_WINDOW_LIST.get(windowIndex).get()))
                .collect(Collectors.joining("\n"));
    }

    /**
     * The hook and the action below are stored statically and returned as they are. They stay null
     * until these initializers are called.
     */
    public static void initializeJavaPluginCommandsHook(JavaPluginCommandHookIF hook) {
        javaPluginCommandHook = hook;
    }

    public static void initializeLabelSelectionChangeAction(LabelSelectionChangeActionIF lscaif) {
        labelSelectionChangeAction = lscaif;
    }

    public static JavaPluginCommandHookIF getJavaPluginCommands() {
        return javaPluginCommandHook;
    }

    public static LabelSelectionChangeActionIF getLabelSelectionChangeAction() {
        return labelSelectionChangeAction;
    }

    /**
     * Runs init on the singleton, creating it if needed, and always returns an empty string.
     */
    public static String staticInit(Map<String, Object> parameterMap) {
        getInstance().init(parameterMap);
        return "";
    }

    public static ClassLoader getClassLoader() {
        return BasicPluginManagement.class.getClassLoader();
    }
    /**
     * Loads the AdaStringsIF implementation by class name through its no-argument constructor. On
     * any listed failure it logs through java.util.logging and leaves adaStrings unset, so
     * getString falls back to the dictionary.
     */
    private static void setAdaStrings() {
        try {
            @SuppressWarnings("unchecked") Class<AdaStringsIF> adaStringsClass = (Class<AdaStringsIF>) Class.forName("com.solsadex.junon.impl.AdaStrings");
            getInstance().adaStrings = adaStringsClass.getConstructor().newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException ex) {
            java.util.logging.Logger.getLogger(BasicPluginManagement.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Arguments are positional. For example, {"fr_FR", "12345"} fills only LOCALE and HWND, and
     * the other keys stay absent, which init reads as null.
     */
    public static void initIhm2(String[] args) {
        setAdaStrings();

        Map<String, Object> parameterMap = new HashMap<>();
        if (args.length >= 1) {
            parameterMap.put(LOCALE, args[0]);
        }
        if (args.length >= 2) {
            parameterMap.put(HWND, args[1]);
        }
        if (args.length >= 3) {
            parameterMap.put(APP_DIR_PATH, args[2]);
        }
        if (args.length >= 4) {
            parameterMap.put(LOG_FILE_PATH, args[3]);
        }
        if (args.length >= 5) {
            parameterMap.put(ROAM_APP_DATA_PATH, args[4]);
        }
        if (args.length >= 6) {
            parameterMap.put(LOCAL_APP_DATA_PATH, args[5]);
        }
        if (args.length >= 7) {
            parameterMap.put(TMP_PATH, args[6]);
        }

        staticInit(parameterMap);
    }

    /**
     * Same as initIhm2, except the parameter map is extracted from an XML string by
     * ParamUtil.extractParameters.
     */
    public static void initIhm3(String xmlParameterMap) {
        setAdaStrings();
        Map<String, Object> parameterMap = ParamUtil.extractParameters(xmlParameterMap, false);
        staticInit(parameterMap);
    }

    /**
     * Expects at least three entries: class name, method name and the parameter string. A shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    public static String ihmCall(String[] args) {
        return getInstance().ihmCall(args[0], args[1], args[2]);
    }

    /**
     * Fields not copied here, such as adaStrings, callerComponent, rootBounds, currentWindowState
     * and the hidden-frame map, start fresh on the new instance.
     */
    protected static void setInstance(BasicPluginManagement instance) {
        if (pluginManagementInstance != null) {
            // copy important non static variables
            instance.adaApplicationVersion = pluginManagementInstance.adaApplicationVersion;
            instance.applicationDirectory = pluginManagementInstance.applicationDirectory;
            instance.dictionnary = pluginManagementInstance.dictionnary;
            instance.hwndParent = pluginManagementInstance.hwndParent;
            instance.usedLocale = pluginManagementInstance.usedLocale;
            instance.lastInitializedTheme = pluginManagementInstance.lastInitializedTheme;
            instance.parent = pluginManagementInstance.parent; // the frame of the hwnd !!! see WEmbeddedFrame
            instance.pluginAttributeList = pluginManagementInstance.pluginAttributeList;
        }
        pluginManagementInstance = instance;
    }

    public static BasicPluginManagement getInstance() {
        if (pluginManagementInstance == null) {
            pluginManagementInstance = new BasicPluginManagement();
        }

        return pluginManagementInstance;
    }

    /**
     * Only windows that are still reachable and showing are touched. isLocked true disables them
     * and false enables them again.
     */
    public static void idleJavaUI(boolean isLocked) {
        STATIC_WINDOW_LIST
                .stream()
                .filter(Predicate.not(ref -> ref.isEnqueued()))
                .map(WeakReference::get)
                .filter(Objects::nonNull)
                .filter(Window::isShowing)
                .forEachOrdered(w -> w.setEnabled(!isLocked));
    }

    /**
     * First creates the missing parent directories of the log file. Then it adds a FileAppender
     * named FILE_APPENDER_NAME with append set to false, so an existing file is overwritten. Any
     * error is logged and not rethrown.
     */
    private static void configureLogging(final String logFileName) {
        File logFile = new File(logFileName);

        try {
            if (logFile.getParentFile() != null) {
                logFile.getParentFile().mkdirs();
            }

            // When an appender with this name already exists, only the flag is set and no second
            // appender is added.
            if (Log4JUtil.existAppender(FILE_APPENDER_NAME))
            {
                appenderDone = true;
                LOGGER.info("FileAppender already exist, the log on " + logFileName + " is useless !");
            }

            if (!appenderDone) {
                // The flag is set before the appender is built, so a failure in the constructor
                // also stops any later attempt.
                appenderDone = true;
                FileAppender fileAppender = new FileAppender(new PatternLayout(Log4JUtil.getConversionPattern()), logFileName, false);
                fileAppender.setName(FILE_APPENDER_NAME);

                Log4JUtil.addAppender(fileAppender);

                LOGGER.info("FileAppender to " + logFile.getAbsoluteFile() + " added");
            }
        } catch (Throwable t) {
            LOGGER.error("ERROR can't redirect log to " + logFile, t);
        }
    }

    public static int getEllipseLength() {
        if (Logger.getLogger("FULL_LOG").isTraceEnabled()) {
            return 0;
        }

        return ELLIPSE_LENGTH;
    }

    private static String toLog(Frame frame) {
        return frame.getTitle() + "   [" + frame.getClass().getCanonicalName() + "]";
    }

    private static String toLog(Dialog dialog) {
        return dialog.getTitle() + "   [" + dialog.getClass().getCanonicalName() + "]";
    }

    /**
     * Frames and dialogs are described by their title, other windows by their name. A null window
     * gives "NULL", which listAllStaticWindows relies on for collected entries.
     */
    private static String toLog(Window w) {
        if (w instanceof Frame) {
            return toLog((Frame) w);
        }
        if (w instanceof Dialog) {
            return toLog((Dialog) w);
        }
        if (w != null) {
            return w.getName() + "   [" + w.getClass().getCanonicalName() + "]";
        }
        return "NULL";
    }

    /**
     * Only values that contain a '%' go through substitution. For example, "abc" is returned
     * unchanged by evaluateWithDefault.
     */
    private static boolean isToEvaluate(String value) {
        return value != null && value.indexOf('%') >= 0;
    }
    private AdaStringsIF adaStrings;
    private Frame parent;
    /**
     * Native handle of the host window. It is 0 when absent or unparsable, and getRootParent wraps
     * it only when it is greater than 0.
     */
    private long hwndParent;
    /**
     * Theme last applied to the look and feel, so initLookAndFeel reapplies it only when
     * ColorTheme's current theme differs.
     */
    private ColorTheme lastInitializedTheme;
    /**
     * Name of the log file's parent directory, taken in init. It stays null when no log file path
     * is given.
     */
    private String adaApplicationVersion;
    private String applicationDirectory;
    private Dictionnary dictionnary;
    private Locale usedLocale;
    /**
     * Filled by init with an XML attribute and a JavaBeans XML attribute that share the same
     * roaming, local and temporary paths. The list is immutable because it comes from List.of, and
     * it is null before init.
     */
    private List<PluginAttributeIF> pluginAttributeList;
    private String applicationTitle;

    protected BasicPluginManagement() {
        super();
    }

    /**
     * Subclasses can return a filter that limits the locales the dictionary loads. The null
     * returned here is passed to the Dictionnary constructor as is.
     */
    protected Predicate<Locale> getSupportedLocaleFilter() {
        return null;
    }

    public PluginAttributeIF getPluginAttribute() {
        return getPluginAttribute(PluginAttributeKind.XSTREAM_XML);
    }

    /**
     * Returns the first attribute of the requested kind, or null when none matches.
     */
    public PluginAttributeIF getPluginAttribute(PluginAttributeKind pluginAttributeKind) {
        return pluginAttributeList
                .stream()
                .filter(pluginAttribute -> pluginAttribute.getKind() == pluginAttributeKind)
                .findFirst()
                .orElse(null);
    }

    protected void initLookAndFeel() {
        if (!Objects.equals(lastInitializedTheme, ColorTheme.getCurrentTheme())) {
            lastInitializedTheme = ColorTheme.getCurrentTheme();
            LookAndFeel.initFromTheme();
        }
    }

    /**
     * Themes and the look and feel are set first. Paths, the locale and the handle follow, and the
     * log file name is resolved last. The log lines written before configureLogging runs do not
     * reach the file appender, because it is not added yet.
     */
    public void init(Map<String, Object> parameterMap) {
        LOGGER.info("init : parameterMap " + parameterMap);
        String theLogFileName = (String) parameterMap.get(LOG_FILE_PATH);
        final String iconTheme = (String) parameterMap.get(ICON_THEME);
        IconTheme.setCurrentTheme(iconTheme);
        LOGGER.info(ICON_THEME + "=" + IconTheme.getCurrentTheme() + " by configuration with \"" + iconTheme + "\"");

        String colorTheme;
        // When no COLOR_THEME is given and the icon theme is DARK_OFFICE_THEME, DARK is forced.
        // Otherwise the given value, possibly null, is passed on. The colorTheme string is used
        // only in the log line below.
        if ((colorTheme = (String) parameterMap.get(COLOR_THEME)) == null && IconTheme.getCurrentTheme() == IconTheme.DARK_OFFICE_THEME) {
            colorTheme = "DARK (forced by icon-theme";
            ColorTheme.setCurrentTheme(ColorTheme.DARK);
        } else {
            ColorTheme.setCurrentTheme(colorTheme);
        }
        LOGGER.info(COLOR_THEME + "=" + ColorTheme.getCurrentTheme() + " by configuration with \"" + colorTheme + "\"");
        final Object selectionBgColor;
        if ((selectionBgColor = parameterMap.get(SELECTION_BG_COLOR)) instanceof Color) {
            LookAndFeel.setSelectionBgColor((Color) selectionBgColor);
        } else if (selectionBgColor != null) {
            LookAndFeel.setSelectionBgColor(ColorUtil.stringToColor(Objects.toString(selectionBgColor)));
        }

        // The look and feel is not touched in a headless environment.
        if (!GraphicsEnvironment.isHeadless()) {
            initLookAndFeel();
        }

        applicationDirectory = (String) parameterMap.get(APP_DIR_PATH);
        final String tmpSaveDirectory = (String) parameterMap.get(TMP_PATH);
        pluginAttributeList = List
                .of(
                        new XmlPluginAttribute(
                                (String) parameterMap.get(ROAM_APP_DATA_PATH),
                                (String) parameterMap.get(LOCAL_APP_DATA_PATH),
                                tmpSaveDirectory),
                        new JavaBeansXmlPluginAttribute((String) parameterMap.get(ROAM_APP_DATA_PATH),
                                (String) parameterMap.get(LOCAL_APP_DATA_PATH),
                                tmpSaveDirectory));

        final String isoLocale = (String) parameterMap.get(LOCALE);
        // An ISO locale string is converted by LocaleUtil; without one, the JVM default locale is
        // used.
        usedLocale = isoLocale != null ? LocaleUtil.toLocale(isoLocale) : Locale.getDefault();

        // A String is trimmed and parsed, so " 132456 " gives 132456L and "abc" is logged and
        // gives 0. A Frame becomes parent, and hwndParent keeps its previous value.
        final Object hwnd = parameterMap.get(HWND);
        if (hwnd instanceof String) {
            try {
                hwndParent = Long.parseLong(((String) hwnd).trim());
            } catch (NumberFormatException e) {
                LOGGER.error("HWND : mauvais format " + hwnd, e);
                hwndParent = 0L;
            }
        } else if (hwnd instanceof Frame) {
            parent = (Frame) hwnd;
        }
        // from __log directory
        adaApplicationVersion = null;

        print("theLogFileName (1) " + theLogFileName);
        
        // The version is the name of the log file's parent directory. For example,
        // "/logs/v2/app.log" gives "v2", while a bare "app.log" has no parent and leaves it null.
        if ((theLogFileName != null) && !theLogFileName.isEmpty()) {
            final File logFile = new File(theLogFileName);
            if (logFile.getParent() != null) {
                adaApplicationVersion = logFile
                        .getParentFile()
                        .getName();
            }
        } else {
            print("tmpSaveDirectory " + tmpSaveDirectory);
            final File tempDir = new File(System.getProperty("java.io.tmpdir"));
            print("tempDir " + tempDir);
            File curDir = new File(".");
            print("tempDir " + tempDir.getAbsolutePath());
            print("curDir " + curDir.getAbsolutePath());
            // Without a log path, the file is "stdout-java.log" in TMP_PATH, or else in the
            // current directory. java.io.tmpdir is only printed and is not used for this path.
            theLogFileName = new File((tmpSaveDirectory != null) ? tmpSaveDirectory : curDir.getAbsolutePath(), "stdout-java.log").getAbsolutePath();
        }

        print("theLogFileName (2) " + theLogFileName);
        configureLogging(theLogFileName); // a faire là pour avoir les informations plus bas
        printInfos();
    }

    /**
     * The target must be a method that takes one String parameter, is declared on the named class
     * itself (getDeclaredMethod does not search inherited methods), and is static, since it is
     * invoked with null. Its result is cast to String. Any failure is logged and gives "". The
     * context class loader is swapped only for the duration of the call.
     */
    private String ihmCall(String className, String methodName, String parameters) {
        final String msgPattern = "ihmCall : Thread.currentThread().getContextClassLoader() set to %s (%s))";
        final ClassLoader savedClassloader = Thread.currentThread().getContextClassLoader();
        final ClassLoader currentClassLoader = getClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(currentClassLoader);
            LOGGER.debug(String.format(msgPattern, "pluginManagementClassLoader", currentClassLoader));

            try {
                final Class<?>[] parametersType = {String.class};
                final Object[] args = {parameters};
                // The false argument loads the class without initializing it; it is initialized on
                // the first invoke.
                final Class<?> callClass = Class.forName(className, false, this.getClass().getClassLoader());
                final Method callMethod = callClass.getDeclaredMethod(methodName, parametersType);
                LOGGER.info("ihmCall " + className + "." + methodName + "(" + parameters + ")");
                final String returnValue = (String) callMethod.invoke(null, args);
                LOGGER.info("ihmCall " + className + "." + methodName + "(" + parameters + ")" + " --> " + StringUtil.ellipse(returnValue, getEllipseLength()));
                return returnValue;
            } catch (Throwable ex) {
                LOGGER.error("ihmCall", ex);
            }
        } finally {
            Thread.currentThread().setContextClassLoader(savedClassloader);
            LOGGER.debug(String.format(msgPattern, "previous classloader", savedClassloader));
        }

        return "";
    }

    /**
     * For example, "Editor" with version "v2" gives "Editor (v2)". Called before init or without a
     * log path, the title reads "Editor (null)".
     */
    public void setAdaApplication(String adaApplication) {
        applicationTitle = adaApplication + " (" + adaApplicationVersion + ")";
    }

    public String getApplicationTitle() {
        return applicationTitle;
    }

    /**
     * A component set through setCallerComponent takes precedence over the root frame as the
     * parent of popups.
     */
    public Component getParentComponent() {
        if (callerComponent != null) {
            return callerComponent;
        }

        return getRootParent();
    }

    /**
     * The frame is created once and cached in parent. A positive handle is wrapped reflectively in
     * a WEmbeddedFrame, which is then maximized and kept hidden. If there is no handle or the wrap
     * fails, an iconified, visible JFrame is used instead, and closing it exits the JVM.
     */
    public Frame getRootParent() {
        if (parent == null) {
            if (hwndParent > 0) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<Frame> clazz = (Class<Frame>) Class.forName("sun.awt.windows.WEmbeddedFrame");
                    Constructor<Frame> constructor = clazz.getConstructor(long.class);
                    parent = constructor.newInstance(hwndParent);
                    parent.setExtendedState(Frame.MAXIMIZED_BOTH);

                    parent.setIgnoreRepaint(true);
                    parent.setVisible(false);

                    LOGGER.info("WEmbeddedFrame " + parent + "     hwndParent " + hwndParent);
                } catch (Throwable e) {
                    LOGGER.error("WEmbeddedFrame " + hwndParent, e);
                    parent = null;
                }
            }

            if (parent == null) {
                parent = new JFrame();
                parent.setExtendedState(Frame.ICONIFIED);
                ((JFrame) parent).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                parent.setVisible(true);
            }
        }

        return parent;
    }

    public long getHwndParent() {
        return hwndParent;
    }

    /**
     * Substitution happens only once a dictionary is available, and getDictionnary may load it
     * lazily here. Otherwise the value comes back untouched.
     */
    @Override
    public String evaluate(String value) {
        if (getDictionnary() != null) {
            return evaluateWithDefault(usedLocale, value);
        }

        return value;
    }

    /**
     * Each token that StringReplacement finds is replaced by its dictionary lookup for the given
     * locale. The rebuilt text is then returned.
     */
    private String evaluateWithDefault(Locale locale, String value) {
        if (isToEvaluate(value)) {
            StringReplacement sr = new StringReplacement(value);
            for (int i = 0; i < sr.countTokens(); i++) {
                String token = sr.getToken(i);
                String trans = getWithDefault(locale, token);

                sr.setValue(i, trans);
            }

            return sr.getReplacedText();
        }

        return value;
    }

    /**
     * adaStrings takes precedence. Otherwise the dictionary is used with usedLocale, and when
     * there is no dictionary either, the key itself is returned.
     */
    @Override
    public String getString(String key) {
        if (adaStrings != null) {
            return adaStrings.getString(key);
        }

        LOGGER.trace("getString " + key);

        // Called only for its side effect of loading the dictionary on first use.
        getDictionnary();
        final String result;
        if (dictionnary != null) {
            result = dictionnary.getWithDefault(usedLocale, key);
        } else {
            result = key;
        }

        LOGGER.trace("getString --> " + result);

        return result;
    }

    /**
     * Same lookup as getString, but with an explicit locale and without consulting adaStrings.
     */
    public String getWithDefault(Locale locale, String key) {
        LOGGER.trace("getString " + key);

        getDictionnary();
        final String result;
        if (dictionnary != null) {
            result = dictionnary.getWithDefault(locale, key);
        } else {
            result = key;
        }

        LOGGER.trace("getString --> " + result);

        return result;
    }

    private void printInfos() {
        LOGGER.info(System.getProperty("java.runtime.name") + " " + System.getProperty("java.runtime.version") + " [" + System.getProperty("java.home") + "]");
        LOGGER.info("Application directory " + applicationDirectory + "  version " + adaApplicationVersion + "  locale " + usedLocale);
        if (adaStrings != null) {
            LOGGER.info("Dictionnary from Junon/Ada " + adaStrings);
        }

        // Throws NullPointerException if init has not filled pluginAttributeList.
        LOGGER.info(pluginAttributeList.stream().map(Object::toString).collect(Collectors.joining("\n")));
    }
    // ***************************
    // * Pour les popup
    // *********************
    private Component callerComponent;

    public void setCallerComponent(Component callerComponent) {
        this.callerComponent = callerComponent;
    }

    public void setRootParent(Frame parent) {
        this.parent = parent;
    }

    public String getApplicationDirectory() {
        return applicationDirectory;
    }

    public Locale getLocale() {
        return usedLocale;
    }

    public String getAdaApplicationVersion() {
        return adaApplicationVersion;
    }

    /**
     * Loads the dictionary only when the application directory is known, and only once. While the
     * dictionaries directory does not exist, it returns null and checks again on the next call. A
     * successful load also sets the text shown for differing values, from the key
     * dic_xm_unchanged_value.
     */
    public Dictionnary getDictionnary() {
        if ((applicationDirectory != null) && (dictionnary == null)) {
            final File dictionnaryDirectoryFile = Dictionnary.getDictionnariesDirectory(applicationDirectory);

            LOGGER.info("dictionnaryDirectoryFile " + dictionnaryDirectoryFile);

            if (dictionnaryDirectoryFile.exists()) {
                LOGGER.info("Load dictionnaries from " + dictionnaryDirectoryFile);
                dictionnary = new Dictionnary(Dictionnary.Type.DIRECTORY, dictionnaryDirectoryFile.getAbsolutePath(), getSupportedLocaleFilter());
                ValuesConstants.setDifferentValuesText(dictionnary.getWithDefault(UnitBaseInfos.getLocale(), "dic_xm_unchanged_value"));
            }
        }

        return dictionnary;
    }
    /**
     * Bounds of the host window. Frames are raised only if they intersect these bounds. The
     * rectangle is empty at first and again after a MINIMUM state.
     */
    private Rectangle rootBounds = new Rectangle();

    /**
     * A null dictionary leaves the differing-values text unchanged. getDictionnary may then load a
     * dictionary again from the application directory.
     */
    public void setDictionnary(Dictionnary dictionnary) {
        this.dictionnary = dictionnary;

        if (dictionnary != null) {
            ValuesConstants.setDifferentValuesText(dictionnary.getWithDefault(UnitBaseInfos.getLocale(), "dic_xm_unchanged_value"));
        }
    }

    public void setLocale(Locale locale) {
        this.usedLocale = locale;
    }

    public void setRootBounds(Rectangle rootBounds) {
        this.rootBounds = rootBounds;

        LOGGER.debug("setRootBounds " + rootBounds);
    }

    public Rectangle getRootBounds() {
        LOGGER.debug("getRootBounds " + rootBounds);

        return rootBounds;
    }

    /**
     * Holds the timer monitor while it cancels the pending task and purges cancelled tasks from
     * the timer queue.
     */
    private void cancelCurrentmaintainsFramesAboveTask() {
        synchronized (TIMER_MAINTAINS_ABOVE) {
            if (lastTimerTaskMaintainsAbove != null) {
                lastTimerTaskMaintainsAbove.cancel();
                lastTimerTaskMaintainsAbove = null;
                TIMER_MAINTAINS_ABOVE.purge();
                LOGGER.debug("  cancel current task " + "maintainsFramesAboveRootFrameAndRestoreHiddenFrames");
            }
        }
    }
    /**
     * Maps each frame iconified by hideAllVisibleFrames to its earlier extended state. The restore
     * tasks read this map on the timer thread and clear it afterwards.
     */
    private final Map<Frame, Integer> hiddenFrame = new HashMap<>();

    /**
     * The pending task is cancelled first, so a queued restore cannot show frames again after they
     * are iconified. For example, a maximized visible frame is recorded as MAXIMIZED_BOTH and then
     * iconified.
     */
    public void hideAllVisibleFrames() {
        LOGGER.debug("--> hideAllVisibleFrames");

        cancelCurrentmaintainsFramesAboveTask();

        hiddenFrame.clear();

        STATIC_WINDOW_LIST
                .stream()
                .filter(Predicate.not(ref -> ref.isEnqueued()))
                .map(WeakReference::get)
                .filter(Objects::nonNull)
                .filter(Frame.class::isInstance)
                .map(Frame.class::cast)
                .filter(Component::isVisible)
                .forEachOrdered((Frame frame) -> {
                    LOGGER.debug("Hide Frame " + toLog(frame));

                    hiddenFrame.put(frame, frame.getExtendedState());
                    frame.setExtendedState(JFrame.ICONIFIED);
                });

        LOGGER.debug("<-- hideAllVisibleFrames");
    }

    /**
     * A task is scheduled only if some reachable registered frame has a recorded state. After
     * SCHEDULE_DELAY, each recorded frame is made visible, given back its saved state, and the map
     * is cleared.
     */
    public void restoreHiddenFrames() {
        LOGGER.debug("--> restoreHiddenFrames");

        final Supplier<Stream<Frame>> frameStreamSupplier = () -> STATIC_WINDOW_LIST
                .stream()
                .filter(Predicate.not(ref -> ref.isEnqueued()))
                .map(WeakReference::get)
                .filter(Objects::nonNull)
                .filter(Frame.class::isInstance)
                .map(Frame.class::cast);

        cancelCurrentmaintainsFramesAboveTask();

        synchronized (TIMER_MAINTAINS_ABOVE) {
            // regarde s'il y a des formulaires
            final boolean haveHiddenFrame = frameStreamSupplier.get()
                    .map((Frame frame) -> hiddenFrame.get(frame))
                    .anyMatch(Objects::nonNull);


            if (haveHiddenFrame) { // donc il y a quelques choses à faire !!!
                lastTimerTaskMaintainsAbove = new TimerTask() {
                    @Override
                    public void run() {
                        LOGGER.info("run restoreHiddenFrames TASK from \n " + listAllStaticWindows());
                        try {
                            frameStreamSupplier
                                    .get()
                                    .forEachOrdered((Frame frame) -> {
                                        final Integer state = hiddenFrame.get(frame);
                                        if (state != null) {
                                            LOGGER.info("restoreHiddenFrame " + toLog(frame));

                                            frame.setVisible(true);
                                            frame.setExtendedState(state);
                                        }
                                    });

                            // Cleared only after the loop completes. If a frame throws, the catch
                            // skips this line and the recorded states remain.
                            hiddenFrame.clear();
                        } catch (Throwable t) {
                            LOGGER.warn("A problem occured while restoring an hidden frame", t);
                        } finally {
                            LOGGER.debug("<-- TASK restoreHiddenFrames  TASK");
                            lastTimerTaskMaintainsAbove = null;
                        }
                    }
                };

                LOGGER.debug("  add a new task restoreHiddenFrames");
                TIMER_MAINTAINS_ABOVE.schedule(lastTimerTaskMaintainsAbove, SCHEDULE_DELAY);
                LOGGER.debug("  task scheduled .... " + "delay=" + SCHEDULE_DELAY + " ms");
                LOGGER.debug("<-- restoreHiddenFrames");
            }
        }

    }

    public void maintainsFramesAboveRootFrameAndRestoreHiddenFrames() {
        maintainsFramesAboveRootFrameAndRestoreHiddenFrames(false);
    }

    /**
     * Does nothing unless a modal dialog is showing or the flag is true. With the flag, only
     * frames that implement StrFrameAsDialogIF are considered. A task is scheduled only when some
     * such frame is visible and not iconified, or has a recorded hidden state.
     */
    public void maintainsFramesAboveRootFrameAndRestoreHiddenFrames(boolean ifStrFrameAsDialog) {
        final boolean isModalDialogShowing = WindowUtil.isModalDialogShowing();

        LOGGER.info("--> maintainsFramesAboveRootFrameAndRestoreHiddenFrames"
                + " ifStrFrameAsDialog=" + ifStrFrameAsDialog
                + "  isModalDialogShowing=" + isModalDialogShowing
                + " from \n " + listAllStaticWindows());

        if ((isModalDialogShowing) || ifStrFrameAsDialog) {
            cancelCurrentmaintainsFramesAboveTask();

            synchronized (TIMER_MAINTAINS_ABOVE) {
                final Supplier<Stream<Frame>> frameStreamSupplier = () -> staticWindowListStream()
                        .filter(Predicate.not(ref -> ref.isEnqueued()))
                        .map(WeakReference::get)
                        .filter(Objects::nonNull)
                        .filter(Frame.class::isInstance)
                        .filter(w -> (ifStrFrameAsDialog && w instanceof StrFrameAsDialogIF) || !ifStrFrameAsDialog)
                        .map(Frame.class::cast);

                // regarde s'il y a des formulaires
                final boolean haveStaticFrame = frameStreamSupplier.get()
                        .anyMatch((Frame frame) -> {
                            final Integer state = hiddenFrame.get(frame);
                            return (frame.isVisible() && frame.getState() != Frame.ICONIFIED)
                                    || (state != null);
                        });


                if (haveStaticFrame) {// donc il y a quelques choses à faire !!!
                    // current frame to front
                    lastTimerTaskMaintainsAbove = new TimerTask() {
                        @Override
                        public void run() {
                            LOGGER.info("run maintainsFramesAboveRootFrameAndRestoreHiddenFrames TASK from \n " + listAllStaticWindows());

                            try {
                                frameStreamSupplier
                                        .get()
                                        .forEachOrdered((Frame frame) -> {
                                            final Integer state = hiddenFrame.get(frame);
                                            if (frame.isVisible() && frame.getState() != Frame.ICONIFIED) { // maintain above
                                                // With empty root bounds, for example after MINIMUM,
                                                // Rectangle.intersects returns false and no frame is
                                                // raised.
                                                if (frame.getBounds().intersects(getRootBounds())) {
                                                    LOGGER.debug("frameToFront " + toLog(frame));
                                                    // The frame is made non-focusable around toFront, so
                                                    // it comes forward without taking keyboard focus,
                                                    // and is focusable again right after.
                                                    frame.setFocusableWindowState(false);
                                                    frame.toFront();
                                                    frame.setFocusableWindowState(true);
                                                } else {
                                                    LOGGER.debug("ignore " + toLog(frame) + "   doesn't intersect rootFrame");
                                                }
                                            } else if (state != null) { // restore
                                                LOGGER.debug("restoreHiddenFrame " + toLog(frame));

                                                // A frame that was hidden is shown, given its saved
                                                // state and brought forward. It is not checked
                                                // against the root bounds.
                                                frame.setVisible(true);
                                                frame.setExtendedState(state);
                                                frame.toFront();
                                            }
                                        });

                                hiddenFrame.clear();
                            } catch (Throwable t) {
                                LOGGER.warn("A problem occured while maintaining above the root frame and restoring an hidden frame", t);
                            } finally {
                                LOGGER.debug("<-- TASK maintainsFramesAboveRootFrameAndRestoreHiddenFrames  TASK");
                                lastTimerTaskMaintainsAbove = null;
                            }
                        }
                    };

                    LOGGER.debug("  add a new task maintainsFramesAboveRootFrameAndRestoreHiddenFrames");
                    TIMER_MAINTAINS_ABOVE.schedule(lastTimerTaskMaintainsAbove, SCHEDULE_DELAY);
                    LOGGER.debug("  task scheduled .... " + "delay=" + SCHEDULE_DELAY + " ms");
                    LOGGER.debug("<-- maintainsFramesAboveRootFrameAndRestoreHiddenFrames");
                }
            }
        }
    }
    /**
     * Last state passed to windowSizeChanged. It is null until the first call, and is used to
     * detect transitions and by windowActiveChanged.
     */
    private WindowState currentWindowState;

    private static Error getError(WindowState windowState) {
        return new Error(String.format("unknown state %s", windowState.toString()));
    }

    /**
     * MINIMUM iconifies the root and empties the bounds. MAXIMUM maximizes the root and takes the
     * bounds of the screen that holds the given bounds. NORMAL uses the given bounds. Frames are
     * hidden or restored only when the state changes, but NORMAL always runs the raise step
     * afterwards, which acts only while a modal dialog is showing.
     */
    public void windowSizeChanged(Rectangle bounds, WindowState state) {
        final boolean windowStateChanged = currentWindowState == null || !currentWindowState.equals(state);
        LOGGER.debug("***** --->   windowSizeChanged"
                + " currentWindowState=" + currentWindowState
                + "    bounds=" + bounds
                + " state=" + state);
        currentWindowState = state;
        switch (currentWindowState) {
            case MINIMUM:
                getRootParent().setExtendedState(JFrame.ICONIFIED);
                setRootBounds(new Rectangle()); // vide !!!

                if (windowStateChanged) {
                    hideAllVisibleFrames();
                }
                break;
            case MAXIMUM:
                getRootParent().setExtendedState(JFrame.MAXIMIZED_BOTH);
                setRootBounds(WindowUtil.getWindowsGraphicsDeviceBounds(WindowUtil.getGraphicsDevice(bounds)));

                if (windowStateChanged) {
                    restoreHiddenFrames();
                }
                break;
            case NORMAL:
                getRootParent().setExtendedState(JFrame.NORMAL);
                setRootBounds(bounds);

                if (windowStateChanged) {
                    restoreHiddenFrames();
                }

                // update Bounds on Normal after resize ...
                maintainsFramesAboveRootFrameAndRestoreHiddenFrames();
                break;
            default:
                throw getError(currentWindowState);
        }
        LOGGER.debug("***** <--- windowSizeChanged");
    }

    /**
     * Acts only when the host window becomes active and a state is known. MINIMUM does nothing,
     * and MAXIMUM acts only while a modal dialog or a frame-as-dialog is showing.
     */
    public void windowActiveChanged(boolean active) {
        LOGGER.debug("#####" + " -->  windowActiveChanged"
                + " currentWindowState=" + currentWindowState
                + "    active=" + active);
        if (active && currentWindowState != null) {
            switch (currentWindowState) {
                case MINIMUM:
                    break;
                case MAXIMUM:
                    if (WindowUtil.isModalDialogShowing() || WindowUtil.isStrFrameAsDialog()) {
                        maintainsFramesAboveRootFrameAndRestoreHiddenFrames(WindowUtil.isStrFrameAsDialog());
                    }
                    break;
                case NORMAL:
                    // update Bounds on Normal ...
                    maintainsFramesAboveRootFrameAndRestoreHiddenFrames();
                    break;
                default:
                    throw getError(currentWindowState);
            }
        }
        LOGGER.debug("##### <-- windowActiveChanged");
    }
}
