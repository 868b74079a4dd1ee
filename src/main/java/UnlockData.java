/**
 * The game's unlock flags. Entries 2, 3 and 4 unlock bikes 0, 1 and 2 (1 unlocked, 0 locked),
 * entry 7 is the career track counted from 0 and entry 8 is 1 when the extra track is unlocked.
 * A new game has bike 0 unlocked and all else 0; nothing in these screens saves or changes them.
 */
public final class UnlockData
{
	/**
	 * Built when the class loads, so every getInstance caller shares these flags for the whole
	 * run.
	 */
	private static final UnlockData instance = new UnlockData();

	/**
	 * Changes stay until something resets them, even across separate games in one JVM.
	 */
	int[] flags = new int[9];

	private UnlockData()
	{
		flags[2] = 1;
	}

	public static UnlockData getInstance()
	{
		return instance;
	}
}
