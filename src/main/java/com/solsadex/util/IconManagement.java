/*
 * Turns icon names into classpath image paths and loads them as cached Swing icons, picking the
 * file from the theme and the pixel size. A name may be an IconKey constant, which is first
 * replaced by its theme-specific name, or a "+"-separated composition whose extra elements are
 * drawn over the base with a position and size code after ";". The size getters call
 * loadSizedIcon, which calls loadElementalSizedIcon for each element. That method uses
 * iconNameToPath, where getIconType picks a family-specific path builder, and stores each loaded
 * image in the shared iconMap keyed by path. The IconKey overloads wrap the result in IconKeyIcon
 * so that getIconKey and getToolTipTextForIconDisplay can recover the key.
 */
package com.solsadex.util;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.NumberUtil;
import com.solsadex.util.swing.EmptyIcon;
import com.solsadex.util.swing.table.IconSuperimposed;
import com.solsadex.util.swing.table.IconSuperimposed.SuperimposedPosition;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.IntStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconManagement {

	private static final LoggerIF LOGGER = Logger.getLogger(IconManagement.class);	
	/**
	 * Cache from resolved resource path, which already encodes theme folder and size, to the
	 * loaded or rescaled ImageIcon. Entries are never removed here, and failed lookups are not
	 * stored, so a missing resource is searched again on every call.
	 */
	private static final Map<String, Icon> iconMap = new HashMap<>();
		
	/**
	 * Pixel sizes of the standard icon variants. NORMAL_SIZE is the reference size: several path
	 * builders omit the size number for it, and the overlay size factor is counted in sixteenths
	 * of the target size.
	 */
	public static final int TINY_SIZE = 8;
	public static final int SMALL_SIZE = 12;
	public static final int NORMAL_SIZE = 16;
	public static final int MEDIUM_SIZE = 24;
	public static final int BIG_SIZE = 32;
	public static final int VERY_BIG_SIZE = 48;
	/**
	 * Created lazily by the first getEmptyIcon call, then shared by all callers. emptyBigIcon
	 * below works the same way at BIG_SIZE.
	 */
	private static Icon emptyIcon = null;
	private static Icon emptyBigIcon = null;
	
	
	/**
	 * Drops a dash left just before the extension, e.g. "ico/iconex/plain/up-.png" becomes
	 * "ico/iconex/plain/up.png". That dash is what the size-suffix builders produce for
	 * NORMAL_SIZE ("up" + "-" + "" + ".png").
	 */
	private static String normalizeName(String name) {
		//Normalisation de nom pour pallier erreur
		if(name.endsWith("-.png")) {
			return name.replace("-.png", ".png");
		}
		return name;
	}

	

	
	
	/**
	 * Maps a resource path back to a family-prefixed icon name. It keeps the folders between the
	 * family prefix and "plain", then the file name without its four-character extension. Example:
	 * "ico/iconex/plain/save.png" has "plain" at 11 and its last '/' at 16, so it gives "iconex#"
	 * + "" + "save". The path must contain "plain" after the prefix, otherwise indexOf returns -1
	 * and substring throws.
	 */
	public static String pathToIconName(String path) {
		String pathModified = normalizeName(path.replace("\\", "/"));
		int indexPlain = pathModified.indexOf("plain");
        int indexSlash = pathModified.lastIndexOf('/');
        // The numbers 11, 12, 12, 13 and 4 are the lengths of the matched prefixes. Both "iconex"
        // and "iconexg" folders map to the same "iconex#" family.
        if(pathModified.startsWith("ico/iconex/")) {
            return "iconex#" + pathModified.substring(11, indexPlain) + pathModified.substring(indexSlash+1, pathModified.length()-4);
        } else if(pathModified.startsWith("ico/iconexg/")) {
            return "iconex#" + pathModified.substring(12, indexPlain) + pathModified.substring(indexSlash+1, pathModified.length()-4);
        } else if(pathModified.startsWith("ico/axialis/")) {
            return "axialis#" + pathModified.substring(12, indexPlain) + pathModified.substring(indexSlash+1, pathModified.length()-4);
        } else if(pathModified.startsWith("ico/handmade/")) {
            return "handmade#" + pathModified.substring(13, indexPlain) + pathModified.substring(indexSlash+1, pathModified.length()-4);
        } else {
        	return "custom#" + pathModified.substring(4, indexPlain) + pathModified.substring(indexSlash+1, pathModified.length()-4);
        }        
	}
	
	public static Icon getEmptyIcon() {
		if(emptyIcon == null) {
			emptyIcon = new EmptyIcon(NORMAL_SIZE);
		}
		return emptyIcon;
	}

		public static Icon getEmptyBigIcon() {
			if(emptyBigIcon == null) {
				emptyBigIcon = new EmptyIcon(BIG_SIZE);
			}
			return emptyBigIcon;
		}

	public static boolean isIconKey(final String icoName) {
		return toIconKey(icoName) != null;
	}
		
	/**
	 * Accepts either a bare constant name or the "IconKey#NAME" form written by
	 * getToolTipTextForIconDisplay. A null input, a composition, or a name matching no constant
	 * gives null, because valueOf's IllegalArgumentException is caught.
	 */
	public static IconKey toIconKey(final String icoName) {
		IconKey iconKey = null;
		//Un iconkey ne peut pas être composé (composition contenant un + ou un ;)
		if(icoName != null && !icoName.contains(";") && !icoName.contains("+")) {
			try {
				if(icoName.startsWith("IconKey#")) {
					iconKey = IconKey.valueOf(icoName.substring(icoName.indexOf('#') + 1));
				} else {
					iconKey = IconKey.valueOf(icoName);
				}
			} catch (IllegalArgumentException iae) {
				//Si ce n'est pas "IconKey.valueOf("nom_IconKey")"mais simple icône
				iconKey = null;
			}
		} 
		return iconKey;
	}

	/**
	 * Families chosen by getIconType from the name's shape. Each family has its own way of
	 * building a resource path.
	 */
	public static enum IconType { NAMED, NAMED_SIZED, FONT, ICONEX, AXIALIS, HANDMADE, CUSTOM }

	
	public static String iconNameToPath(final String name, final int size) {
		return iconNameToPath(IconTheme.getCurrentTheme(), name, size);
	}


	/**
	 * An IconKey name is first swapped for the name the theme gives it, then the family decides
	 * the path. A NAMED value is used as a path under /ico/ as it stands, e.g. "misc/a.png" gives
	 * "/ico/misc/a.png".
	 */
	public static String iconNameToPath(final IconTheme theme, final String nameToLoad, final int size) {
		final String name = Optional.ofNullable(toIconKey(nameToLoad))
									.map(iconKey -> iconKey.getName(theme))
									.orElse(nameToLoad);
		switch (getIconType(name)) {
		// Every IconType constant has a case below, so this branch is reached only if a constant
		// is added without one.
		default:
			throw new IllegalArgumentException("Unknown type " + getIconType(name));
		case NAMED:
			return "/ico/" + name;
		case NAMED_SIZED:
			return getNamedSizedIconFileName(name, size);
		case FONT:
			return getFontIconFileName(name, size);
		// The candidate paths are tried in the theme's order of preference, and the first existing
		// classpath resource wins. When none exists, the first candidate is returned, so the later
		// "not found" warning names the preferred path.
		case ICONEX:
			String[] paths = getIconexIconFileName(theme, name, size);
			if (paths.length > 0 && IconManagement.class.getResource(paths[0]) != null) {
				return paths[0];
			} else {
				if (paths.length > 1 && IconManagement.class.getResource(paths[1]) != null) {
					return paths[1];
				} else {
					if (paths.length > 2 && IconManagement.class.getResource(paths[2]) != null) {
						return paths[2];
					} else {
						return paths[0]; //Retourner la première erreur sera peut être éloquent
					}
				}
			}
		case AXIALIS:
			return getAxialisIconFileName(theme, name, size);
		case HANDMADE:
			return getHandmadeIconFileName(theme, name, size);
		case CUSTOM:
			return getCustomIconFileName(name, size);
		}
	}

	/**
	 * The font test runs before the prefix tests, so any name whose text before the first '#'
	 * parses as an integer counts as FONT. A prefix such as "iconex" does not parse as an integer,
	 * so it falls through to its own family. A null or blank name counts as NAMED.
	 */
	public static IconType getIconType(final String icoName) {
		if (icoName == null || icoName.isBlank()) {
			return IconType.NAMED;
		} else if (isFontIcon(icoName)) {
			return IconType.FONT;
		} else if (icoName.startsWith("named_sized#")) {
			return IconType.NAMED_SIZED;
		} else if (icoName.startsWith("iconex#")) {
			return IconType.ICONEX;
		} else if (icoName.startsWith("axialis#")) {
			return IconType.AXIALIS;
		} else if (icoName.startsWith("handmade#")) {
			return IconType.HANDMADE;
		} else if (icoName.startsWith("custom#")) {
			return IconType.CUSTOM;
		} else {
			return IconType.NAMED;
		}
	}

	public static String iconNameToPath(final IconTheme theme, final IconKey iconKey, final int size) {
		final String iconName = iconKey.getName(theme);
		return iconNameToPath(theme, iconName, size);
	}
	
	public static String iconNameToPath(final IconKey iconKey, final int size) {
		return iconNameToPath(IconTheme.getCurrentTheme(), iconKey, size);
	}
	
	/**
	 * 
	 * @param icoName (fontNumber#characterNumber)
	 * @return true if it is in the form fontNumber#characterNumber
	 */
	public static boolean isFontIcon(final String icoName) {
		//Les autres types d'icônes peuvent aussi contenir un #
		return icoName.indexOf('#') > 0 && getIconFont(icoName) != -1;
	}
		
	/**
	 * Returns the part after the first '#' as an int, with -1 given as the fallback. A name with
	 * no '#' makes split return a single element, and parsed[1] then throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getIconNumber(final String icoName) {
		String[] parsed = icoName.split("#");
		return NumberUtil.intValue(parsed[1], -1);
	}
	
	/**
	 * Returns the part before the first '#' as an int, with -1 as the fallback. isFontIcon relies
	 * on this -1 to reject prefixed names.
	 */
	public static int getIconFont(final String icoName) {
		String[] parsed = icoName.split("#");
		return NumberUtil.intValue(parsed[0], -1);
	}

	private static String getFontIconFileName(final String icoName, final int size) {
		return new StringBuilder("/").append(getFontIconFileNameWithoutFirstSlash(icoName, size)).toString();
	}

	/**
	 * Example: "3#45" at size 24 gives "ico/3-45-24.png". At NORMAL_SIZE the size is left empty,
	 * which gives "ico/3-45-.png".
	 */
	public static String getFontIconFileNameWithoutFirstSlash(final String icoName, final int size) {
		return new StringBuilder("ico/").append(icoName.replace('#', '-')).append("-")
										.append(size == NORMAL_SIZE? "" : size).append(".png").toString();
	}
	
	/**
	 * The folders between '#' and the last '/' are kept, and a "SIZExSIZE" folder is placed before
	 * the file name. Example: "custom#tools/hammer" at 24 gives "/ico/tools/24x24/hammer.png". The
	 * name needs a '/' after the '#', otherwise the substring end (0) is before its start and it
	 * throws.
	 */
	private static String getCustomIconFileName(final String icoName, final int size) {
		int lastSlashIndex = icoName.lastIndexOf('/');
		return new StringBuilder("/ico/").append(icoName.substring(icoName.indexOf('#')+1, lastSlashIndex+1)) //ajout / de folder
										.append(size).append('x').append(size).append('/')
										.append(icoName.substring(lastSlashIndex + 1)) //ajout du nom sans les /
										.append(".png").toString();
	}

	/**
	 * Returns two candidate paths, the plain and the "g" variant. The classic theme prefers the
	 * plain folder, and every other theme prefers the "g" folder first.
	 */
	public static String[] getIconexIconFileName(final IconTheme theme, final String icoName, final int size) {
		switch (theme) {
		default:
			throw new IllegalArgumentException("Unknown theme " + theme);
		case CLASSIC_THEME:
			return new String[] { "/" + getIconexVIconFileNameWithoutFirstSlash(icoName, size),
								  "/" + getIconexGIconFileNameWithoutFirstSlash(icoName, size) };
		case FLAT_DESIGN_THEME:
		case OFFICE_THEME:
		case DARK_OFFICE_THEME:
			return new String[] { "/" + getIconexGIconFileNameWithoutFirstSlash(icoName, size),
								  "/" + getIconexVIconFileNameWithoutFirstSlash(icoName, size) };
		}
	}
	
	/**
	 * Folders are dropped: the file name is what follows the last '/' (when it is past index 0),
	 * else what follows '#'. Example: "iconex#arrows/up" at 32 gives "ico/iconex/plain/up-32.png",
	 * and at NORMAL_SIZE it gives "ico/iconex/plain/up-.png".
	 */
	public static String getIconexVIconFileNameWithoutFirstSlash(final String icoName, final int size) {
		int lastSlashIndex = icoName.lastIndexOf('/');
		int index;
		if (lastSlashIndex > 0) {
			index = lastSlashIndex;
		} else {
			index = icoName.indexOf('#');
		}
		return new StringBuilder("ico/iconex/plain/").append(icoName.substring(index + 1))
													 .append("-").append(size == NORMAL_SIZE? "" : size).append(".png")
													 .toString();
	}

	/**
	 * Same name extraction and size suffix as the plain variant, only under the iconexg folder.
	 */
	public static String getIconexGIconFileNameWithoutFirstSlash(final String icoName, final int size) {
		int lastSlashIndex = icoName.lastIndexOf('/');
		int index;
		if (lastSlashIndex > 0) {
			index = lastSlashIndex;
		} else {
			index = icoName.indexOf('#');
		}
		return new StringBuilder("ico/iconexg/plain/").append(icoName.substring(index + 1))					  
													 .append("-").append(size == NORMAL_SIZE? "" : size).append(".png")
													 .toString();
	}
	
	/**
	 * Unlike the other builders, this one always writes the size, even for NORMAL_SIZE. The
	 * classic, flat and office themes share the office2019 folder. Example: "axialis#save", dark
	 * theme, size 16 gives "/ico/axialis/dark-office2019/save-16.png".
	 */
	private static String getAxialisOrHandmadeIconFileName(final IconTheme theme, final String subDirectory, final String icoName, final int size) {
		int lastSlashIndex = icoName.lastIndexOf('/');
		int index;
		if (lastSlashIndex > 0) {
			index = lastSlashIndex;
		} else {
			index = icoName.indexOf('#');
		}		
		final String start;
		switch (theme) {
		default:
			throw new IllegalArgumentException("Unknown theme " + theme);
		case CLASSIC_THEME:
		case FLAT_DESIGN_THEME:
		case OFFICE_THEME:
			start = "/ico/" + subDirectory + "/office2019/";
			break;
		case DARK_OFFICE_THEME:
			start = "/ico/" + subDirectory + "/dark-office2019/";
			break;
		}
		return start + icoName.substring(index + 1) + "-" + size + ".png";
	}

	private static String getAxialisIconFileName(final IconTheme theme, final String icoName, final int size) {
		return getAxialisOrHandmadeIconFileName(theme, "axialis", icoName, size);
	}

	private static String getHandmadeIconFileName(final IconTheme theme, final String icoName, final int size) {
		return getAxialisOrHandmadeIconFileName(theme, "handmade", icoName, size);
	}

	/**
	 * Keeps the folders after '#' and writes the size except at NORMAL_SIZE. Example:
	 * "named_sized#doc/pdf" at 24 gives "/ico/doc/pdf-24.png".
	 */
	private static String getNamedSizedIconFileName(final String icoName, final int size) {
		return new StringBuilder("/ico/").append(icoName.substring(icoName.indexOf('#')+1, icoName.length()))
										 .append("-").append(size == NORMAL_SIZE? "" : size).append(".png").toString();
	}
	
	/**
	 * A null icon stays null, so IconKey callers still see a missing image as null and not as an
	 * empty wrapper.
	 */
	private static Icon getIconKeyIcon(final IconKey iconKey, final Icon icon) {
		return icon != null? new IconKeyIcon(icon, iconKey) : null;
	}
	
	/**
	 * Returns a key only for icons built through the IconKey overloads. Plain, scaled or
	 * superimposed icons give null.
	 */
	public static IconKey getIconKey(final Icon icon) {
		if (icon instanceof IconKeyIcon) {
			return ((IconKeyIcon)icon).getIconKey();
		} else {
			return null;
		}
	}
	
	/**
	 * The key's string form goes back through loadSizedIcon. There, toIconKey maps it to the
	 * current theme's name when it names a constant.
	 */
	public static Icon getTinyIcon(final IconKey iconKey) {
		return getIconKeyIcon(iconKey, loadSizedIcon(iconKey.toString(), TINY_SIZE, true));
	}
	
	@Deprecated(forRemoval=false, since="Utiliser avec IconKey de préférence")
	public static Icon getTinyIcon(final String name) {
		return loadSizedIcon(name, TINY_SIZE, true);
	}
	
	public static Icon getSmallIcon(final IconKey iconKey) {
		return getIconKeyIcon(iconKey, loadSizedIcon(iconKey.toString(), SMALL_SIZE, true));
	}
	
	@Deprecated(forRemoval=false, since="Utiliser avec IconKey de préférence")
	public static Icon getSmallIcon(final String name) {
		return loadSizedIcon(name, SMALL_SIZE, true);
	}

	
	@Deprecated(forRemoval=false, since="Utiliser avec IconKey de préférence")
	public static Icon getIcon(final String name) {
		return loadSizedIcon(name, NORMAL_SIZE, true);
	}
	
	/**
	 * A null key gives null. The string overload does the lookup at NORMAL_SIZE with warnings on.
	 */
	public static Icon getIcon(final IconKey iconKey) {
		if (iconKey == null) {
			return null;
		}
		return getIconKeyIcon(iconKey, getIcon(iconKey.toString()));
	}

	/**
	 * Same as getIcon, except that a missing resource is not logged as a warning.
	 */
	@Deprecated(forRemoval=false, since="Utiliser avec IconKey de préférence")
	public static Icon getIconQuiet(final String name) {
		return loadSizedIcon(name,NORMAL_SIZE, false);
	}

		public static Icon getIconQuiet(final IconKey iconKey) {
			if (iconKey == null) {
				return null;
			}
			return getIconKeyIcon(iconKey, getIconQuiet(iconKey.toString()));
		}

	/**
	 * Uses the theme for white backgrounds in place of the current theme, at the size the caller
	 * asks for, without warnings.
	 */
	public static Icon getIconQuietForWhiteBackground(final int size, final IconKey iconKey) {
		if (iconKey == null) {
			return null;
		}
		return getIconKeyIcon(iconKey, loadSizedIcon(IconTheme.getCurrentThemeForWhiteBackground(), iconKey.toString(), size, false));
	}
	
	@Deprecated(forRemoval=false, since="Utiliser avec IconKey de préférence")
	public static Icon getIcon(final String name, final boolean withWarning) {
		return loadSizedIcon(name, NORMAL_SIZE, withWarning);
	}
	
	public static Icon getIcon(final IconKey iconKey, final boolean withWarning) {
		if (iconKey == null) {
			return null;
		}
		return getIconKeyIcon(iconKey,getIcon(iconKey.toString(), withWarning));
	}

	@Deprecated(forRemoval=false, since="Utiliser avec IconKey de préférence")
	public static Icon getBigIcon(final String name) {
		return loadSizedIcon(name, BIG_SIZE, true);
	}

		public static Icon getBigIcon(final IconKey iconKey) {
			if (iconKey == null) {
				return null;
			}
			return getIconKeyIcon(iconKey,getBigIcon(iconKey.toString()));
		}

		public static Icon getBigIconForWhiteBackground(final IconKey iconKey) {
			if (iconKey == null) {
				return null;
			}
			return getIconKeyIcon(iconKey, loadSizedIcon(IconTheme.getCurrentThemeForWhiteBackground(),
														 iconKey.toString(), BIG_SIZE, true));
		}

		@Deprecated(forRemoval=false, since="Utiliser avec IconKey de préférence")
		public static Icon getBigIconForWhiteBackground(final String name) {
			return loadSizedIcon(IconTheme.getCurrentThemeForWhiteBackground(), name, BIG_SIZE, true);
		}
		
			@Deprecated(forRemoval=false, since="Utiliser avec IconKey de préférence")
			public static Icon getBigIconQuiet(final String name) {
				return loadSizedIcon(name, BIG_SIZE, false);
			}

			public static Icon getBigIconQuiet(final IconKey iconKey) {
				if (iconKey == null) {
					return null;
				}
				return getIconKeyIcon(iconKey, getBigIconQuiet(iconKey.toString()));
			}

	@Deprecated(forRemoval=false, since="Utiliser avec IconKey de préférence")
	public static Icon getMediumIcon(final String name) {
		return loadSizedIcon(name,MEDIUM_SIZE, true);
	}
	
	public static Icon getMediumIcon(final IconKey iconKey) {
		if (iconKey == null) {
			return null;
		}
		return getIconKeyIcon(iconKey, getMediumIcon(iconKey.toString()));
	}

	@Deprecated(forRemoval=false, since="Utiliser avec IconKey de préférence")
	public static Icon getMediumIconQuiet(final String name) {
		return loadSizedIcon(name, MEDIUM_SIZE, false);
	}
		
		public static Icon getMediumIconQuiet(final IconKey iconKey) {
			if (iconKey == null) {
				return null;
			}
			return getIconKeyIcon(iconKey, getMediumIconQuiet(iconKey.toString()));
		}
		
	@Deprecated(forRemoval=false, since="Utiliser avec IconKey de préférence")
	public static Icon getVeryBigIcon(final String name) {
		return loadSizedIcon(name, VERY_BIG_SIZE, true);
	}

	@Deprecated(forRemoval=false, since="Utiliser avec IconKey de préférence")
	public static Icon getVeryBigIconForWhiteBackground(final String name) {
		return loadSizedIcon(IconTheme.getCurrentThemeForWhiteBackground(), name, VERY_BIG_SIZE, true);
	}
	
	public static Icon getVeryBigIcon(final IconKey iconKey) {
		if (iconKey == null) {
			return null;
		}
		return getIconKeyIcon(iconKey,getVeryBigIcon(iconKey.toString()));
	}

	public static Icon getVeryBigIconForWhiteBackground(final IconKey iconKey) {
		if (iconKey == null) {
			return null;
		}
		return getIconKeyIcon(iconKey,getVeryBigIconForWhiteBackground(iconKey.toString()));
	}
	
	@Deprecated(forRemoval=false, since="Utiliser avec IconKey de préférence")
	public static Icon getVeryBigIconQuiet(final String name) {
		return loadSizedIcon(name, VERY_BIG_SIZE, false);
	}
		
		public static Icon getVeryBigIconQuiet(final IconKey iconKey) {
			if (iconKey == null) {
				return null;
			}
			return getIconKeyIcon(iconKey, getVeryBigIconQuiet(iconKey.toString()));
		}
	
	/**
	 * An ImageIcon built from a URL keeps that URL's text as its description, and this method
	 * parses it back. Icons whose description does not parse as a URL give null. For a
	 * superimposed icon the base (root) icon's URL is returned, recursively.
	 */
	public static URL getURL(final Icon icon) {
		if(icon instanceof ImageIcon) {
			try {
				return new URL(((ImageIcon)icon).getDescription());
			} catch (MalformedURLException e) {}
		}
		if (icon instanceof IconSuperimposed) {
			return getURL(((IconSuperimposed)icon).getRootIcon()); 
		}
		return null;
	}
	
	/**
	 * The first two characters name a row (U, C, L) and then a column (L, C, R), e.g. "LR" is
	 * lower right. A null value, one shorter than two characters, or an unknown code gives
	 * UPPER_LEFT.
	 */
	private static SuperimposedPosition getSuperimposedPosition(final String pos) {
		final SuperimposedPosition result;
		if (pos == null || pos.length() < 2) {
			result = SuperimposedPosition.UPPER_LEFT;
		} else {
			switch (pos.substring(0, 2)) {
			default:
				result = SuperimposedPosition.UPPER_LEFT;
				break;
			case "UL":
				result = SuperimposedPosition.UPPER_LEFT;
				break;
			case "UC":
				result = SuperimposedPosition.UPPER_CENTER;
				break;
			case "UR":
				result = SuperimposedPosition.UPPER_RIGHT;
				break;
			case "CR":
				result = SuperimposedPosition.CENTER_RIGHT;
				break;
			case "CC":
				result = SuperimposedPosition.CENTER_CENTER;
				break;
			case "CL":
				result = SuperimposedPosition.CENTER_LEFT;
				break;
			case "LR":
				result = SuperimposedPosition.LOWER_RIGHT;
				break;
			case "LC":
				result = SuperimposedPosition.LOWER_CENTER;
				break;
			case "LL":
				result = SuperimposedPosition.LOWER_LEFT;
				break;
			}
		}
		return result;
	}
	
	/**
	 * The third character is one hex digit counting sixteenths of the target size. "ULA" gives 10,
	 * a two-character code gives 8 (half size), and null gives 16 (full size). A non-hex third
	 * character makes parseInt throw NumberFormatException.
	 */
	private static int getSizeFactor(final String pos) {
		//Le troisième caractère de la position est le facteur de taille en hexadécimal (sur 16)
		final int result;
		if (pos == null) {
			result = NORMAL_SIZE; //sizeFactor en fin de compte 
		} else {
			if (pos.length() < 3) {
				result = 8;
			} else {
				result = Integer.parseInt(pos.substring(2, 3), 16);
			}
		}
		return result;
	}
	
	/**
	 * Picks the largest standard size that is not larger than the request, with NORMAL_SIZE as the
	 * floor. Examples: 20 gives 16, 40 gives 32, 100 gives 48, and 10 gives 16.
	 */
	private static int getBestSize(final int size) {
		//Plus grande taille standard ne dépassant pas size (au minimum NORMAL_SIZE)
		final int result;
		if (VERY_BIG_SIZE <= size) {
			result = VERY_BIG_SIZE;
		} else {
			if (BIG_SIZE <= size) {
				result = BIG_SIZE;
			} else {
				if (MEDIUM_SIZE <= size) {
					result = MEDIUM_SIZE;
				} else {
					result = NORMAL_SIZE;
				}
			}
		}
		return result;
	}
	
	public static Icon loadSizedIcon(final String nameToLoad, final int size, final boolean withWarning) {
		return loadSizedIcon(IconTheme.getCurrentTheme(), nameToLoad, size, withWarning);
	}

	/**
	 * The composition form is "base+overlay;POS+overlay;POS". Each overlay is drawn over the icon
	 * built so far, so later elements end up on top. If the base cannot be loaded the whole result
	 * is null. An overlay that fails to load is passed to IconSuperimposed as null.
	 */
	public static Icon loadSizedIcon(final IconTheme theme, final String nameToLoad, final int size, final boolean withWarning) {
		
		final String name = Optional.ofNullable(toIconKey(nameToLoad))
				.map(iconKey -> iconKey.getName(theme))
				.orElse(nameToLoad);
		
		if (name == null || name.isEmpty()) {
			return null;
		} else {
			// '+' is a regex metacharacter, so it is escaped to split on the literal character.
			String[] names = name.split("\\+");
			Icon icon;
			// A ";" on the first element means it is an overlay too. It is loaded here only to
			// check that it exists, and an EmptyIcon of the requested size becomes the base.
			if (names[0].contains(";")) {
				final Icon icon2 = loadElementalSizedIcon(theme, names[0].substring(0, names[0].indexOf(';')), size, withWarning);
				if (icon2 == null) {
					icon = null;
				} else {
					//Icône vide en première position, toutes les icônes données sont alors superposées
					final String[] namesWithEmptyIconAtFirstPos = new String[names.length+1];
					// Shifts the names right by one, so slot 0 is left null and the loop, which
					// starts at 1, also handles the original first element.
					System.arraycopy(names, 0, namesWithEmptyIconAtFirstPos, 1, names.length);
					names = namesWithEmptyIconAtFirstPos;
					icon = new EmptyIcon(size);
				}
			} else {
				icon = loadElementalSizedIcon(theme, names[0], size, withWarning);
			}				
			if (icon != null) {
				for (int i = 1; i < names.length; ) {
					final int idx = i;
					final String[] decod = names[idx].split(";");
					final String icoName = decod[0];
					final SuperimposedPosition pos = getSuperimposedPosition(decod.length > 1? decod[1] : null);
					final int size_factor;
					final int real_icon_size;
					// Worked example: size 32 with code "LR8" gives factor 8, a real size of
					// 32*8/16 = 16 and a load size of 16, so no rescale. With "LRA" the real size
					// is 320/16 = 20, so the 16 image is loaded and scaled to 20. Integer division
					// truncates.
					final int desiredImgSize = getBestSize(real_icon_size = size * (size_factor = getSizeFactor(decod.length > 1? decod[1] : null)) / NORMAL_SIZE);
					//Chargement de l'image superposé à une taille appropriée
					Icon superIcon = loadElementalSizedIcon(theme, icoName, desiredImgSize, withWarning);					
					if (superIcon != null && real_icon_size != desiredImgSize) {  //On reduit la taille si besoin
						// The cast holds because loadElementalSizedIcon only returns ImageIcon
						// instances, whether loaded, rescaled or taken from the cache.
						final Image img = ((ImageIcon)superIcon).getImage().getScaledInstance(real_icon_size, real_icon_size, Image.SCALE_SMOOTH);
						superIcon = new ImageIcon(img);
					} 
					//Creation de l'icone superpose
					icon = new IconSuperimposed(icon, superIcon, pos);
					// Same as incrementing i. The copy idx exists only as a final local.
					i = idx + 1;
				}
			}
			return icon;
		}
	}
	
	/**
	 * A name ending in "#0" counts as no icon. A found image is kept only if its width is
	 * positive, and it is cached under its path. When the file is missing, sizes below 16 are
	 * scaled down from the 16 version and sizes above 48 are scaled up from the 48 version. The
	 * rescaled icon is cached under the requested path, so later calls skip the search. Missing
	 * sizes from 16 to 48 give null.
	 */
	private static Icon loadElementalSizedIcon(final IconTheme theme, final String icoName, final int size, final boolean withWarning) {
		if (icoName == null || icoName.length() == 0 || icoName.endsWith("#0")) {
			return null;
		} else {
			final String icoPath = iconNameToPath(theme, icoName, size);
			if (iconMap.containsKey(icoPath)) {
				return iconMap.get(icoPath);
			} else {
				final URL dataURL = IconManagement.class.getResource(icoPath);
				long start = 0;
				if (LOGGER.isTraceEnabled()) {
					LOGGER.trace("Load sized icon : \"" + icoPath + "\"   " + dataURL);
					start = System.currentTimeMillis();
				}
				final ImageIcon imgIcon = dataURL != null? new ImageIcon(dataURL) : null;
				if (imgIcon != null && imgIcon.getIconWidth() > 0) {
					iconMap.put(icoPath, imgIcon);
					LOGGER.trace(" Exec time " + ((System.currentTimeMillis() - start) / 1000d) + " s.");
					return imgIcon;
				} else {
					// Missing tiny and small files are not logged, since those sizes still have
					// the scaling fallback below.
					if (withWarning && size != TINY_SIZE && size != SMALL_SIZE) {
						LOGGER.warn("Icon not found : \"" + icoPath + "\"   " + dataURL);
					}			
					//Pour les tailles hors plage, mise à l'échelle à partir d'une taille standard
					if (size < NORMAL_SIZE) {
						// The fallback reloads through loadSizedIcon, which resolves with the
						// current theme and not with the theme parameter. At NORMAL_SIZE neither
						// fallback branch runs, so this recursion stops after one level.
						final ImageIcon smallIcon = (ImageIcon) IconManagement.loadSizedIcon(icoName, NORMAL_SIZE, withWarning);
						if (smallIcon != null) {
							final Image img = smallIcon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH);
							final ImageIcon imgIconSized = new ImageIcon(img);
							iconMap.put(icoPath, imgIconSized);
							return imgIconSized;
						}
					} else {
						if (size > VERY_BIG_SIZE) {
							// Same fallback for oversized requests: the VERY_BIG_SIZE image is
							// scaled up to the requested size.
							final ImageIcon smallIcon = (ImageIcon) IconManagement.loadSizedIcon(icoName, VERY_BIG_SIZE, withWarning);
							if (smallIcon != null) {
								final Image img = smallIcon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH);
								final ImageIcon imgIconSized = new ImageIcon(img);
								iconMap.put(icoPath, imgIconSized);
								return imgIconSized;
							}
						}
					}
				}
				return null;
			}		
		}
	}
	
	/**
	 * Superimposed icons give the texts of their base and overlay joined by a space, recursively.
	 * Key wrappers give "IconKey#NAME", which toIconKey accepts back. Other icons are found by a
	 * linear scan of the cache using equals, which returns their resource path, or "" if they were
	 * never cached (e.g. an EmptyIcon).
	 */
	public static String getToolTipTextForIconDisplay(final Icon icon) {
		if (icon instanceof IconSuperimposed) {
			return getToolTipTextForIconDisplay(((IconSuperimposed)icon).getRootIcon()) + " "
					+ getToolTipTextForIconDisplay(((IconSuperimposed)icon).getSuperimposedIcon());
		} else {
			if (icon instanceof IconKeyIcon) {
				return "IconKey#" + ((IconKeyIcon)icon).getIconKey().name();
			} else {
				return iconMap.entrySet().stream()
										 .filter(entry -> Objects.equals(icon, entry.getValue()))
										 .findFirst()
										 .map(Map.Entry::getKey)
										 .orElse("");
			}
		}			
	}
	
	/**
	 * Builds a flat array of pairs: name, then the position/size code or null. Example:
	 * "a;UR8+b+c;LL" gives [a, UR8, b, null, c, LL]. A null or blank input gives an empty array.
	 */
	public static String[] iconNameOrCompositionStringToCompositionArray(final String iconNameOrCompositionString) {
		final List<String> result = new ArrayList<>();
		
		if ((iconNameOrCompositionString != null) && (!iconNameOrCompositionString.isBlank())) {
			List<String> iconNameAndPosSizeIndicationPairs = new ArrayList<>(Arrays.asList(iconNameOrCompositionString.split("\\+")));
			String firstIconName, firstPosSizeIndication;
			String firstIconNameAndPosSizeIndication = iconNameAndPosSizeIndicationPairs.remove(0);
			// Only the first element keeps all text after its first ';'. Later elements keep just
			// the second ';'-separated piece, and a trailing "x;" yields null because split drops
			// trailing empty strings.
			int veryFirstIndexOfSemicolon = firstIconNameAndPosSizeIndication.indexOf(";");
			if (veryFirstIndexOfSemicolon == -1) {
				firstIconName = firstIconNameAndPosSizeIndication;
				firstPosSizeIndication = null;
			} else {
				firstIconName = firstIconNameAndPosSizeIndication.substring(0, veryFirstIndexOfSemicolon);
				firstPosSizeIndication = firstIconNameAndPosSizeIndication.substring(veryFirstIndexOfSemicolon + 1);
			}
			result.add(firstIconName);
			result.add(firstPosSizeIndication);
			for (String iconNameAndPosSizeIndicationPair: iconNameAndPosSizeIndicationPairs) {
				String[] decodedIconNameAndPosSizeIndication = iconNameAndPosSizeIndicationPair.split(";");
				result.add(decodedIconNameAndPosSizeIndication[0]);
				if (decodedIconNameAndPosSizeIndication.length == 1) {
					result.add(null);
				} else {
					result.add(decodedIconNameAndPosSizeIndication[1]);
				}
			}
		}
		
		return result.toArray(String[]::new);
	}
	
	/**
	 * Uses the pair layout from iconNameOrCompositionStringToCompositionArray. Even indices are
	 * names, and a name in IconKey form is replaced by the theme's name for it. Codes, nulls and
	 * plain names are copied unchanged.
	 */
	public static String[] convertCompositionArrayWithIconKeysIntoCompositionArrayWithIconNames(final String[] compositionArray, final IconTheme iconTheme) {
		//Remplacer les icônes représentées par leurs IconKey par le nom par rapport au thème
		return IntStream.range(0, compositionArray.length).mapToObj(index -> {
			String result;
			final int indexCountPerComposition;
			indexCountPerComposition = 2;
			if ((index % indexCountPerComposition == 0) && (compositionArray[index] != null)) {
				IconKey elemIconKey = IconManagement.toIconKey(compositionArray[index]);
				if (elemIconKey == null) {
					result = compositionArray[index];
				} else {
					result = elemIconKey.getName(iconTheme);
				}
			} else {
				result = compositionArray[index];
			}
			return result;
		}).toArray(String[]::new);
	}
	
	/**
	 * Paints the icon at 0,0 into a new ARGB image the size of the icon, with no component passed.
	 * BufferedImage throws IllegalArgumentException if the width or height is zero or less.
	 */
	public static BufferedImage getImage(final Icon icon) {
		final BufferedImage imageIcon = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		icon.paintIcon(null, imageIcon.getGraphics(), 0, 0);
		return imageIcon;
	}
	
	private static void addIconImage(final List<BufferedImage> list, final Icon icon) {
		if (icon != null) {
			list.add(getImage(icon));
		}
	}

	/**
	 * Returns the images in ascending size, 16, 24, 32 and 48, skipping the sizes that fail to
	 * load, with no warnings. A null key gives an empty list, since each quiet getter returns null
	 * for it.
	 */
	public static List<BufferedImage> getIconImages(final IconKey iconKey) {
		final List<BufferedImage> list = new ArrayList<>();
		addIconImage(list, getIconQuiet(iconKey));
		addIconImage(list, getMediumIconQuiet(iconKey));
		addIconImage(list, getBigIconQuiet(iconKey));
		addIconImage(list, getVeryBigIconQuiet(iconKey));
		return list;
	}

	/**
	 * Same ascending list, but loaded with the theme for white backgrounds.
	 */
	public static List<BufferedImage> getIconImagesForWhiteBackground(final IconKey iconKey) {
		final List<BufferedImage> list = new ArrayList<>();
		addIconImage(list, getIconQuietForWhiteBackground(NORMAL_SIZE, iconKey));
		addIconImage(list, getIconQuietForWhiteBackground(MEDIUM_SIZE, iconKey));
		addIconImage(list, getIconQuietForWhiteBackground(BIG_SIZE, iconKey));
		addIconImage(list, getIconQuietForWhiteBackground(VERY_BIG_SIZE, iconKey));
		return list;
	}

	//It is a facade
	private IconManagement() {}

	//a wrapper to keep icon key
	private static class IconKeyIcon extends ImageIcon {
		
		/**
		 * The wrapped icon. Painting and sizes go to it, so the superclass image is used only by
		 * callers that read getImage or getDescription.
		 */
		private final Icon icon;
		private final IconKey iconKey;
		
		/**
		 * Copies the image and description of a wrapped ImageIcon, so getURL and getImage still
		 * work through the wrapper. Any other icon type leaves both null.
		 */
		IconKeyIcon(final Icon icon, final IconKey iconKey) {
			super(icon instanceof ImageIcon? ((ImageIcon)icon).getImage() : null,
				  icon instanceof ImageIcon? ((ImageIcon)icon).getDescription() : null);
			this.icon = icon;
			this.iconKey = iconKey;
		}
		@Override
		public synchronized void paintIcon(final Component c, final Graphics g, final int x, final int y) {
			icon.paintIcon(c, g, x, y);
		}
		@Override
		public int getIconWidth() {
			return icon.getIconWidth();
		}
		@Override
		public int getIconHeight() {
			return icon.getIconHeight();
		}
		public IconKey getIconKey() {
			return iconKey;
		}
		/**
		 * Hash and equality depend only on the key, compared by identity. Two wrappers of the same
		 * key at different sizes or themes are therefore equal.
		 */
		@Override
		public int hashCode() {
			int hash = 7;
			hash = 23 * hash + Objects.hashCode(this.iconKey);
			return hash;
		}
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final IconKeyIcon other = (IconKeyIcon) obj;
			return (this.iconKey == other.iconKey);
		}
	}
}
