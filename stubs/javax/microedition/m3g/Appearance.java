/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: nothing is drawn,
 * so textures and modes are not kept.
 */
package javax.microedition.m3g;

public class Appearance extends Object3D
{
	/**
	 * Keeps nothing, unlike JSR 184.
	 */
	public void setTexture(int index, Texture2D texture)
	{
	}

	public void setCompositingMode(CompositingMode compositingMode)
	{
	}
}
