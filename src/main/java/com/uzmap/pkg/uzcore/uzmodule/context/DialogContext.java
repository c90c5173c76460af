/*
 * Parses a dialog request into a title, message, default text, an Android input type and button
 * labels. The style passed in by the caller decides how many labels are accepted. Labels come from
 * the request when enough are given, otherwise from the shared button strings. indexOfButton then
 * maps a tapped label back to a one-based position.
 */
package com.uzmap.pkg.uzcore.uzmodule.context;

import android.text.InputType;

import com.uzmap.pkg.util.StringUtils;
import com.uzmap.pkg.uzcore.Strings;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Hashtable;

import org.json.JSONArray;

public class DialogContext extends UZModuleContext
{

	public String title;

	public String message;

	public String text;
	
	public String[] buttons;

	public int style;

	public int inputType = 1;

	/**
	 * Maps request "type" names to Android InputType flag combinations and is filled once in the
	 * static block.
	 */
	final static Hashtable<String, Integer> inputTypes = new Hashtable<String, Integer>();

	static
	{
		inputTypes.put("text", InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_NORMAL);
		inputTypes.put("password",
				InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		inputTypes
				.put("email", InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		inputTypes.put("url", InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_URI);
		inputTypes.put("number", InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	public DialogContext(String s, UZWebView w, int style)
	{
		super(s, w);
		this.style = style;
		loadFields();
	}

	static int parseInputType(String type)
	{
		// Both empty names and names missing from the table give normal text input, so an unlisted
		// name such as "date" behaves like "text".
		if (StringUtils.isEmpty(type))
			return InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_NORMAL;

		final Integer tt = inputTypes.get(type);
		if (null != tt)
			return tt.intValue();

		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL;
	}

	private void initButtons()
	{
		// Styles other than 0, 1 and 2 leave buttons null, which makes indexOfButton return 0 for
		// every label.
		switch (style)
		{
			case 0:
				buttons = new String[] { Strings.buttonOk };
				break;
			case 1:
				buttons = new String[] { Strings.buttonCancel, Strings.buttonOk };
			case 2:
				buttons = new String[] { Strings.buttonCancel, Strings.buttonOk };
				break;
			default:
				break;
		}
	}

	/**
	 * Returns a one-based position so that 0 can mean no match. With buttons {"Cancel", "OK"},
	 * "OK" gives 2, while "Retry" and null both give 0.
	 */
	public int indexOfButton(String btnText)
	{
		if (buttons != null)
		{
			if (btnText == null)
				return 0;
			for (int i = 0, len = buttons.length; i < len; i++)
			{
				final String s = buttons[i];
				if (s.equals(btnText))
					return i + 1;
			}
			return 0;
		} 
		return 0;
	}

	protected void loadFields()
	{
		if (empty())
		{
			title = Strings.dialogTitle;
			// An empty request leaves text null and inputType at 1.
			message = " ";
		} else
		{
			title = optString("title", Strings.dialogTitle);
			message = optString("msg", " ");
			text = optString("text", "");
			inputType = parseInputType(optString("type", null));

			final JSONArray arr = optJSONArray("buttons");
			if (null != arr)
			{
				final int len = arr.length();
				if (len != 0)
				{
					// Style 0 keeps only the first label. Other styles need at least two labels,
					// so a one-element array falls through to the defaults.
					switch (style)
					{
						case 0:
							buttons = new String[1];
							buttons[0] = arr.optString(0);
							return;
						default:
							if (len >= 2)
							{
								buttons = new String[len];
								for (int i = 0; i < len; i++)
									buttons[i] = arr.optString(i);
								return;
							}
					}
				}
			}
		}
		initButtons();
	}
}
