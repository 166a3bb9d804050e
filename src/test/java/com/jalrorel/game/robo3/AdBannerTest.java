package com.jalrorel.game.robo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.Phone;

/** The AdMob banner (ADMB on) with the stand-in, which never receives an ad: the failure path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Screen.class)
public class AdBannerTest {
	@Test
	public void bannerWithoutAdStaysHidden() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// init() reads the settings; load(), after the logo, reads ADMB: switch it on in between
			while (Main.hashTbl.get("ADMB") == null) phone.play("wait 10");
			Main.setProperty("ADMB", "1");
			phone.play("state 14; key soft2; state 11; wait 8000"); // the banner thread retries every 3 s
			assertTrue(Game.bShowGoogleAdMob);
			assertSame(AppCtrl.getAdLayout(), AndroidAds.adView.getParent());
			assertFalse(AndroidAds.admobAnswer);
			assertEquals(View.GONE, AndroidAds.adView.getVisibility());
			assertEquals(ScreenCanvas.screenHeight, ScreenCanvas.height); // the menu keeps the whole screen
			phone.play("tap 160 149; state 34"); // and goes on
		} finally {
			phone.stop();
		}
	}
}
