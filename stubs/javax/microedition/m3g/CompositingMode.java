/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: nothing is drawn,
 * so the blending is not kept.
 */
package javax.microedition.m3g;

public class CompositingMode extends Object3D
{
	public static final int ALPHA_ADD = 65;

	/**
	 * Ignored; JSR 184 stores the blending mode.
	 */
	public void setBlending(int mode)
	{
	}
}
