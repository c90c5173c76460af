/*
 * Turns an optional "animation" object in a module request into a PageAnimation, which can then be
 * started, reset, or converted to an AnimationTarget through the bridge. The full constructor
 * always chooses an animation. start() supplies the default entrance animation when none was set,
 * as happens after the no-argument constructor.
 */
package com.uzmap.pkg.uzcore.uzmodule.context;

import com.uzmap.pkg.uzcore.AnimationTarget;
import com.uzmap.pkg.uzcore.PageAnimation;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.external.AnimationBridge;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.animation.AnimationTypes;

import org.json.JSONObject;

public class AnimationContext extends UZModuleContext
{

	public PageAnimation pageAnimation;

	public AnimationContext()
	{
	}

	public AnimationContext(String s, UZWebView w, boolean defaultIn)
	{
		super(s, w);
		initAnimation(defaultIn);
	}

	private void initAnimation(boolean defaultIn)
	{
		// An empty request gets the default entrance animation whatever defaultIn says; defaultIn
		// only matters when the request has keys but no animation object.
		if (empty())
			pageAnimation = PageAnimation.defaultIn();
		else
		{
			final JSONObject ani = optJSONObject("animation");
			if (ani != null)
			{
				final int type, subType;
				type = AnimationTypes.parse(ani.optString("type"), 0);
				subType = AnimationTypes.parse(ani
						.optString("subType"), 0);

				double duration = UZCoreUtil.parseCssTime(ani
						.optString("duration"));
				// values up to 10 are taken as seconds
				if (duration <= 10)
					duration *= 1000;

				long dur = (long) duration;
				// A duration that ends up as 0 falls back to 300 ms.
				if (0 == dur)
					dur = 300;

				pageAnimation = PageAnimation.create(type, subType, dur);
				pageAnimation.setCustom(true);
			} else
				pageAnimation = defaultIn ? PageAnimation.defaultIn() : PageAnimation
						.defaultOut();
		}
	}

	public AnimationTarget getAnimationTarget()
	{
		return AnimationBridge.toTarget(pageAnimation);
	}

	public void start()
	{
		if (pageAnimation == null)
			pageAnimation = PageAnimation.defaultIn();
		pageAnimation.start();
	}

	public void reset()
	{
		pageAnimation = PageAnimation.defaultOut();
	}

	public boolean hasAnimation()
	{
		// Reads the request key directly rather than pageAnimation, which the full constructor
		// always sets.
		return !isNull("animation");
	}

}
