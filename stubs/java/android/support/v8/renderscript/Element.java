// Stand-in for the renderscript-v8 support library's Element: only the 4 x 8-bit (RGBA) element is used.
package android.support.v8.renderscript;

public class Element
{
	private Element()
	{
	}

	public static Element U8_4(RenderScript rs)
	{
		return new Element();
	}
}
