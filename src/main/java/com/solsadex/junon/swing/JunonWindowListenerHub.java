/*
 * Keeps at most one weakly held window per concrete class, keyed by its canonical class name, and
 * fans out refresh, placement and class-closing notices to them. Each static broadcast reads the
 * single lazy instance's map and skips references that are enqueued, cleared, or whose window is
 * not showing. Windows must be registered through subscribe before any broadcast can reach them.
 */
package com.solsadex.junon.swing;

import com.solsadex.junon.shared.NClass;
import com.solsadex.util.WindowUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class JunonWindowListenerHub {
  
  public static JunonWindowListenerHub getInstance() {
    return LazyHolder.INSTANCE;
  }
  
  public static void refreshCurrent(boolean isEdited) {
    for ( WeakReference<JunonInAdaFrameIF> weakReference : getInstance().instances.values() ) {
      if ( ! weakReference.isEnqueued() ) {
        JunonInAdaFrameIF w = weakReference.get();
        if ( w != null && w.isShowing() ) {
          w.refresh(isEdited); 
        }
      }
    }
  }
  
  public static void setLocation(int positionX, int positionY, int width, int height) {
    for ( WeakReference<JunonInAdaFrameIF> weakReference : getInstance().instances.values() ) {
      if ( ! weakReference.isEnqueued() ) {
        JunonInAdaFrameIF w = weakReference.get();
        if ( w != null && w.isShowing() ) {
          // The window is shifted 7 pixels left, made 14 wider and 7 taller, so x=100, width=800
          // becomes x=93, width=814.
          if (WindowUtil.isWindows10()) {
            // Compensates the window border offset on Windows 10
            w.setLocation(positionX - 7,
                          positionY,
                          width + 14,
                          height + 7);
          } else {
            w.setLocation(positionX, positionY, width, height);
          }
        }
      }
    }
  }
  
  public static void classIsClosing (NClass classe) {
    for ( WeakReference<JunonInAdaFrameIF> weakReference : getInstance().instances.values() ) {
      if ( ! weakReference.isEnqueued() ) {
        JunonInAdaFrameIF w = weakReference.get();
        if ( w != null && w.isShowing() ) {
          w.classIsClosing(classe);
        }
      }
    }
  }
  
  public static boolean isClassLinked (NClass aClasse) {
    for ( WeakReference<JunonInAdaFrameIF> weakReference : getInstance().instances.values() ) {
      if ( ! weakReference.isEnqueued() ) {
        JunonInAdaFrameIF w = weakReference.get();
        if ( w != null && w.isShowing() ) {
          // Returns on the first showing window that matches, so later windows are not queried.
          if (w.isMatchingClasse(aClasse)) return true;
        }
      }
    }
    
    return false;
  }
  
  /**
   * Holder for lazy singleton.
   */
  private static class LazyHolder {
    private static final JunonWindowListenerHub INSTANCE = new JunonWindowListenerHub();
  }

  /**
   * The references are weak, so registering a window does not keep it alive once it is otherwise
   * unreachable.
   */
  private final Map<String, WeakReference<JunonInAdaFrameIF>> instances = new HashMap<>();

  public void subscribe(JunonInAdaFrameIF instance) {
    String key = instance.getClass().getCanonicalName();
    // A second window of the same class is ignored while the first is still reachable; it replaces
    // the entry only after the first has been collected.
    if ( ( instances.get( key ) ) == null || ( instances.get( key ) ).get() == null ) {
      instances.put( key, new WeakReference<>( instance ) );
    }
  }

  public void setVisibleAction( JunonInAdaFrameIF caster, boolean visibleAction ) {
    // Showing one window hides every other registered window, whether or not it is showing;
    // passing false changes nothing.
    if ( visibleAction ) {
      for ( WeakReference<JunonInAdaFrameIF> weakReference : instances.values() ) {
        if ( ! weakReference.isEnqueued() ) {
          JunonInAdaFrameIF w = weakReference.get();
          if ( w != null && ! w.equals( caster ) ) { 
            w.setVisible(!visibleAction); 
          }
        }
      }
    }
  }

}
