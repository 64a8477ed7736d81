/*
 * Supplies a point, together with whether it is given in the absolute frame or a user frame.
 */
package com.solsadex.junon.swing.cdbrenderer;

import com.solsadex.junon.shared.NPoint;

public interface CustomCoordinateInputIF {

    public void setVisible();

    public GeometricFrameChoice getFrameChoice();

    public NPoint getPoint();

    public enum GeometricFrameChoice {
        ABSOLUTE, USER
    }

}
