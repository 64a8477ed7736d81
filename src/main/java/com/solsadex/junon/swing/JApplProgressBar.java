package com.solsadex.junon.swing;

import com.solsadex.junon.shared.JProgressBarIF;

import java.awt.Dimension;

import javax.swing.JProgressBar;

/**
 * Junon's implementation of {@link javax.swing.JProgressBar}.
 *
 */
@SuppressWarnings("serial")
public class JApplProgressBar extends JProgressBar implements JProgressBarIF {

    public JApplProgressBar() {
	// The 0 to 100 range matches the percent * 100 scaling in modify.
	super(0, 100);
	setPreferredSize(new Dimension(150, 20));
	setStringPainted(true);
	setVisible(false);
    }

    /**
     * Reset the progress bar :
     * <ul>
     *   <li>Initialise his value.</li>
     *   <li>Hide the progress bar.</li>
     * </ul>
     */
    public void reset() {
	setValue(0);
	setVisible(false);
    }

    /**
     * Modify the progress bar :
     * <ul>
     *   <li>Set the current value.</li>
     *   <li>If value equal 0 hide the progress bar,
     *       in other case set a visible progress bar</li>
     * </ul>
     * @param percent : the progress as a fraction, scaled by 100 for the bar.(Max : 1)
     * @param message : not displayed by this progress bar.
     */
    public void modify(float percent, String message) {
	// The cast truncates, so 0.457 shows as 45 and labels "45 %". Values beyond the range are held
	// to it by the bar's model.
	setValue( (int) (percent * 100) );
	setString( getValue() + " %" );
	// Visibility tests the raw fraction, so 0.004 shows the bar at 0 %. Only exactly 0 hides it.
	setVisible( percent != 0 );
    }

}
