/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: keeps the
 * appearances of its submeshes.
 */
package javax.microedition.m3g;

public class Mesh extends Node
{
	Appearance[] appearances;

	/**
	 * No public constructor, unlike JSR 184's Mesh.
	 */
	Mesh()
	{
	}

	public Appearance getAppearance(int index)
	{
		return appearances[index];
	}

	public void setAppearance(int index, Appearance appearance)
	{
		appearances[index] = appearance;
	}
}
