/*
 * Shows a blocking level-select screen for one of four maps: a background, paging arrows, lock
 * marks over stages beyond g_unlockStage, and a menu button. run resets state and loops each
 * frame, reading input, drawing, then reacting. Picking an unlocked stage stores it in
 * g_storyStage, flashes its slot, and after a short delay sets g_gameCtrl to 1. Pressing back or
 * the menu button plays the button's exit frames and sets g_gameCtrl to 0. g_mapSelect decides
 * which map's tables are used.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import android.view.KeyEvent;

import oms.GameEngine.C_Lib;

public class C_LevelSelect
{
    private C_Lib cLib;
  
	private final int[] c_map = { R.drawable.scr_level01, R.drawable.scr_level02, R.drawable.scr_level03, R.drawable.scr_level04};
	private final int[][] c_arrowCoor = { { 50, 48}, { 50, 446}};
	/**
	 * Slot positions for each map; each row has as many entries as c_levelLength gives for that
	 * map.
	 */
	private final int[][][] c_lockCoor = { { { 100, 104}, { 100, 147}, { 100, 202}, { 100, 256}, { 156, 256}, { 156, 334}, { 202, 334}, { 202, 379}}, { { 158, 96}, { 109, 96}, { 109, 174}, { 109, 255}, { 109, 315}, { 109, 373}, { 161, 373}}, { { 158, 96}, { 158, 172}, { 109, 174}, { 109, 255}, { 158, 256}, { 158, 320}, { 158, 375}}, { { 110, 115}, { 110, 154}, { 174, 154}, { 174, 197}, { 174, 241}, { 91, 241}, { 91, 292}, { 140, 292}, { 210, 292}, { 210, 346}, { 210, 399}, { 163, 399}}};
	private final int[] c_levelLength = { 8, 7, 7, 12};
	/**
	 * Global stage number of each map's first slot, which is the running sum of c_levelLength. For
	 * example, slot 3 of map 1 is stage 8 + 3 = 11.
	 */
	private final int[] c_levelBegLength = { 0, 8, 15, 22};  
	/**
	 * Frame 0 is the idle button, frames 1 to 7 are the exit animation, and -1 is the end marker
	 * that run checks for.
	 */
	private final int[] c_menuFrame = { R.drawable.act_pause03, R.drawable.act_pause04, R.drawable.act_pause05, R.drawable.act_pause06, R.drawable.act_pause07, R.drawable.act_pause07, 
			R.drawable.act_pause07, R.drawable.act_pause07, -1};
  
	private int m_selectLevel;
	private int m_selectLevelIdx;
	private int m_selectLevelDly;
	private boolean m_menuFlag;
	private int m_menuFrm;
  
	public C_LevelSelect(C_Lib cLib) {

	    this.cLib = cLib;
	}

   private void drawAnimation()
    {
		if (C_StaticData.g_mapSelect != 0) {
			cLib.getGameCanvas().WriteSprite(R.drawable.act_button00, c_arrowCoor[0][0], c_arrowCoor[0][1] + C_StaticData.g_adCoorOff, 1);
		}
		if (C_StaticData.g_mapSelect != 3) {
			cLib.getGameCanvas().WriteSprite(R.drawable.act_button01, c_arrowCoor[1][0], c_arrowCoor[1][1], 1);
		}
    
		for (int i = 0; i < c_levelLength[C_StaticData.g_mapSelect]; ++i)
		{
			if (c_levelBegLength[C_StaticData.g_mapSelect] + i > C_StaticData.g_unlockStage) {
				cLib.getGameCanvas().WriteSprite(R.drawable.act_menublank00, c_lockCoor[C_StaticData.g_mapSelect][i][0], c_lockCoor[C_StaticData.g_mapSelect][i][1], 1);
			}
		}
    
		// m_selectLevelDly counts frames after a pick. The highlight shows on counts 1 to 4, and
		// on count 8 the loop is told to stop with story play requested.
		if (m_selectLevel != -1) {
			m_selectLevelDly += 1;
			if (m_selectLevelDly < 5) {
				cLib.getGameCanvas().WriteSprite(R.drawable.act_menublank01, c_lockCoor[C_StaticData.g_mapSelect][m_selectLevelIdx][0], c_lockCoor[C_StaticData.g_mapSelect][m_selectLevelIdx][1], 1);
			}
			if (m_selectLevelDly > 7)
			{
				C_StaticData.g_gameCtrl = 1;
				m_menuFlag = false;
			}
		}
    
		cLib.getGameCanvas().WriteSprite(c_menuFrame[m_menuFrm], 26, 240+C_StaticData.g_adCoorOff/2, 1);
		// Once started, the exit animation steps one frame per draw, so the -1 marker at index 8
		// is reached after frames 1 to 7 have been drawn.
		if (m_menuFrm != 0) {
			m_menuFrm += 1;
		}
	}
  
	private void repondInput()
	{
		// Input is ignored while the exit animation is running or once a level has been picked.
		if ((m_menuFrm != 0) || (m_selectLevel != -1)) {
			return;
		}

		if (cLib.getInput().CHKSingleKey(KeyEvent.KEYCODE_BACK))
		{
			m_menuFrm = 1;
			cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);
		}
    
		if (cLib.getInput().CHKTouchDown())
		{
			int x = cLib.getInput().GetTouchDownX();
			int y = cLib.getInput().GetTouchDownY();
			int i;
			
			// Each page turn clears sprites, redraws at once and reloads the background. The extra
			// drawAnimation call has no side effects here, because the early return guarantees
			// that no pick or exit is in progress.
			if (cLib.getGameCanvas().CHKACTTouch(x, y, 6, 6, 6, 6, R.drawable.act_menublank01, c_arrowCoor[0][0], c_arrowCoor[0][1]+C_StaticData.g_adCoorOff))
			{
				if (C_StaticData.g_mapSelect != 0)
				{
					cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_02);
					C_StaticData.g_mapSelect -= 1;
					cLib.ClearACT();
					drawAnimation();
					cLib.getGameCanvas().LoadText(c_map[C_StaticData.g_mapSelect], 0, 0);
					cLib.ViewOpen(C_StaticData.C_VIEWOPENSPEED);
				}
			}
			if (cLib.getGameCanvas().CHKACTTouch(x, y, 6, 6, 6, 6, R.drawable.act_menublank01, c_arrowCoor[1][0], c_arrowCoor[1][1]))
			{
				if (C_StaticData.g_mapSelect != 3)
				{
					cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_02);
					C_StaticData.g_mapSelect += 1;
					cLib.ClearACT();
					drawAnimation();
					cLib.getGameCanvas().LoadText(c_map[C_StaticData.g_mapSelect], 0, 0);
					cLib.ViewOpen(C_StaticData.C_VIEWOPENSPEED);
				}
			}
			
			if (cLib.getGameCanvas().CHKACTTouch(x, y, 6, 6, 6, 6, c_menuFrame[m_menuFrm], 26, 240+C_StaticData.g_adCoorOff/2))
			{
				m_menuFrm = 1;
				cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);
			}
    
			// Only unlocked slots are hit-tested; if a touch covers several slots, the last one in
			// the loop wins.
			for (i = 0; i < c_levelLength[C_StaticData.g_mapSelect]; ++i)
			{
				if (c_levelBegLength[C_StaticData.g_mapSelect] + i <= C_StaticData.g_unlockStage) {
					if (cLib.getGameCanvas().CHKACTTouch(x, y, 6, 6, 6, 6, R.drawable.act_menublank00, c_lockCoor[C_StaticData.g_mapSelect][i][0], c_lockCoor[C_StaticData.g_mapSelect][i][1]))
					{
						m_selectLevel = (c_levelBegLength[C_StaticData.g_mapSelect] + i);
						m_selectLevelIdx = i;
						C_StaticData.g_storyStage = m_selectLevel;
						cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_02);
					}
				}
			}
		}
	}
  
	public void run()
	{
		m_menuFlag = true;
		m_menuFrm = 0;
		m_selectLevelDly = 0;
		m_selectLevel = -1;
		drawAnimation();
    	
		cLib.getGameCanvas().LoadText(c_map[C_StaticData.g_mapSelect], 0, 0);
		cLib.ViewOpen(C_StaticData.C_VIEWOPENSPEED);
		// drawAnimation clears m_menuFlag after a pick. The back path leaves the flag set and
		// breaks out of the loop instead.
		while (m_menuFlag)
		{
			cLib.ClearACT();
			cLib.getInput().ReadTouch();
			cLib.getInput().ReadKeyBoard();
        
			drawAnimation();
        
			repondInput();
        
			if (c_menuFrame[m_menuFrm] == -1)
			{
				C_StaticData.g_gameCtrl = 0;
				break;
			}
			cLib.WaitBLK();
		}
		cLib.ViewDark(C_StaticData.C_VIEWDARKSPEED);
	}


}
