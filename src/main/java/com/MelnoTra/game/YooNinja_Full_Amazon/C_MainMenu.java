package com.MelnoTra.game.YooNinja_Full_Amazon;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import oms.GameEngine.C_Lib;

public class C_MainMenu
{
	private C_Lib cLib;
	private C_SaveData cSaveData;

	/**
	 * Story, endless, quit, and the rating prompt's rate, later and never. A press plays the
	 * button's frames up to the -1 end before it acts.
	 */
	private final int[][] c_buttonFrame = {
			{ R.drawable.act_mainmenubutton00, R.drawable.act_mainmenubutton01, R.drawable.act_mainmenubutton02, R.drawable.act_mainmenubutton03,
					R.drawable.act_mainmenubutton04, R.drawable.act_mainmenubutton05, -1},
			{ R.drawable.act_mainmenubutton06, R.drawable.act_mainmenubutton07, R.drawable.act_mainmenubutton08, R.drawable.act_mainmenubutton09,
					R.drawable.act_mainmenubutton0a, R.drawable.act_mainmenubutton0b, -1},
			{ R.drawable.act_mainmenubutton0c, R.drawable.act_mainmenubutton0d, R.drawable.act_mainmenubutton0e, R.drawable.act_mainmenubutton0f,
					R.drawable.act_mainmenubutton10, R.drawable.act_mainmenubutton11, -1},
			{ R.drawable.act_mainmenubutton12, R.drawable.act_mainmenubutton13, R.drawable.act_mainmenubutton14, R.drawable.act_mainmenubutton15,
					R.drawable.act_mainmenubutton16, R.drawable.act_mainmenubutton17, -1},
			{ R.drawable.act_mainmenubutton18, R.drawable.act_mainmenubutton19, R.drawable.act_mainmenubutton1a, R.drawable.act_mainmenubutton1b,
					R.drawable.act_mainmenubutton1c, R.drawable.act_mainmenubutton1d, -1},
			{ R.drawable.act_mainmenubutton1e, R.drawable.act_mainmenubutton1f, R.drawable.act_mainmenubutton20, R.drawable.act_mainmenubutton21,
					R.drawable.act_mainmenubutton22, R.drawable.act_mainmenubutton23, -1}};
	private final int[][] c_buttonCoor = { { 200, 250}, { 200, 310}, { 200, 370}, { 160, 200}, { 160, 260}, { 160, 320}};
	// indexed by g_soundFlag and g_musicFlag: off, on
	private final int[] c_soundFrame = { R.drawable.act_soundset01, R.drawable.act_soundset00};
	private final int[] c_musicFrame = { R.drawable.act_soundset03, R.drawable.act_soundset02};
	private final int[] c_soundCoor = { 40, 440};
	private final int[] c_musicCoor = { 100, 440};
	private final int c_gameNameY = 90;
	private final int c_ninjaX = 70;
	private final int c_ninjaY = 290;

	/**
	 * 0 to 2 play the opening: the name drops in, the ninja comes in, then the buttons. 3 is the
	 * menu with its opening done.
	 */
	public int m_menuLevel;
	private int m_openPos;
	private boolean m_menuFlag;
	private boolean m_rateFlag;
	private int m_selectObj;
	private int m_buttonFrm;

	public C_MainMenu(C_Lib cLib)
	{
		this.cLib = cLib;
		cSaveData = new C_SaveData(cLib);
	}

	private void drawAnimation()
	{
		int i;
		int gameNameY = c_gameNameY;
		int ninjaX = c_ninjaX;
		int buttonOff = 0;

		// The opening moves one part in a frame at a time; each level starts from off screen.
		switch (m_menuLevel)
		{
		case 0:
			gameNameY = m_openPos;
			ninjaX = -60;
			buttonOff = 200;
			m_openPos += 10;
			if (m_openPos >= c_gameNameY)
			{
				m_menuLevel = 1;
				m_openPos = -60;
			}
			break;
		case 1:
			ninjaX = m_openPos;
			buttonOff = 200;
			m_openPos += 10;
			if (m_openPos >= c_ninjaX)
			{
				m_menuLevel = 2;
				m_openPos = 200;
			}
			break;
		case 2:
			buttonOff = m_openPos;
			m_openPos -= 20;
			if (m_openPos <= 0)
			{
				m_menuLevel = 3;
			}
			break;
		}
		cLib.getGameCanvas().WriteSprite(R.drawable.act_gamename00, 160, gameNameY, 1);
		cLib.getGameCanvas().WriteSprite(R.drawable.act_ninja00, ninjaX, c_ninjaY, 1);
		for (i = 0; i < 3; i++)
		{
			cLib.getGameCanvas().WriteSprite(c_buttonFrame[i][i == m_selectObj ? m_buttonFrm : 0], c_buttonCoor[i][0] + buttonOff, c_buttonCoor[i][1], 2);
		}
		cLib.getGameCanvas().WriteSprite(c_soundFrame[C_StaticData.g_soundFlag], c_soundCoor[0], c_soundCoor[1], 2);
		cLib.getGameCanvas().WriteSprite(c_musicFrame[C_StaticData.g_musicFlag], c_musicCoor[0], c_musicCoor[1], 2);

		if (m_rateFlag)
		{
			for (i = 0; i < 8; i++)
			{
				cLib.getGameCanvas().WriteSprite(R.drawable.act_black00, 160, i * 72 - 12, 41);
			}
			for (i = 3; i < 6; i++)
			{
				cLib.getGameCanvas().WriteSprite(c_buttonFrame[i][i == m_selectObj ? m_buttonFrm : 0], c_buttonCoor[i][0], c_buttonCoor[i][1], 42);
			}
		}

		if (m_selectObj != -1)
		{
			m_buttonFrm += 1;
			if (c_buttonFrame[m_selectObj][m_buttonFrm] == -1)
			{
				choose(m_selectObj);
				m_selectObj = -1;
				m_buttonFrm = 0;
			}
		}
	}

	private void choose(int obj)
	{
		switch (obj)
		{
		case 0:
			C_StaticData.g_gameCtrl = 3;
			m_menuFlag = false;
			break;
		case 1:
			C_StaticData.g_gameCtrl = 4;
			m_menuFlag = false;
			break;
		case 2:
			C_StaticData.g_gameCtrl = C_StaticData.C_GameCtrl_Exit;
			m_menuFlag = false;
			break;
		case 3:
			// the game's page in the app store; once rated, it is never asked again
			cLib.getMContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + cLib.getMContext().getPackageName())));
		case 5:
			C_StaticData.g_rateCloseForver = 1;
		case 4:
			C_StaticData.g_rateCloseTemp = 1;
			m_rateFlag = false;
			cSaveData.saveStore();
			break;
		}
	}

	private void repondInput()
	{
		// Nothing is taken during the opening or while a pressed button plays.
		if ((m_menuLevel != 3) || (m_selectObj != -1))
		{
			return;
		}

		// Back leaves the prompt as later does, and quits from the menu.
		if (cLib.getInput().CHKSingleKey(KeyEvent.KEYCODE_BACK))
		{
			m_selectObj = m_rateFlag ? 4 : 2;
			cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);
		}

		if (cLib.getInput().CHKTouchDown())
		{
			int x = cLib.getInput().GetTouchDownX();
			int y = cLib.getInput().GetTouchDownY();
			int i;

			for (i = m_rateFlag ? 3 : 0; i < (m_rateFlag ? 6 : 3); i++)
			{
				if (cLib.getGameCanvas().CHKACTTouch(x, y, 4, 4, 4, 4, c_buttonFrame[i][0], c_buttonCoor[i][0], c_buttonCoor[i][1]))
				{
					m_selectObj = i;
					cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);
				}
			}
			if (m_rateFlag)
			{
				return;
			}
			if (cLib.getGameCanvas().CHKACTTouch(x, y, 4, 4, 4, 4, c_soundFrame[C_StaticData.g_soundFlag], c_soundCoor[0], c_soundCoor[1]))
			{
				C_StaticData.g_soundFlag ^= 1;
				cLib.getMediaManager().SetSoundEnable(C_StaticData.g_soundFlag != 0);
				cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_02);
				cSaveData.saveStore();
			}
			if (cLib.getGameCanvas().CHKACTTouch(x, y, 4, 4, 4, 4, c_musicFrame[C_StaticData.g_musicFlag], c_musicCoor[0], c_musicCoor[1]))
			{
				C_StaticData.g_musicFlag ^= 1;
				cLib.getMediaManager().SetMediaEnable(C_StaticData.g_musicFlag != 0);
				cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_02);
				cSaveData.saveStore();
			}
		}
	}

	/**
	 * Blocks until the player chooses, and leaves the choice in g_gameCtrl: 3 story, 4 endless,
	 * C_GameCtrl_Exit quit.
	 */
	public void run()
	{
		// The prompt asks when the menu comes back after a game, until it is put off or answered.
		m_rateFlag = (m_menuLevel == 3) && (C_StaticData.g_rateCloseTemp == 0);
		m_menuFlag = true;
		m_selectObj = -1;
		m_buttonFrm = 0;
		m_openPos = -60;
		drawAnimation();

		cLib.getGameCanvas().LoadText(R.drawable.scr_mainmenu, 0, 0);
		cLib.ViewOpen(C_StaticData.C_VIEWOPENSPEED);
		while (m_menuFlag)
		{
			cLib.ClearACT();
			cLib.getInput().ReadTouch();
			cLib.getInput().ReadKeyBoard();

			drawAnimation();

			repondInput();

			cLib.WaitBLK();
		}
		cLib.ViewDark(C_StaticData.C_VIEWDARKSPEED);
	}
}
