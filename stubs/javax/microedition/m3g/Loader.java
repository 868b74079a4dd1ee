/*
 * Stand-in for the Mobile 3D Graphics API (JSR 184), which no registry serves: reads files in the
 * M3G format, sections without compression, and builds World, Mesh and Appearance objects with
 * their user IDs, children and submesh appearances; every other object type is skipped by its
 * length. All numbers are little-endian.
 */
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Loader
{
	private static final byte[] IDENTIFIER = { (byte)0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte)0xBB, 0x0D, 0x0A, 0x1A, 0x0A };

	private byte[] data;
	private int pos;
	// object i of the file at index i; index 0 is the null reference
	private Vector objects = new Vector();
	private Vector referenced = new Vector();

	private Loader(byte[] data)
	{
		this.data = data;
		objects.addElement(null);
	}

	public static Object3D[] load(String name) throws IOException
	{
		InputStream in = Loader.class.getResourceAsStream(name);
		if (in == null)
		{
			throw new IOException("no resource " + name);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return new Loader(out.toByteArray()).readFile();
	}

	// the objects that no other object references, in file order
	private Object3D[] readFile() throws IOException
	{
		for (int i = 0; i < IDENTIFIER.length; i++)
		{
			if (data[i] != IDENTIFIER[i])
			{
				throw new IOException("not an M3G file");
			}
		}
		pos = IDENTIFIER.length;
		while (pos < data.length)
		{
			// compression (0, none) and the total section length
			pos += 5;
			int end = readInt();
			end += pos;
			while (pos < end)
			{
				int type = data[pos++] & 0xFF;
				int length = readInt();
				int next = pos + length;
				objects.addElement(readObject(type));
				pos = next;
			}
			// the Adler-32 checksum, not checked
			pos += 4;
		}
		Vector roots = new Vector();
		for (int i = 1; i < objects.size(); i++)
		{
			Object object = objects.elementAt(i);
			if (object != null && !referenced.contains(object))
			{
				roots.addElement(object);
			}
		}
		Object3D[] result = new Object3D[roots.size()];
		roots.copyInto(result);
		return result;
	}

	private Object3D readObject(int type)
	{
		if (type == 3)
		{
			Appearance appearance = new Appearance();
			readObject3D(appearance);
			return appearance;
		}
		if (type == 14)
		{
			Mesh mesh = new Mesh();
			readNode(mesh);
			// the vertex buffer, then an index buffer and an appearance for each submesh
			pos += 4;
			mesh.appearances = new Appearance[readInt()];
			for (int i = 0; i < mesh.appearances.length; i++)
			{
				pos += 4;
				mesh.appearances[i] = (Appearance)readReference();
			}
			return mesh;
		}
		if (type == 22)
		{
			World world = new World();
			readNode(world);
			for (int n = readInt(); n > 0; n--)
			{
				world.addChild((Node)readReference());
			}
			return world;
		}
		// Other types give null, so references to them resolve to null and they are never
		// returned, while JSR 184 builds every type.
		return null;
	}

	private void readObject3D(Object3D object)
	{
		object.userID = readInt();
		// animation track references, then user parameters: an ID and a byte array each
		int tracks = readInt();
		pos += 4 * tracks;
		for (int m = readInt(); m > 0; m--)
		{
			pos += 4;
			int length = readInt();
			pos += length;
		}
	}

	private void readNode(Node node)
	{
		readObject3D(node);
		// the component transform (10 floats) and the general transform (16 floats)
		pos += data[pos] != 0 ? 41 : 1;
		pos += data[pos] != 0 ? 65 : 1;
		// rendering, picking, alpha and scope, then the alignment
		pos += 7;
		pos += data[pos] != 0 ? 11 : 1;
	}

	private Object3D readReference()
	{
		Object3D object = (Object3D)objects.elementAt(readInt());
		referenced.addElement(object);
		return object;
	}

	private int readInt()
	{
		pos += 4;
		return (data[pos - 4] & 0xFF) | (data[pos - 3] & 0xFF) << 8 | (data[pos - 2] & 0xFF) << 16 | (data[pos - 1] & 0xFF) << 24;
	}
}
