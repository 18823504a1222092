/*
 * Drives the main menu's buttons, its sound switch and the rating prompt, and reads the results
 * from C_StaticData, the save file and the started Intent. The prompt shows only when the menu
 * returns with g_rateCloseTemp at 0, so prompt() goes to the level select and back. The quit test
 * installs a SecurityManager, and stop removes it before it stops the game threads.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.content.Intent;
import android.view.KeyEvent;

import oms.GameEngine.Shown;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	private Play play;

	@After
	public void stop() throws Exception
	{
		System.setSecurityManager(null);
		play.stop();
	}

	@Test
	public void storyOpensTheLevelSelectAndEndlessTheSpeedChoice()
	{
		play = new Play();
		play.menu();
		play.tap(200, 250);
		Play.waitFor("the level select", 5000, () -> play.shows(R.drawable.scr_level01) && C_StaticData.g_gameCtrl == 3);
		play.key(KeyEvent.KEYCODE_BACK);
		play.menu();
		// the rating prompt, put off
		play.tap(160, 260);
		// Later is the prompt's middle button. The wait holds until the rate button's first frame
		// is no longer drawn.
		Play.waitFor("the menu", 3000, () -> C_StaticData.g_rateCloseTemp == 1 && !Shown.sprite(play.cLib, R.drawable.act_mainmenubutton12));
		play.tap(200, 310);
		Play.waitFor("the speed choice", 5000, () -> Shown.sprite(play.cLib, R.drawable.act_selectspeed00) && C_StaticData.g_gameCtrl == 4);
	}

	@Test
	public void quitStopsTheMusicSavesAndEndsWith0()
	{
		int[] status = { -1};
		// A System.exit call reaches checkExit, which records the code and throws, so the test
		// process keeps running; checkPermission lets everything else through.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkExit(int code)
			{
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		play = new Play();
		play.menu();
		// A value set just before quitting appears in byte 1, which shows that quitting saves.
		C_StaticData.g_unlockStage = 9;
		play.tap(200, 370);
		Play.waitFor("the end", 5000, () -> status[0] != -1);
		assertEquals(0, status[0]);
		// Shown.music reads 0 here, as it does while paused, so quitting stopped the music.
		assertEquals(0, Shown.music(play.cLib));
		assertEquals(9, Play.saved()[1]);
	}

	@Test
	public void theSoundSwitchSilencesTheSoundsAndIsSaved()
	{
		play = new Play();
		play.menu();
		play.tap(40, 440);
		// Byte 3 holds the sound switch. Play.saved(3) gives −1000 while the file is still short,
		// so the wait carries over a write in progress.
		Play.waitFor("the save", 2000, () -> Play.saved(3) == 0);
		play.tap(200, 250);
		Play.waitFor("the level select", 5000, () -> play.shows(R.drawable.scr_level01));
		// With sound off, channel 0, which the menu's click uses, must read 0.
		assertEquals(0, Shown.sound(play.cLib, 0));
		play.tap(40, 440);
	}

	// Back from the level select brings the menu back as after a game.
	private void prompt()
	{
		play.menu();
		play.tap(200, 250);
		Play.waitFor("the level select", 5000, () -> play.shows(R.drawable.scr_level01));
		play.key(KeyEvent.KEYCODE_BACK);
		play.menu();
	}

	@Test
	public void rateOpensTheStorePageAndTheQuestionIsNotAskedAgain()
	{
		play = new Play();
		prompt();
		// The rate button's first frame drawn at 160, 200 shows that the prompt is up.
		assertTrue(Shown.spriteAt(play.cLib, R.drawable.act_mainmenubutton12, 160, 200));
		play.tap(160, 200);
		// In choose, rate falls through the never and later cases, so it sets g_rateCloseForver
		// and g_rateCloseTemp both to 1.
		Play.waitFor("the answer", 3000, () -> C_StaticData.g_rateCloseForver == 1);
		Intent intent = Shadows.shadowOf(play.m_main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().endsWith(play.m_main.getPackageName()));
		assertEquals(1, C_StaticData.g_rateCloseTemp);
		// Byte 126 stores g_rateCloseForver.
		Play.waitFor("the save", 2000, () -> Play.saved(126) == 1);
	}

	@Test
	public void laterAsksAgainOnlyAfterARestartAndNeverDoesNot() throws Exception
	{
		play = new Play();
		prompt();
		play.tap(160, 260);
		Play.waitFor("the answer", 3000, () -> C_StaticData.g_rateCloseTemp == 1);
		// Later sets only g_rateCloseTemp, so the next return to the menu shows no prompt.
		assertEquals(0, C_StaticData.g_rateCloseForver);
		prompt();
		assertFalse(Shown.sprite(play.cLib, R.drawable.act_mainmenubutton12));
		play.stop();

		// A fresh boot takes g_rateCloseTemp from the saved byte 126, which later left at 0, so
		// the prompt returns. Never, at 160, 320, then saves byte 126 as 1.
		play = new Play();
		prompt();
		assertTrue(Shown.sprite(play.cLib, R.drawable.act_mainmenubutton12));
		play.tap(160, 320);
		Play.waitFor("the save", 3000, () -> Play.saved(126) == 1);
		assertEquals(1, C_StaticData.g_rateCloseTemp);
	}
}
