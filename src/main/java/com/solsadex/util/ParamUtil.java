/*
 * Reads, converts and writes named parameters kept in one of two string forms: plain text of
 * name=value pairs, or an XML document whose params root holds one child element per parameter.
 * isXmlParameters picks the form. XML text is parsed by getRootNode, and each child's type
 * attribute, read through getNodeType, decides how its value attribute, text or value children
 * become Java objects in extractParameters. Writing mirrors this: getType classifies a Java value,
 * and addMapValues or the add methods emit the matching element into an Xml builder in the layout
 * extractParameters reads. Typed getters on a params string are handed to a shared ParamStringUtil
 * instance.
 */
package com.solsadex.util;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.ColorUtil;
import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.basic.xml.DomUtil;
import com.solsadex.util.xml.Xml;

import java.awt.Color;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ParamUtil
{

    private static final LoggerIF LOGGER = Logger.getLogger(ParamUtil.class);

    public static final String XML_PARAMS = "params";
    /**
     * XML_START and XML_STOP are matched literally by isXmlParameters, so a root carrying
     * attributes, or an XML declaration before it, makes the text be read as name=value pairs
     * instead.
     */
    private static final String XML_START = "<" + XML_PARAMS + ">";
    private static final String XML_STOP = "</" + XML_PARAMS + ">";
    public static final String XML_VALUE = "value";
    public static final String XML_TYPE = "type";

    /** index of the parameter name in the regex */
    private static final int PARAM_NAME_INDEX = 1;
    /** index of double quoted parameter value in the regex */
    private static final int QUOTED_VALUE_INDEX = 2;
    /** index of normal (unquoted) parameter value in the regex */
    private static final int UNQUOTED_VALUE_INDEX = 3;

    /**
     * One shared instance serves all the typed string getters below, and each of them forwards its
     * arguments to it unchanged.
     */
    private static final ParamStringUtil PSU = new ParamStringUtil();

    // ==========================================================================
    //
    //                              APIs for reading parameters
    //
    // ==========================================================================

    public static int getIntParam(String paramName, String params, int defaultValue)
    {
        return PSU.getIntParam(paramName, params, defaultValue);
    }

    public static int[] getIntsParam(String paramName, String params)
    {
        return PSU.getIntsParam(paramName, params);
    }

    public static long getLongParam(String paramName, String params, long defaultValue)
    {
        return PSU.getLongParam(paramName, params, defaultValue);
    }

    public static long[] getLongsParam(String paramName, String params)
    {
        return PSU.getLongsParam(paramName, params);
    }

    public static String getSimpleStringParam(String paramName, String params, String defaultValue)
    {
        return PSU.getStringParam(paramName, params, defaultValue);
    }

    /**
     * Get string parameter
     * @param paramName name of the parameter
     * @param params parameters string
     * @param defaultValue default value if the parameter is absent in the string
     * @return string parameter
     */
    public static String getStringParam(String paramName, String params, String defaultValue)
    {
        return getSimpleStringParam(paramName, params, defaultValue);
    }

    public static String[] getStringsParam(String paramName, String params)
    {
        return PSU.getStringsParam(paramName, params);
    }

    public static boolean getBooleanParam(String paramName, String params, boolean defaultValue)
    {
        return PSU.getBooleanParam(paramName, params, defaultValue);
    }

    public static Color getColorParam(String paramName, String params, Color defaultValue)
    {
        return PSU.getColorParam(paramName, params, defaultValue);
    }

    public static double getDoubleParam(String paramName, String params, double defaultValue)
    {
        return PSU.getDoubleParam(paramName, params, defaultValue);
    }

    /**
     * Looks the name up in a map such as one built by extractParameters. A null map, a missing key
     * or a null value yields defaultValue.
     */
    public static boolean getBooleanParam(String paramName, Map<String, ?> paramsMap, boolean defaultValue)
    {
        Object value = null;
        if (paramsMap != null)
            value = paramsMap.get(paramName);
        if (value == null)
            return defaultValue;
        // A String goes through StringUtil.getBoolean and a Boolean is unboxed. Any other kind,
        // such as an Integer 1 or a boolean[] built from value children, is logged and gives false
        // rather than defaultValue.
        switch (getType(value))
        {
            case STRING:
                return StringUtil.getBoolean((String) value);
            case BOOL:
                return (Boolean) value;
            default:
                LOGGER.error("getBooleanParam " + paramName + "  " + paramsMap);
                return false;
        }
    }

    /**
     * Tells whether a parameter of that name holds that value, ignoring case. A null params or a
     * null value gives false.
     */
    public static boolean findParam(String paramName, String value, String params)
    {
        if (params == null || value == null)
            return false;
        if (isXmlParameters(params))
        {
            try
            {
                // In XML form every element with the name is checked against the value attribute,
                // or against the text when there is none. A parse failure is logged and treated as
                // not found.
                NodeList list = DomUtil.getElementsByTagName(getRootNode(params), paramName, true);
                for (int s = 0; s < list.getLength(); s++)
                {
                    if (value.equalsIgnoreCase(getValue(list.item(s))))
                        return true;
                }
                return false;
            }
            catch (Exception e)
            {
                LOGGER.error("findParam " + paramName + "  " + params, e);
                return false;
            }
        }
        // In text form the name and value are quoted so regex characters in them stay literal, and
        // the lookarounds demand whitespace or a string edge on both sides. With params "ab=2 B =
        // 2", findParam("b", "2") is true through "B = 2". The pair "ab=2" cannot match because a
        // non-space precedes "b", and "b=23" would fail the trailing check. A quoted value only
        // matches if the quotes are passed as part of value.
        Pattern pattern = Pattern.compile("(?<!\\S)" + Pattern.quote(paramName) + "\\s*=\\s*" + Pattern.quote(value) + "(?!\\S)",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(params);
        return matcher.find();
    }

    // ==========================================================================
    //
    //                         APIs for extracting parameters into a Map
    //
    // ==========================================================================

    /**
     * Add parameters of node rootNode to the map parameterMap
     * @param parameterMap parameter map
     * @param rootNode xml node
     * @throws TransformerException
     */
    public static void extractParameters(Map<String, Object> parameterMap, Node rootNode, boolean toLowerCase) throws TransformerException
    {
        // Only direct children of rootNode are visited, and non-element nodes such as indentation
        // text or comments are skipped. Each parameter goes in under its element name, so a later
        // element with the same name replaces an earlier one. With toLowerCase set, names that
        // differ only in case also collide.
        NodeList children = rootNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node paramNameNode = children.item(i);
            String paramNameName = toLowerCase ? paramNameNode.getNodeName().toLowerCase() : paramNameNode.getNodeName();
            if (paramNameNode.getNodeType() != Node.ELEMENT_NODE)
                continue;
            // The type attribute, or STRING when it is absent, chooses the conversion. An unknown
            // type name makes Type.valueOf throw before any case runs.
            switch (getNodeType(paramNameNode))
            {
                case STRING:
                {
                    // For STRING, BOOL, INT, LONG and DOUBLE, value child elements turn the entry
                    // into an array read from those children; otherwise the single value attribute
                    // or text is converted. Untyped elements written by addStringsValue arrive
                    // here and become a String[].
                    if (haveValues(paramNameNode))
                        parameterMap.put(paramNameName, getValues(paramNameNode, null));
                    else
                        parameterMap.put(paramNameName, getValue(paramNameNode));
                    break;
                }
                case BOOL:
                {
                    if (haveValues(paramNameNode))
                        parameterMap.put(paramNameName, getBoolValues(paramNameNode, null));
                    else
                        parameterMap.put(paramNameName, StringUtil.getBoolean(getValue(paramNameNode)));
                    break;
                }
                case STRINGS:
                {
                    parameterMap.put(paramNameName, getValues(paramNameNode, null));
                    break;
                }
                case INT:
                    try
                    {
                        if (haveValues(paramNameNode))
                            parameterMap.put(paramNameName, getIntValues(paramNameNode, null));
                        else
                            parameterMap.put(paramNameName, NumberUtil.intValue(getValue(paramNameNode)));
                    }
                    catch (NumberFormatException e)
                    {
                        // A number that fails to parse is logged with the element's XML, and the
                        // parameter is left out of the map because put runs only after parsing
                        // succeeds.
                        LOGGER.error(DomUtil.writeXML(paramNameNode), e);
                    }
                    break;
                case LONG:
                    try
                    {
                        if (haveValues(paramNameNode))
                            parameterMap.put(paramNameName, getLongValues(paramNameNode, null));
                        else
                            parameterMap.put(paramNameName, NumberUtil.longValue(getValue(paramNameNode)));
                    }
                    catch (NumberFormatException e)
                    {
                        LOGGER.error(DomUtil.writeXML(paramNameNode), e);
                    }
                    break;
                case LONGS:
                    try
                    {
                        // LONGS come from one comma-separated value, as written by addLongValues
                        // or addMapValues.
                        parameterMap.put(paramNameName, getLongsValues(paramNameNode, null));
                    }
                    catch (NumberFormatException e)
                    {
                        LOGGER.error(DomUtil.writeXML(paramNameNode), e);
                    }
                    break;
                case DOUBLE:
                    try
                    {
                        // The double array readers catch their own parse errors and return null,
                        // so a bad entry there is stored as null. Only the single-value parse
                        // reaches this catch.
                        if (haveValues(paramNameNode))
                            parameterMap.put(paramNameName, getDoubleValues(paramNameNode, null));
                        else
                            parameterMap.put(paramNameName, Double.parseDouble(getValue(paramNameNode)));
                    }
                    catch (NumberFormatException e)
                    {
                        LOGGER.error(DomUtil.writeXML(paramNameNode), e);
                    }
                    break;
                case DOUBLES:
                    try
                    {
                        parameterMap.put(paramNameName, getDoublesValues(paramNameNode, null));
                    }
                    catch (NumberFormatException e)
                    {
                        LOGGER.error(DomUtil.writeXML(paramNameNode), e);
                    }
                    break;
                case COLOR:
                {
                    // With value children present the entry becomes the Color[] produced by
                    // getColorValues.
                    if (haveValues(paramNameNode))
                        parameterMap.put(paramNameName, getColorValues(paramNameNode, null));
                    else
                        parameterMap.put(paramNameName, ColorUtil.stringToColor(getValue(paramNameNode)));
                    break;
                }
                case COLORS:
                    parameterMap.put(paramNameName, getColorValues(paramNameNode, null));
                    break;
                default:
                    // Reached only when a Type constant has no case above, so any new constant
                    // needs a branch here and in addMapValues.
                    throw new Error("Unknown type " + getNodeType(paramNameNode));
            }
        }
    }

    /**
     * Get the parameters as a map
     * @param params string containing parameters
     * @param toLowerCase flag to convert param names to lower case
     * @return parameter map
     */
    public static Map<String, Object> extractParameters(String params, boolean toLowerCase)
    {
        // Null input gives null; otherwise the result is an insertion-ordered map, which is empty
        // if nothing matches.
        if (params == null)
            return null;
        Map<String, Object> parameterMap = new LinkedHashMap<>();
        if (isXmlParameters(params))
        {
            try
            {
                extractParameters(parameterMap, getRootNode(params), toLowerCase);
            }
            catch (Exception e)
            {
                // A parse or type-name failure is logged, and whatever entries were added before
                // it are still returned.
                LOGGER.error("getStringsParam " + params + "  " + params, e);
            }
        }
        else
        {
            // Each match is a name of non-space characters, optional spaces, =, optional spaces,
            // and then either a double-quoted value or a run of non-space characters. The name
            // part is greedy and may contain =, so "a=b=c" gives name "a=b" and value "c". Spaces
            // may follow =, so "a= b=2" gives a the value "b=2". Text containing no = is skipped.
            Pattern pattern = Pattern.compile("\\s*(\\S+)\\s*=\\s*(?>\"(?>((?>[^\"]|(?>\"\"))*)\")|(\\S*))",
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(params);
            while (matcher.find())
            {
                String paramName = toLowerCase ? matcher.group(PARAM_NAME_INDEX).toLowerCase() : matcher
                        .group(PARAM_NAME_INDEX);
                // A quoted value is unwrapped and each "" inside it becomes ", so t="say ""hi"""
                // yields say "hi". An opening quote with no closing one fails the quoted branch,
                // and the raw token, quote included, becomes the value.
                String value = matcher.group(QUOTED_VALUE_INDEX) != null ? matcher.group(QUOTED_VALUE_INDEX).replace(
                        "\"\"",
                        "\"") : matcher.group(UNQUOTED_VALUE_INDEX);
                parameterMap.put(paramName, value);
            }
        }
        return parameterMap;
    }

    /**
     * Get parameters from string array
     * @param params string array containing command line parameters
     * @param toLowerCase convert parameter names to lower case
     * @return map containing the parameters
     */
    public static Map<String, String> extractParameters(String[] params, boolean toLowerCase)
    {
        // Reads command-line style arguments: "-name value" pairs, a "-name" followed by another
        // name or by the end gets null, and values with no name before them get keys "1", "2" and
        // so on. ["-v", "-out", "f.txt", "in.txt"] gives {v=null, out=f.txt, 1=in.txt}. Null and
        // empty elements are skipped, and any element starting with "-", a negative number
        // included, is taken as a name.
        Map<String, String> parameterMap = new LinkedHashMap<>();

        if (params != null && params.length > 0)
        {
            int count = 0;
            String token = null;
            for (String param : params)
            {
                if (param == null || param.isEmpty())
                    continue;
                if (param.startsWith("-"))
                {
                    // New parameter found
                    if (token != null)
                    {
                        // Previous parameter had no value
                        parameterMap.put(token, null);
                    }
                    // Only the leading dash is removed, so "--x" names "-x" and "-" alone gives an
                    // empty name.
                    token = param.substring(1);
                    if (toLowerCase)
                        token = token.toLowerCase();
                }
                else
                {
                    if (token != null)
                    {
                        parameterMap.put(token, param);
                        token = null;
                    }
                    else
                    {
                        // Parameter with no name found => generate name
                        count++;
                        // count rises only for unnamed values, so named pairs between them do not
                        // shift the numbering.
                        parameterMap.put("" + count, param);
                    }
                }
            }
            if (token != null)
            {
                // Last parameter had no value
                parameterMap.put(token, null);
            }
        }
        return parameterMap;
    }

    // ==========================================================================
    //
    //                           APIs for storing parameters into XML String
    //
    // ==========================================================================

    public static Xml getRetParams()
    {
        // Opens the params root of a return document. The caller adds entries with the add methods
        // and must then call getReturnValue, which closes the root before the text is taken.
        Xml xml = new Xml(1000);
        xml.addNode(XML_PARAMS);
        return xml;
    }

    public static String getReturnValue(Xml xml)
    {
        xml.closeNode(XML_PARAMS);
        return xml.toString();
    }

    public static void addIntValue(Xml xml, String name, long value)
    {
        xml.addNode(name);
        // Type attributes are the lower-cased enum names, which getNodeType upper-cases back, so
        // this element reads back as INT.
        xml.addAttribute(ParamUtil.XML_TYPE, Type.INT.name().toLowerCase());
        xml.addAttribute(ParamUtil.XML_VALUE, value);
        xml.closeNode(name);
    }

    public static void addLongValue(Xml xml, String name, long value)
    {
        xml.addNode(name);
        xml.addAttribute(ParamUtil.XML_TYPE, Type.LONG.name().toLowerCase());
        xml.addAttribute(ParamUtil.XML_VALUE, value);
        xml.closeNode(name);
    }

    public static void addLongValues(Xml xml, String name, long[] values)
    {
        xml.addNode(name);
        xml.addAttribute(ParamUtil.XML_TYPE, Type.LONGS.name().toLowerCase());
        StringBuilder sb = new StringBuilder();
        // Values are joined with commas and no spaces, the form getLongsValues splits back. An
        // empty array writes an empty value.
        for (long value : values)
        {
            if (sb.length() != 0)
                sb.append(",");
            sb.append(value);
        }
        xml.addAttribute(ParamUtil.XML_VALUE, sb.toString());
        xml.closeNode(name);
    }

    public static void addDoubleValue(Xml xml, String name, double value)
    {
        xml.addNode(name);
        xml.addAttribute(ParamUtil.XML_TYPE, Type.DOUBLE.name().toLowerCase());
        xml.addAttribute(ParamUtil.XML_VALUE, value);
        xml.closeNode(name);
    }

    public static void addDoubleValues(Xml xml, String name, double[] values)
    {
        xml.addNode(name);
        xml.addAttribute(ParamUtil.XML_TYPE, Type.DOUBLES.name().toLowerCase());
        StringBuilder sb = new StringBuilder();
        for (double value : values)
        {
            if (sb.length() != 0)
                sb.append(",");
            sb.append(value);
        }
        xml.addAttribute(ParamUtil.XML_VALUE, sb.toString());
        xml.closeNode(name);
    }

    public static void addBoolValue(Xml xml, String name, boolean value)
    {
        xml.addNode(name);
        xml.addAttribute(ParamUtil.XML_TYPE, Type.BOOL.name().toLowerCase());
        xml.addAttribute(ParamUtil.XML_VALUE, value);
        xml.closeNode(name);
    }

    public static void addStringValue(Xml xml, String name, String value)
    {
        // No type attribute is written, so getNodeType reads this element as STRING.
        xml.addNodeAndClose(name, value);
    }

    public static void addStringsValue(Xml xml, String name, String[] values)
    {
        // No type attribute here either. Each entry becomes a value child, and extractParameters,
        // seeing STRING with value children, rebuilds a String[].
        xml.addNode(name);
        for (String value : values)
            xml.addNodeAndClose(ParamUtil.XML_VALUE, value);
        xml.closeNode(name);
    }

    public static void addColorValue(Xml xml, String name, Color value)
    {
        xml.addNode(name);
        xml.addAttribute(ParamUtil.XML_TYPE, Type.COLOR.name().toLowerCase());
        xml.addAttribute(ParamUtil.XML_VALUE, value);
        xml.closeNode(name);
    }

    public static void addColorValues(Xml xml, String name, Color[] values)
    {
        xml.addNode(name);
        xml.addAttribute(ParamUtil.XML_TYPE, Type.COLORS.name().toLowerCase());
        StringBuilder sb = new StringBuilder();
        for (Color value : values)
        {
            if (sb.length() != 0)
                sb.append(",");
            // getColorValues splits on commas, so reading back relies on ColorUtil.colorToString
            // producing no comma.
            sb.append(ColorUtil.colorToString(value));
        }
        xml.addAttribute(ParamUtil.XML_VALUE, sb.toString());
        xml.closeNode(name);
    }

    public static String getXmlString(Map<String, Object> map)
    {
        // A null map gives null. Otherwise the result has the same layout that getRetParams and
        // getReturnValue produce, filled by addMapValues.
        if (map == null)
            return null;
        Xml xml = new Xml(1000);
        xml.addNode(ParamUtil.XML_PARAMS);
        addMapValues(xml, map);
        xml.closeNode();
        return xml.toString();
    }

    public static void addMapValues(Xml xml, Map<String, Object> map)
    {
        for (Map.Entry<String, Object> entry : map.entrySet())
        {
            String key = entry.getKey();
            Object nodeContent = entry.getValue();
            // getType picks the element form for each entry. A null value counts as STRING and is
            // passed on as a null string.
            Type type = getType(nodeContent);

            switch (type)
            {
                case STRING:
                    addStringValue(xml, key, nodeContent != null ? nodeContent.toString() : null);
                    break;
                case BOOL:
                    addBoolValue(xml, key, (Boolean) nodeContent);
                    break;
                case STRINGS:
                    // Array elements are turned into strings with toString, and null elements stay
                    // null.
                    String[] values = new String[Array.getLength(nodeContent)];
                    for (int i = 0; i < Array.getLength(nodeContent); i++)
                    {
                        Object content = Array.get(nodeContent, i);
                        values[i] = content != null ? content.toString() : null;
                    }
                    addStringsValue(xml, key, values);
                    break;
                case INT:
                    // INT and LONG are chosen for whole-number values, so a Double 3.0 is classed
                    // LONG by getType and written as a long.
                    addIntValue(xml, key, ((Number) nodeContent).intValue());
                    break;
                case LONG:
                    addLongValue(xml, key, ((Number) nodeContent).longValue());
                    break;
                // LONGS and DOUBLES are written inline from each element's toString, joined by
                // commas. This also covers arrays such as int[] or Integer[] that the typed add
                // methods do not accept.
                case LONGS:
                case DOUBLES:
                    xml.addNode(key);
                    xml.addAttribute(ParamUtil.XML_TYPE, type.toString().toLowerCase());
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < Array.getLength(nodeContent); i++)
                    {
                        if (i > 0)
                            sb.append(',');
                        sb.append(Array.get(nodeContent, i));
                    }
                    xml.addAttribute(ParamUtil.XML_VALUE, sb.toString());
                    xml.closeNode();
                    break;
                case DOUBLE:
                    addDoubleValue(xml, key, ((Number) nodeContent).doubleValue());
                    break;
                case COLOR:
                    addColorValue(xml, key, (Color) nodeContent);
                    break;
                case COLORS:
                    addColorValues(xml, key, (Color[]) nodeContent);
                    break;
                default:
                    throw new Error("Unknown type " + type);
            }
        }
    }

    // ==========================================================================
    //
    //                                     Helper methods
    //
    // ==========================================================================

    private static Node getRootNode(String params) throws Exception
    {
        // A new factory is built on each call. setFeature throws when the parser lacks a feature,
        // and findParam and extractParameters log that like a parse failure.
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(new InputSource(new StringReader(params)));
        // Returning the root element lets callers work on the parameter elements as its direct
        // children.
        return doc.getDocumentElement();
    }

    static Node getNode(String params, String paramName) throws Exception
    {
        return DomUtil.findChildNode(getRootNode(params), paramName, true);
    }

    private static String getValue(Node paramNameNode)
    {
        return getValue(paramNameNode, null);
    }

    /**
     * A value attribute wins over element content, so <a value="1">2</a> gives "1". A null node
     * gives defaultValue.
     */
    static String getValue(Node paramNameNode, String defaultValue)
    {
        if (paramNameNode == null)
            return defaultValue;
        String value = DomUtil.getNodeAttribute(paramNameNode, XML_VALUE);
        if (value != null)
        {
            return value;
        }
        return DomUtil.getNodeValue(paramNameNode);
    }

    /**
     * Works like getValue with a null default, except that element content is read trimmed; an
     * attribute value is returned untrimmed.
     */
    static String getTrimValue(Node paramNameNode)
    {
        if (paramNameNode == null)
            return null;
        String value = DomUtil.getNodeAttribute(paramNameNode, XML_VALUE);
        if (value != null)
        {
            return value;
        }
        return DomUtil.getNodeTrimValue(paramNameNode);
    }

    static String[] getValues(Node paramNameNode, String[] defaultValue)
    {
        if (paramNameNode == null)
            return defaultValue;
        // The array readers collect the node's value children through DomUtil, and a null node
        // yields the given default.
        return DomUtil.getSubNodeValues(paramNameNode, ParamUtil.XML_VALUE);
    }

    static int[] getIntValues(Node paramNameNode, int[] defaultValue)
    {
        if (paramNameNode == null)
            return defaultValue;
        return DomUtil.getSubNodeIntValues(paramNameNode, ParamUtil.XML_VALUE);
    }

    static long[] getLongValues(Node paramNameNode, long[] defaultValue)
    {
        if (paramNameNode == null)
            return defaultValue;
        return DomUtil.getSubNodeLongValues(paramNameNode, ParamUtil.XML_VALUE);
    }

    private static boolean[] getBoolValues(Node paramNameNode, boolean[] defaultValue)
    {
        if (paramNameNode == null)
            return defaultValue;
        return DomUtil.getSubNodeBooleanValues(paramNameNode, ParamUtil.XML_VALUE);
    }

    private static Color[] getColorValues(Node paramNameNode, Color[] defaultValue)
    {
        if (paramNameNode == null)
            return defaultValue;
        String value = getValue(paramNameNode);
        // Reads one Color per comma-separated piece of the node's single value, each converted by
        // ColorUtil.stringToColor.
        String[] values = value.split(",");
        if (values != null)
        {
            Color[] colors = new Color[values.length];
            for (int i = 0; i < colors.length; i++)
            {
                colors[i] = ColorUtil.stringToColor(values[i]);
            }
            return colors;
        }
        return null;
    }

    static long[] getLongsValues(Node paramNameNode, long[] defaultValue)
    {
        if (paramNameNode == null)
            return defaultValue;
        String value = getValue(paramNameNode);
        // Any exception from parsing a piece propagates. extractParameters catches it when it is a
        // NumberFormatException.
        String[] values = value.split(",");
        long[] longs = new long[values.length];
        for (int i = 0; i < longs.length; i++)
        {
            longs[i] = NumberUtil.longValue(values[i]);
        }
        return longs;
    }

    private static double[] getDoubleValues(Node paramNameNode, double[] defaultValue)
    {
        if (paramNameNode == null)
            return defaultValue;
        // Unlike the long readers, both double readers catch every exception, log it and return
        // null rather than defaultValue.
        try
        {
            String[] values = getValues(paramNameNode, null);
            double[] doubles = new double[values.length];
            for (int i = 0; i < values.length; i++)
            {
                doubles[i] = Double.parseDouble(values[i]);
            }
            return doubles;
        }
        catch (Exception e)
        {
            LOGGER.error("getDoubleValues " + paramNameNode, e);
            return null;
        }
    }

    private static double[] getDoublesValues(Node paramNameNode, double[] defaultValue)
    {
        if (paramNameNode == null)
            return defaultValue;
        try
        {
            String value = getValue(paramNameNode);
            // Double.parseDouble ignores surrounding whitespace, so "1, 2.5" reads as {1.0, 2.5}.
            String[] values = value.split(",");
            double[] doubles = new double[values.length];
            for (int i = 0; i < values.length; i++)
            {
                doubles[i] = Double.parseDouble(values[i]);
            }
            return doubles;
        }
        catch (Exception e)
        {
            LOGGER.error("getDoublesValues " + paramNameNode, e);
            return null;
        }
    }

    private static boolean haveValues(Node paramNameNode)
    {
        // True when at least one direct child is named value. This switches the scalar types to
        // their array forms.
        return (DomUtil.findChildNode(paramNameNode, ParamUtil.XML_VALUE) != null);
    }

    /**
     * The lower-cased constant names are the type attribute values written by the add methods and
     * read by getNodeType.
     */
    public static enum Type
    {
        STRING,
        STRINGS,
        LONG,
        INT,
        DOUBLE,
        LONGS,
        DOUBLES,
        BOOL,
        COLOR,
        COLORS
    }

    public static Type getType(Object value)
    {
        if (value instanceof Color)
            return Type.COLOR;
        if (value instanceof Color[])
            return Type.COLORS;
        if (value instanceof Boolean)
            return Type.BOOL;
        if (value instanceof Number)
        {
            Number n = (Number) value;
            // A Number with a fractional part, or NaN or infinity, is DOUBLE. Whole values are INT
            // only for Integer and LONG otherwise, so Double 3.0 gives LONG and Double 2.5 gives
            // DOUBLE.
            if (n.doubleValue() != n.longValue())
                return Type.DOUBLE;
            if (value instanceof Integer)
                return Type.INT;
            return Type.LONG;
        }
        // Other arrays are classified by their first deciding element. A non-Number gives STRINGS,
        // and a Double, Float or fractional value gives DOUBLES; if neither occurs the result is
        // LONGS. So int[]{1,2} is LONGS, Object[]{1, 2.5, "x"} is DOUBLES, and an empty array of
        // any element type is LONGS.
        if (value != null && value.getClass().isArray())
        {
            for (int i = 0; i < Array.getLength(value); i++)
            {
                Object o = Array.get(value, i);
                if (!(o instanceof Number))
                    return Type.STRINGS;
                Number n = (Number) o;
                if (n instanceof Double || n instanceof Float || n.doubleValue() != n.longValue())
                    return Type.DOUBLES;
            }
            return Type.LONGS;
        }
        // Anything else, null included, is STRING.
        return Type.STRING;
    }

    static Type getNodeType(Node paramNameNode)
    {
        String type = DomUtil.getNodeAttribute(paramNameNode, ParamUtil.XML_TYPE);
        // The attribute is matched without regard to case. A name that is no Type constant makes
        // valueOf throw IllegalArgumentException.
        if (type != null)
            return Type.valueOf(type.toUpperCase());
        return Type.STRING;
    }

    static boolean isXmlParameters(String params)
    {
        if (params != null)
        {
            String p = params.trim();
            // For example " <params><a value="1"/></params> " counts as XML, while "<params
            // x="1">...</params>" does not.
            return (p.startsWith(XML_START) && p.endsWith(XML_STOP));
        }
        return false;
    }

    /**
     * Only static methods are offered, so no instances are made.
     */
    private ParamUtil()
    {
    }
}
