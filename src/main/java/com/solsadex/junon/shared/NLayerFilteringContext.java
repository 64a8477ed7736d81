/*
 * Holds a pair of integer handles naming a layer filtering context, plus a freed flag. Equality
 * and hashing use only the two handles, so the freed state does not affect them. toString reports
 * only the freed flag.
 */
package com.solsadex.junon.shared;

import java.text.MessageFormat;
import java.util.Objects;

public class NLayerFilteringContext {

    private final int handle1;
    private final int handle2;
    private boolean freed;

    private NLayerFilteringContext(int h1, int h2) {
        this.handle1 = h1;
        this.handle2 = h2;
        this.freed = false;
    }

    @Override
    public String toString() {
        // MessageFormat renders the boolean as true or false, e.g.
        // "LayerFilteringContext[freed(false)]".
        return MessageFormat.format("LayerFilteringContext[freed({0})]", freed);
    }

    @Override
    public int hashCode() {
        return Objects.hash(handle1, handle2);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NLayerFilteringContext other = (NLayerFilteringContext) obj;
        if (this.handle1 != other.handle1) {
            return false;
        }
        if (this.handle2 != other.handle2) {
            return false;
        }
        return true;
    }

}
