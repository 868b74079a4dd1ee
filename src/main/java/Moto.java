/*
 * Holds the choices and load state that the screens share, and moves the display between them:
 * startApp shows the bike selection and starts the repaint loop, confirmBike shows the briefing,
 * startLoading builds the race on a background thread, and startGame shows it. Other code reaches
 * the single MIDlet through getInstance and reads or sets fields such as selectedBike, trackNumber
 * and careerMode. loadProgress and loadFinished report how a load stands, and startGame has a race
 * to show only after loadFinished turns true.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: opens on the bike selection screen and joins it to the track briefing and
 * the race. The screens never repaint themselves, so a thread repaints the current one about
 * every 50 ms.
 */
public class Moto extends MIDlet implements Runnable
{
	private static Moto instance;

	int selectedBike;
	String[] languages = { "en" };
	int languageIndex;
	String[] bikeNames = { "scout", "racer", "chopper" };
	int trackNumber;
	boolean extraUnlocked;
	boolean careerMode;
	int loadProgress;
	boolean loadFinished;

	private Display display;
	private boolean running;
	private RaceCanvas race;

	public Moto()
	{
		// getInstance returns null until the host has constructed the MIDlet; a second
		// construction would replace this one.
		instance = this;
	}

	public static Moto getInstance()
	{
		return instance;
	}

	protected void startApp()
	{
		display = Display.getDisplay(this);
		display.setCurrent(new BikeSelectCanvas());
		running = true;
		new Thread(this).start();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		// This only stops the repaint loop, which notices within one 50 ms sleep; a loading thread
		// already running is not stopped.
		running = false;
	}

	public void run()
	{
		while (running)
		{
			// null until the host has shown the first screen
			Canvas current = (Canvas)display.getCurrent();
			if (current != null)
			{
				current.repaint();
			}
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the loop at once, whatever running holds.
				return;
			}
		}
	}

	public void confirmBike()
	{
		display.setCurrent(new TrackInfoCanvas());
	}

	// the bike selection is the first screen, so back leaves the game
	public void goBack()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	// loads the race of the chosen track on a thread of its own
	public void startLoading()
	{
		// Both are reset before the thread starts, so a screen polling loadFinished never sees the
		// result of an earlier load.
		loadProgress = 0;
		loadFinished = false;
		new Thread()
		{
			public void run()
			{
				try
				{
					// trackNumber is read when the thread runs, not when startLoading is called;
					// track 2 gives /res/track2.m3g.
					race = new RaceCanvas("/res/track" + trackNumber + ".m3g");
					// loadProgress goes from 0 to 1 only once the race screen exists; on an
					// exception the trace is printed and loadFinished stays false.
					loadProgress++;
					loadFinished = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void startGame()
	{
		// race stays null until the first load has finished, so this call must wait for
		// loadFinished.
		display.setCurrent(race);
	}
}
