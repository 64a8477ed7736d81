/*
 * Adapts Log4j 1.x to LoggerIF purely by reflection, so Log4j is resolved only at runtime through
 * Class.forName. A synchronized one-time init resolves the Log4j classes and the per-level Logger
 * methods into static fields shared by all instances. Each instance wraps one Log4j Logger object.
 * getLogger and configure run init first, and every level method then invokes the cached Method on
 * the wrapped logger. Reflective failures, including exceptions thrown inside Log4j, are rethrown
 * wrapped in LoggerImplException.
 */
package com.solsadex.basic.logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

class Log4j1Impl extends AbstractLoggerImpl {
	
  /**
   * The Class objects are filled by init and used as parameter types and lookup targets, because
   * Log4j types cannot be named directly.
   */
  private static Class<?> implAppenderClass;
  private static Class<?> implLoggerClass;
  private static Class<?> implLogManagerClass;
  private static Class<?> implPatternLayoutClass;
 
  /**
   * Each level has a message-only Method and a variant ending in 2 that also takes a Throwable.
   * Both are fixed after init.
   */
  private static Method methodTrace;
  private static Method methodTrace2;
  private static Method methodInfo;
  private static Method methodInfo2;
  private static Method methodDebug;
  private static Method methodWarn;
  private static Method methodDebug2;
  private static Method methodWarn2;
  private static Method methodError;
  private static Method methodError2;
  private static Method methodFatal;
  private static Method methodFatal2;
  private static Method methodIsDebugEnabled;
  private static Method methodIsTraceEnabled;
 
  private static Method methodConfigure;
 
  /**
   * This flag is read and written only inside the synchronized init. It becomes true only after
   * every lookup succeeds, so a failed init is tried again on the next call.
   */
  private static boolean initialized = false;
  private final Object implLogger;

  /**
   * The constructor is private and is reached only from getLogger after init, so every instance
   * can use the cached Methods without checking them for null.
   */
  private Log4j1Impl(final Object o) {
    implLogger = o;
  }

  private Object getLogger() {
    return implLogger;
  }

  private static synchronized void init() throws LoggerImplException {
    if (!initialized) {
      try {

        implAppenderClass = Class.forName("org.apache.log4j.Appender");
        implLoggerClass = Class.forName("org.apache.log4j.Logger");
        implLogManagerClass = Class.forName("org.apache.log4j.LogManager");
        implPatternLayoutClass = Class.forName("org.apache.log4j.PatternLayout");

        methodTrace = implLoggerClass.getMethod(METHOD_TRACE, Object.class);
        methodTrace2 = implLoggerClass.getMethod(METHOD_TRACE, Object.class, Throwable.class);
        methodInfo = implLoggerClass.getMethod(METHOD_INFO, Object.class);
        methodInfo2 = implLoggerClass.getMethod(METHOD_INFO, Object.class, Throwable.class);
        methodDebug = implLoggerClass.getMethod(METHOD_DEBUG, Object.class);
        methodDebug2 = implLoggerClass.getMethod(METHOD_DEBUG, Object.class, Throwable.class);
        methodWarn = implLoggerClass.getMethod(METHOD_WARN, Object.class);
        methodWarn2 = implLoggerClass.getMethod(METHOD_WARN, Object.class, Throwable.class);
        methodError = implLoggerClass.getMethod(METHOD_ERROR, Object.class);
        methodError2 = implLoggerClass.getMethod(METHOD_ERROR, Object.class, Throwable.class);
        methodFatal = implLoggerClass.getMethod(METHOD_FATAL, Object.class);
        methodFatal2 = implLoggerClass.getMethod(METHOD_FATAL, Object.class, Throwable.class);
        methodIsDebugEnabled = implLoggerClass.getMethod(IS_DEBUG_ENABLED);
        methodIsTraceEnabled = implLoggerClass.getMethod(IS_TRACE_ENABLED);

        // DOMConfigurator is resolved in the same pass, so init fails if that class is absent even
        // when only plain logging is wanted.
        final Class<?> implDomconfigurator = Class.forName("org.apache.log4j.xml.DOMConfigurator");
        methodConfigure = implDomconfigurator.getMethod("configure", String.class);
        initialized = true;
      } catch (ClassNotFoundException | NoSuchMethodException ex) {
        throw buildLoggerImplException(ex);
      }
    }
  }

  /**
   * Log4j's static getLogger(Class) is looked up on every call rather than cached, and it is
   * invoked with a null target because it is static.
   */
  static LoggerIF getLogger(final Class<?> clazz) throws LoggerImplException {
    init();
    try {
      return new Log4j1Impl(implLoggerClass.getMethod("getLogger", Class.class).invoke(null, clazz));
    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  /**
   * This works the same as the Class overload but passes a logger name to Log4j's
   * getLogger(String).
   */
  static LoggerIF getLogger(final String loggername) throws LoggerImplException {
    init();
    try {
      return new Log4j1Impl(implLoggerClass.getMethod("getLogger", String.class).invoke(null, loggername));
    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  /**
   * Hands the string to the static DOMConfigurator.configure(String). Exceptions thrown by Log4j
   * during configuration arrive as InvocationTargetException and are rethrown wrapped.
   */
  static void configure(final String element) {
    init();
    try {
      methodConfigure.invoke(null, element);
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  /**
   * The level methods skip init because an instance can only exist after init succeeded.
   * InvocationTargetException here carries any exception Log4j itself threw while logging.
   */
  @Override
  public void trace(final Object value) {
    try {
      methodTrace.invoke(getLogger(), value);
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public void trace(final Object value, final Throwable th) {
    try {
      methodTrace2.invoke(getLogger(), value, th);
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public void info(final Object value) {
    try {
      methodInfo.invoke(getLogger(), value);
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public void info(final Object value, final Throwable th) {
    try {
      methodInfo2.invoke(getLogger(), value, th);
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public void debug(final Object value, final Throwable th) {
    try {
      methodDebug2.invoke(getLogger(), value, th);
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public void warn(final Object value, final Throwable th) {
    try {
      methodWarn2.invoke(getLogger(), value, th);
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public void debug(final Object value) {
    try {
      methodDebug.invoke(getLogger(), value);
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public void warn(final Object value) {
    try {
      methodWarn.invoke(getLogger(), value);
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public void error(final Object value) {
    try {
      methodError.invoke(getLogger(), value);
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public void error(final Object value, final Throwable th) {
    try {
      methodError2.invoke(getLogger(), value, th);
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public void fatal(final Object value) {
    try {
      methodFatal.invoke(getLogger(), value);
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public void fatal(final Object value, final Throwable th) {
    try {
      methodFatal2.invoke(getLogger(), value, th);
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  /**
   * Reads the pattern of the root logger's appender named "console". If that appender is missing
   * or its layout is not a PatternLayout, the fixed default pattern below is returned.
   */
  @Override
  public String getConversionPattern() {
    try {
      final Object rootLogger = implLogManagerClass.getMethod("getRootLogger").invoke(null);
      final Method methodGetAppender = rootLogger.getClass().getMethod("getAppender", String.class);
      final Object appender = methodGetAppender.invoke(rootLogger, CONSOLE);
      // getLayout is resolved only for a non-null appender. The Optional then skips the invoke
      // when the appender is null, leaving the layout null.
      final Method methodGetLayout = appender == null ? null : appender.getClass().getMethod("getLayout");
      final Object layout = Optional.ofNullable(appender).map(object -> {
        try {
          return methodGetLayout.invoke(appender);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex1) {
          throw buildLoggerImplException(ex1);
        }
      }).orElse(null);

      // isInstance is false for a null layout, so a missing appender and a non-pattern layout both
      // lead to the default.
      if (!implPatternLayoutClass.isInstance(layout)) {
        return "%d{HH:mm:ss.SS} [%t] %-5p %c %X{context} - %m%n";
      } else {
        // The cast only checks the type. getConversionPattern is then found on the layout's
        // runtime class and its result is converted to a String.
        return implPatternLayoutClass.cast(layout).getClass().getMethod("getConversionPattern").invoke(layout).toString();
      }

    } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }

  }

  @Override
  public void addAppender(final Object appender) {
    try {
      final Object logger = getLogger();
      // The method is looked up with Log4j's Appender as the parameter type. If the argument is
      // not an Appender, invoke throws IllegalArgumentException, which is rethrown wrapped.
      final Method methodAddAppender = logger.getClass().getMethod("addAppender", implAppenderClass);
      methodAddAppender.invoke(logger, appender);
    } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public void addAppenderToRoot(final Object appender) {
    try {
      final Object rootLogger = implLogManagerClass.getMethod("getRootLogger").invoke(null);
      final Method methodAddAppender = rootLogger.getClass().getMethod("addAppender", implAppenderClass);
      methodAddAppender.invoke(rootLogger, appender);
    } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public boolean existAppender(final String appenderName) {
    try {
      final Object rootLogger = implLogManagerClass.getMethod("getRootLogger").invoke(null);
      final Method methodGetAppender = rootLogger.getClass().getMethod("getAppender", String.class);
      return methodGetAppender.invoke(rootLogger, appenderName) != null;
    } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public boolean isDebugEnabled() {
    try {
      // The boxed Boolean returned by invoke is unboxed by the cast.
      return (boolean) methodIsDebugEnabled.invoke(getLogger());
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public boolean isTraceEnabled() {
    try {
      return (boolean) methodIsTraceEnabled.invoke(getLogger());
    } catch (IllegalAccessException | InvocationTargetException ex) {
      throw buildLoggerImplException(ex);
    }
  }

  @Override
  public void log(final LogLevel level, final Object value) {
    switch (level) {
    case ERROR:
      error(value);
      break;
    case WARN:
      warn(value);
      break;
    case DEBUG:
      debug(value);
      break;
    case INFO:
      info(value);
      break;
    case TRACE:
      trace(value);
      break;
    case FATAL:
      fatal(value);
      break;
    default:
      break;
    }
  }

  @Override
  public void log(final LogLevel level, final Object value, final Throwable thr) {
    switch (level) {
    case ERROR:
      error(value, thr);
      break;
    case WARN:
      warn(value, thr);
      break;
    case DEBUG:
      debug(value, thr);
      break;
    case INFO:
      info(value, thr);
      break;
    case TRACE:
      trace(value, thr);
      break;
    case FATAL:
      fatal(value, thr);
      break;
    default:
      break;
    }
  }
}
