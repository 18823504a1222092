package com.MelnoTra.game.YooNinja_Full_Amazon;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;

/**
 * Starts main as Android does: created, then started and resumed unless it is finishing. The
 * README's start command runs this and prints what came of it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void theLicenceRefusesAndTheActivityFinishes()
	{
		ActivityController<main> controller = Robolectric.buildActivity(main.class).create();
		if (!controller.get().isFinishing())
			controller.start().resume();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("main finishing: " + controller.get().isFinishing() + "; licence dialog: "
				+ (dialog != null && dialog.isShowing() ? org.robolectric.Shadows.shadowOf(dialog).getMessage() : "none"));
		assertTrue(controller.get().isFinishing());
		assertTrue(dialog.isShowing());
	}
}
