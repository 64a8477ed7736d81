/*
 * Form holding one submit button and one or two hidden fields, so a single click sends fixed
 * name/value pairs to the action with Form's default GET method. The static get helpers build the
 * input array because nothing can run before the super call. Hidden inputs are placed ahead of the
 * submit button in the output.
 */
package com.solsadex.basic.html;

public class ButtonForm extends Form
{
	private static GeneralInput[] get(String button, String name, String value)
	{

		GeneralInput[] inputs = new GeneralInput[2];

		inputs[0] = new HiddenInput(name, value);
		inputs[1] = new SubmitInput(button);

		return inputs;

	}

	public ButtonForm(Object obj, String button, String action, String name, String value)
	{
		super(action, obj, get(button, name, value));

	}

	private static GeneralInput[] get(String button, String name1, String value1, String name2, String value2)
	{

		GeneralInput[] inputs = new GeneralInput[3];

		inputs[0] = new HiddenInput(name1, value1);
		inputs[1] = new HiddenInput(name2, value2);

		inputs[2] = new SubmitInput(button);

		return inputs;

	}

	public ButtonForm(Object obj, String button, 
					  String action, 
					  String name1, String value1,
					  String name2, String value2)
	{
		super(action, obj, get(button, name1, value1, name2, value2));
	}

}
