/*
 * Two orientation constants, Classic and Horizontal_Column, with no other state.
 */
package com.solsadex.util.jasper;

public enum PictoOrientation
{

    Classic, Horizontal_Column;
}
