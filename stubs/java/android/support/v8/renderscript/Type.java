// Stand-in for the renderscript-v8 support library's Type: the size of a 2D RGBA allocation.
package android.support.v8.renderscript;

public class Type
{
	final int width;
	final int height;

	Type(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
