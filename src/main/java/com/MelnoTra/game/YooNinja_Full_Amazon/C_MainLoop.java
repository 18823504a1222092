/*
 * Builds every game module once around a shared C_Lib and runs the top-level state machine keyed
 * on C_StaticData.g_gameCtrl. The story and endless runners receive the same player, map, effect,
 * dart and save objects, so whatever those objects hold carries over between modes. MainLoop
 * initialises the game, then dispatches each pass to the main menu, story play, level select or
 * endless play until the exit value appears, after which it saves and ends the process. The key
 * and touch handlers hand input to C_Lib's input object for the screens to poll.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import android.view.KeyEvent;
import android.view.MotionEvent;

import oms.GameEngine.C_Lib;

public class C_MainLoop
{
	private C_MainMenu cMainMenu;
	private C_FlipRun cFlipRun;
	private C_ManEvent cManEvent;
	private C_MapEvent cMapEvent;
	private C_MapData cMapData;
	private C_Smoke cSmoke;
	private C_Cloud cloud;
	private C_Darts cDarts;
	private C_SaveData cSaveData;
	private C_Endless cEndless;
	private C_LevelSelect cLevelSelect;
    private C_Lib cLib;

	public C_MainLoop(C_Lib cLib) {

		this.cLib = cLib;
		cMainMenu = new C_MainMenu(this.cLib);
		cManEvent = new C_ManEvent(this.cLib);
		cMapEvent = new C_MapEvent();
		cMapData = new C_MapData();
		cSmoke = new C_Smoke(this.cLib);
		cloud = new C_Cloud(this.cLib);
		cDarts = new C_Darts(this.cLib);
		cSaveData = new C_SaveData(this.cLib);
		cLevelSelect = new C_LevelSelect(this.cLib);
		cFlipRun = new C_FlipRun(this.cLib, cManEvent, cMapEvent, cMapData, cSmoke, cloud, cDarts, cSaveData);
		cEndless = new C_Endless(this.cLib, cManEvent, cMapEvent, cMapData, cSmoke, cloud, cDarts, cSaveData);
		C_StaticData.g_topScores = new int[10][C_StaticData.C_ScoreBit];
		C_StaticData.g_topScoresBit = new int[10];
    }
  

	/**
	 * Registers each sound id up to the 65535 end marker, shows the loading screen, resets the
	 * mode to the menu at stage 0, then runs the save-data setup. The sound and music flags are
	 * applied afterwards, so they use the values those calls leave in C_StaticData.
	 */
	private void GameInit()
	{
		C_Loading cLoading = new C_Loading(cLib);
		
		int i = 0;
		while (C_StaticData.C_SoundResID[i] != 65535)
		{
			cLib.getMediaManager().addSound(C_StaticData.C_SoundResID[i]);
			i++;
		}

		cLoading.run();
		C_StaticData.g_gameCtrl = 0;
		C_StaticData.g_storyStage = 0;
		cSaveData.dataInit();
		cSaveData.checkFileIsExist();

		C_StaticData.g_rateCloseTemp = C_StaticData.g_rateCloseForver;
		// sound and music settings
		if(C_StaticData.g_soundFlag == 0)
		{
			cLib.getMediaManager().SetSoundEnable(false);
		}
		else
		{
			cLib.getMediaManager().SetSoundEnable(true);
		}
		
		if(C_StaticData.g_musicFlag == 0)
		{
			cLib.getMediaManager().SetMediaEnable(false);
		}
		else
		{
			cLib.getMediaManager().SetMediaEnable(true);
		}
	}
  
	public void MainLoop()
	{
		boolean loopFlag = true;
		GameInit();
		cLib.getMediaManager().mediaPlay(R.raw.bgm_menu, true);
		cMainMenu.m_menuLevel = 0;
		while (loopFlag)
		{
			switch (C_StaticData.g_gameCtrl)
			{
			case 0: 
				cMainMenu.run();
				break;
			case 1: 
				cLib.getMediaManager().mediaStopAll();
				cLib.getMediaManager().mediaPlay(R.raw.bgm_game, true);
				cFlipRun.run();

				// The play loop may have set another mode. Only a 1 that is still pending is
				// turned back into the menu, so that play does not restart.
				if (C_StaticData.g_gameCtrl == 1) {
					C_StaticData.g_gameCtrl = 0;
				}
				// After any mode returns, the menu is given level 3, while the first entry uses 0.
				cMainMenu.m_menuLevel = 3;
				cLib.getMediaManager().mediaStopAll();
				cLib.getMediaManager().mediaPlay(R.raw.bgm_menu, true);
				break;
			case C_StaticData.C_GameCtrl_Exit: 
				loopFlag = false;
				break;
			case 3: 
				cLevelSelect.run();
				cMainMenu.m_menuLevel = 3;
				break;
			case 4: 
				cLib.getMediaManager().mediaStopAll();
		    	   		
				cLib.getMediaManager().mediaPlay(R.raw.bgm_game, true);
				cEndless.run();
				C_StaticData.g_gameCtrl = 0;
				cMainMenu.m_menuLevel = 3;
				cLib.getMediaManager().mediaStopAll();
				cLib.getMediaManager().mediaPlay(R.raw.bgm_menu, true);
				break;
			}
		}
		// Reached only through C_GameCtrl_Exit. Saving must happen before System.exit ends the process.
		cLib.getMediaManager().mediaStopAll();
		cSaveData.saveStore();

		System.exit(0);

	}
  
	/**
	 * Returning false leaves the menu, home, call, end-call and camera keys to the system. The
	 * volume keys call SetSystemVolume with 0 for up and 1 for down, and every other key is passed
	 * to the input object.
	 */
	public boolean onKeyDown( int keyCode )
    {
		switch ( keyCode )
		{
			case KeyEvent.KEYCODE_MENU: // return not dispatch event
				return false;

			case KeyEvent.KEYCODE_VOLUME_UP:
				cLib.getMediaManager().SetSystemVolume(0);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				cLib.getMediaManager().SetSystemVolume(1);
				return true;
				
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_CAMERA:
				return false;
		}
      
		cLib.getInput().onKeyDown(keyCode);
		return true;

    }/* end onKeyDown() */

	/**
	 * Volume keys are consumed on key down but return false here; other keys are passed on as in
	 * onKeyDown.
	 */
	public boolean onKeyUp( int keyCode )
    {
		switch ( keyCode )
		{
			case KeyEvent.KEYCODE_MENU: // return not dispatch event
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return false;
				
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_CAMERA:
				return false;
		}
      
		cLib.getInput().onKeyUp(keyCode);
		return true;

    }/* end onKeyUp() */
  
	/**
	 * Only down, up and move actions are forwarded, with the coordinates the caller supplies;
	 * every event is reported as handled.
	 */
	public boolean onTouchEvent( MotionEvent event, int x, int y )
	{
		switch( event.getAction() )
		{
			case MotionEvent.ACTION_DOWN:
				cLib.getInput().SetTouchDown(x, y);
				break;
				
			case MotionEvent.ACTION_UP:
				cLib.getInput().SetTouchUp(x, y);
				break;
				
			case MotionEvent.ACTION_MOVE:
				cLib.getInput().SetTouchMove(x, y);
				break;
		}
		return true;

	}/* end onTouchEvent() */

}
