package com.solsadex.junon.shared;

/**
 * Point 3D (coordonnees monde ou utilisateur) echange avec le noyau.
 */
public class NPoint {

    /**
     * The fields are public and mutable, so every holder of a shared instance sees a change made
     * through any reference.
     */
    public double x;
    public double y;
    public double z;

    public NPoint(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "NPoint{" + x + ", " + y + ", " + z + '}';
    }
}
