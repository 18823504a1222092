/*
 * Draws three background clouds at fixed x positions that drift upward and wrap back below the
 * screen, with the art set chosen from the stage number. init staggers their starting heights, run
 * moves and draws them each frame, and drawAnimation draws them where they are.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import oms.GameEngine.C_Lib;

public class C_Cloud
{
	private final int[] c_coorX ={200, 280, 290};
	private final int[][] c_frame ={{ R.drawable.act_cloud0101, R.drawable.act_cloud0100, R.drawable.act_cloud0102},
									{ R.drawable.act_cloud0200, R.drawable.act_cloud0201, 0},
									{ R.drawable.act_cloud0301, R.drawable.act_cloud0300, 0},
									{ R.drawable.act_cloud0400, R.drawable.act_cloud0401, R.drawable.act_cloud0402}};
	private float[] m_coorY;
	private C_Lib cLib;

	/**
	 * Stages 0-7 give set 0, 8-14 set 1, 15-21 set 2, and 22 or higher set 3; for example, stage
	 * 10 uses the second row of c_frame.
	 */
	private int getCloudTypeFun(int stageID)
	{
		if (stageID<8) return 0;
		if (stageID<15) return 1;
		if (stageID<22) return 2;
		return 3;
	}
	
	public C_Cloud(C_Lib cLib)
	{
		this.cLib = cLib;
	    m_coorY = new float[3];
	}
	
	public void drawAnimation(int mapID)
	{
		int[] frameType = c_frame[getCloudTypeFun(mapID)];
		for (int i = 0; i < 3; ++i)
			cLib.getGameCanvas().WriteSprite(frameType[i], c_coorX[i], (int)m_coorY[i], 0);
	}

	public void init()
	{
		m_coorY[0] = 240;
		m_coorY[1] = 80;
		m_coorY[2] = 420;
	}

	public void run(float speedFactor, int mapID)
	{
		m_coorY[0] -= 0.5F + speedFactor * 0.4F;
		m_coorY[1] -= 0.3F + speedFactor * 0.2F;
		m_coorY[2] -= 0.3F + speedFactor * 0.2F;
		if (m_coorY[0] < -180.0F)
			m_coorY[0] = 776;
		if (m_coorY[1] < -150.0F)
			m_coorY[1] = 676;
		if (m_coorY[2] < -100.0F)
			m_coorY[2] = 726;
		int[] frameType =  c_frame[getCloudTypeFun(mapID)];
		for (int i = 0; i < 3; ++i)
			cLib.getGameCanvas().WriteSprite(frameType[i], c_coorX[i], (int)m_coorY[i], 0);
	}
}
