/*
 * Split pane whose divider starts with only the right one-touch button visible, and keeps that
 * pair of buttons in step whenever setDividerLocation is called.
 */
package com.solsadex.util.swing.onesidedsplitpane;

public class LeftSidedSplitPane extends AbstractUniSidedSplitPane {

    private AbstractUniSidedSplitPane.CustomUI customUI;

    @Override
    public void updateUI() {
        this.customUI = new AbstractUniSidedSplitPane.CustomUI(true, false);
        setUI(this.customUI);
    }

    @Override
    public void setDividerLocation(int location) {
        super.setDividerLocation(location);
        // At or past the maximum location, the right toggle hides the right button and shows the
        // left one, as a click would.
        if ((this.customUI != null) && (this.customUI.isOneSideMinimized())) {
            this.customUI.fireRightSpecificAction();
        }
    }

    @Override
    public void setDividerLocation(double proportionalLocation) {
        super.setDividerLocation(proportionalLocation);
        if ((this.customUI != null) && (this.customUI.isOneSideMinimized())) {
            this.customUI.fireRightSpecificAction();
        }
    }

}
