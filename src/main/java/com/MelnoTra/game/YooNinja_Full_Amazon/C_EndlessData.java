package com.MelnoTra.game.YooNinja_Full_Amazon;

/**
 * The endless mode's blocks, one wall each: direction 0 on the left, 1 on the right. Each
 * ends in its own direction, so the next comes from the other side.
 */
public class C_EndlessData
{
	// triples of C_MapRes index, x and y from the block's start, ended by -1
	public static final int[][][] c_type = {
			{ { 0, 80, 0, 5, 80, 120, 0, 80, 240, -1},
				{ 5, 100, 0, 0, 100, 120, 5, 100, 240, 0, 100, 360, -1},
				{ 0, 60, 0, 5, 60, 120, 0, 60, 240, -1},
				{ 5, 70, 0, 0, 70, 120, 5, 70, 240, 0, 70, 360, -1}},
			{ { 0, 260, 0, 5, 260, 120, 0, 260, 240, -1},
				{ 5, 240, 0, 0, 240, 120, 5, 240, 240, 0, 240, 360, -1},
				{ 0, 220, 0, 5, 220, 120, 0, 220, 240, -1},
				{ 5, 250, 0, 0, 250, 120, 5, 250, 240, 0, 250, 360, -1}}};
	// start x, end x, and the direction that the block ends in
	public static final int[][][] c_structType = { { { 80, 80, 0}, { 100, 100, 0}, { 60, 60, 0}, { 70, 70, 0}}, { { 260, 260, 1}, { 240, 240, 1}, { 220, 220, 1}, { 250, 250, 1}}};
	public static final int[] c_typeNum = { 4, 4};
	// the opening block, which starts the ninja
	public static final int[] c_type03_D = c_type[0][2];
}
