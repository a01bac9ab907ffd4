/*
 * Runs RoseLWP once in a real desktop window for all tests and sorts the pixels of captured frames
 * by colour into backdrop, rose and particle. The overridden render drives a fixed sequence: wait
 * for the rose, apply a swipe offset, grow the window, resume, then exit, saving one frame at each
 * stage. The tests only inspect those saved frames and the state left behind; the sleep test alone
 * builds a separate RoseLWP.
 */
package com.selvavel.rose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.ScreenUtils;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs RoseLWP on the desktop GL and reads back the frames it draws. */
public class RoseLWPTest {

	private static final int WIDTH = 480, HEIGHT = 800, TALL = 1000;
	private static final int BACKDROP = 0, ROSE = 1, PARTICLE = 2;

	private static RoseLWP rose;
	private static InputProcessor processor;
	/**
	 * RGBA frames, top row first, saved at each stage; each stays null until its stage is reached.
	 */
	private static byte[] loaded, turned, resized, resumed;
	private static String meshesAfterDispose;

	@BeforeClass
	public static void runWallpaper() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(WIDTH, HEIGHT);
		config.disableAudio(true);
		rose = new RoseLWP() {
			private int frames;

			@Override
			public void create() {
				super.create();
				processor = Gdx.input.getInputProcessor();
			}

			@Override
			public void dispose() {
				super.dispose();
				meshesAfterDispose = Mesh.getManagedStatus();
			}

			@Override
			public void render() {
				super.render();
				frames++;
				byte[] frame = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getWidth(),
						Gdx.graphics.getHeight(), true);
				if (loaded == null) {
					// Waits until the rose shows or 200 frames pass, so a frame is always saved;
					// the swipe is applied right after.
					if (count(frame, ROSE) > 0 || frames > 200) {
						loaded = frame;
						offsetChange(0.5f, 0.0f, 0.25f, 0.0f, 240, 0);
					}
				} else if (turned == null) {
					// The first frame after the swipe shows the turned rose; the window is then
					// grown to 480 by 1000.
					turned = frame;
					Gdx.graphics.setWindowedMode(WIDTH, TALL);
				} else if (resized == null && (Gdx.graphics.getHeight() == TALL || frames > 300)) {
					resized = frame;
					resume();
				} else if (resized != null) {
					// Any frame after resume is kept; exit ends the loop so the tests can start.
					resumed = frame;
					Gdx.app.exit();
				}
			}
		};
		// The constructor runs the main loop and returns only after exit, so every frame is saved
		// before any test runs.
		new Lwjgl3Application(rose, config);
	}

	/**
	 * Classes one pixel by its bytes. Blue well above red and green is backdrop, and strong red
	 * over both is rose. Bright near-grey (all channels above 120, spread under 30) is particle,
	 * and anything else gives -1. Example: (200, 200, 210) fails both first tests, has minimum 200
	 * and spread 10, so it is particle.
	 */
	private static int kind(byte[] frame, int pixel) {
		int r = frame[pixel * 4] & 0xff, g = frame[pixel * 4 + 1] & 0xff, b = frame[pixel * 4 + 2] & 0xff;
		if (b > 90 && b > r + 40 && b > g + 40) {
			return BACKDROP;
		}
		if (r > 150 && r > g + 80 && r > b + 50) {
			return ROSE;
		}
		return Math.min(r, Math.min(g, b)) > 120 && Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) < 30
				? PARTICLE : -1;
	}

	private static int count(byte[] frame, int kind) {
		int found = 0;
		for (int pixel = 0; pixel < frame.length / 4; pixel++) {
			if (kind(frame, pixel) == kind) {
				found++;
			}
		}
		return found;
	}

	@Test
	public void loadedFrameShowsBackdropRoseAndParticles() {
		// More than half of the 384,000 pixels, that is over 192,000, must be backdrop.
		assertTrue(count(loaded, BACKDROP) > WIDTH * HEIGHT / 2);
		assertTrue(count(loaded, ROSE) > 10000);
		assertTrue(count(loaded, PARTICLE) > 20);
	}

	@Test
	public void sleepKeepsFramesFiftyMillisecondsApart() {
		// The first call is not timed; only the second is, and the bound of 45 leaves 5
		// milliseconds of slack under the 50 in the name.
		RoseLWP capped = new RoseLWP();
		capped.sleep();
		long start = System.currentTimeMillis();
		capped.sleep();
		assertTrue(System.currentTimeMillis() - start >= 45);
	}

	@Test
	public void swipeOffsetTurnsTheRose() {
		// The turned rose must cover under half its loaded area, yet still over 1000 pixels.
		assertTrue(count(turned, ROSE) < count(loaded, ROSE) / 2);
		assertTrue(count(turned, ROSE) > 1000);
	}

	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void resizeRefitsTheBackdropToTheNewHeight() throws Exception {
		// 480 by 1000 pixels at 4 bytes each is 1,920,000 bytes, so the frame was taken at the new
		// size.
		assertEquals(WIDTH * TALL * 4, resized.length);
		// Rows run top-down: the backdrop fills the top and the bottom row of the taller screen.
		assertTrue(count(Arrays.copyOfRange(resized, 0, WIDTH * 4), BACKDROP) > WIDTH / 2);
		assertTrue(count(Arrays.copyOfRange(resized, resized.length - WIDTH * 4, resized.length), BACKDROP) > WIDTH / 2);
		// The scaled backdrop is centred on the screen.
		Rectangle drawn = ((Sprite) field(Background.class, field(RoseLWP.class, rose, "background"), "sprite")).getBoundingRectangle();
		assertEquals(TALL, drawn.height, 0.5f);
		assertEquals(WIDTH / 2.0f, drawn.x + drawn.width / 2.0f, 0.5f);
	}

	@Test
	public void resumeDrawsAgainAndDisposeFreesEveryMesh() {
		assertTrue(count(resumed, BACKDROP) > WIDTH * TALL / 2);
		assertTrue(count(resumed, ROSE) > 1000);
		// The status lists managed meshes per application; a count of 0 means dispose released
		// every one.
		assertEquals("Managed meshes/app: { 0 }", meshesAfterDispose);
	}

	@Test
	public void wallpaperIsTheInputProcessor() {
		// The processor was captured in the overridden create right after super.create ran.
		assertSame(rose, processor);
	}
}
