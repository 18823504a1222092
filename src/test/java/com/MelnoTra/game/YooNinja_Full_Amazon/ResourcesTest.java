/*
 * Checks under Robolectric that every R id of drawables, raw files, strings and layouts resolves
 * back to the name of its own field.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest
{
	@Test
	public void eachIdOfRResolvesToItsOwnName() throws Exception
	{
		// getInt(null) reads each static id, and the first name that differs fails the test.
		for (Class<?> type : new Class<?>[] { R.drawable.class, R.raw.class, R.string.class, R.layout.class})
			for (Field f : type.getFields())
				assertEquals(f.getName(), RuntimeEnvironment.getApplication().getResources().getResourceEntryName(f.getInt(null)));
	}
}
