/*
 * Checks under Robolectric that Android can reach the wallpaper the way the system does. The first
 * test resolves the service from the manifest as a wallpaper picker would, then builds its
 * settings activity. The second test binds the service and attaches an engine through the
 * wallpaper binder interface. It then feeds the engine a home-screen offset and runs the queued
 * runnables itself so RoseLWP records the offset. Both tests read private state by reflection
 * through field.
 */
package com.selvavel.rose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LivewallpaperServiceTest {

	@Test
	public void pickerListsTheWallpaperAndOpensItsSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		// Exactly one service must answer the wallpaper service action; a second one in the
		// manifest would fail this check.
		assertEquals(1, found.size());
		// WallpaperInfo reads the service's wallpaper meta-data, which is why GET_META_DATA is
		// requested; the service and settings names checked below come from there.
		WallpaperInfo info = new WallpaperInfo(context, found.get(0));
		assertEquals(LivewallpaperService.class.getName(), info.getServiceName());
		assertEquals(LivewallpaperSettings.class.getName(), info.getSettingsActivity());
		Intent settings = new Intent().setComponent(new ComponentName(context, info.getSettingsActivity()));
		// setup takes the activity through create, start and resume, so a non-null result means
		// the settings screen builds without throwing.
		assertNotNull(Robolectric.buildActivity(LivewallpaperSettings.class, settings).setup().get());
	}

	@Test
	public void engineRunsRoseAndHandsItTheSwipeOffset() throws Exception {
		LivewallpaperService service = Robolectric.setupService(LivewallpaperService.class);
		// Every call the engine makes back on this connection returns null and does nothing.
		IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { IWallpaperConnection.class }, (proxy, method, args) -> null);
		// attach has the service create an engine for a 480 by 800 wallpaper window; the work it
		// posts to the main looper only happens once idle drains it.
		IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
				.attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, 480, 800, new Rect(), 0, 1, null);
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		RoseLWP rose = (RoseLWP) service.getLiveWallpaper().getApplicationListener();
		// linkedEngine is private in AndroidLiveWallpaperService, so it is read by reflection to
		// reach the engine that attach created.
		AndroidLiveWallpaperService.AndroidWallpaperEngine engine = (AndroidLiveWallpaperService.AndroidWallpaperEngine) field(
				AndroidLiveWallpaperService.class, "linkedEngine").get(service);
		// An x offset of 0.5 with a 0.25 step is the middle of five home-screen pages (0, 0.25,
		// 0.5, 0.75, 1); 240 is half the 480-pixel width.
		engine.onOffsetsChanged(0.5f, 0.0f, 0.25f, 0.0f, 240, 0);
		Array<Runnable> runnables = service.getLiveWallpaper().getRunnables();
		// The engine queues the offset as a runnable for the GL thread, so the test runs the queue
		// itself. Clearing the queue afterwards keeps a later pass from applying the offset twice.
		synchronized (runnables) {
			assertTrue(runnables.size > 0);
			for (Runnable runnable : runnables) {
				runnable.run();
			}
			runnables.clear();
		}
		// A lastDesktopOffset of exactly 0.5 shows the x offset reached RoseLWP unchanged.
		assertEquals(0.5f, field(RoseLWP.class, "lastDesktopOffset").getFloat(rose), 0.0f);
	}

	/**
	 * Finds a field declared on that exact class, private or not, and opens it; inherited fields
	 * are not found and throw NoSuchFieldException.
	 */
	private static Field field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
