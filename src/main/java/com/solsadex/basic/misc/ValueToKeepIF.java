package com.solsadex.basic.misc;

/**
 * A marker with no methods; implementations are recognized by type alone.
 */
public interface ValueToKeepIF {
  // Interface to mark a value to keep
}
