/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: nothing is drawn,
 * so the image is not kept.
 */
package javax.microedition.m3g;

public class Texture2D extends Transformable
{
	/**
	 * Keeps no image, unlike JSR 184.
	 */
	public Texture2D(Image2D image)
	{
	}
}
