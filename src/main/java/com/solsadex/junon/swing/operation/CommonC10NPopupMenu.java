/*
 * Base popup menu for operation views. It keeps the parent panel, an operation model and a refresh
 * callback for subclasses, and it resolves strings through the parent panel. The constructor is
 * protected, so menus are built as subclasses.
 */
package com.solsadex.junon.swing.operation;

import com.solsadex.basic.misc.StringsIF;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.swing.AbstractJunonPanel;

import java.util.Locale;

import javax.swing.JPopupMenu;

public class CommonC10NPopupMenu extends JPopupMenu implements StringsIF {
    
    protected RefreshableParentIF refresher;
    protected AbstractJunonPanel parentFrame;
    protected OperationModel operationModel;

    /**
     * Callbacks a menu uses to make its owner refresh, change the selection or move focus after an
     * action.
     */
    public interface RefreshableParentIF {
        public void refreshAll(boolean force);
        public void selectLayer(NLayer selectedLayer, boolean extendSelection);
        public void focusLast(NLayer testLayer);
        public void focusOn(NLayer testLayer);
        public void focusMainStreamFor(NC10nGraphElemType layer) ;
        public void unselectAll();
    }

    protected CommonC10NPopupMenu(final AbstractJunonPanel parentPanel, final RefreshableParentIF refresher, final OperationModel operationModel) {
        super();
        this.refresher = refresher;
        this.parentFrame = parentPanel;
        this.operationModel = operationModel;
    }


    /**
     * Strings come from the parent panel, so parentFrame must be set for lookups to work.
     */
    @Override
	public String getString(final String key) {
        return parentFrame.getString(key);
    }

	public String getWithDefault(final Locale locale, final String key) {
        return parentFrame.getWithDefault(locale, key);
    }

}
