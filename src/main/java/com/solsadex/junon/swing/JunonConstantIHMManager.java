package com.solsadex.junon.swing;

import com.solsadex.junon.shared.JCursorHandlerIF;
import com.solsadex.junon.shared.JProgressBarIF;
import com.solsadex.junon.shared.JResultLog;
import com.solsadex.junon.shared.JStatusHandlerIF;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NPrimitive;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.shared.NSeverityType;
import com.solsadex.junon.shared.TestAbortActionIF;
import com.solsadex.junon.swing.verif.VerifFrame;

import java.util.ArrayList;
import java.util.List;

 /**
   * Singleton to display a progress bar.
   *
   */
public class JunonConstantIHMManager {

  /**
   * These registries are static and shared by the whole application, although the instance methods
   * fill them. ArrayList is unsynchronized. A handler that registers or unregisters while being
   * notified causes ConcurrentModificationException.
   */
  private static final List<JProgressBarIF> progressBars = new ArrayList<>();
  private static final List<JCursorHandlerIF> cursorHandlers = new ArrayList<>();
  private static final List<JStatusHandlerIF> statusHandlers = new ArrayList<>();
  private static final List<JResultLog> resultLogs = new ArrayList<>();

  private static TestAbortActionIF myKeyAborder;
  private static VerifFrame verifDialog;

  /**
   * Lazy construction.
   *
   * @return the lazy instance of the verif dialog.
   */
  private static VerifFrame getVerifDialog() {
    // The verif frame is created on the first verif or diagnostics call and reused after that.
    if ( verifDialog == null ) {
      verifDialog = new VerifFrame();
    }
    return verifDialog;
  }

  /**
   * Sets the progress bar to its initial value (0).
   */
  public static void resetProgressBar() {
    // Each registered bar is notified in registration order. A bar added twice is notified twice.
    if ( !progressBars.isEmpty() ) {
      for ( JProgressBarIF pif : progressBars ) {
        pif.reset();
      }
    }
  }

  /**
   * Sets the progress bar to the given value and displays the given message.
   * 
   * @param percent progress to show in the progress bars
   * @param message message to display in the progress bar
   */
  public static void modifyProgressBar( float percent, String message ) {
    if ( !progressBars.isEmpty() ) {
      for ( JProgressBarIF pif : progressBars ) {
        pif.modify( percent, message );
      }
    }
  }

  /**
   * Sets the current cursor design from the given cursor name.
   * 
   * @param cursorName name of the cursor design
   */
  public static void setCursorFromName( String cursorName ) {
    if ( !cursorHandlers.isEmpty() ) {
      for ( JCursorHandlerIF ch : cursorHandlers ) {
        ch.setCursorFromName( cursorName );
      }
    }
  }

  /**
   * Sets the status message to the given value.
   * 
   * @param value the status message.
   */
  public static void setTextToDisplay( String value ) {
    if ( !statusHandlers.isEmpty() ) {
      for ( JStatusHandlerIF sh : statusHandlers ) {
        sh.setTextToDisplay( value );
      }
    }
  }

  /**
   * Sets the status message to the given values.
   * <p>
   * The values should be x and y axis ordinal values.
   * 
   * @param x horizontal axis
   * @param y vertical axis
   */
  public static void setTextToDisplay( float x, float y ) {
    if ( !statusHandlers.isEmpty() ) {
      for ( JStatusHandlerIF sh : statusHandlers ) {
        sh.setTextToDisplay( x, y );
      }
    }
  }

  /**
   * Abort the test called via the key aborder.
   */
  public static void abort() {
    // With no aborder set, abort does nothing and isAborted reports false.
    if ( myKeyAborder != null ) {
      myKeyAborder.abort();
    }
  }

  /**
   * Returns true if there is a request for test abort through the key aborder.
   * 
   * @return true if there is a request for test abort through the key aborder
   */
  public static boolean isAborted() {
    if ( myKeyAborder != null ) {
      return myKeyAborder.isAborted();
    }

    return false;
  }

  /**
   * Issue the given value in the result logs.
   * 
   * @param nClass the Class to which the method is attached
   * @param functionName the operator we want to log
   * @param result float to write
   * @see NClass
   */
  public static void append( NClass nClass, String functionName, float result ) {
    if ( !resultLogs.isEmpty() ) {
      for ( JResultLog rl : resultLogs ) {
        // The float is boxed so that every log receives it through the same Object-style append as
        // the String overload.
        rl.append( nClass, functionName, Float.valueOf( result ) );
      }
    }
  }

  /**
   * Issue the given String in the result logs.
   * 
   * @param nClass the Class to which the method is attached
   * @param functionName the operator we want to log
   * @param result String to log.
   * @see NClass
   */
  public static void append( NClass nClass, String functionName, String result ) {
    if ( !resultLogs.isEmpty() ) {
      for ( JResultLog rl : resultLogs ) {
        rl.append( nClass, functionName, result );
      }
    }
  }

  /**
   * Issue the given message, related to the given Primitive, in the verif
   * events.
   * 
   * @param message String to display
   * @param severity Severity of the message
   * @param entityReference A reference to the entity related to the message.
   * @param entities A set of primitives related to the messages.
   */
  public static void verifMessageOutPrim( String message,
      NSeverityType severity, NProject entityReference,
      NPrimitive[] entities ) {
    // This creates the verif frame if needed but does not show it; startVerif or
    // toggleDiagVisiblity does that.
    getVerifDialog().addEventLine( entityReference, message, severity,
        entities );
  }

  /**
   * Issue the given message, related to the given Layer, in the verif events.
   * 
   * @param message String to display
   * @param severity Severity of the message
   * @param entityReference A reference to the entity related to the message.
   * @param entities A set of layers related to the messages.
   */
  public static void verifMessageOutLayer( String message,
      NSeverityType severity, NProject entityReference, NLayer[] entities ) {
    getVerifDialog().addEventLine( entityReference, message, severity,
        entities );
  }

  /**
   * Shows the verif dialog if it is not already visible.
   * 
   * @param entityReference The project being verified
   */
  public static void startVerif( NProject entityReference ) {
    // If the frame is already visible, it is left as it is.
    if ( !getVerifDialog().isVisible() ) {
      getVerifDialog().setVisible( true );
    }
  }

  /**
   * Stop a verif; does nothing.
   *
   * @param entityReference The project being verified
   */
  public static void stopVerif( NProject entityReference ) {
  }

  /**
   * Flushes the verif dialog for the given project.
   *
   * @param entityReference The project to flush
   */
  public static void flushDiag( NProject entityReference ) {
    getVerifDialog().flush( entityReference );
  }

  /**
   * Used to show/hide the diagnostics dialog.
   */
  public static void toggleDiagVisiblity() {
    // Visibility flips on each call, and the first call creates and shows the frame.
    getVerifDialog().setVisible( !getVerifDialog().isVisible() );
  }

  /**
   * Returns the singleton instance.
   * 
   * @return JunonConstantIHMManager
   */
  public static JunonConstantIHMManager getInstance() {
    return LazyHolder.INSTANCE;
  }

  /**
   * <p>
   * Holder for lazy singleton.
   */
  private static class LazyHolder {

    /**
     * The holder class is loaded only on the first getInstance call, and class initialization
     * makes the creation happen once.
     */
    private static final JunonConstantIHMManager INSTANCE = new JunonConstantIHMManager();
  }

  private JunonConstantIHMManager() {
  }

  /**
   * Add a handler of progressBar
   * 
   * @param progressBar a progress bar.
   */
  public void addProgressBar( JProgressBarIF progressBar ) {
    progressBars.add( progressBar );
  }

  /**
   * Remove the given progressBar.
   * 
   * @param progressBar a progress bar.
   */
  public void removeProgressBar( JProgressBarIF progressBar ) {
    // This removes only the first entry equal to the argument. A duplicate registration stays.
    progressBars.remove( progressBar );
  }

  /**
   * Add a cursorHandler.
   * 
   * @param cursorHandler a cursor handler.
   */
  public void addCursorHandlers( JCursorHandlerIF cursorHandler ) {
    cursorHandlers.add( cursorHandler );
  }

  /**
   * Remove the given cursorHandler.
   * 
   * @param cursorHandler a cursor handler.
   */
  public void removeCursorHandlers( JCursorHandlerIF cursorHandler ) {
    cursorHandlers.remove( cursorHandler );
  }

  /**
   * Add a statusHandler.
   * 
   * @param statusHandler a status field management handler.
   */
  public void addStatusHandler( JStatusHandlerIF statusHandler ) {
    statusHandlers.add( statusHandler );
  }

  /**
   * Remove the given statusHandler.
   * 
   * @param statusHandler a status field management handler.
   */
  public void removeStatusHandler( JStatusHandlerIF statusHandler ) {
    statusHandlers.remove( statusHandler );
  }

  /**
   * Sets the key aborder used for test abort requests.
   * 
   * @param keyAborder the key aborder
   * @see com.solsadex.junon.shared.TestAbortActionIF
   */
  public void setKeyAborder( TestAbortActionIF keyAborder ) {
    // Passing null disables abort requests.
    myKeyAborder = keyAborder;
  }

  /**
   * Add a result log.
   * 
   * @param resultLog a result log.
   */
  public void addResultLogs( JResultLog resultLog ) {
    resultLogs.add( resultLog );
  }

  /**
   * Remove the result log.
   * 
   * @param resultLog a result log.
   */
  public void removeResultLogs( JResultLog resultLog ) {
    resultLogs.remove( resultLog );
  }
}
