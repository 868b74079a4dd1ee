/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: keeps its
 * background for Graphics3D.render.
 */
package javax.microedition.m3g;

public class World extends Group
{
	Background background;

	/**
	 * Ignored; JSR 184 renders through this camera.
	 */
	public void setActiveCamera(Camera camera)
	{
	}

	public void setBackground(Background background)
	{
		this.background = background;
	}
}
