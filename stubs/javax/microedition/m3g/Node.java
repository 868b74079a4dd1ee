/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: nothing is drawn,
 * so the rendering flag is not kept.
 */
package javax.microedition.m3g;

public abstract class Node extends Transformable
{
	/**
	 * Ignored; JSR 184 keeps the flag.
	 */
	public void setRenderingEnable(boolean enable)
	{
	}
}
