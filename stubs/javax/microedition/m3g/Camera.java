/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: nothing is drawn,
 * so the projection is not kept.
 */
package javax.microedition.m3g;

public class Camera extends Node
{
	/**
	 * Kept nowhere; JSR 184 keeps the projection.
	 */
	public void setPerspective(float fovy, float aspectRatio, float near, float far)
	{
	}
}
