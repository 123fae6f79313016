// Stand-in for the renderscript-v8 support library's RenderScript context: the scripts run in plain Java, so it holds nothing.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript
{
	private RenderScript()
	{
	}

	public static RenderScript create(Context context)
	{
		return new RenderScript();
	}

	public void destroy()
	{
	}
}
