/*
 * Holds a qualification as an integer id plus a display name, and equality and hashing use only
 * the id, so two instances with the same id but different names are equal. The constructor is
 * private, so no code outside this class can create one.
 */
package com.solsadex.junon.shared;

/**
 * Qualification (marge) d'une operation R2, construite par le noyau.
 */
public class NR2QualificationType {

    private final int id;
    private final String name;

    private NR2QualificationType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        // Because getClass() must match exactly, an instance of a subclass is never equal to an
        // instance of this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return id == ((NR2QualificationType) obj).id;
    }

    @Override
    public String toString() {
        return name;
    }
}
