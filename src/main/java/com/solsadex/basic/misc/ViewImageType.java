/*
 * Lists the image views, each carrying a name string and a default width and height in constructor
 * order; several views have 0 for both sizes, and bottom_toe_up has its pair reversed relative to
 * top.
 */
package com.solsadex.basic.misc;

public enum ViewImageType {
  inside("dic_rx_inside", 825, 435),
  outside("dic_rx_outside", 825, 435),
  outside_sections_lengths("dic_dm_last_sect_for_report", 0, 0),
  heel("Dic_Rx_Heel", 390, 435),
  toe("Dic_Rx_Toe", 390, 435),
  top("dic_lt_view_top", 825, 435),
  top_toe_up("dic_view_top_toe_up", 0, 0),

  bottom("Dic_LT_VIEW_BOTTOM", 0, 0),
  bottom_toe_up("dic_view_bottom_toe_up", 435, 825),
  heel_outside("dic_rx_heel_outside", 0, 0),
  toe_outside("dic_rx_toe_outside", 960, 870),
  heel_inside("dic_rx_heel_inside", 0, 0),
  toe_inside("dic_rx_toe_inside", 0, 0),
  detail_1("Dic_view_Detail_1", 780, 435),
  detail_2("Dic_view_Detail_2", 780, 435);

  /**
   * getName returns this string, which differs from the enum's built-in name(): heel.getName() is
   * "Dic_Rx_Heel" while heel.name() is "heel".
   */
  private final String name;
  private final int defaultWidth;
  private final int defaultHeight;

  private ViewImageType(String name, int defaultWidth, int defaultHeight) {
    this.name = name;
    this.defaultWidth = defaultWidth;
    this.defaultHeight = defaultHeight;
  }

  public String getName() {
    return name;
  }

  public int getDefaultWidth() {
    return defaultWidth;
  }

  public int getDefaultHeight() {
    return defaultHeight;
  }
}
