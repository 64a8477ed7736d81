/*
 * Names the three layer-filter kinds, ONE_OUTOF_N, M_OUTOF_N and ADHOC.
 */
package com.solsadex.junon.shared;

public enum NLayersFilterKind {

    ONE_OUTOF_N, M_OUTOF_N, ADHOC;

}
