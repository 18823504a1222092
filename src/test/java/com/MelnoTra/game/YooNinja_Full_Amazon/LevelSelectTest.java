/*
 * Opens the level select from a prepared save and checks the map arrows, back, locked and open
 * stages, and taps that arrive while the screen is already leaving. levelSelect waits for the map
 * picture that the save's g_mapSelect opens.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.KeyEvent;

import oms.GameEngine.Shown;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest
{
	private Play play;

	@After
	public void stop() throws Exception
	{
		play.stop();
	}

	private void levelSelect()
	{
		// Byte 1 becomes g_unlockStage, so stages up to 2 are open on the first map.
		levelSelect(R.drawable.scr_level01, 1, 2);
	}

	private void levelSelect(int map, int... save)
	{
		Play.save(save);
		play = new Play();
		play.menu();
		play.tap(200, 250);
		Play.waitFor("the level select", 5000, () -> play.shows(map));
	}

	@Test
	public void theArrowsChangeTheMapAndBackReturnsToTheMenu()
	{
		levelSelect();
		// The lower arrow moves to the next map and the upper one to the map before.
		play.tap(50, 446);
		Play.waitFor("map 2", 3000, () -> play.shows(R.drawable.scr_level02) && C_StaticData.g_mapSelect == 1);
		play.tap(50, 48);
		Play.waitFor("map 1", 3000, () -> play.shows(R.drawable.scr_level01) && C_StaticData.g_mapSelect == 0);
		play.key(KeyEvent.KEYCODE_BACK);
		play.menu();
		assertEquals(0, C_StaticData.g_gameCtrl);
	}

	@Test
	public void aLockedStageDoesNotStartAndAnUnlockedOneStartsTheStoryThere() throws Exception
	{
		levelSelect();
		// With g_unlockStage 2, the stage at 100, 256 shows the blank sprite, and tapping it must
		// leave g_gameCtrl at 3, the level select.
		assertTrue(Shown.spriteAt(play.cLib, R.drawable.act_menublank00, 100, 256));
		play.tap(100, 256);
		Thread.sleep(600);
		assertEquals(3, C_StaticData.g_gameCtrl);
		play.tap(100, 202);
		// The run for stage 2 starts with the map at that stage's entry in c_stageBegMapCoor.
		Play.waitFor("stage 2", 5000, () -> Shown.music(play.cLib) == R.raw.bgm_game && C_StaticData.g_mapCurY == new C_MapData().c_stageBegMapCoor[2]);
		assertEquals(2, C_StaticData.g_storyStage);
	}

	@Test
	public void anArrowTappedAfterAPickLeavesTheMapAndThePickedStage()
	{
		// The save opens map 4 (g_mapSelect 3) with stages open up to 33. The pick at 210, 399 is
		// stage 32, and the arrow tapped right after it must change neither the map nor the stage.
		levelSelect(R.drawable.scr_level04, 1, 33, 124, 3);
		play.tap(210, 399);
		play.tap(50, 48);
		Play.waitFor("stage 32", 5000, () -> C_StaticData.g_gameCtrl == 1);
		assertEquals(3, C_StaticData.g_mapSelect);
		assertEquals(32, C_StaticData.g_storyStage);
	}

	@Test
	public void arrowsTappedWhileBackLeavesAreIgnored()
	{
		levelSelect();
		play.key(KeyEvent.KEYCODE_BACK);
		Play.waitFor("the menu button leaving", 2000, () -> Shown.sprite(play.cLib, R.drawable.act_pause04));
		long end = System.currentTimeMillis() + 1000;
		// Keeps tapping the arrow that would move off map 0, until g_gameCtrl leaves 3 or a second
		// has passed. g_mapSelect must end at 0.
		while (C_StaticData.g_gameCtrl == 3 && System.currentTimeMillis() < end)
			play.tap(50, C_StaticData.g_mapSelect == 0 ? 446 : 48);
		play.menu();
		assertEquals(0, C_StaticData.g_mapSelect);
	}
}
