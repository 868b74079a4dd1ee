/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: the members that
 * the game calls, and no more.
 */
package javax.microedition.m3g;

public abstract class Object3D
{
	int userID;

	public Object3D find(int userID)
	{
		// Only this object is checked; JSR 184 also searches the objects it references.
		return this.userID == userID ? this : null;
	}
}
