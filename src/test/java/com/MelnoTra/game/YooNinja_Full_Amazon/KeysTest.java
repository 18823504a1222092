/*
 * Checks key handling through main's onKeyDown, whose return value tells whether the game took the
 * key. It also checks how touches land on screens other than 320 x 480.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

@RunWith(RobolectricTestRunner.class)
public class KeysTest
{
	private Play play;

	@After
	public void stop() throws Exception
	{
		play.stop();
	}

	@Test
	public void volumeKeysChangeTheMusicVolumeAndSystemKeysAreLeftToTheSystem()
	{
		play = new Play();
		play.menu();
		AudioManager audio = (AudioManager) play.m_main.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Each volume key is taken and moves the music stream by exactly one step.
		assertTrue(play.key(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(play.key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Each of these codes must return false, so the key goes to the system.
		for (int code : new int[] { KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_CALL, KeyEvent.KEYCODE_ENDCALL, KeyEvent.KEYCODE_CAMERA, 92, KeyEvent.KEYCODE_BUTTON_A})
			assertFalse(play.key(code));
		// back reaches the game, where the menu quits on it
		play.tap(200, 250);
		Play.waitFor("the level select", 5000, () -> play.shows(R.drawable.scr_level01));
		assertTrue(play.key(KeyEvent.KEYCODE_BACK));
		play.menu();
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void aTouchOnAScaledScreenLandsOnItsButton()
	{
		play = new Play();
		play.menu();
		// Following the rule of the next test, a 480-wide screen scales the game by 1.5 and leaves
		// (800 − 720) / 2 = 40 above it. The story button's y of 250 then lands near 250 × 1.5 +
		// 40 = 415, inside the tap.
		play.tap(300, 417);
		Play.waitFor("the level select", 5000, () -> play.shows(R.drawable.scr_level01));
	}

	@Test
	@Config(qualifiers = "w320dp-h576dp")
	public void aSmallTallScreenCentresTheGame()
	{
		play = new Play();
		// At 320 wide the game is not scaled, and the 576 − 480 = 96 spare pixels split evenly, 48
		// above. The story button's 250 becomes 298.
		assertEquals(48, C_StaticData.g_menuOffRight);
		play.menu();
		play.tap(200, 298);
		Play.waitFor("the level select", 5000, () -> play.shows(R.drawable.scr_level01));
	}
}
