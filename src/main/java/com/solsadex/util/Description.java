package com.solsadex.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description of a type or field.
 */
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Description {

	/**
	 * Dic.
	 *
	 * @return The dic.
	 */
	public String dic();

	/**
	 * To plural the dic.
	 *
	 * @return The plural.
	 */
	public String plural() default "";

	/**
	 * Description on how to evaluate localization, it has the following syntax<br>
	 * [File name] [Class under selection] [Value Eval Method] [Value] [Value
	 * Getter Method]<br>
	 * With<br>
	 * [File name] <br>
	 * Name of localization file, default is "CommonDic"<br>
	 * [Class under selection] <br>
	 * Class referenced by eval, if not set, target class is taken.<br>
	 * [Value]<br>
	 * Properties definition file name as Meta in Localization resources bundle.
	 * The first
	 * value is with the enum type prefix.<br>
	 * Example 3DFileType.STL -&gt; 3DFileType.STL is the way to access to this
	 * element, that's why it is prefixed by 3DFileType enum. This allows to use
	 * ContextualDictionary annotation on special values.<br>
	 * And we get 2 values, the first is prefixed by 3DFileType.STL.0 and the
	 * second by 3DFileType.STL.1<br>
	 * [Value Eval Method] (optional)<br>
	 * DescriptionEval method to use to get value, default is "get"<br>
	 * [Value Getter Method] (optional)<br>
	 * Method to use to get value, default is "get"<br>
	 *
	 * @return The evaluation.
	 */
	public String eval() default "";

	/**
	 * @return The overridden type instead of default one (mainly for usage icon
	 * and icon colour).
	 */
	public String overriddenType() default "";

	/**
	 * @return The icon.
	 */
	public IconKey icon() default IconKey.NONE;

}
