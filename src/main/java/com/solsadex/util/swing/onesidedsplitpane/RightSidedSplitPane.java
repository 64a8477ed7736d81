/*
 * Mirror of the left-sided pane: its divider starts with only the left one-touch button visible,
 * and each setDividerLocation call keeps that pair of buttons in step.
 */
package com.solsadex.util.swing.onesidedsplitpane;

public class RightSidedSplitPane extends AbstractUniSidedSplitPane {
    private AbstractUniSidedSplitPane.CustomUI customUI;

    @Override
    public void updateUI() {
        this.customUI = new AbstractUniSidedSplitPane.CustomUI(false, true);
        setUI(this.customUI);
    }

    @Override
    public void setDividerLocation(int location) {
        super.setDividerLocation(location);
        // At or past the maximum location, the left toggle hides the left button and shows the
        // right one, as a click would.
        if ((this.customUI != null) && (this.customUI.isOneSideMinimized())) {
            this.customUI.fireLeftSpecificAction();
        }
    }

    @Override
    public void setDividerLocation(double proportionalLocation) {
        super.setDividerLocation(proportionalLocation);
        if ((this.customUI != null) && (this.customUI.isOneSideMinimized())) {
            this.customUI.fireLeftSpecificAction();
        }
    }
}
