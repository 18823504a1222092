/*
 * Runs a pair of darts that sweep toward each other, stop, fly back out and repeat, and that kill
 * the player on contact. The on flag is static, so openDarts and closeDarts switch every instance.
 * init clears the flag, so openDarts must be called after init. Each run frame can track the
 * player's height, then steps the sweep, tests for a hit, draws both darts and advances their
 * shared animation frame.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import oms.GameEngine.C_Lib;

public class C_Darts
{
	// 65535 marks the end of the animation frames
	private final int[] c_frame1 ={ R.drawable.act_darts00, R.drawable.act_darts01, R.drawable.act_darts02, 65535};
	private final int[] c_frame2 ={ R.drawable.act_darts00, R.drawable.act_darts01, R.drawable.act_darts02, 65535};
	private C_Lib cLib;
  
	private static boolean m_dartsFlag;
	private int m_dartsCtrl;
	private float m_dartsX1;
	private float m_dartsX2;
	private float m_dartsSpeed;
	private int m_dartsStopTime;
	private int m_dartsY;
  
	private int m_dartsIdx;
  
	public C_Darts(C_Lib cLib)
	{

		this.cLib = cLib;
	}
  
	/**
	 * Raises the darts 2 pixels a frame while they are at or below the player's y. Otherwise, when
	 * the player's y dropped by more than 1 with x unchanged, adds that same difference to the
	 * darts' y.
	 */
	private void getDartsOff()
	{
		if (m_dartsY >= C_ManEvent.m_manDispY)
		{
			m_dartsY -= 2;
	    
		}
		else if ((C_ManEvent.m_manLastDispY - C_ManEvent.m_manDispY > 1) && (C_ManEvent.m_manDispX == C_ManEvent.m_manLastDispX))
		{
			m_dartsY += C_ManEvent.m_manLastDispY - C_ManEvent.m_manDispY;
		}
	}
  
	/**
	 * In phase 0 the darts move in at speed 10 until the left dart reaches x 160. Phase 1 slows
	 * them by 0.6 a frame to a stop, phase 2 holds for 4 frames, phase 3 speeds up in reverse to
	 * -10, and phase 4 flies out until x 400 and restarts. Both darts move by the same step in
	 * opposite directions, so x1 + x2 stays at the 320 set by init.
	 */
	private void dartsLocus()
	{
		switch (m_dartsCtrl)
		{
		case 0: 
			if (m_dartsX1 <= 160.0F)
			{
				m_dartsCtrl = 1;
			}
			break;
		case 1: 
			m_dartsSpeed -= 0.6F;
			if (m_dartsSpeed <= 0.0F)
			{
				m_dartsSpeed = 0.0F;
				m_dartsCtrl = 2;
				m_dartsStopTime = 4;
			}
			break;
		case 2: 
			m_dartsStopTime -= 1;
			if (m_dartsStopTime <= 0) {
				m_dartsCtrl = 3;
			}
			break;
		case 3: 
			m_dartsSpeed -= 0.6F;
			if (m_dartsSpeed <= -10.0F)
			{
				m_dartsSpeed = -10.0F;
				m_dartsCtrl = 4;
			}
			break;
		case 4: 
			if (m_dartsX1 >= 400.0F)
			{
				m_dartsCtrl = 0;
				m_dartsSpeed = 10.0F;
				if ((C_ManEvent.m_ctrl == 5) || (C_ManEvent.m_ctrl == 6))
				{
					closeDarts();
				}
			}
			break;
		}
		m_dartsX1 -= m_dartsSpeed;
		m_dartsX2 += m_dartsSpeed;
	}
  
	/**
	 * Skipped while the player is in state 5 or 6. The else-if means one hit per frame sets state
	 * 5 and plays one death sound.
	 */
	private void isTouchMan()
	{
		if ((C_ManEvent.m_ctrl == 5) || (C_ManEvent.m_ctrl == 6))
		{
			return;
		}
		if (cLib.getGameCanvas().CHKACTTouch(c_frame1[m_dartsIdx], (int)m_dartsX1, m_dartsY, C_StaticData.c_manTouchFrame, C_ManEvent.m_manDispX, C_ManEvent.m_manDispY))
		{
			C_ManEvent.setCtrl(5);
			cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_dead);
		}
		else if (cLib.getGameCanvas().CHKACTTouch(c_frame2[m_dartsIdx], (int)m_dartsX2, m_dartsY, C_StaticData.c_manTouchFrame, C_ManEvent.m_manDispX, C_ManEvent.m_manDispY))
		{
			C_ManEvent.setCtrl(5);
			cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_dead);
		}
	}
  
	public void drawAnimation()
	{
		if (m_dartsFlag)
		{
			cLib.getGameCanvas().WriteSprite(c_frame1[m_dartsIdx], (int)m_dartsX1, m_dartsY, 40);
			cLib.getGameCanvas().WriteSprite(c_frame2[m_dartsIdx], (int)m_dartsX2, m_dartsY, 40);
		}
	}
  
	public void init(int bgIndex)
	{
		m_dartsFlag = false;
		m_dartsIdx = 0;
		m_dartsX1 = 370.0F;
		m_dartsX2 = -50.0F;
		m_dartsCtrl = 0;
		m_dartsSpeed = 10.0F;
		if (bgIndex == 0) {
			m_dartsY = -40;
		} else
			m_dartsY = 30;
	}
  
	public void run(int bgIndex)
	{
		if (m_dartsFlag)
		{
			if (bgIndex == 0)
				getDartsOff();
			dartsLocus();
			isTouchMan();
			cLib.getGameCanvas().WriteSprite(c_frame1[m_dartsIdx], (int)m_dartsX1, m_dartsY, 40);
			cLib.getGameCanvas().WriteSprite(c_frame2[m_dartsIdx], (int)m_dartsX2, m_dartsY, 40);
			m_dartsIdx += 1;
			if (c_frame1[m_dartsIdx] == 65535) {
				m_dartsIdx = 0;
			}
		}
	}
  
	public static void openDarts()
	{
		m_dartsFlag = true;
	}
  
	public static void closeDarts()
	{
		m_dartsFlag = false;
	}

}
