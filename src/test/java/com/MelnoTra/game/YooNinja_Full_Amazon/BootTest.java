/*
 * Boots the game under Robolectric, with either no save file or one that Play writes, and checks
 * what the menu then holds and what the file contains. Play.save already writes version 1 and
 * turns music, sound and endless level 1 on, so each test passes only the bytes it changes.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oms.GameEngine.Shown;

@RunWith(RobolectricTestRunner.class)
public class BootTest
{
	private Play play;

	@After
	public void stop() throws Exception
	{
		play.stop();
	}

	@Test
	public void aFirstBootLoadsMakesTheSaveAndPlaysTheMenuMusic()
	{
		// With no file, the first boot writes a 129-byte one whose bytes 2 and 3, music and sound,
		// start at 1.
		assertFalse(Play.save().exists());
		play = new Play();
		Play.waitFor("the loading screen", 3000, () -> Shown.picture(play.cLib) == R.drawable.scr_logo);
		play.menu();
		assertEquals(R.raw.bgm_menu, Shown.music(play.cLib));
		assertEquals(129, Play.saved().length);
		assertEquals(1, Play.saved()[2]);
		assertEquals(1, Play.saved()[3]);
	}

	@Test
	public void theSaveIsReadOnTheNextBootAndWrittenBackWhole()
	{
		// Bytes 14 and 15 hold the first two entries of the first top score, read back as 3 × 10 +
		// 7 = 37. Byte 126 at 1 comes back as g_rateCloseTemp at 1.
		Play.save(1, 5, 2, 0, 4, 1, 14, 7, 15, 3, 124, 1, 125, 4, 126, 1);
		byte[] save = Play.saved();
		play = new Play();
		play.menu();
		assertEquals(5, C_StaticData.g_unlockStage);
		assertEquals(1, C_StaticData.g_mapSelect);
		assertEquals(4, C_StaticData.g_endlessLevel);
		assertEquals(37, C_StaticData.g_topScores[0][1] * 10 + C_StaticData.g_topScores[0][0]);
		assertEquals(1, C_StaticData.g_rateCloseTemp);
		// music off is in force from the start
		assertEquals(0, Shown.music(play.cLib));

		// Toggling the sound switch rewrites the whole file, which must match the booted one
		// except for byte 3.
		play.tap(40, 440);
		save[3] = 0;
		Play.waitFor("the save", 2000, () -> Play.saved(3) == 0);
		assertArrayEquals(save, Play.saved());
	}

	@Test
	public void aVersion0SaveTakesTheDefaultEndlessLevelAndRating()
	{
		// With 0 in byte 0, bytes 125 and 126 are not taken, and their defaults hold.
		Play.save(0, 0, 1, 5, 125, 4, 126, 1);
		play = new Play();
		play.menu();
		assertEquals(5, C_StaticData.g_unlockStage);
		assertEquals(1, C_StaticData.g_endlessLevel);
		assertEquals(0, C_StaticData.g_rateCloseForver);
	}
}
