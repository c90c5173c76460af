/*
 * Reads an alert request's parameters into public fields once, at construction, falling back to
 * the shared alert title and text, a modal dialog and animation type 2 whenever the request is
 * empty or a key is null.
 */
package com.uzmap.pkg.uzcore.uzmodule.context;

import com.uzmap.pkg.uzcore.Strings;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.animation.AnimationTypes;

public class AlertContext extends UZModuleContext {

	public String title;
	
	public String text;
	
	public boolean modal;
	
	public int animationType;
	
	public int style;
	
	public AlertContext(String s, UZWebView w){
		super(s, w);
		parseFields();
	}
	
	protected void parseFields(){
		// An empty request skips parsing entirely, so style keeps its default of 0.
		if(empty()){
			title = Strings.alertTitle;
			text = Strings.alertText + Strings.alertTextSuffix;
			modal = true;
			animationType = 2;
		} else {
			style = optInt("style");
			title = isNull("title") ? Strings.alertTitle : optString("title");
			text = isNull("text") ? Strings.alertText + Strings.alertTextSuffix : optString("text");
			modal = optBoolean("modal",true);
			animationType = AnimationTypes.parse(optString("animationType"), 2);
		}
	}
	
}
