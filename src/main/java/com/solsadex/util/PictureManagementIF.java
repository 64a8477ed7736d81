/*
 * Declares seven Image lookups by file name (cell-list, thumbnail, small, medium, large, full,
 * XLarge) and JasperReports Renderable forms only for small, medium, large, full and XLarge.
 */
package com.solsadex.util;

import java.awt.Image;

import net.sf.jasperreports.renderers.Renderable;

/**
 * Interface providing images in several sizes.
 */
public interface PictureManagementIF
{
	Image getCellListImage(String fileName);

	Image getThumbnailImage(String fileName);

	Image getSmallImage(String fileName);

	Image getMediumImage(String fileName);

	Image getLargeImage(String fileName);

	Image getFullImage(String fileName);

	Image getXLargeImage(String fileName);

	Renderable getSmallImageRenderable(String fileName);

	Renderable getMediumImageRenderable(String fileName);

	Renderable getLargeImageRenderable(String fileName);

	Renderable getFullImageRenderable(String fileName);

	Renderable getXLargeImageRenderable(String fileName);

}
