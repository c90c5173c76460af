/*
 * Reads swipe parameters (source, target, hidden flag, bounce flag and frame rect) from a request,
 * on top of the widget fields it inherits.
 */
package com.uzmap.pkg.uzcore.uzmodule.context;

import com.uzmap.pkg.uzcore.FrameRect;
import com.uzmap.pkg.uzcore.UZWebView;

public class SwipeContext extends WidgetContext{

	public boolean hidden;
	
	public String from;
	
	public String to;
	
	public FrameRect rect;
	
	public SwipeContext(String id){
		super(id,null,false);
		parseFields();
	}
	
	public SwipeContext(String s, UZWebView w){
		super(s, w, false);
		parseFields();
	}
	
	private void parseFields(){
		// An empty request still gets a FrameRect built from null, so rect is set after either
		// constructor, and bounces keeps its inherited value.
		if(empty()){
			rect = new FrameRect(null);
		} else {
			from = optString("from");
			to = optString("to");
			this.bounces = optBoolean("bounces",true);
			hidden = optBoolean("hidden",false);
			rect = new FrameRect(optJSONObject("rect"));
		}
	}
	
	public boolean isRectValid(){
		return rect != null && rect.isValid();
	}
}
