/*
 * Loads the chosen track's scene from an M3G resource, adds a camera of its own and makes it
 * active. On each paint it renders the whole world through the shared Graphics3D into a fixed 176
 * by 220 viewport, whatever the canvas size.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.World;

/**
 * Race screen: renders the world of the chosen track. The race's play belongs to the larger
 * program and is not here.
 */
public final class RaceCanvas extends Canvas
{
	World world;

	public RaceCanvas(String worldFile) throws IOException
	{
		setFullScreenMode(true);
		// Element 0 of the load result must be the World, or the cast throws.
		world = (World)Loader.load(worldFile)[0];
		Camera camera = new Camera();
		camera.setPerspective(55.0f, 0.8f, 1.0f, 200.0f);
		world.addChild(camera);
		world.setActiveCamera(camera);
	}

	protected final void paint(Graphics g)
	{
		Graphics3D graphics3D = Graphics3D.getInstance();
		graphics3D.bindTarget(g);
		graphics3D.setViewport(0, 0, 176, 220);
		graphics3D.render(world);
		graphics3D.releaseTarget();
	}
}
