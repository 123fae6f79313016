// Stand-in for the renderscript-v8 support library's RSRuntimeException.
package android.support.v8.renderscript;

public class RSRuntimeException extends RuntimeException
{
	public RSRuntimeException(String message)
	{
		super(message);
	}
}
