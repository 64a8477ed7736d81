/*
 * Stores a parameter map, or a JavaBean's properties, in an XML file using the params layout, and
 * loads it back. Loading parses the file and hands its root to ParamUtil.extractParameters with
 * names kept as written. Saving opens a params root on an Xml writer and lets
 * ParamUtil.addMapValues emit one element per entry. The bean methods link properties to that map
 * by property name through java.beans introspection.
 */
package com.solsadex.util;

import com.solsadex.util.xml.Xml;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ParamXmlUtil
{

    private ParamXmlUtil()
    {
    }

    public static Map<String, Object> loadMapFromXmlFile(File file) throws Exception
    {
        Map<String, Object> map = new HashMap<>();
        // A missing file yields an empty map, so a bean load then keeps every constructor default.
        if (!file.exists())
            return map;
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(file);
        Node rootNode = doc.getDocumentElement();
        ParamUtil.extractParameters(map, rootNode, false);
        return map;
    }

    public static void saveMapToXmlFile(Map<String, Object> map, File xmlFile) throws Exception
    {
        Xml xml = new Xml(xmlFile, StandardCharsets.UTF_8);
        saveMapToXml(map, xml);
        xml.close();
    }

    public static void saveMapToXml(Map<String, Object> map, Xml xml)
    {
        xml.addNode(ParamUtil.XML_PARAMS);
        ParamUtil.addMapValues(xml, map);
        xml.closeNode();
    }

    public static <T> T loadObjectFromXmlFile(File xmlFile, Class<T> clazz) throws Exception
    {
        Map<String, Object> map = loadMapFromXmlFile(xmlFile);
        // The class needs a public no-argument constructor. Each stored value is passed to its
        // setter as read, so its runtime type must fit the setter's parameter.
        T o = clazz.getConstructor().newInstance();
        BeanInfo bi = Introspector.getBeanInfo(clazz);
        for (PropertyDescriptor pd : bi.getPropertyDescriptors())
        {
            if (pd.getWriteMethod() != null && pd.getWriteMethod().getParameterTypes().length == 1
                    && !Class.class.equals(pd.getPropertyType()))
            {
                String key = pd.getName();
                // Properties absent from the file are left untouched, and Class-typed properties
                // such as class are skipped.
                if (map.containsKey(key))
                {
                    pd.getWriteMethod().invoke(o, map.get(key));
                }
            }
        }
        return o;
    }

    public static void saveObjectToXmlFile(Object o, File xmlFile) throws Exception
    {
        // Keys are property names, and because this is a HashMap, the order of elements in the
        // file is not fixed.
        Map<String, Object> map = new HashMap<>();
        BeanInfo bi = Introspector.getBeanInfo(o.getClass());
        for (PropertyDescriptor pd : bi.getPropertyDescriptors())
        {
            if (pd.getReadMethod() != null && pd.getReadMethod().getParameterTypes().length == 0
                    && !Class.class.equals(pd.getPropertyType()))
            {
                map.put(pd.getName(), pd.getReadMethod().invoke(o, (Object[]) null));
            }
        }
        saveMapToXmlFile(map, xmlFile);
    }
}
