/*
 * Starts stage 0, waits until the ninja runs on a wall, then pauses either through the activity's
 * pause callback or through the on-screen button. The pause menu counts as open when act_pause08
 * and act_pause03 are both drawn.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oms.GameEngine.Shown;

@RunWith(RobolectricTestRunner.class)
public class PauseTest
{
	private Play play;

	@After
	public void stop() throws Exception
	{
		play.stop();
	}

	private void run()
	{
		play = new Play();
		play.stage0();
		Play.waitFor("a wall", 5000, () -> C_ManEvent.m_ctrl == 1);
	}

	private boolean pauseMenu()
	{
		return Shown.sprite(play.cLib, R.drawable.act_pause08) && Shown.sprite(play.cLib, R.drawable.act_pause03);
	}

	@Test
	public void leavingTheAppOpensThePauseMenuAndResumeGoesOn()
	{
		run();
		play.m_main.onPausemain();
		Play.waitFor("the pause menu", 3000, this::pauseMenu);
		play.m_main.onResumemain();
		// The music stays off while the pause menu waits. Resuming at 200, 240 must move the map
		// more than 20 past where it stopped and bring the game music back.
		float mapY = C_StaticData.g_mapCurY;
		assertEquals(0, Shown.music(play.cLib));
		play.tap(200, 240);
		Play.waitFor("the run again", 3000, () -> !pauseMenu() && C_StaticData.g_mapCurY > mapY + 20);
		assertEquals(R.raw.bgm_game, Shown.music(play.cLib));
	}

	@Test
	public void thePauseButtonOpensTheMenuWhoseMenuLeavesTheRun()
	{
		run();
		play.tap(300, 34);
		Play.waitFor("the pause menu", 3000, this::pauseMenu);
		// The pause menu's button at 130, 240 ends the run and returns to the level select.
		play.tap(130, 240);
		Play.waitFor("the level select", 5000, () -> play.shows(R.drawable.scr_level01) && C_StaticData.g_gameCtrl == 3);
	}
}
