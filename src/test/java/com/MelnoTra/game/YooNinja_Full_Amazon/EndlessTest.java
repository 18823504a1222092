/*
 * Starts an endless run from the menu and gives no input, so the run ends in game over. The test
 * then checks the rank shown, the saved top ten and that retry skips the speed choice.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oms.GameEngine.Shown;

@RunWith(RobolectricTestRunner.class)
public class EndlessTest
{
	private Play play;

	@After
	public void stop() throws Exception
	{
		play.stop();
	}

	@Test
	public void aRunFromTheSpeedChoiceScoresEndsWithItsRankAndSavesTheTopTen()
	{
		play = new Play();
		play.menu();
		play.tap(200, 310);
		Play.waitFor("the speed choice", 5000, () -> Shown.scale(play.cLib, R.drawable.act_selectspeed00) == 1);
		// the level stays within 1 to 5
		play.tap(176, 122);
		// From level 1, the tap at 122 leaves it at 1 and six taps at 362 stop at 5. One more tap
		// at 122 gives 4, so 122 lowers the level and 362 raises it.
		for (int i = 0; i < 6; i++)
			play.tap(176, 362);
		Play.waitFor("level 5", 2000, () -> C_StaticData.g_endlessLevel == 5);
		play.tap(176, 122);
		Play.waitFor("level 4", 2000, () -> C_StaticData.g_endlessLevel == 4);
		play.tap(38, 60);
		Play.waitFor("the run", 3000, () -> !Shown.sprite(play.cLib, R.drawable.act_selectspeed00) && C_ManEvent.m_ctrl == 2);

		// nobody flips, so he falls off the wall: game over
		Play.waitFor("game over", 20000, () -> Shown.scale(play.cLib, R.drawable.act_gameover01) == 1);
		assertTrue(Shown.sprite(play.cLib, R.drawable.act_gameover0e));
		assertTrue(C_StaticData.g_topScoresBit[0] > 0);
		// The first top score fills the eleven bytes from 14 on, g_topScoresBit[0] goes to byte 4,
		// and the chosen level 4 goes to byte 125.
		byte[] save = Play.saved();
		for (int b = 0; b < 11; b++)
			assertEquals(C_StaticData.g_topScores[0][b], save[14 + b]);
		assertEquals(C_StaticData.g_topScoresBit[0], save[4]);
		assertEquals(4, save[125]);

		// retry starts again at once, with no speed choice
		play.tap(38, 60);
		// Retry sits at the same 38, 60 as the button that started the run.
		Play.waitFor("the next run", 5000, () -> !Shown.sprite(play.cLib, R.drawable.act_gameover01) && C_ManEvent.m_ctrl == 2);
		assertTrue(!Shown.sprite(play.cLib, R.drawable.act_selectspeed00));
	}
}
