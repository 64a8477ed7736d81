/*
 * Stores plugin attribute values as XStream XML files with a ".xml" extension, with the file
 * location resolved by the base class. One XStream instance is created on the first read or write
 * and reused afterwards. Errors are printed rather than thrown, so callers see null on a failed
 * read and nothing on a failed write.
 */
package com.solsadex.util.standalone;

import com.solsadex.basic.standalone.AbstractPluginAttribute;
import com.solsadex.basic.standalone.PluginAttributeKind;
import com.solsadex.util.xml.XStreamUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class XmlPluginAttribute extends AbstractPluginAttribute {

  private XStream xstream;

  public XmlPluginAttribute(String attributeDir, String localAttributeDir, String tmpAttributeDir) {
    super(attributeDir, localAttributeDir, tmpAttributeDir, ".xml");
  }

  @Override
  protected void setAttribute(Directory directory, String name, Object value) {
    if (xstream == null) {
      xstream = XStreamUtil.newXStream(new DomDriver());
    }
    // FileWriter creates or overwrites the file, so each set replaces the previous value.
    try (FileWriter writer = new FileWriter(getAttributeFile(directory, name))) {
      xstream.toXML(value, writer);
    } catch (IOException e) {
      System.out.print("setAttribute (" + directory + "," + name + "," + value + ") : " + e);
      e.printStackTrace();
    }
  }

  @Override
  protected <T> T getAttribute(Directory directory, String name, Class<T> type) {
    if (xstream == null) {
      xstream = XStreamUtil.newXStream(new DomDriver());
    }
    File attributeFile = getAttributeFile(directory, name);
    if (attributeFile.exists()) {
      Object loaded;
      // Any failure is caught here, including a stored value that does not match the requested
      // type, because type.cast throws ClassCastException. The result is then null, the same as
      // for a missing file.
      try (FileReader reader = new FileReader(attributeFile)) {
        loaded = xstream.fromXML(reader);
        return type.cast(loaded);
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
	return PluginAttributeKind.XSTREAM_XML;
}

@Override
public String toString() {
	return "XmlPluginAttribute"+super.toString();
}

}
