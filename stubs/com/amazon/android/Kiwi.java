/*
 * Stand-in for the app store's licence client, which no registry serves. It stands in for a
 * licence server that always refuses: onCreate shows the refusal and finishes the activity.
 */
package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

public final class Kiwi
{
	private static final int c_refusalDialog = 0x4b697769;

	public static void onCreate(Activity activity, boolean licenseCheck)
	{
		activity.showDialog(c_refusalDialog);
		activity.finish();
	}

	public static Dialog onCreateDialog(Activity activity, int id)
	{
		if (id != c_refusalDialog)
			return null;
		return new AlertDialog.Builder(activity).setTitle("Licence").setMessage("This copy has no licence from the app store.").setCancelable(false).create();
	}

	public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public static void onStart(Activity activity)
	{
	}

	public static void onStop(Activity activity)
	{
	}

	public static void onPause(Activity activity)
	{
	}

	public static void onResume(Activity activity)
	{
	}

	public static void onDestroy(Activity activity)
	{
	}
}
