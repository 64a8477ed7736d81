/*
 * A JButton whose constructors simply pass through to JButton's, but whose appearance always comes
 * from a WindowsLinkButtonUI, whatever look and feel is installed.
 */
package com.solsadex.util.swing;

import com.solsadex.util.swing.plaf.WindowsLinkButtonUI;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class LinkButton extends JButton {

    public LinkButton() {
        super();
    }

    public LinkButton(String text) {
        super(text);
    }

    public LinkButton(String text, Icon icon) {
        super(text, icon);
    }

    public LinkButton(Action a) {
        super(a);
    }

    public LinkButton(Icon icon) {
        super(icon);
    }

    @Override
    public void updateUI() {
        // A new delegate is created on each call, so a look-and-feel switch that calls updateUI
        // still leaves this button drawn as a link.
        setUI(new WindowsLinkButtonUI());
    }

}
