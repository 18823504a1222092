package com.MelnoTra.game.YooNinja_Full_Amazon;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.view.KeyEvent;
import android.view.MotionEvent;

import oms.GameEngine.C_Lib;
import oms.GameEngine.Shown;

/**
 * Starts the game behind the licence check and drives it through main
 * with screen pixels. The test screen is 320 x 480, so screen pixels are game coordinates.
 */
class Play
{
	final main m_main;
	final C_Lib cLib;
	private Thread m_tapper;

	Play()
	{
		m_main = Robolectric.buildActivity(main.class).get();
		m_main.onCreatemain(null);
		m_main.onResumemain();
		cLib = Shown.lib(m_main);
	}

	void tap(int x, int y)
	{
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		m_main.onTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
		m_main.onTouchEvent(up);
		// the game reads one touch a frame
		sleep(70);
	}

	private static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	boolean key(int keyCode)
	{
		boolean down = m_main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		m_main.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		return down;
	}

	// Taps the middle of the screen all the time, so a flip is always asked for.
	void tapping(boolean on)
	{
		if (on)
		{
			m_tapper = new Thread(() -> {
				while (!Thread.currentThread().isInterrupted())
				{
					tap(160, 400);
				}
			});
			m_tapper.start();
		}
		else if (m_tapper != null)
		{
			m_tapper.interrupt();
		}
	}

	static void waitFor(String what, long ms, BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			sleep(5);
		}
	}

	// what the screen shows once a fade-in is over
	boolean shows(int picture)
	{
		return Shown.picture(cLib) == picture && Shown.bright(cLib) == 255;
	}

	void menu()
	{
		waitFor("the menu", 10000, () -> shows(R.drawable.scr_mainmenu) && Shown.spriteAt(cLib, R.drawable.act_mainmenubutton00, 200, 250));
	}

	// from the menu to a stage of the level select's map that g_mapSelect opens
	void story(int x, int y)
	{
		menu();
		tap(200, 250);
		waitFor("the level select", 5000, () -> Shown.bright(cLib) == 255 && C_StaticData.g_gameCtrl == 3 && Shown.picture(cLib) != R.drawable.scr_mainmenu);
		tap(x, y);
		waitFor("the run", 5000, () -> C_StaticData.g_gameCtrl == 1);
	}

	// stage 0 from the menu, past its help screen, until the ninja stands ready
	void stage0()
	{
		story(100, 104);
		waitFor("the help screen", 5000, () -> shows(R.drawable.scr_help));
		tap(160, 400);
		waitFor("the ready ninja", 5000, () -> C_ManEvent.m_ctrl == 0);
	}

	// a byte of the save file, or -1000 while the file is being written
	static int saved(int address)
	{
		byte[] save = saved();
		return save.length == 129 ? save[address] : -1000;
	}

	/**
	 * Writes the save file that a next boot reads: version 1, sound, music and endless level 1,
	 * then each address and value given.
	 */
	static void save(int... addressValue)
	{
		byte[] save = new byte[129];
		save[0] = 1;
		save[2] = 1;
		save[3] = 1;
		save[125] = 1;
		for (int i = 0; i < addressValue.length; i += 2)
			save[addressValue[i]] = (byte) addressValue[i + 1];
		try
		{
			Files.write(save().toPath(), save);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	static File save()
	{
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "NinjaRunData.ini");
	}

	static byte[] saved()
	{
		try
		{
			return Files.readAllBytes(save().toPath());
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	void stop() throws InterruptedException
	{
		tapping(false);
		for (Thread t : Thread.getAllStackTraces().keySet())
		{
			if (t.getClass().getName().endsWith("C_GameThread"))
			{
				t.stop();
				t.join(2000);
			}
		}
	}
}
