/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: nothing is drawn,
 * so the image is not kept.
 */
package javax.microedition.m3g;

public class Image2D extends Object3D
{
	public static final int RGB = 99;

	/**
	 * Both arguments are ignored, unlike JSR 184.
	 */
	public Image2D(int format, Object image)
	{
	}
}
