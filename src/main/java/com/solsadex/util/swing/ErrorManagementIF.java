package com.solsadex.util.swing;

import javax.swing.JComponent;

public interface ErrorManagementIF {
  /**
   * ERROR_LONG_VALUE shares code 1 with ERROR_INT_VALUE, so the two cannot be told apart.
   * ERROR_CODE_COUNT is one above the highest code.
   */
  final static public int
    ERROR_DOUBLE_VALUE = 0
  , ERROR_INT_VALUE = 1
  , ERROR_LONG_VALUE = ERROR_INT_VALUE
  , ERROR_STRING_LENGTH = 2
  , ERROR_DATE_VALUE = 3
  , ERROR_NULL_VALUE = 4
  , ERROR_SELECT = 5
  , ERROR_ALREADY_SELECTED = 6
  , ERROR_OUT_OF_RANGE = 7
  , ERROR_AT_LEAST_ONE = 8
  , ERROR_UNIQUE_CONSTRAINT_VIOLATED = 9
  , ERROR_CODE_COUNT = 10
  ;

  /**
   * Set an error marker to a <code>component</code>. The appearance could be
   * the color of the background of this <code>component</code>.
   *
   * @param errorCode One of the error codes of this interface (<code>ERROR_DOUBLE_VALUE</code>,
   *   ..) that defines the kind of the error.
   * @param component A component to mark as an error.
   */
  void setError(int errorCode, JComponent component);
}
