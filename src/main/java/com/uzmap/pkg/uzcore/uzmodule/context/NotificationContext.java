/*
 * Parses a notification request into its notify and alarm objects, a sound, a light flag and a
 * vibration pattern. The getters read title, content, extra and updateCurrent from the notify
 * object, returning "" or false when it is absent. A sound given as a widget path is copied out of
 * the app assets into the external cache, and the field is replaced with a file URL to that copy.
 */
package com.uzmap.pkg.uzcore.uzmodule.context;

import com.uzmap.pkg.util.StringUtils;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotificationContext extends UZModuleContext
{

	public JSONObject notification;

	public JSONObject alarm;

	public String sound;

	public boolean light;

	public long[] vibratePattern;

	public NotificationContext(String s, UZWebView w)
	{
		super(s, w);
		parseFields();
	}

	private String resolveSoundPath(String p)
	{
		if (!StringUtils.isEmpty(p))
		{
			// "default" is passed through unchanged and is not looked up in the assets.
			if ("default".equals(p))
				return p;
			try
			{
				p = p.replaceFirst("widget://", "widget/");
				final File soundCache = new File(UZUtility.getExternalCacheDir()
						+ p);
				// An existing cached copy is reused, so the asset is not copied again.
				if (!soundCache.exists())
				{
					soundCache.getParentFile().mkdirs();
					final InputStream in = getContext().getAssets().open(p);
					OutputStream out = null;
					try
					{
						out = new FileOutputStream(soundCache);
					} finally
					{
						// If the output stream cannot be opened, the input is closed before the
						// exception reaches the catch below; otherwise copyStream closes both
						// streams.
						if (out == null)
							closeQuietly(in);
					}
					copyStream(in, out);
				}
				p = "file://" + UZUtility.getExternalCacheDir() + p;
				return p;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// Any failure returns null, so the sound field ends up null.
			return null;
		} else
			return p;
	}

	private static void closeQuietly(Closeable c)
	{
		if (c != null)
			try
			{
				c.close();
			} catch (Exception ignored)
			{
			}
	}

	private static void copyStream(InputStream is, OutputStream os)
			throws IOException
	{
		byte[] buff = new byte[4096];
		try
		{
			int read;
			while ((read = is.read(buff)) > 0)
				os.write(buff, 0, read);
			os.flush();
		} finally
		{
			closeQuietly(is);
			closeQuietly(os);
		}
	}

	protected void parseFields()
	{
		if (empty())
			return;
		notification = optJSONObject("notify");
		alarm = optJSONObject("alarm");
		sound = optString("sound", null);
		light = optBoolean("light");
		final JSONArray vibrate = optJSONArray("vibrate");
		final int count = (vibrate != null) ? vibrate.length() : 0;
		if (count > 0)
		{
			vibratePattern = new long[count];
			for (int x = 0; x < count; x++)
				vibratePattern[x] = vibrate.optLong(x);
		} else if (!this.isNull("vibrate"))
		{
			vibratePattern = new long[] { 100, 500, 100, 500 };
		}
		if (sound != null)
		{
			sound = resolveSoundPath(sound);
		}
	}

	public boolean hasNotification()
	{
		return notification != null;
	}

	public boolean hasAlarm()
	{
		return alarm != null;
	}

	public String getTitle()
	{
		return (notification != null) ? notification.optString("title") : "";
	}

	public String getContent()
	{
		return (notification != null) ? notification.optString("content") : "";
	}
	
	public String getExtra()
	{
		return (notification != null) ? notification.optString("extra") : "";
	}
	
	public boolean isUpdateCurrent()
	{
		return (notification != null) ? notification.optBoolean("updateCurrent") : false;
	}
}
