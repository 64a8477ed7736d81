/*
 * Represents one rendering viewport, identified by an integer id and owned by an NClass. It
 * forwards view operations such as resize, rotation, shading, grid and frame visibility to the
 * JunonViewImpl singleton, passing itself so the engine can find the viewport. The size is cached
 * after each resize and read back for width, height and image capture. getImage allocates a direct
 * buffer, has JunonRenderImpl fill it for this viewport, and copies the bytes into a BGR
 * BufferedImage. Equality and hashing rest on the id and the owning NClass.
 */
package com.solsadex.junon.shared;

import com.solsadex.basic.directbuffer.DirectBufferUtil;
import com.solsadex.junon.ViewportNature;
import com.solsadex.junon.ViewportView;
import com.solsadex.junon.impl.JunonProImpl;
import com.solsadex.junon.impl.JunonRenderImpl;
import com.solsadex.junon.impl.JunonViewImpl;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.nio.ByteBuffer;

public class NViewport {
    
	/**
	 * This field can change, because modifyFromCopy replaces it, and equals and hashCode read it,
	 * so equality follows the current id.
	 */
	private transient int viewportId;
    
    private final transient NClass nClass;
	
	/**
	 * This is null until setSize is first called, and until then getWidth and getHeight fall back
	 * to 50 while getSize returns null.
	 */
	private transient Dimension size;
    
    private ViewportNature nature;
    
    /**
     * Every new viewport starts as a JavaWindow, and only modifyFromCopy switches its nature to
     * AdaWindow.
     */
    private NViewport(NClass nClass, int viewportId) {
        this.nClass = nClass;
        this.viewportId = viewportId;
        this.nature = ViewportNature.JavaWindow;
    }
    
    public ViewportNature getNature() {
        return nature;
    }
    
    public void modifyFromCopy(int viewportId) {
        // The drop call runs while the old id is still set, before the id is overwritten below.
        JunonProImpl.getInstance().dropNViewport(this);
        this.viewportId = viewportId;
        this.nature = ViewportNature.AdaWindow;
    }
    
    public NLayer getActiveLayer() {
    	NProject nProject = getNClass().getMainProject();
        return nProject.getCurrentLayer();
    }
    
    /**
     * Unlike the one-argument overload, the caller chooses which project the layer is made current
     * in.
     */
    public void setActiveLayer(NProject nProject, NLayer nLayer) {
    	nLayer.setCurrent(nProject);
    }

    public void setGlobalView() {
        JunonViewImpl.getInstance().setGlobalView(this);
    }
    
    public NClass getNClass() {
        return nClass;
    }
    
    public int getId() {
        return viewportId;
    }
    
    public void setView(ViewportView view) {
        JunonViewImpl.getInstance().setView(this, view.ordinal());
    }
    
    public void setSize(Dimension size) {
        // The engine is told of the new size first, so if that call throws, the cached size keeps
        // its old value.
        JunonViewImpl.getInstance().resizeNViewport(this, size);
        this.size = size;
    }
    
    public int getHeight() {
        return (size == null) ? 50 : size.height;
    }
    
    public int getWidth() {
        return (size == null) ? 50 : size.width;
    }
    
    public Dimension getSize() {
        return size;
    }
    
    public void rotateView(int axe, float angleRad) {
        JunonViewImpl.getInstance().rotateView(this, axe, angleRad);
    }
    
    public void setBaseFrameVisibility(boolean visible) {
    	JunonViewImpl.getInstance().setBaseFrameVisibility(this,visible);
    }
    
    public void setFrameVisibility(boolean visible) {
    	JunonViewImpl.getInstance().setFrameVisibility(this,visible);
    }
    
    public void setActivateGrid(boolean activate) {
    	JunonViewImpl.getInstance().setActivateGrid(this,activate);
    }
    
    public void setShading(boolean enable,boolean refresh) {
    	JunonViewImpl.getInstance().setShading(this,enable,refresh);
    }
    
    public boolean isShadingEnabled() {
    	return JunonViewImpl.getInstance().isShadingEnabled(this);
    }
    
    public void alignCPLOnCameraAxis() {
        JunonViewImpl.getInstance().alignCPLOnCameraAxis(this);
    }
    
    public void setActiveLayer(NLayer nLayer) {
    	NProject nProject = getNClass().getMainProject();
    	nLayer.setCurrent(nProject);
    }
    
    public BufferedImage getImage() {
    	
    	BufferedImage img = null;
    	
    	// Returns null without calling the engine when no size is set or when either side is zero
    	// or negative.
    	if ((size != null) && (size.width > 0) && (size.height > 0)) {
    	
	    	// Three bytes per pixel, one each for blue, green and red, so a 4 by 2 viewport needs
	    	// 24 bytes.
	    	ByteBuffer raster = DirectBufferUtil.create(size.width * size.height * 3);
	    	try {
	    		
		    	JunonRenderImpl.getInstance().setRaster(this, raster);
		    	
		    	if ((raster != null) && (raster.capacity() > 0)) {
		    		img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR);
		    		byte[] imgData = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();
		    		// Copies imgData.length bytes, which is width times height times 3, from the
		    		// buffer's current position into the image's backing array.
		    		raster.get(imgData);
		    	}
	    	}
	    	finally {
	    		// The direct buffer is released whether the render and the copy succeed or throw.
	    		DirectBufferUtil.free(raster);
	    	}
    	}
    	
    	return img;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NViewport other = (NViewport) obj;
        if (this.viewportId != other.viewportId) {
            return false;
        }
        // The nClass fields match when both refer to the same object, including both being null,
        // or when nClass.equals says they are equal.
        if (this.nClass != other.nClass && (this.nClass == null || !this.nClass.equals(other.nClass))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Viewport{" + "viewportId=" + viewportId + '}';
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Uses the same two fields as equals, so viewports that are equal get the same hash.
        hash = 59 * hash + this.viewportId;
        hash = 59 * hash + (this.nClass != null ? this.nClass.hashCode() : 0);
        return hash;
    }
}
