/*
 * Stand-in: com.sun.java.swing.plaf.windows.WindowsComboBoxUI is a Windows-only JDK class
 * (absent from a Linux JDK, and not exported by java.desktop). This small replacement lets
 * util.swing.SteppedComboBox compile and run; it only has the members SteppedComboBox uses.
 * On Linux no combo box carries it, so SteppedComboBox takes its BasicComboBoxUI branch.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class WindowsComboBoxUI extends BasicComboBoxUI {

	public static ComponentUI createUI(JComponent c) {
		return new WindowsComboBoxUI();
	}
}
