/*
 * Animates a pool of three smoke puffs. init claims the slot after m_smokePtr, so the first puff
 * goes to slot 1 and a fourth overwrites the oldest. run draws each active puff on layer 40, moves
 * it toward smaller y by speed, and steps its frame every second call. drawAnimation draws without
 * moving or advancing.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import oms.GameEngine.C_Lib;

public class C_Smoke {

	public static final int c_smokeNum = 3;
	private final int[][] c_frame = {
			{ R.drawable.act_smoke07, R.drawable.act_smoke08,
					R.drawable.act_smoke09, R.drawable.act_smoke0a,
					R.drawable.act_smoke0b, R.drawable.act_smoke0c,
					R.drawable.act_smoke0d, 0xFFFF },
			{ R.drawable.act_smoke00, R.drawable.act_smoke01,
					R.drawable.act_smoke02, R.drawable.act_smoke03,
					R.drawable.act_smoke04, R.drawable.act_smoke05,
					R.drawable.act_smoke06, 0xFFFF } };
	private final int c_indexDlyMax = 2;
	public int m_smokePtr;

	private C_Lib cLib;
	private int[] m_index;
	private int[] m_indexDly;
	public boolean[] m_smokeFlag;
	private int[] m_smkeX;
	private float[] m_smkeY;
	/**
	 * Each value selects a row of c_frame, so it must be 0 or 1.
	 */
	private int[] m_smkeDir;

	public C_Smoke(C_Lib cLib) {
		this.cLib = cLib;

		m_index = new int[c_smokeNum];
		m_indexDly = new int[c_smokeNum];
		m_smkeX = new int[c_smokeNum];
		m_smkeY = new float[c_smokeNum];
		m_smkeDir = new int[c_smokeNum];
		m_smokeFlag = new boolean[c_smokeNum];
	}

	public void drawAnimation() {
		for (int i = 0; i < c_smokeNum; i++) {
			if (m_smokeFlag[i]) {
				cLib.getGameCanvas().WriteSprite(
						c_frame[m_smkeDir[i]][m_index[i]], m_smkeX[i],
						(int) m_smkeY[i], 40);
			}
		}
	}

	public void init(int x, float y, int dir) {
		if (++m_smokePtr == c_smokeNum)
			m_smokePtr = 0;

		m_index[m_smokePtr] = 0;
		m_indexDly[m_smokePtr] = 0;

		m_smokeFlag[m_smokePtr] = true;
		m_smkeX[m_smokePtr] = x;
		m_smkeY[m_smokePtr] = y;
		m_smkeDir[m_smokePtr] = dir;

	}

	public void run(float speed) {
		for (int i = 0; i < c_smokeNum; i++) {
			if (m_smokeFlag[i]) {
				cLib.getGameCanvas().WriteSprite(
						c_frame[m_smkeDir[i]][m_index[i]], m_smkeX[i],
						(int) m_smkeY[i], 40);

				m_smkeY[i] -= speed;

				// animation
				if (++m_indexDly[i] >= c_indexDlyMax) {
					m_indexDly[i] = 0;
					// The end check reads row 0, which matches row 1 because both rows hold seven
					// frames before 0xFFFF, so a puff lasts 7 × 2 = 14 calls of run.
					if (c_frame[0][++m_index[i]] == 0xFFFF)
						m_smokeFlag[i] = false;
				}

			}
		}

	}

}
