/*
 * Mutable Serializable pair of a PictureUse and an image name; the no-argument constructor leaves
 * both null until the setters fill them.
 */
package com.solsadex.basic.misc;

import java.io.Serializable;

/**
 * class <b>ImageRetriever</b><br>
 * Associe un PictureUse à un nom d'image<br/>
 */
public class ImageRetriever implements Serializable{

	public ImageRetriever() {
		this(null, null);
	}
	public ImageRetriever(PictureUse pictureUse, String name) {
		this.pictureUse = pictureUse;
		this.name = name;
	}

	public void setPictureUse(PictureUse pictureUse) {
		this.pictureUse = pictureUse;
	}
	public void setName(String name) {
		this.name = name;
	}

	public PictureUse getPictureUse() {
		return pictureUse;
	}
	public String getName() {
		return name;
	}

	private PictureUse pictureUse;
	private String name;
}
