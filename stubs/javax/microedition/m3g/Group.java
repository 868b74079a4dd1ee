/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: keeps its children
 * for find.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node
{
	private Vector children = new Vector();

	public void addChild(Node child)
	{
		// No parent check here, unlike JSR 184, which rejects a node that already has a parent.
		children.addElement(child);
	}

	public void removeChild(Node child)
	{
		children.removeElement(child);
	}

	public Object3D find(int userID)
	{
		Object3D found = super.find(userID);
		for (int i = 0; found == null && i < children.size(); i++)
		{
			found = ((Object3D)children.elementAt(i)).find(userID);
		}
		return found;
	}
}
