/*
 * Gives access to the renderer components currently displayed: it counts them and returns the
 * top-most panel along with its action handler, display option, cursor component and property
 * changer. Listeners can follow changes of the top-most component through ChangeListener, and the
 * opening and closing of components through PropertyChangeListener.
 */
package com.solsadex.junon.swing.cdbrenderer;

import com.solsadex.junon.animation.IhmAnimationActionHandlerIF;
import com.solsadex.junon.shared.JCursorComponentIF;
import com.solsadex.junon.swing.LTAnimationPropertyChanger;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public interface CdbDisplayComponentService {
    public static final String PROP_CDB_OPENED = "$STR_PROP_CDB_OPENED";
    public static final String PROP_CDB_CLOSED = "$STR_PROP_CDB_CLOSED";
    public boolean hasCdbComponenDisplayed();
    public boolean hasOtherCdbComponenDisplayed(final JComponent comp);

    public int cdbDisplayComponentCount();
    public JCdbRendererPanel getTopMostCdbRendererPanel();
    public IhmAnimationActionHandlerIF getTopMostIhmAnimationActionHandler();
    public DisplayOptionIF getTopMostDisplayOption();
    public JCursorComponentIF getTopMostJCursorComponent();
    public LTAnimationPropertyChanger getTopMostAnimationPropertyChanger();

    public void addTopMostChangeListener(final ChangeListener l);
    public void removeTopMostChangeListener(final ChangeListener l);

    public void addOpenCloseChangeListener(final PropertyChangeListener l);
    public void removeOpenCloseChangeListener(final PropertyChangeListener l);

}
