/*
 * Two-method contract that pairs an abort request with a query of whether it has been aborted.
 */
package com.solsadex.junon.shared;

public interface TestAbortActionIF {

    public boolean isAborted();

    public void abort();
    
}
