/*
 * Plays the level-cleared banner as a pop-in: the sprite grows to full size, holds, then shrinks
 * away and switches itself off. setLevelClearedFlag restarts the sequence, and run draws it and
 * then advances it once per frame.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import oms.GameEngine.C_Lib;

public class C_LevelCleared
{
	private final int c_displayX = 70;
	private final int c_displayY = 120;
	private boolean m_levelClearedFlag;
	private float m_scale;
	private float m_scaleAdd;
	private int m_ctrl;
	private int m_timeCtrl;
	private C_Lib cLib;

	public C_LevelCleared(C_Lib cLib)
	{
		this.cLib = cLib;
	}
	public void drawAnimation()
	{
		if (m_levelClearedFlag) {
			cLib.getGameCanvas().WriteSprite(R.drawable.act_pass00, c_displayX, c_displayY, 320, 0.0F, m_scale);
		}
	}
  
	public void run()
	{
		if (m_levelClearedFlag) {
			cLib.getGameCanvas().WriteSprite(R.drawable.act_pass00, c_displayX, c_displayY, 320, 0.0F, m_scale);
      
			switch (m_ctrl)
			{
			// Growth slows by 0.012 per frame and never drops below 0.012. From 0.15 the scale
			// reaches 1.008 on the twelfth frame and is clamped to 1.
			case 0: 
				m_scale += m_scaleAdd;
				m_scaleAdd = (float)(m_scaleAdd - 0.012D);
				if (m_scaleAdd <= 0.012D)
					m_scaleAdd = 0.012F;
				if (m_scale >= 1.0F)
				{
					m_ctrl = 1;
					m_scale = 1.0F;
				}
				break;
			case 1: 
				m_timeCtrl += 1;
				if (m_timeCtrl >= 12)
				{
					m_ctrl = 2;
					m_scaleAdd = 0.0F;
				}
				break;
			// scaleAdd starts at 0 here, so shrinking begins slowly and speeds up.
			case 2: 
				m_scale -= m_scaleAdd;
				m_scaleAdd = (float)(m_scaleAdd + 0.012D);
				if (m_scale <= 0.0F) {
					m_levelClearedFlag = false;
				}
				break;
			}
		}
	}
	
	public void setLevelClearedFlag(boolean levelClearedFlag)
	{
		m_levelClearedFlag = levelClearedFlag;
		m_scale = 0.0F;
		m_ctrl = 0;
		m_timeCtrl = 0;
		m_scaleAdd = 0.15F;
	}
}
