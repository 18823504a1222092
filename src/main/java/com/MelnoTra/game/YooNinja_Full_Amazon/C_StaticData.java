/*
 * Shared mutable game state held in static fields, plus constants for fade speeds, level count,
 * score layout and sound resources. g_topScoresBit and g_topScores are not allocated here;
 * C_SaveData indexes them as 10 entries and as 10 rows of C_ScoreBit elements.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

public class C_StaticData {

	public static final int C_VIEWDARKSPEED = 40;
	public static final int C_VIEWOPENSPEED = 40;

	// for thread
	public static final int C_GameCtrl_Exit = 2;
	public static int g_gameCtrl;

	// menu
	public static int g_menuOffRight, g_soundFlag, g_musicFlag;

	// gameScene
	public static int g_mapSelect;
	public static float g_mapCurY;

	// mesScene
	public static int g_storyStage;
	public static int g_adCoorOff;

	// stage and score
	public static final int C_TotalLevels = 34;
	public static final int C_ScoreBit = 11;
	public static int g_unlockStage;
	public static int[] g_topScoresBit;
	public static int[][] g_topScores; // saveData
	public static final int C_ScoreMinBit = 0;

	// sound data
	public static final int C_SoundResID[] = { R.raw.sfx_flip,
			R.raw.sfx_click_01, R.raw.sfx_click_02, R.raw.sfx_land,
			R.raw.sfx_levelcleared, R.raw.sfx_accel, R.raw.sfx_dead,
			R.raw.sfx_ready, R.raw.sfx_complete, 0xFFFF };

	// for special break
	public static boolean g_breakReturn;
	/**
	 * g_rateCloseForver and g_endlessLevel are saved as single bytes.
	 */
	public static int g_rateCloseTemp, g_rateCloseForver, g_endlessLevel;

	// first screen
	public static int VersionNumber = 0;
	public static int c_manTouchFrame = R.drawable.act_run0c;
}
