package oms.GameEngine;

import com.MelnoTra.game.YooNinja_Full_Amazon.main;

/** Reads what the engine shows and plays, for the game's tests. */
public class Shown
{
	public static C_Lib lib(main activity)
	{
		return ((GameView) activity.activityLayout.getChildAt(0)).cLib;
	}

	public static int picture(C_Lib lib)
	{
		return lib.getGameCanvas().m_shownText[0];
	}

	public static boolean sprite(C_Lib lib, int res)
	{
		return scale(lib, res) >= 0;
	}

	// the scale that the shown frame draws res at, or -1 when it isn't shown
	public static float scale(C_Lib lib, int res)
	{
		for (GameCanvas.Sprite s : lib.getGameCanvas().m_shown)
			if (s.m_res == res)
				return s.m_scale;
		return -1;
	}

	public static boolean spriteAt(C_Lib lib, int res, int x, int y)
	{
		for (GameCanvas.Sprite s : lib.getGameCanvas().m_shown)
			if (s.m_res == res && s.m_x == x && s.m_y == y)
				return true;
		return false;
	}

	public static int bright(C_Lib lib)
	{
		return lib.m_bright;
	}

	public static int music(C_Lib lib)
	{
		return lib.getMediaManager().isMusicPlaying() ? lib.getMediaManager().m_music : 0;
	}

	public static int sound(C_Lib lib, int channel)
	{
		return lib.getMediaManager().m_channel[channel];
	}
}
