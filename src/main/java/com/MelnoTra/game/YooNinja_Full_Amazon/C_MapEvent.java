package com.MelnoTra.game.YooNinja_Full_Amazon;

/**
 * Where a run is on the map: the stage whose record lines count, the older and newer stage
 * being drawn and the first item of each still on screen.
 */
public class C_MapEvent
{
	public int m_mapStage;
	public int m_mapLastStage;
	public int m_mapNextStage;
	public int m_mapLastIndex;
	public int m_mapNextIndex;
	public boolean m_switchMapFlag;
	public float m_mapCurSpeed;

	/**
	 * Starts a run at m_mapStage, which stays as set.
	 */
	public void init()
	{
		m_mapLastStage = m_mapStage;
		m_mapNextStage = m_mapStage + 1;
		m_mapLastIndex = 0;
		m_mapNextIndex = 0;
		m_switchMapFlag = false;
		m_mapCurSpeed = 0;
	}
}
