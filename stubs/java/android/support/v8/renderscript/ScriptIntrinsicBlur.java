// Stand-in for the renderscript-v8 support library's ScriptIntrinsicBlur: a Gaussian blur of the RGBA pixels in plain Java.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur
{
	private float radius = 5.0f;
	private Allocation input;

	private ScriptIntrinsicBlur()
	{
	}

	/**
	 * The element is ignored here, while the library's create rejects element types other than U8
	 * and U8_4.
	 */
	public static ScriptIntrinsicBlur create(RenderScript rs, Element element)
	{
		return new ScriptIntrinsicBlur();
	}

	public void setRadius(float radius)
	{
		if (radius <= 0.0f || radius > 25.0f)
		{
			// The library throws RSIllegalArgumentException, a subclass, for the same range; this
			// stub throws the base RSRuntimeException.
			throw new RSRuntimeException("Radius out of range (0 < r <= 25)");
		}
		this.radius = radius;
	}

	public void setInput(Allocation input)
	{
		this.input = input;
	}

	public void forEach(Allocation output)
	{
		if (input == null)
		{
			throw new RSRuntimeException("Input not set");
		}
		int width = input.getType().width;
		int height = input.getType().height;
		if (output.getType().width != width || output.getType().height != height)
		{
			throw new RSRuntimeException("Input and output sizes differ");
		}
		// Gaussian weights as the intrinsic computes them
		int iradius = (int) Math.ceil(radius);
		float sigma = 0.4f * radius + 0.6f;
		float[] weights = new float[2 * iradius + 1];
		float sum = 0.0f;
		for (int i = -iradius; i <= iradius; i++)
		{
			weights[i + iradius] = (float) Math.exp(-(i * i) / (2.0 * sigma * sigma));
			sum += weights[i + iradius];
		}
		for (int i = 0; i < weights.length; i++)
		{
			weights[i] /= sum;
		}
		// Planes a, r, g, b with premultiplied colours, so transparent pixels don't bleed their colour
		int count = width * height;
		float[][] planes = new float[4][count];
		for (int i = 0; i < count; i++)
		{
			int color = input.pixels[i];
			float alpha = (color >>> 24) / 255.0f;
			planes[0][i] = color >>> 24;
			planes[1][i] = ((color >> 16) & 0xff) * alpha;
			planes[2][i] = ((color >> 8) & 0xff) * alpha;
			planes[3][i] = (color & 0xff) * alpha;
		}
		float[][] temp = new float[4][count];
		for (int p = 0; p < 4; p++)
		{
			float[] src = planes[p];
			float[] dst = temp[p];
			for (int y = 0; y < height; y++)
			{
				int row = y * width;
				for (int x = 0; x < width; x++)
				{
					float value = 0.0f;
					for (int k = -iradius; k <= iradius; k++)
					{
						int xx = Math.min(width - 1, Math.max(0, x + k));
						value += weights[k + iradius] * src[row + xx];
					}
					dst[row + x] = value;
				}
			}
			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					float value = 0.0f;
					for (int k = -iradius; k <= iradius; k++)
					{
						int yy = Math.min(height - 1, Math.max(0, y + k));
						value += weights[k + iradius] * dst[yy * width + x];
					}
					src[y * width + x] = value;
				}
			}
		}
		for (int i = 0; i < count; i++)
		{
			int alpha = Math.min(255, Math.round(planes[0][i]));
			int color = 0;
			if (alpha > 0)
			{
				float scale = 255.0f / planes[0][i];
				int red = Math.min(255, Math.round(planes[1][i] * scale));
				int green = Math.min(255, Math.round(planes[2][i] * scale));
				int blue = Math.min(255, Math.round(planes[3][i] * scale));
				color = (alpha << 24) | (red << 16) | (green << 8) | blue;
			}
			output.pixels[i] = color;
		}
	}

	/**
	 * Nothing to release here, while the library frees the script's native resources.
	 */
	public void destroy()
	{
	}
}
