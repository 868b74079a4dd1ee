/*
 * Before each test, MicroEmulator starts the game without a window, and the test drives it with
 * raw key codes sent into the host's event queue. It then checks the MIDlet's fields, the screens'
 * fields and pixels of the emulated display. Keys and paints pass through the host's queue while
 * the MIDlet's own thread also repaints, so the helpers wait for effects rather than assume them.
 * press queues two paints behind the key, and until polls a condition for about five seconds.
 * After each test the track flags are reset, because UnlockData is one instance for the whole JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.m3g.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/** What the game does, each through the MIDlet as MicroEmulator starts it. */
public class MotoTest {
	/**
	 * Raw key codes handed straight to the current screen's key handling through the host.
	 */
	private static final int RIGHT = -4, LEFT = -3, FIRE = -5, BACK = -6;

	private Moto moto;

	@Before
	public void start() throws Exception {
		// The system class loader makes the host load the same Moto class as this test, so
		// Moto.getInstance returns the running MIDlet rather than null.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Moto" });
		moto = Moto.getInstance();
		// Waits for startApp to set the first screen before any test presses a key.
		until(() -> current() instanceof BikeSelectCanvas);
	}

	@After
	public void lockTracksAgain() {
		// The flags live in one static instance, so a test that unlocks tracks would otherwise
		// change every test after it.
		UnlockData.getInstance().flags[7] = 0;
		UnlockData.getInstance().flags[8] = 0;
	}

	@Test
	public void startShowsBikeSelectionWithItsSceneAndSoftKeys() {
		BikeSelectCanvas canvas = (BikeSelectCanvas) current();
		assertNotNull(canvas.ground);
		assertNotNull(canvas.bikeMeshes[0]);
		assertTrue(canvas.bikeMeshes[0] != canvas.bikeMeshes[1]);
		assertEquals("Back", canvas.lines[22]);
		assertEquals("Select", canvas.lines[23]);
	}

	@Test
	public void browsingWrapsBothWays() throws Exception {
		// Starting at bike 0, three presses of right give 1, 2 and then wrap to 0; one left from 0
		// then wraps to 2.
		int[] expected = { 1, 2, 0 };
		for (int i = 0; i < expected.length; i++) {
			press(RIGHT);
			finishSlide();
			assertEquals(expected[i], moto.selectedBike);
		}
		press(LEFT);
		finishSlide();
		assertEquals(2, moto.selectedBike);
	}

	@Test
	public void keysAreIgnoredMidSlide() throws Exception {
		BikeSelectCanvas canvas = (BikeSelectCanvas) current();
		press(RIGHT);
		assertTrue(canvas.sliding);
		// The second right and the left arrive while the first slide runs, so the selection stays
		// at the 1 that the first press chose.
		press(RIGHT);
		press(LEFT);
		assertEquals(1, moto.selectedBike);
		finishSlide();
	}

	@Test
	public void lockedBikeShowsTheLockAndRefusesConfirm() throws Exception {
		// A new game unlocks bike 0 but not bike 1 (UnlockData flags 2 and 3).
		assertFalse(showsLock());
		press(RIGHT);
		finishSlide();
		assertTrue(showsLock());
		press(FIRE);
		// One more paint, so a screen change caused by the confirm would show before the check.
		paint();
		assertTrue(current() instanceof BikeSelectCanvas);
	}

	@Test
	public void confirmOnUnlockedBikeShowsTheBriefing() throws Exception {
		press(FIRE);
		until(() -> current() instanceof TrackInfoCanvas);
	}

	@Test
	public void backLeavesTheGame() throws Exception {
		// no paint after it: leaving stops the screen's event queue
		MIDletBridge.getMIDletAccess(moto).getDisplayAccess().keyPressed(BACK);
		// The MIDlet context becomes null once the host has handled notifyDestroyed.
		until(() -> MIDletBridge.getMIDletContext(moto) == null);
	}

	@Test
	public void singleRaceBriefingWrapsItsDescription() throws Exception {
		TrackInfoCanvas briefing = briefing();
		// Outside career mode the briefing is for track 1, with its description at text 28.
		assertEquals(1, moto.trackNumber);
		assertWraps(briefing, 28);
		briefing.texts[28] = "Ride Supercalifragilisticexpialidocious now";
		// A second first paint wraps the new text again; the word wider than the column keeps a
		// line of its own rather than being split.
		briefing.firstPaint = true;
		until(() -> !briefing.firstPaint);
		assertEquals("Ride|Supercalifragilisticexpialidocious|now", String.join("|", briefing.wrappedLines));
	}

	@Test
	public void careerBriefingWrapsTheTrackDescription() throws Exception {
		moto.careerMode = true;
		TrackInfoCanvas first = briefing();
		assertWraps(first, 17);
		// Track 0 counted from zero becomes track 2 counted from one, with the extra track
		// unlocked as well.
		UnlockData.getInstance().flags[7] = 1;
		UnlockData.getInstance().flags[8] = 1;
		// Confirming again builds a new briefing that reads the changed flags.
		moto.confirmBike();
		until(() -> current() != first);
		TrackInfoCanvas second = (TrackInfoCanvas) current();
		assertEquals(2, moto.trackNumber);
		assertWraps(second, 26);
	}

	@Test
	public void confirmOnBriefingLoadsAndStartsTheRace() throws Exception {
		briefing();
		press(FIRE);
		until(() -> current() instanceof RaceCanvas);
		assertTrue(moto.loadFinished);
		// By the time the race shows, the loading thread has counted its one step and finished.
		assertEquals(1, moto.loadProgress);
		assertNotNull(((RaceCanvas) current()).world);
	}

	private TrackInfoCanvas briefing() throws Exception {
		press(FIRE);
		until(() -> current() instanceof TrackInfoCanvas);
		return (TrackInfoCanvas) current();
	}

	// the wrapped lines hold the words of the text line, each narrower than the 90 pixel column
	private void assertWraps(TrackInfoCanvas briefing, int line) throws Exception {
		until(() -> briefing.wrappedLines != null);
		// Each wrapped line must measure under 90 pixels in this font, and the lines joined with
		// single spaces must give back the source text.
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		StringBuffer words = new StringBuffer();
		for (int i = 0; i < briefing.wrappedLines.length; i++) {
			assertTrue(briefing.wrappedLines[i], font.stringWidth(briefing.wrappedLines[i]) < 90);
			words.append(i == 0 ? "" : " ").append(briefing.wrappedLines[i]);
		}
		assertEquals(briefing.texts[line], words.toString());
	}

	// the middle of the lock image as the host's screen shows it, read between two paints
	private boolean showsLock() throws Exception {
		paint();
		int[] pixel = new int[1];
		// The read runs on the host's event thread through callSerially, so it cannot land in the
		// middle of a paint.
		Display.getDisplay(moto).callSerially(() -> DeviceFactory.getDevice().getDeviceDisplay()
				.getDisplayImage().getRGB(pixel, 0, 1, 88, 130, 1, 1));
		// Waits for the queued read to store the pixel.
		until(() -> pixel[0] != 0);
		// The alpha byte is masked off so that only the colour at 88, 130 is compared.
		return (pixel[0] & 0xFFFFFF) == 0xC81E1E;
	}

	private Canvas current() {
		return (Canvas) Display.getDisplay(moto).getCurrent();
	}

	// a key through the host's event queue; two paints queued after it see it handled
	private void press(int key) {
		MIDletBridge.getMIDletAccess(moto).getDisplayAccess().keyPressed(key);
		paint();
		paint();
	}

	private void paint() {
		Canvas canvas = current();
		canvas.repaint();
		// serviceRepaints returns only after the queued paint has run, so state read afterwards
		// reflects it.
		canvas.serviceRepaints();
	}

	// paints until the slide ends, then the camera is back at x 0
	private void finishSlide() throws Exception {
		BikeSelectCanvas canvas = (BikeSelectCanvas) current();
		// At most 200 paints, so a slide that never ends fails the assert below instead of
		// hanging.
		for (int i = 0; canvas.sliding && i < 200; i++) {
			paint();
		}
		assertFalse(canvas.sliding);
		// The camera field is private, so it is read by reflection.
		Field camera = BikeSelectCanvas.class.getDeclaredField("camera");
		camera.setAccessible(true);
		float[] translation = new float[3];
		((Camera) camera.get(canvas)).getTranslation(translation);
		assertEquals(0.0f, translation[0], 0.0f);
	}

	// the MIDlet's own thread repaints the screen meanwhile
	private void until(BooleanSupplier condition) throws InterruptedException {
		// 500 tries of 10 ms give about five seconds before the final assert fails with the
		// condition still false.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
