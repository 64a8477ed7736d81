package com.solsadex.util.swing.onesidedsplitpane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Base for split panes whose divider shows a single one-touch button at a time. Subclasses choose
 * the side by installing CustomUI with exactly one flag set.
 */
abstract class AbstractUniSidedSplitPane extends JSplitPane {

    /**
     * Listener to add a toggle mechanism to the single side component button.
     */
    private class ToggleActionListener implements ActionListener {
        private final boolean                       isLeftButton;
        private final CustomSplitPaneDivider        parent;

        /**
         * @param parent
         * @param isLeftButton
         */
        ToggleActionListener(CustomSplitPaneDivider parent, boolean isLeftButton) {
            this.parent = parent;
            this.isLeftButton = isLeftButton;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The source must be a non-null JButton. The fire methods below pass the divider's own
            // buttons.
            JButton castedSource = (JButton) e.getSource();
            castedSource.setVisible(false);
            // Hiding the clicked button and showing the opposite one makes the pair alternate on
            // each click.
            JButton otherButton = isLeftButton ? parent.getRightButton() : parent.getLeftButton();
            // The opposite button is null until the divider has created it.
            if (otherButton != null)
                otherButton.setVisible(true); // set the opposite button visible when the action button is NOT.
        }
    }

    /**
     * Custom divider that suppress the button that is not wanted (i.e.: for one side split pane: only one button).
     */
    private class CustomSplitPaneDivider extends BasicSplitPaneDivider {
        private final boolean          rightComponent;
        private final boolean          leftComponent;

        private ToggleActionListener   leftSpecialComponentAction;
        private ToggleActionListener   rightSpecialComponentAction;

        /**
         * @param basicSplitPaneUI
         * @param leftComponent
         * @param rightComponent
         */
        CustomSplitPaneDivider(BasicSplitPaneUI basicSplitPaneUI, boolean leftComponent, boolean rightComponent) {
            super(basicSplitPaneUI);
            this.leftComponent = leftComponent;
            this.rightComponent = rightComponent;
        }

        @Override
        protected JButton createRightOneTouchButton() {
            JButton result = super.createRightOneTouchButton();
            // The right button is visible only when the left side is set, and the left button only
            // when the right side is set. So with one flag, only one button shows at first.
            result.setVisible(leftComponent);
            // With both flags set, no toggle listener is attached. The matching
            // *SpecialComponentAction field stays null and the fire methods then do nothing.
            if (leftComponent && rightComponent)
                return result; // nothing else to do

            // here we are toggling with the action of the old Icon

            rightSpecialComponentAction = new ToggleActionListener(this, false);
            result.addActionListener(rightSpecialComponentAction);
            return result;
        }

        @Override
        protected JButton createLeftOneTouchButton() {
            JButton result = super.createLeftOneTouchButton();
            result.setVisible(rightComponent);

            if (leftComponent && rightComponent)
                return result; // nothing else to do

            // here we are toggling with the action of the old Icon

            leftSpecialComponentAction = new ToggleActionListener(this, true);
            result.addActionListener(leftSpecialComponentAction);
            return result;
        }

        public JButton getLeftButton() {
            return leftButton;
        }

        public JButton getRightButton() {
            return rightButton;
        }

    }

    /**
     * User Interface Delegate that use a custom divider.
     */
    protected class CustomUI extends BasicSplitPaneUI {

        private final boolean               leftComponent;
        private final boolean               rightComponent;
        private CustomSplitPaneDivider      splitPaneDivider;

        CustomUI(boolean leftComponent, boolean rightComponent) {
            this.leftComponent = leftComponent;
            this.rightComponent = rightComponent;
        }

        @Override
        public BasicSplitPaneDivider createDefaultDivider() {
            // Kept so the fire methods can reach the divider's buttons and listeners. It is null
            // until the UI has created a divider.
            this.splitPaneDivider = new CustomSplitPaneDivider(this, leftComponent, rightComponent);
            return splitPaneDivider;
        }

        /**
         * Return <code>true</code> is one side is 'minimised' (i.e.: divider set to its maximum location).
         *
         * @return <code>true</code> is one side is 'minimised' <code>false</code> otherwise.
         */
        protected boolean isOneSideMinimized() {
            int maxLoc = splitPane.getMaximumDividerLocation();
            int loc = splitPane.getDividerLocation();
            // Only the maximum end counts. A divider at the minimum location is not treated as
            // minimised.
            return (loc >= maxLoc);

        }

        /**
         * Fires an action event corresponding to the left side action.
         */
        public void fireLeftSpecificAction() {
            // Acts only once a divider exists, the pane is at its maximum, and a toggle listener
            // was attached in one-sided mode.
            if ((splitPaneDivider != null) && (isOneSideMinimized()) && (splitPaneDivider.leftSpecialComponentAction != null)) {
                // The id -1 and the null command are placeholders; the toggle listener reads only
                // the source.
                ActionEvent fackeAction = new ActionEvent(splitPaneDivider.getLeftButton(), -1, null);
                splitPaneDivider.leftSpecialComponentAction.actionPerformed(fackeAction);
            }
        }

        /**
         * Fires an action event corresponding to the rigt side action.
         */
        public void fireRightSpecificAction() {
            if ((splitPaneDivider != null) && (isOneSideMinimized()) && (splitPaneDivider.rightSpecialComponentAction != null)) {
                ActionEvent fackeAction = new ActionEvent(splitPaneDivider.getRightButton(), -1, null);
                splitPaneDivider.rightSpecialComponentAction.actionPerformed(fackeAction);
            }
        }
    }

}
