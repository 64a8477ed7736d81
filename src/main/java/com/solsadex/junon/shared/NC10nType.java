/*
 * Five constants with C10N_UNSET first; newConnection takes one as its type.
 */
package com.solsadex.junon.shared;

public enum NC10nType {
    C10N_UNSET, C10N_GENESIS, C10N_OPERATION, C10N_OUTILS, C10N_SUBSET
}
