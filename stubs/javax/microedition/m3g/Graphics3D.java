/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: a renderer that
 * fills the viewport with the world's background colour (black without one) and draws nothing
 * else.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D
{
	private static final Graphics3D instance = new Graphics3D();

	private Graphics target;
	private int x, y, width, height;

	public static Graphics3D getInstance()
	{
		return instance;
	}

	public void bindTarget(Object target)
	{
		this.target = (Graphics)target;
	}

	public void setViewport(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void render(World world)
	{
		// Fills only the background colour; JSR 184 also draws the world's meshes through the
		// active camera.
		target.setColor(world.background == null ? 0 : world.background.color);
		target.fillRect(x, y, width, height);
	}

	public void releaseTarget()
	{
		target = null;
	}
}
