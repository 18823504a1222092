/*
 * Stand-in for the input of the oms.GameEngine library, which no registry serves. Keys and
 * touches come from the UI thread; the game thread takes, once a frame, what came since its
 * last read. Touches are turned from screen pixels into game coordinates.
 */
package oms.GameEngine;

import java.util.ArrayList;

public class Input
{
	private C_Lib cLib;
	private boolean m_downCome;
	private int m_downComeX, m_downComeY;
	private boolean m_down;
	private int m_downX, m_downY;
	private ArrayList<Integer> m_held = new ArrayList<Integer>();
	private ArrayList<Integer> m_pressCome = new ArrayList<Integer>();
	private ArrayList<Integer> m_press = new ArrayList<Integer>();

	Input(C_Lib cLib)
	{
		this.cLib = cLib;
	}

	public synchronized void SetTouchDown(int x, int y)
	{
		m_downCome = true;
		m_downComeX = x;
		m_downComeY = y;
	}

	// The game reads only where a touch goes down.
	public void SetTouchUp(int x, int y)
	{
	}

	public void SetTouchMove(int x, int y)
	{
	}

	// A held key that repeats is one press.
	public synchronized void onKeyDown(int keyCode)
	{
		if (!m_held.contains(keyCode))
		{
			m_held.add(keyCode);
			m_pressCome.add(keyCode);
		}
	}

	public synchronized void onKeyUp(int keyCode)
	{
		m_held.remove(Integer.valueOf(keyCode));
	}

	public synchronized void ReadTouch()
	{
		m_down = m_downCome;
		m_downX = m_downComeX;
		m_downY = m_downComeY;
		m_downCome = false;
	}

	public synchronized void ReadKeyBoard()
	{
		m_press = m_pressCome;
		m_pressCome = new ArrayList<Integer>();
	}

	public boolean CHKTouchDown()
	{
		return m_down;
	}

	public int GetTouchDownX()
	{
		return (int) ((m_downX - cLib.m_offX) / cLib.m_scaleX);
	}

	public int GetTouchDownY()
	{
		return (int) ((m_downY - cLib.m_offY) / cLib.m_scaleY);
	}

	public synchronized boolean CHKSingleKey(int keyCode)
	{
		return m_press.remove(Integer.valueOf(keyCode));
	}
}
