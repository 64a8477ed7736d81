/*
 * Reads typed parameter values by name from a parameter string. The string is either XML, handled
 * through ParamUtil, or plain text of the form name=value. For plain text, each getter builds a
 * case-insensitive regex from the name and one of the patterns set by the constructor. The int,
 * long, double, BigDecimal, boolean and colour getters take the first match through getTrimValue,
 * while the array getters collect every match. A parse failure is logged and turned into the
 * default value or null.
 */
package com.solsadex.util;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.ColorUtil;
import com.solsadex.basic.misc.NumberUtil;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

public class ParamStringUtil {
	private final static LoggerIF LOGGER = Logger.getLogger(ParamStringUtil.class);

	/**
	 * Captures the run of non-space characters after "=", with optional whitespace around the "=".
	 */
	private final String findPatern ;
	/**
	 * Also accepts a double-quoted value in which two quotes stand for one quote. Group 1 holds
	 * the quoted content and group 2 the unquoted value, so exactly one of them is set on a match.
	 */
	private final String findWithQuotePattern;
	/**
	 * A lookbehind that lets the name match only at the start of the text or after whitespace.
	 * This stops "id" from matching inside "myid=3".
	 */
	private final String nameStart;

	public ParamStringUtil() {
		nameStart = "(?<!\\S)";
		findPatern = "\\s*=\\s*(\\S*)";
		findWithQuotePattern = "\\s*=\\s*(?>\"(?>((?>[^\"]|(?>\"\"))*)\")|(\\S*))";
	}


	/**
	 * With a separator such as ';', a value also ends at the separator and a name may follow it,
	 * so "a=1;b=2" yields b=2. findPatern additionally consumes one trailing separator.
	 */
	public ParamStringUtil(char sep) {
		nameStart = "(?<![^\\s"+sep+"])";
		findPatern = "\\s*=\\s*([^\\s"+sep+"]*)"+sep+"?";
		findWithQuotePattern = "\\s*=\\s*(?>\"(?>((?>[^\"]|(?>\"\"))*)\")|([^\\s"+sep+"]*))";
 	}

	public int getIntParam(String name,String params,int defaultValue){
		String value = getTrimValue(params, name);
		if (value == null){
			return defaultValue;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			LOGGER.error("getIntParam " + name + "  " + params,e);
			return defaultValue;
		}
	}

	/**
	 * Every occurrence of the name is collected, so "x=1 x=2" gives {1, 2}. No occurrence gives an
	 * empty array, and a single non-integer value makes the whole result null.
	 */
	public int[] getIntsParam(String name,String params){
		if (params == null){
			return null;
		}
		if (ParamUtil.isXmlParameters(params)){
			try {
				return ParamUtil.getIntValues(ParamUtil.getNode(params, name), null);
			} catch (Exception e) {
				LOGGER.error("getIntsParam " + name + "  " + params,e);
				return null;
			}
		}else{
			Pattern pattern = Pattern.compile(nameStart+name+findPatern,Pattern.CASE_INSENSITIVE );
			Matcher matcher = pattern.matcher(params);
			List<String> list = new ArrayList<String>();
			while (matcher.find()){
				list.add(matcher.group(1));
			}
			try {
				int[] result = new int[list.size()];
				String[] resultString = new String[list.size()];
				list.toArray(resultString);
				for(int i = 0; i < resultString.length; i++) {
					result[i] = Integer.parseInt(resultString[i]);
				}
				return result;
			} catch (NumberFormatException e) {
				LOGGER.error("getIntsParam " + name + "  " + params,e);
				return null;
			}
		}
	}

	public long getLongParam(String name,String params,long defaultValue){
		String value = getTrimValue(params, name);
		if (value == null){
			return defaultValue;
		}
		try {
			return NumberUtil.longValue(value);
		} catch (NumberFormatException e) {
			LOGGER.error("getLongParam " + name + "  " + params,e);
			return defaultValue;
		}
	}

	public long [] getLongsParam(String name,String params){
		if (params == null){
			return null;
		}
		if (ParamUtil.isXmlParameters(params)){
			try {
				Node node = ParamUtil.getNode(params, name);
				if (node == null) {
					return null;
				}
				
				// Single-valued STRING and LONG nodes are read with getLongValues, and list nodes
				// with getLongsValues. Any other type throws an Error, which the catch below does
				// not intercept because it catches only Exception.
				switch (ParamUtil.getNodeType(node)) {
				case STRING:
				case LONG:
					return ParamUtil.getLongValues(node, null);
				case STRINGS:
				case LONGS:
					return ParamUtil.getLongsValues(node, null);
				default:
					throw new Error("Not a long ");
				}
			} catch (Exception e) {
				LOGGER.error("getLongsParam " + name + "  " + params,e);
				return null;
			}
		}else{
			Pattern pattern = Pattern.compile(nameStart+name+findPatern,Pattern.CASE_INSENSITIVE );
			Matcher matcher = pattern.matcher(params);
			List<String> list = new ArrayList<String>();
			while (matcher.find()){
				list.add(matcher.group(1));
			}
			try {
				long[] result = new long[list.size()];
				String[] resultString = new String[list.size()];
				list.toArray(resultString);
				for(int i = 0; i < resultString.length; i++) {
					// findPatern keeps quote characters, so a value written as x="12" has its
					// surrounding quotes stripped before parsing.
					if ( resultString[i] != null && (resultString[i].startsWith("\"") && resultString[i].endsWith("\""))){
						result[i] = NumberUtil.longValue(StringUtil.removeExtremityChar(resultString[i], '"'));
					} else {
						result[i] = NumberUtil.longValue(resultString[i]);
					}
				}
				return result;
			} catch (NumberFormatException e) {
				LOGGER.error("getLongsParam " + name + "  " + params,e);
				return null;
			}
		}
	}


	/**
	 * Only the first match is used. A quoted value has doubled quotes collapsed, so name="say
	 * ""hi""" gives: say "hi". An unquoted value ends at whitespace. If the XML lookup fails, the
	 * method returns null, not the default.
	 */
	public String getStringParam(String name,String params,String defaultValue){
		if (params == null){
			return defaultValue;
		}
		if (ParamUtil.isXmlParameters(params)){
			try {
				return ParamUtil.getValue(ParamUtil.getNode(params, name),defaultValue);
			} catch (Exception e) {
				LOGGER.error("getSimpleStringParam " + name + "  " + params,e);
				return null;
			}
		} else {
			Pattern pattern = Pattern.compile(nameStart+name+findWithQuotePattern,Pattern.CASE_INSENSITIVE );
			Matcher matcher = pattern.matcher(params);
			if (matcher.find()){
				return matcher.group(1) != null ? matcher.group(1).replace("\"\"", "\"") : matcher.group(2);
			} else {
				return defaultValue;
			}
		}
	}

	/**
	 * All occurrences are returned in text order, and an empty array is returned when the name is
	 * absent.
	 */
	public String[] getStringsParam(String name,String params){
		if (params == null){
			return null;
		}
		if (ParamUtil.isXmlParameters(params)){
			try {
				return ParamUtil.getValues(ParamUtil.getNode(params, name),null);
			} catch (Exception e) {
				LOGGER.error("getStringsParam " + name + "  " + params,e);
				return null;
			}
		} else {
			Pattern pattern = Pattern.compile(nameStart+name+findWithQuotePattern,Pattern.CASE_INSENSITIVE );
			Matcher matcher = pattern.matcher(params);
			List<String> list = new ArrayList<String>();
			while (matcher.find()){
				list.add(matcher.group(1) != null ? matcher.group(1).replace("\"\"", "\"") : matcher.group(2));
			}
			String[] result = new String[list.size()];
			list.toArray(result);
			return result;
		}
	}

	/**
	 * Interpreting the text as a boolean is left to StringUtil.getBoolean, with no exception
	 * handling here.
	 */
	public boolean getBooleanParam(String name,String params,boolean defaultValue){
		String value = getTrimValue(params, name);
		if (value == null){
			return defaultValue;
		}
		return StringUtil.getBoolean(value);
	}

	public Color getColorParam(String name,String params,Color defaultValue){
		String value = getTrimValue(params, name);
		if (value == null){
			return defaultValue;
		}
		return ColorUtil.stringToColor(value);
	}

	public double getDoubleParam(String name,String params,double defaultValue){
		String value = getTrimValue(params, name);
		if (value == null){
			return defaultValue;
		}
		try {
			return NumberUtil.doubleValue(value);
		} catch (NumberFormatException e) {
			LOGGER.error("getDoubleParam " + name + "  " + params,e);
			return defaultValue;
		}
	}

	public BigDecimal getBigDecimalParam(String name, String params, BigDecimal defaultValue){
		String value = getTrimValue(params, name);
		if (value == null) {
			return defaultValue;
		}
		try {
			return NumberUtil.bigDecimalValue(value);
		} catch (NumberFormatException e) {
			LOGGER.error("getBigDecimalParam " + name + "  " + params,e);
			return defaultValue;
		}
	}


	/**
	 * Returns null when params is null, when the name is absent, or when the XML lookup fails. In
	 * text mode the captured value already excludes whitespace, so "a=1 b = 2" with name b gives
	 * "2". "b=" gives an empty string, which the numeric getters then treat as a parse failure.
	 */
	private String getTrimValue(String params, String name) {
		String s;
		if (params == null){
			return null;
		}
		if (ParamUtil.isXmlParameters(params)){
			try {
				return ParamUtil.getTrimValue(ParamUtil.getNode(params, name));
			} catch (Exception e) {
				LOGGER.error("getValue " + name + "  " + params,e);
				return null;
			}
		}else{
			Pattern pattern = Pattern.compile(nameStart+name+findPatern,Pattern.CASE_INSENSITIVE );
			Matcher matcher = pattern.matcher(params);
			if (matcher.find()){
				s = matcher.group(1);
			}else{
				return null;
			}
		}
		return s;
	}
}
