/*
 * Plays parts of the game's story through Play, each test waiting within a time limit for the
 * states of C_ManEvent, C_StaticData and the shown frame that its step should reach, and @After
 * stops each test's Play.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oms.GameEngine.Shown;

@RunWith(RobolectricTestRunner.class)
public class StoryTest
{
	private Play play;

	@After
	public void stop() throws Exception
	{
		play.stop();
	}

	private void stage0()
	{
		play = new Play();
		play.stage0();
	}

	@Test
	public void theNinjaLandsOnAWallAndFlipsToTheOtherAtATap()
	{
		stage0();
		Play.waitFor("a wall", 5000, () -> C_ManEvent.m_ctrl == 1);
		int wallX = C_ManEvent.m_manDispX;
		play.tap(160, 400);
		Play.waitFor("the flip", 2000, () -> C_ManEvent.m_ctrl == 4);
		// The other wall counts only when the ninja is back on a wall more than 50 pixels past
		// where it first landed, so a landing at 40 needs an x above 90.
		Play.waitFor("the other wall", 5000, () -> C_ManEvent.m_ctrl == 1 && C_ManEvent.m_manDispX > wallX + 50);
	}

	@Test
	public void theNextRecordLineRaisesTheStageAndIsSaved()
	{
		stage0();
		play.tapping(true);
		Play.waitFor("the record line of stage 1", 40000, () -> C_StaticData.g_unlockStage == 1);
		Play.waitFor("the save", 2000, () -> Play.saved(1) == 1);
	}

	@Test
	public void aHitNinjaDiesAndTheStageStartsAgain()
	{
		stage0();
		Play.waitFor("a wall", 5000, () -> C_ManEvent.m_ctrl == 1);
		C_ManEvent.setCtrl(5);
		Play.waitFor("death", 3000, () -> C_ManEvent.m_ctrl == 6);
		// The restart counts only once control is back at 0, the ninja is at height 180 and the
		// fade is fully open at 255.
		Play.waitFor("the stage again", 5000, () -> C_ManEvent.m_ctrl == 0 && C_ManEvent.m_manDispY == 180 && Shown.bright(play.cLib) == 255);
	}

	@Test
	public void stage33EndsAtTheAllClearedScreen()
	{
		// Save slot 1 is written before Play is built, so the game starts from that saved state.
		Play.save(1, 33, 124, 3);
		play = new Play();
		play.story(163, 399);
		play.tapping(true);
		Play.waitFor("the all-cleared screen", 40000, () -> Shown.picture(play.cLib) == R.drawable.scr_clearalllevel && C_StaticData.g_unlockStage == 34);
		Play.waitFor("the save", 2000, () -> Play.saved(1) == 34);
	}
}
