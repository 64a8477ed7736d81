/*
 * Line-style identifier whose identity is its int id alone; name is used only by toString.
 */
package com.solsadex.junon.shared;

/**
 * Identifiant d'un style de trait (type de ligne), construit par le noyau.
 */
public class NLineStyleIdentifier {

    private final int id;
    private final String name;

    private NLineStyleIdentifier(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        // The getClass test means a subclass instance never equals a base instance, even when both
        // have the same id.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return id == ((NLineStyleIdentifier) obj).id;
    }

    @Override
    public String toString() {
        return name;
    }
}
