/*
 * Stand-in for GameView of the oms.GameEngine library, which no registry serves: a View that
 * draws the engine's picture and last finished frame, fitted to the screen and faded as the
 * engine sets.
 */
package oms.GameEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class GameView extends View
{
	C_Lib cLib;

	public GameView(Context context)
	{
		super(context);
	}

	public void SetDraw(C_Lib cLib)
	{
		this.cLib = cLib;
		cLib.cView = this;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.BLACK);
		if (cLib == null)
			return;
		canvas.save();
		canvas.translate(cLib.m_offX, cLib.m_offY);
		canvas.scale(cLib.m_scaleX, cLib.m_scaleY);
		cLib.getGameCanvas().draw(canvas);
		canvas.restore();
		canvas.drawColor(Color.argb(255 - cLib.m_bright, 0, 0, 0));
	}

	// The view draws only when the engine hands it a frame, so a pause holds nothing.
	public void onPause()
	{
	}

	public void onResume()
	{
	}

	public void onDestory()
	{
		cLib.cView = null;
		cLib = null;
	}
}
