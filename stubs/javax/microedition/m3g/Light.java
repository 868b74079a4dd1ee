/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: nothing is lit, so
 * no setting is kept.
 */
package javax.microedition.m3g;

public class Light extends Node
{
	public static final int AMBIENT = 128;

	/**
	 * These setters keep nothing, unlike JSR 184.
	 */
	public void setColor(int rgb)
	{
	}

	public void setIntensity(float intensity)
	{
	}

	public void setMode(int mode)
	{
	}
}
