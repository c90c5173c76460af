/*
 * Reads an event name and an optional extra payload from a request. The extra is kept as a string
 * and also as a JSONObject when it parses as one, and getExtra prefers the object.
 */
package com.uzmap.pkg.uzcore.uzmodule.context;

import com.uzmap.pkg.util.StringUtils;
import com.uzmap.pkg.uzcore.EventTypes;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public final class EventContext extends UZModuleContext
{
	
	public int eventType;

	public JSONObject extraObject;
	
	public String extra;

	public EventContext(String s, UZWebView w)
	{
		super(s, w);
		parseFields();
	}

	public int optExtraInt(String name){
		return extraObject != null ? extraObject.optInt(name) : 0;
	}
	
	protected void parseFields()
	{
		if (empty())
			return;
		eventType = EventTypes.fromName(optString("name"));
		extra = optString("extra");
		try
		{
			// An extra that is not JSON leaves extraObject null, so optExtraInt returns 0 for
			// every name.
			if (!StringUtils.isEmpty(extra))
				extraObject = new JSONObject(extra);
		} catch (Exception ignored)
		{
		}
	}

	public boolean isInvalid()
	{
		// An empty request leaves eventType at 0, so it is not reported invalid.
		return -1 == eventType;
	}

	public Object getExtra()
	{
		return extraObject != null ? extraObject : extra;
	}
}
