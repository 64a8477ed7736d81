package com.solsadex.util.swing.table;

/** Position in column header of the mouse on mouseMoved
 *
 */
public enum ResizeZonePosition
{
COLUMN_ZONE, GROUP_ZONE, LEFT_RESIZE_ZONE, RIGHT_RESIZE_ZONE, FILTER_ZONE, OUT_ZONE
}
