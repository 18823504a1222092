/*
 * Stand-in for C_Lib of the oms.GameEngine library, which no registry serves. Written from the
 * game's calls: it fits the 320x480 game to the screen, times the game thread's frames, hands
 * each finished frame to the GameView and fades it in and out.
 */
package oms.GameEngine;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

public class C_Lib
{
	public static final int c_gameWidth = 320;
	public static final int c_gameHeight = 480;

	private Context m_context;
	private Activity m_activity;
	private GameCanvas cGameCanvas;
	private MediaManager cMediaManager;
	private Input cInput;
	GameView cView;

	private int m_frameTime;
	private long m_frameEnd;
	float m_scaleX = 1, m_scaleY = 1;
	int m_offX, m_offY;
	// 0 is dark, 255 shows the frame as it is
	volatile int m_bright;

	/**
	 * The three sizes are those the original engine reserved for pictures, sprites and sound
	 * data; here the lists grow as needed.
	 */
	public C_Lib(Context context, int textNum, int spriteNum, int soundNum)
	{
		m_context = context;
		cGameCanvas = new GameCanvas(context);
		cMediaManager = new MediaManager(context);
		cInput = new Input(this);
	}

	public Context getMContext()
	{
		return m_context;
	}

	public void SetActivity(Activity activity)
	{
		m_activity = activity;
	}

	public GameCanvas getGameCanvas()
	{
		return cGameCanvas;
	}

	public MediaManager getMediaManager()
	{
		return cMediaManager;
	}

	public Input getInput()
	{
		return cInput;
	}

	public void setFrameReflashTime(int ms)
	{
		m_frameTime = ms;
	}

	// Scales the game onto a large screen.
	public void SetCanvasScale(float sx, float sy)
	{
		m_scaleX = sx;
		m_scaleY = sy;
		m_offX = 0;
		m_offY = 0;
	}

	// Shows the game unscaled in the middle of a small screen.
	public void SetReflashSize(int width, int height, float density)
	{
		m_scaleX = 1;
		m_scaleY = 1;
		m_offX = (width - c_gameWidth) / 2;
		m_offY = (height - c_gameHeight) / 2;
	}

	public void ClearACT()
	{
		cGameCanvas.clear();
	}

	/**
	 * Ends the frame on the game thread. On the UI thread (onPause) it only gives the game thread
	 * up to one frame to see what changed.
	 */
	public void WaitBLK()
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			sleep(m_frameTime);
			return;
		}
		cGameCanvas.show();
		nextFrame();
	}

	public void ViewOpen(int speed)
	{
		cGameCanvas.show();
		for (m_bright = 0; m_bright < 255; )
		{
			m_bright = Math.min(255, m_bright + speed);
			nextFrame();
		}
	}

	// The screen stays dark, with no picture and no sprites, until the next ViewOpen.
	public void ViewDark(int speed)
	{
		while (m_bright > 0)
		{
			m_bright = Math.max(0, m_bright - speed);
			nextFrame();
		}
		cGameCanvas.clear();
		cGameCanvas.LoadText(0, 0, 0);
	}

	public void onPause()
	{
		cMediaManager.setAppPause(true);
	}

	public void onResume()
	{
		cMediaManager.setAppPause(false);
	}

	private void nextFrame()
	{
		GameView view = cView;
		if (view != null)
		{
			view.postInvalidate();
		}
		long now = System.currentTimeMillis();
		m_frameEnd = Math.max(now, m_frameEnd + m_frameTime);
		sleep(m_frameEnd - now);
	}

	private static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
