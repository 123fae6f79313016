// Stand-in for the renderscript-v8 support library's Allocation: holds the ARGB pixels of a bitmap (copied at creation, as the real one copies them).
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation
{
	public static final int USAGE_SCRIPT = 1;

	public enum MipmapControl
	{
		MIPMAP_NONE
	}

	private final Type type;
	final int[] pixels;

	private Allocation(Type type)
	{
		this.type = type;
		this.pixels = new int[type.width * type.height];
	}

	public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap)
	{
		return createFromBitmap(rs, bitmap, MipmapControl.MIPMAP_NONE, USAGE_SCRIPT);
	}

	public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mipmaps, int usage)
	{
		Allocation allocation = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
		bitmap.getPixels(allocation.pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return allocation;
	}

	public static Allocation createTyped(RenderScript rs, Type type)
	{
		return new Allocation(type);
	}

	public Type getType()
	{
		return type;
	}

	public void copyTo(Bitmap bitmap)
	{
		if (bitmap.getWidth() != type.width || bitmap.getHeight() != type.height)
		{
			throw new RSRuntimeException("Cannot copy to a bitmap of a different size");
		}
		// the real copy writes the pixels in place, also into an immutable (decoded) bitmap
		Bitmap copy = Bitmap.createBitmap(type.width, type.height, bitmap.getConfig());
		copy.setPixels(pixels, 0, type.width, 0, 0, type.width, type.height);
		java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(copy.getByteCount());
		copy.copyPixelsToBuffer(buffer);
		buffer.rewind();
		bitmap.copyPixelsFromBuffer(buffer);
		copy.recycle();
	}

	public void destroy()
	{
	}
}
