/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: keeps the colour
 * that Graphics3D.render fills with.
 */
package javax.microedition.m3g;

public class Background extends Object3D
{
	int color;

	public void setColor(int argb)
	{
		color = argb;
	}
}
