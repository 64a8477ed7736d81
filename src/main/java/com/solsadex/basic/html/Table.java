/*
 * TABLE element with a fixed attribute set of full width and zero padding and spacing, where only
 * the border width varies.
 */
package com.solsadex.basic.html;

public class Table extends TaggedItem
{
  private static final String TAG = "TABLE";
  private static final String PAR_BEGIN = "border=\"";
  private static final String PAR_END   = "\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\"";
  
  public Table(Object obj)
  {
      super(TAG, getPar(1), obj);
  }
  
  public Table(int border, Object obj)
  {
      super(TAG, getPar(border), obj);
  }
  
  public static String beginTag()
  {
      // Uses the same default border of 1 as the one-argument constructor.
      return Table.beginTag(1);
  }
  
  public static String beginTag(int border)
  {
      return TaggedItem.beginTag(TAG, getPar(border));
  }

  public static String endTag()
  {
      return TaggedItem.endTag(TAG);
  }
  
  private static String getPar(int border)
  {
      // Example: border 2 gives border="2" width="100%" cellpadding="0" cellspacing="0".
      return PAR_BEGIN + border + PAR_END;
  }
}
