package com.solsadex.basic.misc;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Various utils to manipulate string.
 */
public class StringUtil {

    private static final String[] XML_KNOWN_ENTITIES = new String[] { "gt", "amp", "lt", "apos", "quot" };

    private static final Pattern NO_ASCII_PATTERN = Pattern.compile("[^\\p{ASCII}]");
    private static final Pattern I_TRIM_PATTERN = Pattern.compile("\\b\\s{2,}\\b");

    /** Return an String create by the concatenation between ellipse of str and  "...". If <code>str</code> length is less than <code>ellipse</code> the method return <code>str</code>.
     * If str is null the method return a default empty String. ie : ellipse("abcdefg", 2) return "ab..."  */
    public static String ellipse(String str, int length) {
        if (str == null) {
            return "";
        } else if ((length > 0) && (str.length() > length)) { return str.substring(0, length) + "..."; }
        return str;
    }

    /** Return a String with spaces before and the value str. The result size is size.*/
    public static String fixedSizeString(String str, int length) {
        if (str == null) {
            return "";
        }
        StringBuilder buff = new StringBuilder();
        for (int i = str.length(); i < length; i++) {
            buff.append(' ');
        }
        buff.append(str);

        return buff.toString();
    }

    /**
     * Convert a Duration in millis to String string ("36.000 s").
     *
     * @param durationInMillis the Duration in millis to use
     * @return the corresponding string
     */
    public static String durationToString(long durationInMillis) {
        return durationToString(durationInMillis, 3);
    }

    @SuppressWarnings("unused")
    public static String durationToStringAft0(long durationInMillis) {
        return durationToString(durationInMillis, 0);
    }

    @SuppressWarnings("unused")
    public static String durationToStringAft1(long durationInMillis) {
        return durationToString(durationInMillis, 1);
    }

    @SuppressWarnings("unused")
    public static String durationToStringAft2(long durationInMillis) {
        return durationToString(durationInMillis, 2);
    }

    private static String durationToString(long durationInMillis, int aft) {
        long absDurationInMillis = Math.abs(durationInMillis);
        long minuteCount = TimeUnit.MILLISECONDS.toMinutes(absDurationInMillis);
        long milliSecondCountOfMinutes = TimeUnit.MINUTES.toMillis(minuteCount);

        long remainingSecondsInMillis = absDurationInMillis - milliSecondCountOfMinutes;
        long secondCount = TimeUnit.MILLISECONDS.toSeconds(remainingSecondsInMillis);
        StringBuilder builder = new StringBuilder();
        if (minuteCount > 0) {
            builder.append(minuteCount).append(" m ");
        }
        switch (aft) {
            case 0:
                builder.append((remainingSecondsInMillis + 500) / 1000);
                break;
            case 1:
                long tenths = (remainingSecondsInMillis + 50) / 100;
                builder.append(tenths / 10);
                builder.append(".").append(tenths % 10);
                break;
            case 2:
                long hundredths = (remainingSecondsInMillis + 5) / 10;
                builder.append(hundredths / 100);
                builder.append(".").append(Long.toString(100 + hundredths % 100).substring(1));
                break;
            case 3:
                builder.append(secondCount);
                long milliSecondCount = remainingSecondsInMillis - TimeUnit.SECONDS.toMillis(secondCount);
                builder.append(".").append(Long.toString(1000 + milliSecondCount).substring(1));
                break;
            default:
                throw new IllegalArgumentException("Unexpected aft value : " + aft);
        }
        builder.append(" s");
        return builder.toString();
    }

    /**
     * Method that return a string representation of a duration. The converting base is Java.
     *
     * @param duration The duration in millis
     * @return The dictionary key of the representation ("Last two weeks" for example).
     */
    public static String getRelativeTimeSpanString(long duration) {
        DurationWithTimeUse durationWithTime = DurationWithTimeUse.getDurationWithTimeBetweenNowAnd(duration);
        return DicJavaAgo.getBestValue(durationWithTime, duration).getDictionnnaryValue();
    }

    /**
     * Returns a String reprentation of a file size. The return string use the 'K','M','G','T' extensions. If the values is equals to Long.MIN_VALUE, the method return null
     * @param fileSize The size in byte for example.
     * @return A String that describe the file size
     */
    public static String fileSizeToString(long fileSize) {
        String result;
        if (fileSize == Long.MIN_VALUE) {
            result = null;
        } else {
            String subResult;
            if (fileSize < 1024) {
                subResult = fileSize + " ";
            } else if (fileSize < 1048576) {
                subResult = ((fileSize + 1023) / 1024) + " K";
            } else if (fileSize < 1073741824) {
                subResult = (fileSize / 1048576L) + " M";
            } else if (fileSize < 1099511627776L) {
                subResult = (fileSize / 1073741824L) + " G";
            } else {
                subResult = (fileSize / 1099511627776L) + " T";
            }

            Locale locale = Locale.getDefault();
            boolean frenchCompatible = locale.getLanguage().equals(new Locale("fr", "", "").getLanguage());

            result = subResult + (frenchCompatible ? "o" : "B");
        }
        return result;
    }
	/** Is the given string true ? */
	public static boolean getBoolean(String value) {
		return (value != null) && Stream.of(Boolean.TRUE.toString(), "t", "1").anyMatch(value::equalsIgnoreCase);
	}

    public static String requireBoolean(String value) {
        if (!isBoolean(value)) {
            throw new IllegalArgumentException(value + " does not represent a boolean");
        }
        return value;
    }
    
    public static String requireBoolean(String value, String message) {
        if (!isBoolean(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
    
	/**
	 * Is the given string true ? For boolean attributes, the only false are : false, f, 0 (remember an empty string is equivalent to true).
	 */
	public static boolean getBooleanTrueIsDefault(String value) {
        return (value == null) || Stream.of(Boolean.FALSE.toString(), "f", "0").noneMatch(value::equalsIgnoreCase);
    }

	/** Is this a string boolean value ? */
	public static boolean isBoolean(String value) {
		return (value != null) && !value.isBlank() && Stream.of(Boolean.FALSE.toString(), "f", "0", Boolean.TRUE.toString(), "t", "1").anyMatch(value::equalsIgnoreCase);
	}

	/**Transform as word start with uppercase */
	public static String capitalize(String s) {
		StringBuilder n = new StringBuilder();
		boolean capitalize = true;
		for (int i = 0; i < s.length(); i++) {
			n.append(capitalize ? Character.toUpperCase(s.charAt(i)) : Character.toLowerCase(s.charAt(i)));
			capitalize = false;
			if (!Character.isLetterOrDigit(s.charAt(i))) {
				capitalize = true;
			}
		}
		return n.toString();
	}

	/** Transform as word start with uppercase that is not a letter */
	public static String capitalizeAfterDigit(String s) {
		StringBuilder n = new StringBuilder();
		boolean capitalize = true;
		for (int i = 0; i < s.length(); i++) {
			n.append(capitalize ? Character.toUpperCase(s.charAt(i)) : Character.toLowerCase(s.charAt(i)));
			capitalize = false;
			if (!Character.isLetter(s.charAt(i))) {
				capitalize = true;
			}
		}
		return n.toString();
	}

	/**
	 * Build a new message from the params. If the pattern contains "%s" it is used as a {@link Formatter} pattern,
	 * otherwise the String must contains '{i}' String where 'i' is the index of params.
	 *
	 * @param pattern The reference String
	 * @param arguments The values to replace in the pattern String
	 * @return The formatted String
	 */
	public static String format(String pattern, Object... arguments) {
		if (pattern.contains("%s")) {
			try (Formatter formatter = new Formatter()) {
				return formatter.format(pattern, arguments).toString();
			}
		} else {
			return MessageFormat.format(pattern.replace("'", "''"), arguments);
		}
	}

	/** Replace all occurrences of a character by a String */
	public static String replace(String s, char search, String replace) {
		return s.replace(Character.toString(search), replace);
	}

	/** Equivalent methode of String.replace(CharSequence,CharSequence) */
	public static String replace(String s, String search, String replace) {
		return replace(s, search, replace, true);
	}

	/** Replace all occurrences of a String, ignoring case */
	public static String replaceIgnoreCase(String s, String search, String replace) {
		return replace(s, search, replace, false);
	}

	private static String replace(String s, String search, String replace, boolean caseSensitive) {
		String result;
		if (caseSensitive) {
			result = s.replace(search, replace);
		} else {
			result = Pattern.compile(search, Pattern.CASE_INSENSITIVE | Pattern.LITERAL | Pattern.UNICODE_CASE).matcher(s).replaceAll(Matcher.quoteReplacement(replace));
		}
		return result;
	}

	/** Replace CharSequence present in a source CharSequence. ie. replace("abcdef", new CharSequence[]{"a","b","c"}, new CharSequence[]{"1","2","3"}) -&gt; 123def */
	public static String replace(String source, CharSequence[] target, CharSequence[] replacement) {
		String result = source;
		for (int targetIndex = 0; targetIndex < target.length; targetIndex++) {
			result = result.replace(target[targetIndex], replacement[targetIndex]);
		}
		return result;
	}

	/** Equivalent methode of String.contains(String) but ignore case */
	public static boolean containsIgnoreCase(String line, String s) {
		return line.toLowerCase().contains(s.toLowerCase());
	}

	/** Equivalent methode of String.startsWith(String) but ignore case */
	public static boolean startsWithIgnoreCase(String line, String prefix) {
		return line.toLowerCase().startsWith(prefix.toLowerCase());
	}

	/** Equivalent methode of String.endsWith(String) but ignore case */
	public static boolean endsWithIgnoreCase(String line, String suffix) {
		return line.toLowerCase().endsWith(suffix.toLowerCase());
	}

	/**
	 * Escape all simple quote with a simple quote ie. un'aire -&gt; un''aire
	 */
	public static String toSqlString(String str) {
		int length = str.length();
		StringBuilder ret = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			char c = str.charAt(i);
			ret.append(c);
			if (c == '\'') {
				ret.append(c);
			}
		}
		return ret.toString();
	}

	/**
	 * Doubles all quotation marks in the given string.
	 */
	public static String toQuotedString(String str) {
		int length = str.length();
		StringBuilder ret = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			char c = str.charAt(i);
			ret.append(c);
			if (c == '"') {
				ret.append(c);
			}
		}
		return ret.toString();
	}

	/**
	 * Decode a String whose characters are the bytes of an UTF-8 encoded text
	 */
	public static String utf8ToString(String buff) {
		byte[] bytes = new byte[buff.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) buff.charAt(i);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** Add simple quot character (') at the beginning and the end of the String */
	public static String simpleQuoteString(String str) {
		return "'" + str + "'";
	}

	/** Add double quot character ( " ) at the beginning and the end of the String */
	public static String quoteString(String str) {
		return "\"" + str + "\"";
	}

	/** Remove simple quot character (') at the beginning and the end of the String */
	public static String simpleUnquoteString(String str) {
		return str.startsWith("'") && str.endsWith("'") ? str.substring(1, str.length() - 1) : str;
	}

	/**
	 * Remove the given character at the begining and at the end of the String
	 */
	public static String removeExtremityChar(String line, char c) {
		if ((line == null) || (line.length() < 2)) { return line; }

		int first = 0;
		int last = line.length();
		boolean headChar = line.charAt(first) == c;
		boolean bottomChar = line.charAt(last - 1) == c;
		if (headChar) {
			first++;
		}
		if (bottomChar) {
			last--;
		}
		return line.substring(first, last);
	}

	/**
	 * Remove the quot character ( " ) at the begining and the end of the String
	 *
	 * @param line
	 * @return The line without quot char
	 */
	public static String removeQuote(String line) {
		return StringUtil.removeExtremityChar(line, '"');
	}

	/**
	 * Remove the simple quot character ( ' ) at the begining and the end of
	 * the String
	 *
	 * @param line
	 * @return The line without simple quot char
	 */
	public static String removeSimpleQuote(String line) {
		return StringUtil.removeExtremityChar(line, '\'');
	}

	/**
	 * @param search The want-to-find string
	 * @param list The list of string
	 *
	 * @return true if search is equals, ignoring String case, to one of the String of the list. return false if search is equals to
	 * null. Else the method return false.
	 */
	public static boolean isInListIgnoreCase(String search, String[] list) {
        return (list != null) && (search != null) && Arrays.stream(list).filter(Objects::nonNull).anyMatch(search::equalsIgnoreCase);
    }

	/**
	 * @param search The want-to-find string
	 * @param iterable A Iterable&lt;String&gt;
	 *
	 * @return true if search is equals, ignoring String case, to one of the string of the list. On the other case, return false.
	 */
	public static boolean isInListIgnoreCase(String search, Iterable<String> iterable) {
        return (iterable != null) && (search != null) && StreamSupport.stream(iterable.spliterator(), false).filter(Objects::nonNull).anyMatch(search::equalsIgnoreCase);
    }

	/**
	 * @param search The want-to-find string
	 * @param list The list of string
	 *
	 * @return true if search is equals to one of the string of the list. On the other case, return false.
	 */
	public static boolean isInList(String search, String[] list) {
        return (list != null) && (search != null) && Arrays.stream(list).filter(Objects::nonNull).anyMatch(search::equals);
    }

	/**
	 * @param search The want-to-find string
	 * @param list The list of string
	 *
	 * @return true if search contains one of the string of the list. On the other case, return false.
	 */
	public static boolean contains(String search, String[] list) {
        return (list != null) && (search != null) && Arrays.stream(list).filter(Objects::nonNull).anyMatch(search::contains);
    }

	/**
	 * Return the index of the search string or -1 if not found (search is not case sensitive).
	 *
	 * @param search The want-to-find string
	 * @param list The list of string
	 *
	 * @return the index.
	 */
	public static int indexOfIgnoreCase(String search, String[] list) {
		return ((list != null && search != null) ? IntStream.range(0, list.length).filter(tokenIndex -> list[tokenIndex] != null && search.equalsIgnoreCase(list[tokenIndex])).findFirst().orElse(-1) : -1);
	}

	/**
	 * Return the index of the search string or -1 if not found (search is case sensitive).
	 *
	 * @param search The want-to-find string
	 * @param list The list of string
	 *
	 * @return the index.
	 */
	public static int indexOf(String search, String[] list) {
		return ((list != null && search != null) ? IntStream.range(0, list.length).filter(tokenIndex -> list[tokenIndex] != null && search.equals(list[tokenIndex])).findFirst().orElse(-1) : -1);
	}

	/** Get the stack trace as a string */
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		try (PrintWriter pw = new PrintWriter(sw)) {
			t.printStackTrace(pw);
			pw.flush();
		}
		return sw.toString();
	}

	public static String[] toArray(List<?> list) {
		String[] ret = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			ret[i] = Objects.toString(o, null);
		}

		return ret;
	}

	/** Suppress all \t, \n, \r,  ...etc characters from the string, except inside double quotes */
	public static String removeAllWhitespace(String line) {
		if (line == null) {
			return null;
		}
		boolean inQuot = false;
		int l = line.length();
		StringBuilder ret = new StringBuilder(l);
		for (int i = 0; i < l; i++) {
			if (line.charAt(i) == '"') {
				inQuot = !inQuot;
			}
			if (inQuot || !Character.isWhitespace(line.charAt(i))) {
				ret.append(line.charAt(i));
			}
		}
		return ret.toString();
	}

	/**
	 * Return the index of the minus minus according to the ADA grammar
	 * ie : getAdaCommentsIndex("Text Text Text -- ") returns 15. If the line
	 * does not contains Ada comments the value -1 is return
	 */
	public static int getAdaCommentsIndex(String line) {
		boolean inQuot = false;
		boolean isMinus = false;
		int l = line.length();
		for (int i = 0; i < l; i++) {
			if (line.charAt(i) == '"') {
				inQuot = !inQuot;
			}
			if (!inQuot) {
				if (line.charAt(i) == '-') {
					if (isMinus) {
						return i - 1;
					}
					isMinus = true;
				} else {
					isMinus = false;
				}
			} else {
				isMinus = false;
			}
		}
		return -1;
	}

	/** Return a string without Ada comments */
	public static String removeAdaComments(String line) {
		String lineWithoutAdaComments;
		int commentIndex = getAdaCommentsIndex(line);
		if (commentIndex != -1) {
			lineWithoutAdaComments = line.substring(0, commentIndex);
		} else {
			lineWithoutAdaComments = line;
		}
		return lineWithoutAdaComments;
	}

	/**
	 * Tokenize a string in 2 part : a keyword and the value, separated by '=' or '=&gt;'.
	 * The value is returned without its surrounding quotes, or null if there is no keyword.
	 *
	 * @param line The line to tokenize
	 * @return The tokenize string
	 */
	public static String[] tokenize(String line) {
		StringTokenizer tk = new StringTokenizer(line, "=");
		String token = tk.hasMoreElements() ? tk.nextToken() : null;
		String value = null;
		if (token != null) {
			if ((line.length() > (token.length() + 1)) && (line.charAt(token.length() + 1) == '>')) {
				if (line.length() > (token.length() + 2)) {
					value = removeQuote(line.substring(token.length() + 2));
				} else {
					value = "";
				}
			} else if (line.length() > (token.length() + 1)) {
				value = removeQuote(line.substring(token.length() + 1));
			} else {
				value = "";
			}
		}
		return new String[] { token, value };

	}

	/**
	 * Return a string with: the JVM version the JVM vendor and the JVM class version
	 */
	public static String getJavaInfos() {
		return "Java " + System.getProperty("java.version") +
               " from " + System.getProperty("java.vendor") +
               " Class version " + System.getProperty("java.class.version");
	}

	/** Encode an Url String, keeping its separators */
	public static String encodeForUrl(String url) {
		final String delims = ":/\\ ";
		StringBuilder buff = new StringBuilder(url.length() * 2);
		StringTokenizer tk = new StringTokenizer(url, delims, true);
		while (tk.hasMoreTokens()) {
			String token = tk.nextToken();
			if (delims.contains(token)) {
				// Separators are kept, Windows backslashes become slashes
				buff.append(token.replace('\\', '/'));
			} else {
				buff.append(URLEncoder.encode(token, StandardCharsets.UTF_8));
			}
		}
		return buff.toString().replace(" ", "%20");
	}

	/** Escape " and \ with a \  mark */
	public static String toJavaString(String value) {
		StringBuilder buff = new StringBuilder();
		char[] chars = value.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			switch (chars[i]) {
			case '\"':
				buff.append("\\\"");
				break;
			case '\\':
				buff.append("\\\\");
				break;
			default:
				buff.append(chars[i]);
				break;
			}
		}

		return buff.toString();
	}

	/**
	 * Returns an HTML String with "   "-&gt; &amp;nbsp; "&lt;" -&gt; &amp;lt;
	 * ...
	 */
	public static String toHTMLString(String in) {
		return toHTMLString(in, false);
	}

	/**
	 * Returns an HTML String with "   "-&gt; "&amp;nbsp;" if nonBreakableSpace is true
	 * "   "-&gt; "&amp;nbsp;" then " " if nonBreakableSpace is false "&lt;" -&gt;
	 * &amp;lt; ...
	 */
	public static String toHTMLString(String in, boolean allSpaceNonBreakable) {
		StringBuilder out = new StringBuilder();
		boolean lastWasSpace = false;

		for (int i = 0; (in != null) && (i < in.length()); i++) {
			char c = in.charAt(i);
			if (Character.isSpaceChar(c)) {
				if (allSpaceNonBreakable || lastWasSpace) {
					out.append("&nbsp;");
				} else {
					out.append(' ');
				}
				lastWasSpace = true;
			} else {
				lastWasSpace = false;
                switch (c) {
                    case '"':
                        out.append("&#34;");
                        break;
                    case '&':
                        out.append("&amp;");
                        break;
                    case '\'':
                        out.append("&#39;");
                        break;
                    case '<':
                        out.append("&lt;");
                        break;
                    case '>':
                        out.append("&gt;");
                        break;
                    default:
                        out.append(c);
                        break;
                }
			}
		}

		return out.toString();
	}

	/**
	 * Escape &lt;,&gt; and the &amp; that are not a &amp;(xxx;)
	 *
	 * @param value The String to escape
	 * @return The escaped String
	 */
	public static String toXmlText(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
            switch (c) {
                case '&':
                    int nextSemi = value.indexOf(';', i);
                    if (nextSemi < 0 || !isXmlReference(value.substring(i, nextSemi + 1))) {
                        sb.append("&amp;");
                    } else {
                        sb.append('&');
                    }
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    if (isXmlLegalCharacter(c) || isPairedSurrogate(value, i)) {
                        sb.append(c);
                    }
                    break;
            }
		}
		return sb.toString();
	}

	/**
	 * Escape &lt;,&gt; and the &amp; and &quot; that are not a &amp;(xxx;)
	 *
	 * @param value The String to escape
	 * @return The escaped String
	 */
	public static String toXmlAttr(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
            switch (c) {
                case '&':
                    int nextSemi = value.indexOf(';', i);
                    if (nextSemi < 0 || !isXmlReference(value.substring(i, nextSemi + 1))) {
                        sb.append("&amp;");
                    } else {
                        sb.append('&');
                    }
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    if (isXmlLegalCharacter(c) || isPairedSurrogate(value, i)) {
                        sb.append(c);
                    }
                    break;
            }
		}
		return sb.toString();
	}

	/** Verify that the String is on form &amp;xxx; or &amp;#nnn; or &amp;#xhhh; */
	public static boolean isXmlReference(String ent) {
		if ((ent.charAt(0) == '&') && ent.endsWith(";")) {
			if (ent.charAt(1) == '#') {
				if (ent.charAt(2) == 'x') {
					try {
						Integer.parseInt(ent.substring(3, ent.length() - 1), 16);
					} catch (NumberFormatException nfe) {
						return false;
					}
				} else {
					try {
						Integer.parseInt(ent.substring(2, ent.length() - 1));
					} catch (NumberFormatException nfe) {
						return false;
					}
				}
				return true;
			} else {
				String name = ent.substring(1, ent.length() - 1);
				for (String xmlKnownEntity : XML_KNOWN_ENTITIES) {
					if (name.equals(xmlKnownEntity)) { return true; }
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns true if <code>c</code> is valid as defined by the XML 1.1 definition
	 */
	public static boolean isXmlLegalCharacter(char c) {
		if (c == 0x9 || c == 0xA || c == 0xD) { return true; }
		if (c < 0x20) { return false; }
		if (c <= 0xD7FF) { return true; }
		if (c < 0xE000) { return false; }
		if (c <= 0xFFFD) { return true; }
		return false;
	}

	/** Returns true if the char at index i is one half of a valid surrogate pair */
	private static boolean isPairedSurrogate(String value, int i) {
		char c = value.charAt(i);
		return (Character.isHighSurrogate(c) && (i + 1 < value.length()) && Character.isLowSurrogate(value.charAt(i + 1)))
				|| (Character.isLowSurrogate(c) && (i > 0) && Character.isHighSurrogate(value.charAt(i - 1)));
	}

	/** Remove all the leading spaces */
	public static String ltrim(String str) {
		return str == null ? null : str.stripLeading();
	}

	/**
	 * Remove all the trailing spaces
	 */
	public static String rtrim(String str) {
		return str == null ? null : str.stripTrailing();
	}

	/** Convert multiple spaces between two words to one space */
	public static String itrim(String str) {
		return str == null ? null : I_TRIM_PATTERN.matcher(str).replaceAll(" ");
	}

	/** Remove all the leading, trailing spaces and replace multiple spaces between two words to one space */
	public static String trim(String str) {
		return str == null ? null : itrim(str.strip());
	}

	/**
	 * Scramble a text: all ASCII letters are increment by 13 a-z --&gt; n-a
	 * A-Z --&gt; N-A 0-9 --&gt; 0-9 others are not modified
	 */
	public static String rot13(String in) {
		if (in == null) { return null; }

		final int RotValue = 13;
		StringBuilder tempReturn = new StringBuilder();
		for (int i = 0; i < in.length(); i++) {
			int abyte = in.charAt(i);
			int cap = abyte & 32;
			abyte &= ~cap;
			abyte = (abyte >= 'A') && (abyte <= 'Z') ? ((abyte - 'A' + RotValue) % 26 + 'A') : abyte;
			abyte |= cap;
			tempReturn.append((char) abyte);
		}
		return tempReturn.toString();
	}

	/**
	 * Return the time in this format
	 *
	 * @return a string in yyyymmdd-HHMMSS
	 */
	public static String getTimeMarker() {
		return getTimeMarker('-');
	}

	/**
	 * Return the time in this format
	 *
	 * @return a string in yyyymmdd{sep}HHMMSS
	 */
	public static String getTimeMarker(char sep) {
		return new SimpleDateFormat("yyyyMMdd" + sep + "HHmmss").format(new Date());
	}

	/** Keep the string before the mark */
	public static String beforeThis(String value, char mark) {
		String result;
		if (value == null) {
			result = null;
		} else {
			int idx = value.indexOf(mark);
			result = idx < 0 ? value : value.substring(0, idx);
		}
		return result;
	}

	/** Keep the string after the mark */
	public static String afterThis(String value, char mark) {
		String result;
		if (value == null) {
			result = null;
		} else {
			int idx = value.indexOf(mark);
			result = value.substring(idx + 1);
		}
		return result;
	}

	/** Remove all specials caracters that cannot be used in a File name */
	public static String cleanForFileNameUse(String name) {
		return name == null ? null : name.replaceAll("[:\\\\/*?\"<>|]", "_");
	}

	/** Remove all specials caracters that cannot be used in a Path name (keep \ and / since a path can be formed only with these kind of caracters) */
	public static String cleanForPathNameUse(String name) {
		return name == null ? null : name.replaceAll("[:*?\"<>|]", "_");
	}

	/**
	 * Return the linked xml resource properties file to the class or empty
	 * properties if no resource is found
	 *
	 * @param c The Class we want to retrieve the linked resource
	 * @return The linked Resource (empty if no linked exist)
	 */
	public static Properties getLinkedResource(Class<?> c) throws IOException {
		return getLinkedResource(c, null);
	}

	/**
	 * Return the linked xml resource properties file to the class or empty
	 * properties if no resource is found
	 *
	 * @param c The Class we want to retrieve the linked resource
	 * @return The linked Resource (empty if no linked exist)
	 */
	public static Properties getLinkedResource(Class<?> c, String suffix) throws IOException {
		Properties linkedResource = new Properties();

		String name;
		name = c.getName().replace('.', '/') + (suffix != null ? suffix : "") + ".xml";
		InputStream is = c.getClassLoader().getResourceAsStream(name);

		if (is != null) {
			linkedResource = new Properties();
			try {
				linkedResource.loadFromXML(is);
			} finally {
				is.close();
			}
		}

		return linkedResource;
	}

	/**
	 * Return the named xml resource properties file in the package of the class or
	 * empty properties if no resource is found
	 *
	 * @param c The Class we want to retrieve the linked resource
	 * @return The linked Resource (empty if no linked exist)
	 */
	public static Properties getLinkedResource(Class<?> c, String rname, String suffix) throws IOException {
		Properties linkedResource = new Properties();
		String name = c.getPackage().getName().replace('.', '/') + "/" + rname + (suffix != null ? suffix : "") + ".xml";
		InputStream is = c.getClassLoader().getResourceAsStream(name);

		if (is != null) {
			linkedResource = new Properties();
			try {
				linkedResource.loadFromXML(is);
			} finally {
				is.close();
			}
		}

		return linkedResource;
	}

	/**
	 * Replace all accented characters in a string with a character that
	 * represent the accent without accentuation : ie :
	 * "This is àn životàccentué strîng" -&gt; "This is an zivotaccentue string"
	 */
	public static String removeAccent(String str) {
		return str == null ? null : NO_ASCII_PATTERN.matcher(Normalizer.normalize(str, Normalizer.Form.NFD)).replaceAll("");
	}

	/** Return true if the specified string is null or empty. */
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

    /** Return true if the specified string is out the specified byte limit. the limit parameter is only taken into account if the limit parameters is > 0 */
    public static boolean isStringOutLimit(String text, Charset charset, int limit) {
        if (text == null) {
            return false;
        }
        byte[] bs = text.getBytes(charset);
        return (limit > 0) && (bs.length > limit);
    }

    /** Return true if the specified string is out of the specified UTF-8 byte limit. the limit parameter is only taken into account if the limit parameters is > 0 */
    public static boolean isUTF8StringOutLimit(String text, int limit) {
        return isStringOutLimit(text, StandardCharsets.UTF_8, limit);
    }

	public static String truncate(String par, int length) {
		String value = par;
		if ((value != null) && (value.length() > length)) {
			value = value.substring(0, length);
		}
		return value;
	}

    public static <T extends Enum<?>> T toEnum(Class<T> enumType, String value, T dflt) {
        for (T c : enumType.getEnumConstants()) {
            if (c.name().equalsIgnoreCase(value)) { return c; }
        }
        return dflt;
    }

    public static String trimOrNullifyIfEmpty(String string) {
        return Optional.ofNullable(string)
                       .map(String::trim)
                       .filter(Predicate.not(String::isEmpty))
                       .orElse(null);
    }

    /**
     * Utility function which encapsulate text into an html text tag. Note this method uses default web colors as described by {@link ColorUtil#getHtmlColor(Color)}.
     * 
     * @param text - the text to encapsulate in the html text tag
     * @param color - the foreground color to use for text. May be <code>null</code> in which case black will be used.
     * @return an html text tag containing text formatted with the specified color.
     */
    public static String getHTMLText(String text, Color color) {
        return getHTMLText(text, null, color, false, true);
    }

    /**
     * Utility function which encapsulate text into an html text tag. Note this method uses default web colors as described by {@link ColorUtil#getHtmlColor(Color)}.
     * 
     * @param text - the text to encapsulate in the html text tag
     * @param backcolor - the background color to use for html body. May be <code>null</code> in which case the default body color will not be used.
     * @param forecolor - the foreground color to use for text. May be <code>null</code> in which case black will be used.
     * @return an html text tag containing text formatted with the specified color.
     */
    public static String getHTMLText(String text, Color backcolor, Color forecolor) {
        return getHTMLText(text, backcolor, forecolor, false, true);
    }
    
    /**
     * Utility function which encapsulate text into an html text tag. Note this method uses default web colors as described by {@link ColorUtil#getHtmlColor(Color)}.
     * 
     * @param text - the text to encapsulate in the html text tag
     * @param color - the foreground color to use for text. May be <code>null</code> in which case black will be used.
     * @return an html bold text tag containing text formatted with the specified color.
     */
    public static String getHTMLTextBold(String text, Color color) {
        return getHTMLText(text, null, color, true, true);
    }
    
    /**
     * Utility function which encapsulate text into an html text tag. Note this method uses default web colors as described by {@link ColorUtil#getHtmlColor(Color)}.
     * 
     * @param text - the text to encapsulate in the html text tag
     * @param backcolor - the background color to use for html body. May be <code>null</code> in which case the default body color will not be used.
     * @param forecolor - the foreground color to use for text. May be <code>null</code> in which case black will be used.
     * @return an html bold text tag containing text formatted with the specified color.
     */
    public static String getHTMLTextBold(String text, Color backcolor, Color forecolor) {
        return getHTMLText(text, backcolor, forecolor, true, true);
    }
    
    public static String getHTMLText(String text, Color backcolor, Color forecolor, boolean bold, boolean withHtmlTag) {
        if ((text != null) && !text.isEmpty()) {
            StringBuilder sb = new StringBuilder(withHtmlTag ? "<html>" : "");
            if (withHtmlTag && backcolor != null) {
                sb.append("<body bgcolor=\"").append(ColorUtil.getHtmlColor(backcolor)).append("\">");
            }
            sb.append(bold ? "<b>" : "").append("<font color=\"").append(ColorUtil.getHtmlColor(forecolor)).append("\">").append(text).append("</font>").append(bold ? "</b>" : "");
            if (withHtmlTag && backcolor != null) {
                sb.append("</body>");
            }
            sb.append(withHtmlTag ? "</html>" : "");
            return sb.toString();                
        }
        return "";
    }
    
    /**
     * Utility function which visually display a text prefixed by a label using the corresponding colors, using an html text tag. Note this method uses default web colors as described by
     * {@link ColorUtil#getHtmlColor(Color)}.
     * 
     * @param label - the prefix of the text. May be <code>null</code> in which case no label is displayed, and the specified text will be the full text displayed.
     * @param labelColor - the color used for the label text. May be <code>null</code> in which case black will be used.
     * @param text - the text to display after the prefix. May be <code>null</code> in which case the display text will be composed of the label only.
     * @param textColor - the color used for the text. May be <code>null</code> in which case black will be used.
     * @return an html text tag containing label and text formatted with the specified colors.
     */
    public static String getHTMLTextWithLabel(String label, Color labelColor, String text, Color textColor) {
        if ((label != null && !label.isEmpty()) || (text != null && !text.isEmpty())) {
            StringBuilder sb = new StringBuilder("<html>");
            sb.append(getHTMLText(label, null, labelColor, true, false)).append(" ").
                    append(getHTMLText(text, null, textColor, false, false));
            sb.append("</html>");
            return sb.toString();
        }
        return "";
    }

    /**
     * Utility function which visually display a text prefixed by a label using the corresponding colors, using an html text tag. Note this method uses default web colors as described by
     * {@link ColorUtil#getHtmlColor(Color)}.
     * 
     * @param backcolor - the background color to use for html body. May be <code>null</code> in which case the default body color will not be used.
     * @param label - the prefix of the text. May be <code>null</code> in which case no label is displayed, and the specified text will be the full text displayed.
     * @param labelColor - the color used for the label text. May be <code>null</code> in which case black will be used.
     * @param text - the text to display after the prefix. May be <code>null</code> in which case the display text will be composed of the label only.
     * @param textColor - the color used for the text. May be <code>null</code> in which case black will be used.
     * @return an html text tag containing label and text formatted with the specified colors.
     */
    public static String getHTMLTextWithLabel(Color backcolor, String label, Color labelColor, String text, Color textColor) {
        if ((label != null && !label.isEmpty()) || (text != null && !text.isEmpty())) {
            StringBuilder sb = new StringBuilder("<html>");
            if (backcolor != null) {
                sb.append("<body bgcolor=\"").append(ColorUtil.getHtmlColor(backcolor)).append("\">");
            }
            sb.append(getHTMLText(label, null, labelColor, true, false)).append(" ").append(getHTMLText(text, null, textColor, false, false));
            if (backcolor != null) {
                sb.append("</body>");
            }
            sb.append("</html>");
            return sb.toString();
        }
        return "";
    }
    
    public static String getStyledText(String text, int size, Color backcolor, Color forecolor, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        if ((text != null) && !text.isEmpty()) {
            StringBuilder sb = new StringBuilder("<style");
            if (!ValuesConstants.isNull(size)) {
                sb.append(" size=\"").append(size).
                append("\"");                
            }
            if (backcolor != null) {
                sb.append(" backcolor=\"").append(ColorUtil.getHtmlColor(backcolor)).
                    append("\"");                
            }
            if (forecolor != null) {
                sb.append(" forecolor=\"").append(ColorUtil.getHtmlColor(forecolor)).
                append("\"");                
            }
            sb.append(bold ? " isBold=\"true\"" : "").
                append(italic ? " isItalic=\"true\"" : "").append(underline ? " isUnderline=\"true\"" : "")
                    .append(strikeThrough ? " isStrikeThrough=\"true\"" : "");                    
            sb.append(">").append(text).append("</style>");                
            return sb.toString();                
        }
        return "";
    }
    
    public static String getStyledText(String text, Color backcolor, Color forecolor, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        return getStyledText(text, Integer.MIN_VALUE, backcolor, forecolor, bold, italic, underline, strikeThrough);
    }
    
    /**
     * Utility function which encapsulate text into a unicode text tag.
     * 
     * @param text - the text to encapsulate in the html text tag
     * @param color - the foreground color to use for text. May be <code>null</code> in which case black will be used.
     * @return an html text tag containing text formatted with the specified color.
     */
    public static String getStyledText(String text, Color color) {
        return getStyledText(text, Integer.MIN_VALUE, null, color, false, false, false, false);
    }
    
    /**
     * Utility function which encapsulate text into a unicode text tag.
     * 
     * @param text - the text to encapsulate in the html text tag
     * @param color - the foreground color to use for text. May be <code>null</code> in which case black will be used.
     * @return an html bold text tag containing text formatted with the specified color.
     */
    public static String getStyledTextBold(String text, Color color) {
        return getStyledText(text, Integer.MIN_VALUE, null, color, true, false, false, false);
    }
    
    /**
     * Utility function which visually display a text prefixed by a label using the corresponding colors, using an unicode text tag.
     * 
     * @param label - the prefix of the text. May be <code>null</code> in which case no label is displayed, and the specified text will be the full text displayed.
     * @param labelColor - the color used for the label text. May be <code>null</code> in which case black will be used.
     * @param text - the text to display after the prefix. May be <code>null</code> in which case the display text will be composed of the label only.
     * @param textColor - the color used for the text. May be <code>null</code> in which case black will be used.
     * @return an unicode text tag containing label and text formatted with the specified colors.
     */
    public static String getStyledTextWithLabel(String label, Color labelColor, String text, Color textColor) {
        if ((label != null && !label.isEmpty()) || (text != null && !text.isEmpty())) {
            return getStyledText(label, Integer.MIN_VALUE, null, labelColor, true, false, false, false) + " " + 
                    (text == null ? "" : getStyledText(text, Integer.MIN_VALUE, null, textColor, false, false, false, false));
                        
        }
        return "";
    }
    
    /**
     * Return <code>null</code> is the specified string is null or blank, otherwise the string.
     */
    public static String nullifyIfBlank(String string) {
        return Optional.ofNullable(string)
                .filter(Predicate.not(String::isBlank))
                .orElse(null);
    }
    
    private enum DicJavaAgo {
        TODAY("dic_today"), YESTERDAY("dic_java_yesterday"), THIS_WEEK("dic_java_this_week"), LAST_WEEK("dic_java_last_week"), TWO_WEEKS_AGO("dic_java_there_are_two_weeks"),
        THIS_MONTH("dic_java_this_month"), LAST_MONTH("dic_java_last_month"), TWO_MONTH_AGO("dic_java_there_are_two_months"), LAST_SIX_MONTHS("dic_java_last_6_months"),
        THIS_YEAR("dic_java_in_the_year"), LAST_YEAR("dic_java_last_year"), TWO_YEARS_AGO("dic_java_there_are_two_years"),
        BETWEEN_THREE_AND_TEN_YEARS("dic_java_between_three_and_ten_years"), SINCE_THE_BEGINING_OF_TIME("dic_java_since_the_beginning");

        // The dictionnary key
        private final String dictionnnaryValue;

        DicJavaAgo(String dicValue) {
            dictionnnaryValue = dicValue;
        }

        String getDictionnnaryValue() {
            return dictionnnaryValue;
        }

        private static DicJavaAgo getBestValue(DurationWithTimeUse param, long duration) {

            if (param.getPeriodBetween().getYears() > 10) { return DicJavaAgo.SINCE_THE_BEGINING_OF_TIME; }
            if ((param.getPeriodBetween().getYears() <= 10) && (param.getPeriodBetween().getYears() >= 3)) { return DicJavaAgo.BETWEEN_THREE_AND_TEN_YEARS; }
            if (param.getPeriodBetween().getYears() == 2) { return DicJavaAgo.TWO_YEARS_AGO; }
            if (param.getPeriodBetween().getYears() == 1) { return DicJavaAgo.LAST_YEAR; }
            if (param.getPeriodBetween().getMonths() > 7) { return DicJavaAgo.THIS_YEAR; }

            if (param.getPeriodBetween().getMonths() > 2) { return DicJavaAgo.LAST_SIX_MONTHS; }
            if (param.getPeriodBetween().getMonths() > 1) { return DicJavaAgo.TWO_MONTH_AGO; }
            if (param.getPeriodBetween().getMonths() == 1) { return DicJavaAgo.THIS_MONTH; }

            Calendar todayCalendar = Calendar.getInstance();
            Calendar referenceCalendar = Calendar.getInstance();
            referenceCalendar.setTimeInMillis(duration);

            int weekNumber = todayCalendar.get(Calendar.WEEK_OF_YEAR);
            int refWeekNumber = referenceCalendar.get(Calendar.WEEK_OF_YEAR);

            int weekDiff = weekNumber - refWeekNumber;

            if ((param.getPeriodBetween().getDays() > 1) && (weekDiff > 1)) { return DicJavaAgo.TWO_WEEKS_AGO; }
            if ((param.getPeriodBetween().getDays() > 1) && (weekDiff == 1)) { return DicJavaAgo.LAST_WEEK; }
            if ((param.getPeriodBetween().getDays() > 1) && (weekDiff == 0)) { return DicJavaAgo.THIS_WEEK; }
            if ((param.getPeriodBetween().getDays() == 1)) { return DicJavaAgo.YESTERDAY; }
            return DicJavaAgo.TODAY;
        }
    }
}
