/*
 * Runs the main play loop of a vertical scroller in which a character falls past map objects,
 * lands on them and flips direction on a tap. run() inits an attempt, then each frame reads input,
 * moves the character, scrolls the map, draws it, and reconciles collisions. drawMap collects up
 * to four overlapping objects with checkTouch, and dealTouch replays the move in tenths to snap
 * the character to the first contact point. Crossing the next stage's record line advances the
 * stage and saves progress. pauseFun owns its own blocking loop and tells run whether to leave.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import android.view.KeyEvent;

import oms.GameEngine.C_Lib;

public class C_FlipRun {

	/**
	 * Per-stage tables, indexed by stage number: colour row into c_recordLine, x of the first
	 * segment, and how many segments are drawn 29 px apart.
	 */
	private final int[] c_recordLineColor = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1,
			1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
			3, 3 };
	private final int[] c_recordLineBegX = { 110, 238, 44, 240, 116, 136, 40,
			238, 58, 130, 110, 114, 212, 140, 262, 236, 90, 38, 136, 189, 80,
			136, 138, 132, 84, 110, 185, 64, 136, 160, 99, 153, 36, 54 };
	private final int[] c_recordLineNum = { 2, 2, 10, 2, 5, 3, 2, 2, 4, 3, 5, 5,
			2, 3, 2, 3, 6, 10, 2, 2, 4, 2, 2, 3, 7, 2, 2, 3, 2, 2, 3, 2, 2, 2 };
	/**
	 * Rows are colours, columns are animation frames 0..3; frame 0 is the idle look, and frames
	 * 1..3 play after the line is crossed.
	 */
	private final int[][] c_recordLine = { { R.drawable.act_recordline00,
			R.drawable.act_recordline01, R.drawable.act_recordline02,
			R.drawable.act_recordline03 },
			{ R.drawable.act_recordline04, R.drawable.act_recordline05,
					R.drawable.act_recordline06, R.drawable.act_recordline07 },
			{ R.drawable.act_recordline08, R.drawable.act_recordline09,
					R.drawable.act_recordline0a, R.drawable.act_recordline0b },
			{ R.drawable.act_recordline0c, R.drawable.act_recordline0d,
					R.drawable.act_recordline0e, R.drawable.act_recordline0f } };

	/**
	 * dealTouch samples the move at fractions c_minVal * i for i = 0..10, so 11 samples cover 0.0
	 * to 1.0 of one frame's velocity.
	 */
	private final int c_loopTimes = 11;
	private final float c_minVal = 0.1f;
	/**
	 * One-pixel nudges applied to probe points in dealTouch's vertical checks.
	 */
	private final int c_yValoff = -1;
	private final int c_xValoff = 1;

	/**
	 * Screen positions of the pause button and of the resume and menu buttons shown while paused.
	 */
	private final int c_pauseCoorX = 300;
	private final int c_pauseCoorY = 34;
	private final int c_menuCoorX = 130;
	private final int c_menuCoorY = 240;
	private final int c_resumeCoorX = 200;
	private final int c_resumeCoorY = 240;

	private final int[] c_pauseAnimation = { R.drawable.act_pause00,
			R.drawable.act_pause01, R.drawable.act_pause02, };
	private final int[] c_resumeAnimation = { R.drawable.act_pause0c,
			R.drawable.act_pause0b, R.drawable.act_pause0a,
			R.drawable.act_pause09, R.drawable.act_pause08, };
	private final int[] c_menuAnimation = { R.drawable.act_pause07,
			R.drawable.act_pause06, R.drawable.act_pause05,
			R.drawable.act_pause04, R.drawable.act_pause03, };

	/**
	 * Objects overlapping the character this frame, filled by checkTouch in draw order; -1 in
	 * m_touchObj marks an empty slot and ends the list.
	 */
	private int[] m_touchObj;
	private int[] m_touchObjX;
	private int[] m_touchObjY;
	private int[] m_touchObjIdx;
	private int m_touchObjPtr;

	private int m_recordLineY;
	private int m_recordLineFrm;
	private int m_recordLineFrmDly;
	private int m_pauseFrm;
	private int m_pauseFrmDly;
	private int m_menuFrm;
	private int m_resumeFrm;

	/**
	 * Character position before this frame's velocity was applied; dealTouch replays the move from
	 * here.
	 */
	private float m_manLastCoorX;
	private float m_manLastCoorY;

	/**
	 * Pixel offset of the sliding background change, counted down by 8 per frame to -576.
	 */
	private int m_switchBackGroundSpeed;
	private int m_pauseCtrl;
	private int m_selectObj;
	private boolean m_switchBackGround;
	private boolean m_pauseFlag;

	private C_Smoke cSmoke;
	private C_Cloud cloud;
	private C_Darts cDarts;
	private C_LevelCleared cLevelCleared;
	private C_SaveData cSaveData;

	private C_ManEvent cManEvent;
	private C_MapData cMapData;
	private C_MapEvent cMapEvent;
	private C_Lib cLib;

	/**
	 * Receives shared game objects and builds its own level-cleared display; the four touch arrays
	 * match the cap of four in checkTouch.
	 */
	public C_FlipRun(C_Lib cLib, C_ManEvent cManEvent, C_MapEvent cMapEvent,
			C_MapData cMapData, C_Smoke cSmoke, C_Cloud cloud,
			C_Darts cDarts, C_SaveData cSaveData) {
		this.cLib = cLib;
		this.cManEvent = cManEvent;
		this.cMapEvent = cMapEvent;
		this.cMapData = cMapData;
		this.cSmoke = cSmoke;
		this.cloud = cloud;
		this.cDarts = cDarts;
		this.cSaveData = cSaveData;
		cLevelCleared = new C_LevelCleared(cLib);
		m_touchObj = new int[4];
		m_touchObjX = new int[4];
		m_touchObjY = new int[4];
		m_touchObjIdx = new int[4];
	}

	/**
	 * Grants a speed boost at most once per object index: m_addSpeedObj remembers the last boosted
	 * index and switchMap resets it to -1 when segments swap. Example: a cap of 19.8 becomes
	 * 20.12, then is clamped to 20.
	 */
	private void checkAddSpeed(int resid, int idx) {
		if (cManEvent.m_addSpeedObj != idx
				&& resid == R.drawable.act_elements0109) {
			cLib.getMediaManager().CH_SoundPlay(3, R.raw.sfx_accel);
			cManEvent.m_addSpeedObj = idx;
			cManEvent.m_manSpeedYMax += 0.32f;
			if (cManEvent.m_manSpeedYMax > 20.0f) {
				cManEvent.m_manSpeedYMax = 20.0f;
			}
		}
	}

	/**
	 * Records an overlapping object in the next free slot; once four are stored, further overlaps
	 * in the same frame are ignored.
	 */
	private void checkTouch(int resid, int dx, int dy, int idx) {
		// Tests the character's touch frame at its current position against the object's sprite
		// placed at dx, dy in map coordinates.
		if (m_touchObjPtr < 4) {
			if (cLib.getGameCanvas().CHKACTTouch(C_StaticData.c_manTouchFrame,
					(int) cManEvent.m_manCoorX, (int) cManEvent.m_manCoorY,
					resid, dx, dy)) {
				m_touchObj[m_touchObjPtr] = resid;
				m_touchObjIdx[m_touchObjPtr] = idx;
				m_touchObjX[m_touchObjPtr] = dx;
				m_touchObjY[m_touchObjPtr] = dy;
				m_touchObjPtr++;
			}
		}
	}

	/**
	 * Called once per segment of the next stage's record line, but only while no record-line
	 * animation is running. Setting m_recordLineFrm to 1 on a hit stops the later segments from
	 * firing again in the same pass.
	 */
	private void checkTouchRecordLine(int x, int y) {
		if (m_recordLineFrm == 0) {
			if (cLib.getGameCanvas()
					.CHKACTTouch(C_StaticData.c_manTouchFrame,
							(int) cManEvent.m_manCoorX,
							(int) cManEvent.m_manCoorY,
							R.drawable.act_recordline00, x, y)) {
				cLib.getMediaManager().CH_SoundPlay(2, R.raw.sfx_levelcleared);
				m_recordLineFrm = 1;
				cMapEvent.m_mapStage++;
				// The stage was just incremented, so this reads the new stage's starting speed
				// cap.
				cManEvent.m_manSpeedYMax = cMapData.c_stageinitSpeed[cMapEvent.m_mapStage];
				cLevelCleared.setLevelClearedFlag(true);
				if (C_StaticData.g_unlockStage < cMapEvent.m_mapStage) {
					C_StaticData.g_unlockStage = cMapEvent.m_mapStage;
				}
				// Stages 8, 15 and 22 start the sliding background change in drawBackGround.
				if (cMapEvent.m_mapStage == 8 || cMapEvent.m_mapStage == 15
						|| cMapEvent.m_mapStage == 22) {
					m_switchBackGround = true;
				}
				// Maps the stage to a map group: 0..7 gives 0, 8..14 gives 1, 15..21 gives 2, and
				// 22 or more gives 3.
				if (cMapEvent.m_mapStage >= 22) {
					C_StaticData.g_mapSelect = 3;
				} else if (cMapEvent.m_mapStage >= 15) {
					C_StaticData.g_mapSelect = 2;
				} else if (cMapEvent.m_mapStage >= 8) {
					C_StaticData.g_mapSelect = 1;
				} else {
					C_StaticData.g_mapSelect = 0;
				}
				cSaveData.saveStore();
			}
		}
	}

	/**
	 * Ends the run once the scroll has reached its limit in pullMap and the character is drawn
	 * below y 540. It shows the final screen, unlocks every level and saves, then blocks until a
	 * touch, the back key or about 400 frames pass.
	 */
	private boolean clearAllLevels() {
		if (C_StaticData.g_mapCurY >= 179933.0f
				&& C_ManEvent.m_manDispY > 540) {
			cLib.getMediaManager().CH_SoundPlay(5, R.raw.sfx_complete);
			cLib.ViewDark(10);
			cLib.getGameCanvas().LoadText(R.drawable.scr_clearalllevel, 0, 0);
			cLib.ViewOpen(10);
			int jump = 0;
			C_StaticData.g_unlockStage = C_StaticData.C_TotalLevels;
			cSaveData.saveStore();
			while (true) {
				cLib.ClearACT();
				cLib.getInput().ReadTouch();
				cLib.getInput().ReadKeyBoard();
				if (cLib.getInput().CHKTouchDown()
						|| cLib.getInput().CHKSingleKey(KeyEvent.KEYCODE_BACK)) {
					break;
				}
				jump++;
				// The counter bounds the wait: the loop exits when jump reaches 401, even without
				// input.
				if (jump > 400) {
					break;
				}
				cLib.WaitBLK();
			}
			return true;
		}
		return false;
	}

	/**
	 * Only m_touchObj is cleared; stale x, y and index values stay, since dealTouch stops at the
	 * first -1.
	 */
	private void clearTouchObj() {
		m_touchObj[0] = -1;
		m_touchObj[1] = -1;
		m_touchObj[2] = -1;
		m_touchObj[3] = -1;
		m_touchObjPtr = 0;
	}

	// Replays the last move in small steps to find where the man first hit
	// each touched object, and places him there.
	private void dealTouch() {
		// Each stored object is rechecked against the final position. If it still overlaps, the
		// move is replayed from m_manLastCoor in 11 sub-steps. A found step i places the character
		// at step i-1, the last sample before contact.
		int touchID, touchX, touchY;
		// When facing direction 1, objects on the same row are ordered by x before testing.
		touchSort(cManEvent.m_manDir);
		for (int a = 0; a < 4; a++) {
			if (m_touchObj[a] != -1) {
				touchID = m_touchObj[a];
				touchX = m_touchObjX[a];
				touchY = m_touchObjY[a];
				if (cLib.getGameCanvas().CHKACTTouch(
						C_StaticData.c_manTouchFrame,
						(int) cManEvent.m_manCoorX,
						(int) cManEvent.m_manCoorY, touchID, touchX, touchY)) {
					// For each sample i, the horizontal probe is tried first against the last y.
					// If it misses, the vertical probe at step i is tried. Whichever axis hits
					// first is fixed, and the other axis is searched from the same i onward.
					int y = (int) m_manLastCoorY;
					for (int i = 0; i != c_loopTimes; i++) {
						// Direction 0 moves toward lower x, since setManAndMapSpeed gives it a
						// negative speed. The side probes therefore sit at x - m_manDown, and
						// direction 1 mirrors them with + m_manDown.
						if (cManEvent.m_manDir == 0) {
							int x = (int) (m_manLastCoorX + cManEvent.m_manSpeedX
									* (c_minVal * i));
							// Three probes on the leading side test the top, bottom and middle of
							// the character's side.
							if (isPointTouch(x - cManEvent.m_manDown, y
									- cManEvent.m_manLeft, touchID, touchX,
									touchY)
									|| isPointTouch(x - cManEvent.m_manDown, y
											+ cManEvent.m_manRight, touchID,
											touchX, touchY)
									|| isPointTouch(x - cManEvent.m_manDown, y,
											touchID, touchX, touchY)) {
								// Example: last x 100, speed -5, first hit at i = 4 gives x = 100
								// + (-5 * 0.3) = 98.5. A hit at i = 0 puts it a tenth of a step
								// behind the last position.
								cManEvent.m_manCoorX = m_manLastCoorX
										+ cManEvent.m_manSpeedX
										* ((i - 1) * c_minVal);
								// Opens the grace window that drawMap turns into m_flipFlag.
								cManEvent.m_TouchValidTime = 1;
								checkAddSpeed(touchID, m_touchObjIdx[a]);
								// Continues from the same i to find where the vertical motion
								// first meets the object. y stays at its moved value if no sample
								// hits.
								for (; i != c_loopTimes; i++) {
									y = (int) (m_manLastCoorY + cManEvent.m_manSpeedY
											* (c_minVal * i));
									if (isPointTouch((int) cManEvent.m_manCoorX
											- cManEvent.m_manDown + c_xValoff,
											y + cManEvent.m_manRight
													- c_yValoff, touchID,
											touchX, touchY)
											|| isPointTouch(
													(int) cManEvent.m_manCoorX
															+ cManEvent.m_manUp
															- c_xValoff, y
															+ cManEvent.m_manRight
															- c_yValoff,
													touchID, touchX, touchY)) {
										cManEvent.m_manCoorY = m_manLastCoorY
												+ cManEvent.m_manSpeedY
												* ((i - 1) * c_minVal);
										break;
									}
								}
								break;
							} else {
								// No side contact at this sample, so the bottom edge is probed at
								// this step's y. Two points near each bottom corner are tested,
								// nudged by c_xValoff and c_yValoff.
								y = (int) (m_manLastCoorY + cManEvent.m_manSpeedY
										* (c_minVal * i));
								if (isPointTouch(x - cManEvent.m_manDown
										+ c_xValoff, y + cManEvent.m_manRight
										- c_yValoff, touchID, touchX, touchY)
										|| isPointTouch(
												cManEvent.m_manUp
														+ x
														- c_xValoff,
												y + cManEvent.m_manRight
														- c_yValoff, touchID,
												touchX, touchY)) {
									// Bottom contact fixes y. No speed boost is granted on this
									// path, only on side contact.
									cManEvent.m_manCoorY = m_manLastCoorY
											+ cManEvent.m_manSpeedY
											* ((i - 1) * c_minVal);
									for (; i != c_loopTimes; i++) {
										x = (int) (m_manLastCoorX + cManEvent.m_manSpeedX
												* (c_minVal * i));
										if (isPointTouch(
												x - cManEvent.m_manDown,
												(int) cManEvent.m_manCoorY
														- cManEvent.m_manLeft,
												touchID, touchX, touchY)
												|| isPointTouch(
														x
																- cManEvent.m_manDown,
														(int) cManEvent.m_manCoorY
																+ cManEvent.m_manRight,
														touchID, touchX, touchY)
												|| isPointTouch(x
														- cManEvent.m_manDown,
														(int) cManEvent.m_manCoorY,
														touchID, touchX, touchY)) {
											cManEvent.m_manCoorX = m_manLastCoorX
													+ cManEvent.m_manSpeedX
													* ((i - 1) * c_minVal);
											cManEvent.m_TouchValidTime = 1;
											break;
										}
									}
									break;
								}
							}
						} else {
							// Mirror of the direction 0 case with the side probes on the higher x
							// side.
							int x = (int) (m_manLastCoorX + cManEvent.m_manSpeedX
									* (c_minVal * i));
							if (isPointTouch(x + cManEvent.m_manDown, y
									- cManEvent.m_manLeft, touchID, touchX,
									touchY)
									|| isPointTouch(x + cManEvent.m_manDown, y
											+ cManEvent.m_manRight, touchID,
											touchX, touchY)
									|| isPointTouch(x + cManEvent.m_manDown, y,
											touchID, touchX, touchY)) {
								cManEvent.m_manCoorX = m_manLastCoorX
										+ cManEvent.m_manSpeedX
										* ((i - 1) * c_minVal);
								cManEvent.m_TouchValidTime = 1;
								checkAddSpeed(touchID, m_touchObjIdx[a]);
								for (; i != c_loopTimes; i++) {
									y = (int) (m_manLastCoorY + cManEvent.m_manSpeedY
											* (c_minVal * i));
									if (isPointTouch((int) cManEvent.m_manCoorX
											+ cManEvent.m_manDown - c_xValoff,
											y + cManEvent.m_manRight
													- c_yValoff, touchID,
											touchX, touchY)
											|| isPointTouch(
													(int) cManEvent.m_manCoorX
															- cManEvent.m_manUp
															+ c_xValoff, y
															+ cManEvent.m_manRight
															- c_yValoff,
													touchID, touchX, touchY)) {
										cManEvent.m_manCoorY = m_manLastCoorY
												+ cManEvent.m_manSpeedY
												* ((i - 1) * c_minVal);
										break;
									}
								}
								break;
							} else {
								y = (int) (m_manLastCoorY + cManEvent.m_manSpeedY
										* (c_minVal * i));
								if (isPointTouch(cManEvent.m_manDown + x
										- c_xValoff, y + cManEvent.m_manRight
										- c_yValoff, touchID, touchX, touchY)
										|| isPointTouch(
												x - cManEvent.m_manUp
														+ c_xValoff, y
														+ cManEvent.m_manRight
														- c_yValoff, touchID,
												touchX, touchY)) {
									cManEvent.m_manCoorY = m_manLastCoorY
											+ cManEvent.m_manSpeedY
											* ((i - 1) * c_minVal);
									for (; i != c_loopTimes; i++) {
										x = (int) (m_manLastCoorX + cManEvent.m_manSpeedX
												* (c_minVal * i));
										if (isPointTouch(
												x + cManEvent.m_manDown,
												(int) cManEvent.m_manCoorY
														- cManEvent.m_manLeft,
												touchID, touchX, touchY)
												|| isPointTouch(
														x
																+ cManEvent.m_manDown,
														(int) cManEvent.m_manCoorY
																+ cManEvent.m_manRight,
														touchID, touchX, touchY)
												|| isPointTouch(x
														+ cManEvent.m_manDown,
														(int) cManEvent.m_manCoorY,
														touchID, touchX, touchY)) {
											cManEvent.m_manCoorX = m_manLastCoorX
													+ cManEvent.m_manSpeedX
													* ((i - 1) * c_minVal);
											cManEvent.m_TouchValidTime = 1;
											break;
										}
									}
									break;
								}
							}
						}
					}
				}
			} else {
				// Slots fill from the front, so the first empty slot means no more objects.
				break;
			}
		}
	}

	/**
	 * While switching, the previous stage's background slides up from 240 as the new one rises
	 * from 816. 576 / 8 = 72 frames later, the new one sits at 240 and the switch ends.
	 */
	private void drawBackGround() {
		if (!m_switchBackGround) {
			cLib.getGameCanvas().WriteSprite(cMapData.C_BGName[cMapEvent.m_mapStage], 160, 240,
					0);
		} else {
			cLib.getGameCanvas().WriteSprite(
					cMapData.C_BGName[cMapEvent.m_mapStage - 1], 160,
					240 + m_switchBackGroundSpeed, 0);
			cLib.getGameCanvas().WriteSprite(
					cMapData.C_BGName[cMapEvent.m_mapStage], 160,
					816 + m_switchBackGroundSpeed, 0);
			m_switchBackGroundSpeed -= 8;
			if (m_switchBackGroundSpeed <= -576) {
				m_switchBackGround = false;
				m_switchBackGroundSpeed = 0;
			}
		}
	}

	/**
	 * Eight strips 72 px apart, from y -12 to 492, cover the scene behind the pause buttons.
	 */
	private void drawBlackAnimation() {
		for (int i = 0; i < 8; i++) {
			cLib.getGameCanvas().WriteSprite(R.drawable.act_black00, 160,
					i * 72 - 12, 41);
		}
	}

	/**
	 * Clears m_flipFlag and, unless paused, moves the character and swaps map segments. It then
	 * draws both segments' start markers and objects in the band y -60..540 while collecting
	 * overlaps, and finally resolves them with dealTouch.
	 */
	private void drawMap() {
		int y;
		int resid;
		cManEvent.m_flipFlag = false;
		if (!m_pauseFlag) {
			isGiveManSpeed();
			switchMap();
		}
		// Screen y is the segment's map origin plus the local offset minus the current scroll.
		y = cMapData.c_stageBegMapCoor[cMapEvent.m_mapLastStage]
				+ cMapData.c_stageInitCoor[cMapEvent.m_mapLastStage][1]
				- (int) C_StaticData.g_mapCurY;
		if (y >= -60 && y <= 540) {
			cLib.getGameCanvas().WriteSprite(R.drawable.act_pass01,
					cMapData.c_stageInitCoor[cMapEvent.m_mapLastStage][0], y,
					0);
		}
		// A -1 start coordinate marks that no next stage exists.
		if (cMapData.c_stageBegMapCoor[cMapEvent.m_mapNextStage] != -1) {
			y = cMapData.c_stageBegMapCoor[cMapEvent.m_mapNextStage]
					+ cMapData.c_stageInitCoor[cMapEvent.m_mapNextStage][1]
					- (int) C_StaticData.g_mapCurY;
			if (y >= -60 && y <= 540) {
				cLib.getGameCanvas().WriteSprite(R.drawable.act_pass01,
						cMapData.c_stageInitCoor[cMapEvent.m_mapNextStage][0],
						y, 0);
			}
		}
		clearTouchObj();
		// Stage data is a flat list of triples (resource index, x, local y) ended by -1. The scan
		// stops early at the first item below y 540, so items are expected in rising y order.
		for (int i = cMapEvent.m_mapLastIndex; cMapData.c_stageData[cMapEvent.m_mapLastStage][i] != -1; i += 3) {
			y = cMapData.c_stageData[cMapEvent.m_mapLastStage][i + 2]
					+ cMapData.c_stageBegMapCoor[cMapEvent.m_mapLastStage]
					- (int) C_StaticData.g_mapCurY;
			resid = cMapData.C_MapRes[cMapData.c_stageData[cMapEvent.m_mapLastStage][i]];
			// The last argument is x shifted right by 3, that is x / 8.
			cLib.getGameCanvas().WriteSprite(resid,
					cMapData.c_stageData[cMapEvent.m_mapLastStage][i + 1], y,
					cMapData.c_stageData[cMapEvent.m_mapLastStage][i + 1] >> 3);
			// Touch testing uses map coordinates, not screen y, because CHKACTTouch is given the
			// character's map position.
			checkTouch(resid, cMapData.c_stageData[cMapEvent.m_mapLastStage][i + 1],
							cMapData.c_stageData[cMapEvent.m_mapLastStage][i + 2]
									+ cMapData.c_stageBegMapCoor[cMapEvent.m_mapLastStage], i);
			// Items scrolled above -60 move the start index forward, so later frames skip them.
			// switchMap relies on this index reaching the -1 sentinel.
			if (y < -60) {
				cMapEvent.m_mapLastIndex += 3;
			}
			if (y > 540) {
				break;
			}
		}
		// The next segment is only scanned once switchMap has seen its start come into range.
		if (cMapEvent.m_switchMapFlag) {
			for (int i = cMapEvent.m_mapNextIndex; cMapData.c_stageData[cMapEvent.m_mapNextStage][i] != -1; i += 3) {
				y = cMapData.c_stageData[cMapEvent.m_mapNextStage][i + 2]
						+ cMapData.c_stageBegMapCoor[cMapEvent.m_mapNextStage]
						- (int) C_StaticData.g_mapCurY;
				resid = cMapData.C_MapRes[cMapData.c_stageData[cMapEvent.m_mapNextStage][i]];
				cLib.getGameCanvas().WriteSprite(
						resid,
						cMapData.c_stageData[cMapEvent.m_mapNextStage][i + 1],
						y,
						cMapData.c_stageData[cMapEvent.m_mapNextStage][i + 1] >> 3);
				checkTouch(resid, cMapData.c_stageData[cMapEvent.m_mapNextStage][i + 1], cMapData.c_stageData[cMapEvent.m_mapNextStage][i + 2]
										+ cMapData.c_stageBegMapCoor[cMapEvent.m_mapNextStage], i);
				if (y < -60) {
					cMapEvent.m_mapNextIndex += 3;
				}
				if (y > 540) {
					break;
				}
			}
		}
		if (!m_pauseFlag) {
			dealTouch();
			// The grace counter keeps flips allowed for two frames. Contact sets it to 1, so this
			// frame it becomes 2, next frame 3 resets it to 0, and m_flipFlag is false from the
			// third frame on.
			if (cManEvent.m_TouchValidTime != 0) {
				cManEvent.m_flipFlag = true;
				if (++cManEvent.m_TouchValidTime >= 3)
					cManEvent.m_TouchValidTime = 0;
			}
		}
	}

	/**
	 * With an animation running, it draws the current stage's line and advances a frame every 2
	 * calls. After frames 1..3 it returns to 0, which takes 6 calls. Only when idle does it draw
	 * and test the next stage's line.
	 */
	private void drawRecordLine() {
		if (m_recordLineFrm != 0) {
			m_recordLineY = cMapData.c_stageBegMapCoor[cMapEvent.m_mapStage]
					+ cMapData.c_stageInitCoor[cMapEvent.m_mapStage][1]
					- (int) C_StaticData.g_mapCurY;
			for (int i = 0; i < c_recordLineNum[cMapEvent.m_mapStage]; i++) {
				cLib.getGameCanvas().WriteSprite(
						c_recordLine[c_recordLineColor[cMapEvent.m_mapStage]][m_recordLineFrm],
						c_recordLineBegX[cMapEvent.m_mapStage] + i * 29,
						m_recordLineY, 0);
			}
			if (++m_recordLineFrmDly >= 2) {
				m_recordLineFrmDly = 0;
				m_recordLineFrm++;
				if (m_recordLineFrm == 4) {
					m_recordLineFrm = 0;
				}
			}
		}
		// Indexing m_mapStage + 1 assumes the start table has an entry past the current stage.
		if (cMapData.c_stageBegMapCoor[cMapEvent.m_mapStage + 1] != -1
				&& m_recordLineFrm == 0) {
			m_recordLineY = cMapData.c_stageBegMapCoor[cMapEvent.m_mapStage + 1]
					+ cMapData.c_stageInitCoor[cMapEvent.m_mapStage + 1][1]
					- (int) C_StaticData.g_mapCurY;
			if (m_recordLineY >= -60 && m_recordLineY <= 540) {
				int stage = cMapEvent.m_mapStage + 1;
				for (int i = 0; i < c_recordLineNum[stage]; i++) {
					cLib.getGameCanvas().WriteSprite(
							c_recordLine[c_recordLineColor[stage]][m_recordLineFrm],
							c_recordLineBegX[stage] + i * 29, m_recordLineY,
							0);
					// Converts screen y back to map y by adding the integer scroll, matching
					// checkTouch's coordinates.
					checkTouchRecordLine(c_recordLineBegX[stage] + i * 29,
							m_recordLineY + (int) C_StaticData.g_mapCurY);
				}
			}
		}
	}

	/**
	 * Same drawing as drawRecordLine but with no frame advance and no crossing test, so pausing
	 * cannot clear a stage.
	 */
	private void drawRecordLineInPause() {
		if (m_recordLineFrm != 0) {
			m_recordLineY = cMapData.c_stageBegMapCoor[cMapEvent.m_mapStage]
					+ cMapData.c_stageInitCoor[cMapEvent.m_mapStage][1]
					- (int) C_StaticData.g_mapCurY;
			for (int i = 0; i < c_recordLineNum[cMapEvent.m_mapStage]; i++) {
				cLib.getGameCanvas().WriteSprite(
						c_recordLine[c_recordLineColor[cMapEvent.m_mapStage]][m_recordLineFrm],
						c_recordLineBegX[cMapEvent.m_mapStage] + i * 29,
						m_recordLineY, 0);
			}
		}
		if (cMapData.c_stageBegMapCoor[cMapEvent.m_mapStage + 1] != -1
				&& m_recordLineFrm == 0) {
			m_recordLineY = cMapData.c_stageBegMapCoor[cMapEvent.m_mapStage + 1]
					+ cMapData.c_stageInitCoor[cMapEvent.m_mapStage + 1][1]
					- (int) C_StaticData.g_mapCurY;
			if (m_recordLineY >= -60 && m_recordLineY <= 540) {
				int stage = cMapEvent.m_mapStage + 1;
				for (int i = 0; i < c_recordLineNum[stage]; i++) {
					cLib.getGameCanvas().WriteSprite(
							c_recordLine[c_recordLineColor[stage]][m_recordLineFrm],
							c_recordLineBegX[stage] + i * 29, m_recordLineY,
							0);
				}
			}
		}
	}

	/**
	 * Resets the character, map, effects and pause state for a new attempt. The scroll and
	 * character position are set after cMapEvent.init() from the stage tables for m_mapStage.
	 */
	private void init() {
		cManEvent.init();
		cMapEvent.init();
		C_StaticData.g_mapCurY = cMapData.c_stageBegMapCoor[cMapEvent.m_mapStage];
		cManEvent.m_manCoorX = cMapData.c_stageInitCoor[cMapEvent.m_mapStage][0];
		cManEvent.m_manCoorY = cMapData.c_stageInitCoor[cMapEvent.m_mapStage][1]
				+ C_StaticData.g_mapCurY;
		cManEvent.m_manSpeedYMax = cMapData.c_stageinitSpeed[cMapEvent.m_mapStage];
		for (int i = 0; i < C_Smoke.c_smokeNum; i++) {
			cSmoke.m_smokeFlag[i] = false;
		}
		cSmoke.m_smokePtr = 0;
		cloud.init();
		cDarts.init(0);
		cLevelCleared.setLevelClearedFlag(false);
		m_pauseFlag = false;
		m_pauseFrm = 0;
		m_menuFrm = 0;
		m_resumeFrm = 0;
		m_pauseFrmDly = 0;
		m_switchBackGround = false;
		m_switchBackGroundSpeed = 0;
		m_recordLineFrm = 0;
		m_recordLineFrmDly = 0;
		C_StaticData.g_breakReturn = false;
	}

	/**
	 * Stores the pre-move position for dealTouch, then applies velocity. Control states 5 and 6
	 * leave the character still.
	 */
	private void isGiveManSpeed() {
		m_manLastCoorX = cManEvent.m_manCoorX;
		m_manLastCoorY = cManEvent.m_manCoorY;
		if (C_ManEvent.m_ctrl != 5
				&& C_ManEvent.m_ctrl != 6) {
			cManEvent.m_manCoorX += cManEvent.m_manSpeedX;
			cManEvent.m_manCoorY += cManEvent.m_manSpeedY;
		}
	}

	/**
	 * Tests one point with a zero-size box against the object sprite at dx, dy.
	 */
	private boolean isPointTouch(int x, int y, int resid, int dx, int dy) {
		return cLib.getGameCanvas().CHKACTTouch(x, y, 0, 0, 0, 0, resid, dx, dy);
	}

	/**
	 * Returns true only when the player picks the menu button in the pause screen. Without a pause
	 * it returns false at once. While paused it loops here, redrawing the frozen scene.
	 */
	private boolean pauseFun() {
		// g_breakReturn is a shared flag that forces the pause screen on the next frame.
		if (C_StaticData.g_breakReturn) {
			C_StaticData.g_breakReturn = false;
			m_pauseFlag = true;
		}
		if (!m_pauseFlag) {
			cLib.getGameCanvas().WriteSprite(
					c_pauseAnimation[m_pauseFrm],
					c_pauseCoorX,
					c_pauseCoorY - C_StaticData.g_menuOffRight
							+ C_StaticData.g_adCoorOff, 41);
			if (cLib.getInput().CHKSingleKey(KeyEvent.KEYCODE_BACK)) {
				cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);
				m_pauseFlag = true;
			}
			// A touch outside the pause button returns immediately, leaving the touch for the game
			// to read.
			if (cLib.getInput().CHKTouchDown()) {
				int touchX = cLib.getInput().GetTouchDownX();
				int touchY = cLib.getInput().GetTouchDownY();
				if (cLib.getGameCanvas().CHKACTTouch(
						touchX,
						touchY,
						8,
						8,
						8,
						8,
						R.drawable.act_pause00,
						c_pauseCoorX,
						c_pauseCoorY - C_StaticData.g_menuOffRight
								+ C_StaticData.g_adCoorOff)) {
					cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);
					m_pauseFlag = true;
				} else {
					return false;
				}
			}
			if (!m_pauseFlag) {
				return false;
			}
		}
		// Pause state 0 plays the opening, 1 waits for a choice, 2 plays the chosen button's
		// closing, and 3 returns.
		m_pauseCtrl = 0;
		m_resumeFrm = 0;
		m_menuFrm = 0;
		m_pauseFrmDly = 0;
		cLib.getMediaManager().mediaPause(R.raw.bgm_game);
		while (m_pauseFlag) {
			cLib.ClearACT();
			cLib.getInput().ReadTouch();
			cLib.getInput().ReadKeyBoard();

			drawBackGround();
			cloud.drawAnimation(cMapEvent.m_mapStage);
			drawMap();
			cManEvent.drawPauseAnimation();
			drawRecordLineInPause();
			cSmoke.drawAnimation();
			cDarts.drawAnimation();
			cLevelCleared.drawAnimation();
			drawBlackAnimation();

			cLib.getGameCanvas().WriteSprite(
					c_pauseAnimation[m_pauseFrm],
					c_pauseCoorX,
					c_pauseCoorY - C_StaticData.g_menuOffRight
							+ C_StaticData.g_adCoorOff, 40);
			cLib.getGameCanvas().WriteSprite(c_resumeAnimation[m_resumeFrm],
					c_resumeCoorX, c_resumeCoorY, 41);
			cLib.getGameCanvas().WriteSprite(c_menuAnimation[m_menuFrm],
					c_menuCoorX, c_menuCoorY, 41);

			switch (m_pauseCtrl) {
			case 0:
				// The delay threshold is 1, so frames advance on each loop. Resume and menu reach
				// frame 4 after four loops, and the fifth loop enters state 1.
				if (++m_pauseFrmDly >= 1) {
					m_pauseFrmDly = 0;
					if (m_pauseFrm != 2) {
						m_pauseFrm++;
					}
					if (m_resumeFrm != 4) {
						m_resumeFrm++;
						m_menuFrm++;
					} else {
						m_pauseCtrl = 1;
					}
				}
				break;
			case 1:
				if (cLib.getInput().CHKTouchDown()) {
					int touchX = cLib.getInput().GetTouchDownX();
					int touchY = cLib.getInput().GetTouchDownY();
					// Hit tests use the first image of the other button's list at each button's
					// position. The resume test selects 0 and the menu test selects 1.
					if (cLib.getGameCanvas().CHKACTTouch(touchX, touchY, 2, 2,
							2, 2, R.drawable.act_pause07, c_resumeCoorX,
							c_resumeCoorY)) {
						m_selectObj = 0;
						m_pauseCtrl = 2;
						cLib.getMediaManager().CH_SoundPlay(0,
								R.raw.sfx_click_01);
					}
					if (cLib.getGameCanvas().CHKACTTouch(touchX, touchY, 2, 2,
							2, 2, R.drawable.act_pause0c, c_menuCoorX,
							c_menuCoorY)) {
						m_selectObj = 1;
						m_pauseCtrl = 2;
						cLib.getMediaManager().CH_SoundPlay(0,
								R.raw.sfx_click_01);
					}
				}
				// The back key while paused acts as resume.
				if (cLib.getInput().CHKSingleKey(KeyEvent.KEYCODE_BACK)) {
					m_selectObj = 0;
					m_pauseCtrl = 2;
					cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);
				}
				break;
			case 2:
				if (++m_pauseFrmDly >= 1) {
					m_pauseFrmDly = 0;
					// Only the selected button's frames count down, so the closing ends when that
					// one reaches 0 while the other stays at 4.
					if (m_pauseFrm != 0 && m_selectObj == 0) {
						m_pauseFrm--;
					}
					if (m_resumeFrm != 0 && m_menuFrm != 0) {
						if (m_selectObj == 0) {
							m_resumeFrm--;
						} else {
							m_menuFrm--;
						}
					} else {
						m_pauseCtrl = 3;
					}
				}
				break;
			case 3:
				// Input is read once more and the music resumed before leaving, in both branches.
				if (m_selectObj == 0) {
					m_pauseFlag = false;
					cLib.getInput().ReadTouch();
					cLib.getMediaManager().mediaResume(R.raw.bgm_game);
					C_StaticData.g_breakReturn = false;
					return false;
				} else {
					cLib.getInput().ReadTouch();
					cLib.getMediaManager().mediaResume(R.raw.bgm_game);
					C_StaticData.g_breakReturn = false;
					return true;
				}
			}
			cLib.WaitBLK();
		}
		cLib.getMediaManager().mediaResume(R.raw.bgm_game);
		return false;
	}

	/**
	 * Scroll advances by the map speed unless the character is in state 5 or 6, and stops growing
	 * once it reaches the same limit clearAllLevels checks.
	 */
	private void pullMap() {
		if (C_ManEvent.m_ctrl != 5
				&& C_ManEvent.m_ctrl != 6) {
			if (C_StaticData.g_mapCurY < 179933.0f) {
				C_StaticData.g_mapCurY += cMapEvent.m_mapCurSpeed;
			}
		}
	}

	/**
	 * Buffers a tap. After a touch while the control state is non-zero, m_KeyValid stays true for
	 * the touch frame and the next 10 frames, then goes false when the counter passes 10. A tap
	 * made just before landing can still flip.
	 */
	private void repondInput() {
		if (cManEvent.m_KeyValid) {
			if (++cManEvent.m_KeyValidTime > 10) {
				cManEvent.m_KeyValid = false;
			}
		}
		if (cLib.getInput().CHKTouchDown()) {
			if (C_ManEvent.m_ctrl != 0) {
				cManEvent.m_KeyValid = true;
				cManEvent.m_KeyValidTime = 0;
			}
		}
	}

	/**
	 * Horizontal speed takes its sign from the direction: 0 is negative and 1 positive.
	 */
	private void setManAndMapSpeed() {
		cManEvent.m_manSpeedX = (cManEvent.m_manDir == 0 ? -cManEvent.m_manSpeedXMax
				: cManEvent.m_manSpeedXMax);
		// Map speed scales with how far the character is below the scroll position. Example: 100
		// px below at speedY 8 gives 8 * 100 / 200 = 4; at 200 px or more it matches speedY.
		if (cManEvent.m_manCoorY - C_StaticData.g_mapCurY < 200.0f) {
			cMapEvent.m_mapCurSpeed = cManEvent.m_manSpeedY
					* ((cManEvent.m_manCoorY - C_StaticData.g_mapCurY) / 200.0f);
		} else {
			cMapEvent.m_mapCurSpeed = cManEvent.m_manSpeedY;
		}
	}

	/**
	 * Flips only with a buffered tap and a contact from drawMap. run calls this before drawMap, so
	 * it sees the previous frame's m_flipFlag. Consuming the tap and clearing the grace timer
	 * stops a second flip from the same contact.
	 */
	private void setManDir() {
		if (C_ManEvent.m_ctrl != 5
				&& C_ManEvent.m_ctrl != 6 && cManEvent.m_KeyValid
				&& cManEvent.m_flipFlag) {
			cManEvent.m_manDir ^= 1;
			cManEvent.m_KeyValid = false;
			cManEvent.m_TouchValidTime = 0;
			// Smoke starts 17 px to one side of the drawn character: -17 for direction 1 and +17
			// for direction 0.
			if (cManEvent.m_manDir == 1) {
				cSmoke.init(C_ManEvent.m_manDispX - 17,
						C_ManEvent.m_manDispY - 8, cManEvent.m_manDir);
			} else {
				cSmoke.init(C_ManEvent.m_manDispX + 17,
						C_ManEvent.m_manDispY - 8, cManEvent.m_manDir);
			}
			C_ManEvent.setCtrl(4);
			cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_flip);
		}
	}

	/**
	 * Moves between control states: 1 or 3 go to 2 without contact. On contact, 2 goes to 3 at
	 * speedY 6 or more, otherwise to 1. State 1 goes to 3 once speedY reaches 6.
	 */
	private void switchManCtrl() {
		if (C_ManEvent.m_ctrl != 5
				&& C_ManEvent.m_ctrl != 6) {
			if (!cManEvent.m_flipFlag) {
				if (C_ManEvent.m_ctrl == 1
						|| C_ManEvent.m_ctrl == 3)
					C_ManEvent.setCtrl(2);
			}
			if (cManEvent.m_flipFlag) {
				if (C_ManEvent.m_ctrl == 2) {
					cLib.getMediaManager().CH_SoundPlay(5, R.raw.sfx_land);
					if (cManEvent.m_manSpeedY >= 6.0f) {
						C_ManEvent.setCtrl(3);
					} else {
						C_ManEvent.setCtrl(1);
					}
				}
			}
			if (C_ManEvent.m_ctrl == 1) {
				if (cManEvent.m_manSpeedY >= 6.0f) {
					C_ManEvent.setCtrl(3);
				}
			}
		}
	}

	/**
	 * Starts scanning the next segment once its start is within 540 of the scroll. When the older
	 * segment's scan index reaches its -1 sentinel, the next becomes the older one and a further
	 * stage is queued.
	 */
	private void switchMap() {
		if (cMapData.c_stageBegMapCoor[cMapEvent.m_mapNextStage] != -1) {
			if (C_StaticData.g_mapCurY + 540.0f >= cMapData.c_stageBegMapCoor[cMapEvent.m_mapNextStage]) {
				if (!cMapEvent.m_switchMapFlag) {
					cMapEvent.m_mapNextIndex = 0;
					cMapEvent.m_switchMapFlag = true;
				}
			}
			if (cMapData.c_stageData[cMapEvent.m_mapLastStage][cMapEvent.m_mapLastIndex] == -1) {
				cMapEvent.m_switchMapFlag = false;
				cMapEvent.m_mapLastStage = cMapEvent.m_mapNextStage;
				cMapEvent.m_mapLastIndex = cMapEvent.m_mapNextIndex;
				cMapEvent.m_mapNextStage++;
				// Resets the boost guard because indices restart in the new segment, so the same
				// index can be boosted again.
				cManEvent.m_addSpeedObj = -1;
			}
		}
	}

	// Orders objects on the same row by x, only when the man faces direction 1.
	private void touchSort(int dir) {
		// Adjacent pairs with equal y swap to put the lower x first, so dealTouch tests them in
		// that order. y needs no swap since it is equal.
		if (dir == 1) {
			for (int loop = 0; loop < 2; loop++) {
				for (int i = 0; i < 3; i++) {
					if (m_touchObj[i + 1] != -1) {
						if (m_touchObjY[i] == m_touchObjY[i + 1]) {
							if (m_touchObjX[i] > m_touchObjX[i + 1]) {
								int tempX = m_touchObjX[i];
								m_touchObjX[i] = m_touchObjX[i + 1];
								m_touchObjX[i + 1] = tempX;

								int tempObj = m_touchObj[i];
								m_touchObj[i] = m_touchObj[i + 1];
								m_touchObj[i + 1] = tempObj;

								tempX = m_touchObjIdx[i];
								m_touchObjIdx[i] = m_touchObjIdx[i + 1];
								m_touchObjIdx[i + 1] = tempX;
							}
						}
					} else {
						break;
					}
				}
			}
		}
	}

	/**
	 * Stage 0 first shows a help screen: a touch continues and the back key returns without
	 * playing. Each pass of the outer loop is one attempt. The inner loop runs one frame per pass
	 * until pause-menu exit, full clear, death or leaving the side bounds.
	 */
	public void run() {
		boolean flag;
		cMapEvent.m_mapStage = C_StaticData.g_storyStage;
		if (cMapEvent.m_mapStage == 0) {
			cLib.getGameCanvas().LoadText(R.drawable.scr_help, 0, 0);
			cLib.ViewOpen(C_StaticData.C_VIEWOPENSPEED);
			while (true) {
				cLib.ClearACT();
				cLib.getInput().ReadTouch();
				cLib.getInput().ReadKeyBoard();
				if (cLib.getInput().CHKTouchDown()) {
					cLib.ViewDark(C_StaticData.C_VIEWDARKSPEED);
					break;
				}
				if (cLib.getInput().CHKSingleKey(KeyEvent.KEYCODE_BACK)) {
					cLib.ViewDark(C_StaticData.C_VIEWDARKSPEED);
					return;
				}
				cLib.WaitBLK();
			}
		}
		flag = true;
		while (flag) {
			init();
			// Draws one frame before fading in, so the fade reveals the starting scene.
			drawBackGround();
			drawMap();
			cLib.getGameCanvas().WriteSprite(
					c_pauseAnimation[m_pauseFrm],
					c_pauseCoorX,
					c_pauseCoorY - C_StaticData.g_menuOffRight
							+ C_StaticData.g_adCoorOff, 41);
			cLib.ViewOpen(C_StaticData.C_VIEWOPENSPEED);
			cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_ready);
			while (true) {
				cLib.ClearACT();
				cLib.getInput().ReadTouch();
				cLib.getInput().ReadKeyBoard();

				// pauseFun runs first, so a pause freezes the frame before any movement. Returning
				// to the menu sets game control 3 and ends both loops.
				if (pauseFun()) {
					flag = false;
					C_StaticData.g_gameCtrl = 3;
					break;
				}
				drawBackGround();
				cloud.run(cManEvent.m_manSpeedY, cMapEvent.m_mapStage);
				// The order matters: input and direction use last frame's contact, speeds are set
				// before the character and map move, and drawMap resolves contact before
				// drawRecordLine and switchManCtrl read the result.
				repondInput();
				setManDir();
				cSmoke.run(cMapEvent.m_mapCurSpeed);
				setManAndMapSpeed();
				cManEvent.run();
				pullMap();
				drawMap();
				cManEvent.drawAnimation();
				drawRecordLine();
				switchManCtrl();
				cDarts.run(0);
				cLevelCleared.run();
				if (clearAllLevels()) {
					flag = false;
					break;
				}
				// Death or an x outside -30..350 ends the attempt, and the outer loop starts a new
				// one after the fade.
				if (cManEvent.isDead() || cManEvent.m_manCoorX < -30 || cManEvent.m_manCoorX > 320 + 30) {
					break;
				}
				cLib.WaitBLK();
			}
			cLib.ViewDark(C_StaticData.C_VIEWDARKSPEED);
		}
	}

}
