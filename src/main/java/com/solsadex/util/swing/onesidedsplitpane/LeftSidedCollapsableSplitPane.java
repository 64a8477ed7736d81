package com.solsadex.util.swing.onesidedsplitpane;

import javax.swing.JSplitPane;

/**
 * A split pane with the left side as the main component and the right side as the component to collapse
 */
public class LeftSidedCollapsableSplitPane extends JSplitPane {

    private int rightComponentWidth = 0;

    public LeftSidedCollapsableSplitPane() {
        super();
    }

    /**
     * Records the right component's width while it is still visible, so reshowing puts the divider
     * at pane width minus that width. Starts at 0.
     */
    public void setRightSideComponentVisible(boolean newValue) {
        if (getRightComponent().isVisible()) {
            rightComponentWidth = getRightComponent().getWidth();
        }
        getRightComponent().setVisible(newValue);
        setDividerSize(newValue?5:0);

        if (newValue) {
            setDividerLocation(getWidth() - rightComponentWidth);
        }
    }
}
