/*
 * Builds a split layout from a request: the outer widget context plus optional left and right pane
 * contexts, each parsed from its own JSON object. Pane edges are converted from dip to pixels,
 * with 60 dip when unset. URL changes and widget updates applied to the split are forwarded to
 * whichever panes exist.
 */
package com.uzmap.pkg.uzcore.uzmodule.context;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONObject;

public class SplitContext extends WidgetContext{

	public WidgetContext leftPane;
	
	public WidgetContext rightPane;
	
	public int leftEdge;
	
	public int rightEdge;

	public SplitContext()
	{
		
	}
	
	public SplitContext(String s, UZWebView w)
	{
		super(s, w, false);
		parsePanes(w);
	}

	private void parsePanes(UZWebView w)
	{
		// An empty request leaves both panes null and both edges 0, so getVisibleEdge returns 0.
		if (empty())
			return;
		JSONObject left = optJSONObject("leftPane");
		if (left != null)
		{
			leftEdge = UZCoreUtil.dipToPix(left.optInt("edge", 60));
			// Each pane is reparsed from its own JSON text, so it reads its own keys and not the
			// outer request's.
			leftPane = new WidgetContext(toJsonString(left), w, false);
		}
		JSONObject right = optJSONObject("rightPane");
		if (right != null)
		{
			rightEdge = UZCoreUtil.dipToPix(right.optInt("edge", 60));
			rightPane = new WidgetContext(toJsonString(right), w, false);
		}
	}
	
	@Override
	public void setUrl(String url) {
		super.setUrl(url);
		if (leftPane != null)
			leftPane.setUrl(url);
		if (rightPane != null)
			rightPane.setUrl(url);
	}
	
	@Override
	public void updateWidget(boolean z, String opId, UZWidgetInfo info) {
		super.updateWidget(z, opId, info);
		if (leftPane != null)
			leftPane.updateWidget(z, opId, info);
		if (rightPane != null)
			rightPane.updateWidget(z, opId, info);
	}
	
	// the right edge is used only when the right pane is the only one
	public int getVisibleEdge() {
		// When both panes exist, the left edge is returned.
		if ((leftPane != null && rightPane == null) || (leftPane != null))
			return leftEdge;
		if ((leftPane == null && rightPane != null))
			return rightEdge;
		return leftEdge;
	}
	
}
