/*
 * Checks the shape of C_MapData's story tables and C_EndlessData's blocks without running the
 * game. C_FlipRun's private record-line tables are read by reflection from an instance built with
 * all eight arguments null.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** The rules that C_FlipRun and C_Endless read the tables by. */
public class MapDataTest
{
	private final C_MapData map = new C_MapData();

	private static int[] flipRun(String name) throws Exception
	{
		Field f = C_FlipRun.class.getDeclaredField(name);
		f.setAccessible(true);
		return (int[]) f.get(new C_FlipRun(null, null, null, null, null, null, null, null));
	}

	@Test
	public void eachStageRisesInYFromItsStartLineToTheNextStage() throws Exception
	{
		int[] begX = flipRun("c_recordLineBegX");
		int[] num = flipRun("c_recordLineNum");
		assertEquals(-1, map.c_stageBegMapCoor[34]);
		for (int s = 0; s < 34; s++)
		{
			int[] d = map.c_stageData[s];
			assertEquals(-1, d[d.length - 1]);
			assertEquals(1, d.length % 3);
			// Each row is triples ended by −1, so its length leaves 1 over when divided by 3. i
			// walks the triple starts from the second triple, comparing each triple's third value
			// with the previous one's, for example d[5] against d[2].
			for (int i = 3; i < d.length - 1; i += 3)
				assertTrue("stage " + s, d[i + 2] >= d[i - 1]);
			if (s < 33)
				assertTrue(map.c_stageBegMapCoor[s + 1] > map.c_stageBegMapCoor[s]);
			// The start x must lie within the stage's record lines, spaced 29 apart, give or take
			// 14. With begX 100 and 3 lines, that is 86 to 172.
			int x = map.c_stageInitCoor[s][0];
			assertTrue("stage " + s, x >= begX[s] - 14 && x <= begX[s] + 29 * (num[s] - 1) + 14);
		}
		int[] last = map.c_stageData[33];
		// pullMap stops at 179933; the ninja then falls below the 540 of the screen
		assertTrue(map.c_stageBegMapCoor[33] + last[last.length - 2] >= 179933 + 540);
	}

	@Test
	public void eachEndlessBlockEndHasAFittingBlock()
	{
		assertEquals(C_EndlessData.c_type[0][2], C_EndlessData.c_type03_D);
		for (int dir = 0; dir < 2; dir++)
		{
			assertTrue(C_EndlessData.c_typeNum[dir] >= 3);
			for (int n = 0; n < C_EndlessData.c_typeNum[dir]; n++)
			{
				int[] block = C_EndlessData.c_type[dir][n];
				assertEquals(-1, block[block.length - 1]);
				// block[length − 3] is the last triple's x. For dir 0, block 0 this is 80, so end
				// is 97. That block ends in direction 0, so it needs a direction 1 block that
				// starts past 97, which 260 does.
				int end = block[block.length - 3] + (dir == 0 ? 17 : -17);
				int next = C_EndlessData.c_structType[dir][n][2] ^ 1;
				boolean fits = false;
				for (int m = 0; m < C_EndlessData.c_typeNum[next]; m++)
				{
					int start = C_EndlessData.c_structType[next][m][0];
					fits |= next == 0 ? start < end : start > end;
				}
				assertTrue("block " + dir + " " + n, fits);
			}
		}
	}
}
