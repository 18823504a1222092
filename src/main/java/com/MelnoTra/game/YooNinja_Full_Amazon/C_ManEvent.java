package com.MelnoTra.game.YooNinja_Full_Amazon;

import oms.GameEngine.C_Lib;

/**
 * The ninja. His position and speeds are per run; the state and what is on screen are static, as
 * C_Darts reads and sets them.
 */
public class C_ManEvent
{
	private final float c_manSpeedXMax = 2.0f;
	private final float c_manSpeedYAdd = 1.0f;
	private final int c_indexDlyMax = 2;
	/**
	 * Frames of each m_ctrl state, one row per direction. States 1, 2 and 3 loop; the others stop
	 * on their last frame, and run then moves the state on.
	 */
	private static final int[][][] c_frame = {
			{ { R.drawable.act_run0c, R.drawable.act_run0d, R.drawable.act_run0e, R.drawable.act_run0f,
						R.drawable.act_run10, R.drawable.act_run11, R.drawable.act_run12},
				{ R.drawable.act_run0c, R.drawable.act_run0d, R.drawable.act_run0e, R.drawable.act_run0f,
						R.drawable.act_run10, R.drawable.act_run11, R.drawable.act_run12}},
			{ { R.drawable.act_run00, R.drawable.act_run01, R.drawable.act_run02, R.drawable.act_run03,
						R.drawable.act_run04, R.drawable.act_run05},
				{ R.drawable.act_run06, R.drawable.act_run07, R.drawable.act_run08, R.drawable.act_run09,
						R.drawable.act_run0a, R.drawable.act_run0b}},
			{ { R.drawable.act_fly00, R.drawable.act_fly01, R.drawable.act_fly02, R.drawable.act_fly03},
				{ R.drawable.act_fly04, R.drawable.act_fly05, R.drawable.act_fly06, R.drawable.act_fly07}},
			{ { R.drawable.act_addspeed00, R.drawable.act_addspeed01, R.drawable.act_addspeed02, R.drawable.act_addspeed03,
						R.drawable.act_addspeed04, R.drawable.act_addspeed05},
				{ R.drawable.act_addspeed06, R.drawable.act_addspeed07, R.drawable.act_addspeed08, R.drawable.act_addspeed09,
						R.drawable.act_addspeed0a, R.drawable.act_addspeed0b}},
			{ { R.drawable.act_turnup00, R.drawable.act_turnup01, R.drawable.act_turnup02, R.drawable.act_turnup03,
						R.drawable.act_turnup04, R.drawable.act_turnup05, R.drawable.act_turnup06, R.drawable.act_turnup07,
						R.drawable.act_backflip00},
				{ R.drawable.act_turnup08, R.drawable.act_turnup09, R.drawable.act_turnup0a, R.drawable.act_turnup0b,
						R.drawable.act_turnup0c, R.drawable.act_turnup0d, R.drawable.act_turnup0e, R.drawable.act_turnup0f,
						R.drawable.act_backflip01}},
			{ { R.drawable.act_dead00, R.drawable.act_dead01, R.drawable.act_dead02, R.drawable.act_dead03,
						R.drawable.act_dead04, R.drawable.act_dead05, R.drawable.act_dead06, R.drawable.act_dead07,
						R.drawable.act_dead08, R.drawable.act_dead09, R.drawable.act_dead0a},
				{ R.drawable.act_dead0b, R.drawable.act_dead0c, R.drawable.act_dead0d, R.drawable.act_dead0e,
						R.drawable.act_dead0f, R.drawable.act_dead10, R.drawable.act_dead11, R.drawable.act_dead12,
						R.drawable.act_dead13, R.drawable.act_dead14, R.drawable.act_dead15}},
			{ { R.drawable.act_dead0a},
				{ R.drawable.act_dead15}}};

	// 0 ready, 1 running on a wall, 2 in the air, 3 running fast, 4 flipping, 5 hit, 6 dead
	public static int m_ctrl;
	public static int m_manDispX, m_manDispY;
	public static int m_manLastDispX, m_manLastDispY;
	private static int m_index;
	private static int m_indexDly;
	private static boolean m_animEnd;

	public float m_manCoorX, m_manCoorY;
	public float m_manSpeedX, m_manSpeedY;
	public float m_manSpeedXMax, m_manSpeedYMax;
	// 0 moves to smaller x, 1 to larger
	public int m_manDir;
	/**
	 * Half-extents of the act_run0c box (25 x 33): toward the side he moves to, away from it, up
	 * and down the screen.
	 */
	public int m_manDown = 12, m_manUp = 12, m_manLeft = 16, m_manRight = 16;
	public boolean m_KeyValid;
	public int m_KeyValidTime;
	public int m_TouchValidTime;
	public boolean m_flipFlag;
	public int m_addSpeedObj;

	private C_Lib cLib;

	public C_ManEvent(C_Lib cLib)
	{
		this.cLib = cLib;
	}

	public static void setCtrl(int ctrl)
	{
		m_ctrl = ctrl;
		m_index = 0;
		m_indexDly = 0;
		m_animEnd = false;
	}

	public void init()
	{
		setCtrl(0);
		m_manDir = 0;
		m_manSpeedX = 0;
		m_manSpeedY = 0;
		m_manSpeedXMax = c_manSpeedXMax;
		m_KeyValid = false;
		m_KeyValidTime = 0;
		m_TouchValidTime = 0;
		m_flipFlag = false;
		m_addSpeedObj = -1;
	}

	public boolean isDead()
	{
		return m_ctrl == 6;
	}

	public void run()
	{
		if (m_animEnd)
		{
			// The ready pause ends: he sets off, and the darts come out.
			if (m_ctrl == 0)
			{
				C_Darts.openDarts();
				setCtrl(2);
			}
			else if (m_ctrl == 4)
			{
				setCtrl(2);
			}
			else if (m_ctrl == 5)
			{
				setCtrl(6);
			}
		}
		if (m_ctrl == 0)
		{
			m_manSpeedX = 0;
		}
		else
		{
			m_manSpeedY += c_manSpeedYAdd;
		}
		if (m_manSpeedY > m_manSpeedYMax)
		{
			m_manSpeedY = m_manSpeedYMax;
		}
	}

	public void drawAnimation()
	{
		m_manLastDispX = m_manDispX;
		m_manLastDispY = m_manDispY;
		m_manDispX = (int) m_manCoorX;
		m_manDispY = (int) (m_manCoorY - C_StaticData.g_mapCurY);
		drawPauseAnimation();
		if (++m_indexDly >= c_indexDlyMax)
		{
			m_indexDly = 0;
			if (++m_index == c_frame[m_ctrl][m_manDir].length)
			{
				if (m_ctrl == 1 || m_ctrl == 2 || m_ctrl == 3)
				{
					m_index = 0;
				}
				else
				{
					m_index -= 1;
					m_animEnd = true;
				}
			}
		}
	}

	public void drawPauseAnimation()
	{
		cLib.getGameCanvas().WriteSprite(c_frame[m_ctrl][m_manDir][m_index], m_manDispX, m_manDispY, 39);
	}
}
