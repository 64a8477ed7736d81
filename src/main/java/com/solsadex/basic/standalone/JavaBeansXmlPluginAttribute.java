/*
 * Stores each plug-in attribute as its own XML file, written with XMLEncoder and read with
 * XMLDecoder, at the path the parent class builds from directory and name plus ".xml". Failures
 * are printed to standard output rather than thrown. A failed read therefore looks like a missing
 * value (null), and a failed write does nothing.
 */
package com.solsadex.basic.standalone;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Attributs du plug-in enregistres en XML java.beans (XMLEncoder / XMLDecoder).
 */
public class JavaBeansXmlPluginAttribute extends AbstractPluginAttribute {

	public JavaBeansXmlPluginAttribute(String attributeDir, String localAttributeDir, String tmpAttributeDir) {
		super(attributeDir, localAttributeDir, tmpAttributeDir, ".xml");
	}

	@Override
	protected void setAttribute(Directory directory, String name, Object value) {
		// Closing the encoder writes the pending XML, so the try-with-resources is what completes
		// the file.
		try (XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(getAttributeFile(directory, name))))) {
			encoder.writeObject(value);
		} catch (IOException e) {
			System.out.println("setAttribute (" + directory + "," + name + "," + value + ") : " + e);
			e.printStackTrace();
		}
	}

	@Override
	protected <T> T getAttribute(Directory directory, String name, Class<T> type) {
		File attributeFile = getAttributeFile(directory, name);
		if (attributeFile.exists()) {
			try (XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(attributeFile)))) {
				// A stored value of another type makes cast throw; the broad catch turns that into
				// null, so the parent tries the next directory.
				return type.cast(decoder.readObject());
			} catch (Exception e) {
				System.out.println("getAttribute (" + directory + "," + name + ")" + e);
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	public PluginAttributeKind getKind() {
		return PluginAttributeKind.JAVA_BEANS_XML;
	}

	@Override
	public String toString() {
		return "JavaBeansXmlPluginAttribute" + super.toString();
	}
}
