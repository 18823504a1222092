/*
 * Connects Android activity callbacks to the game engine. The constructor builds the engine
 * library and the main loop, then sets the frame time, media channels and logic layer count. The
 * first onResume starts a worker thread that runs the main loop and ends the process when the loop
 * returns. Key and touch input goes straight to the main loop. onPause pauses the library, raises
 * the shared break flag and waits, while onDestory releases media and blocks until the game thread
 * finishes.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import oms.GameEngine.C_Lib;

public class C_OPhoneApp {

	private static C_Lib cLib;
	private C_MainLoop cMainLoop;
	private C_GameThread cGameThread;

	private class C_GameThread extends Thread {
		C_MainLoop cMainLoop;

		public C_GameThread(C_Lib cLib, C_MainLoop cMainLoop) {
			this.cMainLoop = cMainLoop;
		}

		public void run() {
			cLib.getGameCanvas().SetBackgroundDrawOffset(0, -48);
			cMainLoop.MainLoop();
			// MainLoop returns only when the game ends, so System.exit ends the whole process, not
			// just this thread.
			System.exit(0);
		}
	}

	public C_OPhoneApp(Context context) {
		cLib = new C_Lib(context, 5, 512, 256);
		cMainLoop = new C_MainLoop(cLib);

		cLib.setFrameReflashTime(35);
		cLib.getMediaManager().Init(20, 4);
		cLib.getGameCanvas().SetMaxLogicLayer(42);
		cGameThread = null;
	}

	public C_Lib getCLib() {
		return cLib;
	}

	public void onDestory() {
		cLib.getMediaManager().release();
		boolean retry = true;
		while (retry) {
			try {
				cGameThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
				Thread.currentThread().interrupt();
			}
		}

		cGameThread = null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		return cMainLoop.onKeyDown(keyCode);
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		// Repeated key events are consumed here and never reach the main loop.
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return cMainLoop.onKeyUp(keyCode);
	}

	public void onPause() {
		cLib.onPause();
		C_StaticData.g_breakReturn = true;
		cLib.WaitBLK();
	}

	public void onResume() {
		// Only the first resume creates and starts the thread; later calls only resume the library.
		if (cGameThread == null) {
			cGameThread = new C_GameThread(cLib, cMainLoop);
			cGameThread.start();
		}

		cLib.onResume();
	}

	public boolean onTouchEvent(MotionEvent event) {

		return cMainLoop.onTouchEvent(event, (int) event.getX(), (int) event.getY());
	}
}
