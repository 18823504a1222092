/*
 * Shows the logo, fades it in, then calls LoadACT each frame until it returns true, and then fades
 * out.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import oms.GameEngine.C_Lib;

public class C_Loading
{
	private C_Lib cLib;

	public C_Loading(C_Lib cLib)
	{
		this.cLib = cLib;
	}
	
	public void run()
	{
		cLib.getGameCanvas().LoadText(R.drawable.scr_logo, 0, 0);
		cLib.ViewOpen(C_StaticData.C_VIEWOPENSPEED);

		while (true)
		{
			cLib.ClearACT();
			if (cLib.getGameCanvas().LoadACT(0, R.raw.opeapp)) {
				break;
			}
			cLib.WaitBLK();
		}
		cLib.ViewDark(C_StaticData.C_VIEWDARKSPEED);
     
	}
}
