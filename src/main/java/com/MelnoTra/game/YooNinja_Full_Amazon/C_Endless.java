/*
 * Runs the endless mode: run() loops over attempts. Each attempt resets state with init(), fills a
 * 200-slot ring of map pieces from C_EndlessData, shows the speed-level popup on the first attempt
 * only, then plays frame by frame until the man dies or leaves x range -30 to 350, when
 * gameOverFun() chooses retry or menu. Each frame handles pause, buffered taps and direction
 * flips, derives man and scroll speed, refills the ring, scrolls and scores; drawMap() then moves
 * the man, draws the ring and resolves collisions by backtracking. The ring m_mapBuff is shared
 * between the fill side (m_fillMapPtr) and the draw side (cMapEvent.m_mapLastIndex), with -1 in
 * field 0 marking a free slot. Contact on the x axis opens a short window in which a buffered tap
 * flips direction, so the call order in run()'s frame loop matters.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import java.util.Random;

import android.view.KeyEvent;

import oms.GameEngine.C_Lib;

/**
 * Endless
 * 逻辑
 *
 */
public class C_Endless {
    // C_Lib
    private C_Lib cLib;

    // 静态
    private final short c_mapBuffLength = 200;
    /**
     * Eleven serves twice: it is the number of sub-steps (k from 0 to 10, each c_minVal of a
     * frame's motion) that dealTouch walks when backtracking, and the number of digits addCurScore
     * checks for carries, so digits 0 to 10 can carry into 1 to 11.
     */
    private final int c_loopTimes = 11;
    /**
     * Sub-step fraction: at step k a probe sits k * 0.1 of this frame's speed past the last
     * position, so k = 10 reaches the full move.
     */
    private final float c_minVal = 0.1f;
    /**
     * Small probe shifts used by dealTouch's y-axis checks: subtracting c_yValoff moves those
     * probes one pixel further along y, and c_xValoff pulls their x ends one pixel inward.
     */
    private final int c_yValoff = -1;
    private final int c_xValoff = 1;

    // 暂停选定位置
    private final int c_pauseCoorX = 300, c_pauseCoorY = 34;
    private final int c_menuCoorX = 130, c_menuCoorY = 240;
    private final int c_resumeCoorX = 200, c_resumeCoorY = 240;

    // C_Data
    private C_ManEvent cManEvent;
    private C_MapEvent cMapEvent;
    private C_MapData cMapData;
    private C_Smoke cSmoke;
    private C_Cloud cloud;
    private C_Darts cDarts;
    private C_SaveData cSaveData;

    // 是否首次选择速度等级
    private boolean m_isFirstSetLevel;
    /**
     * Up to four collision candidates found by checkTouch this frame, kept in parallel arrays
     * (sprite id, map index, x, absolute y); -1 in m_touchObj marks an unused slot and
     * m_touchObjPtr is the next free one.
     */
    private int[] m_touchObj;
    private int[] m_touchObjX, m_touchObjY;
    private int[] m_touchObjIdx;
    private int m_touchObjPtr;
    /**
     * Man position before this frame's move, saved by isGiveManSpeed; dealTouch backtracks from
     * here.
     */
    private float m_manLastCoorX, m_manLastCoorY;

    /**
     * Ring of map pieces: field 0 is an index into cMapData.C_MapRes (-1 means the slot is free),
     * field 1 is x, field 2 is absolute y in map space, compared against C_StaticData.g_mapCurY
     * when drawn.
     */
    private int[][] m_mapBuff;
    /**
     * Source of the segment being copied into the ring: direction (0 or 1) and segment index into
     * C_EndlessData.c_type, the next entry within that segment, and the ring slot to write next.
     */
    private int m_fillTypeDir;
    private int m_fillTypeIdx, m_fillIdx;
    private int m_fillMapPtr;

    // 暂停按钮Index
    private boolean m_pauseFlag;
    /**
     * Pause popup phase used by pauseFun: 0 opening animation, 1 waiting for a choice, 2 closing
     * the chosen button, 3 acting on it.
     */
    private int m_pauseCtrl;
    private int m_pauseFrm;
    private int m_menuFrm;
    private int m_resumeFrm;
    private int m_pauseFrmDly;
    /**
     * Choice made in the pause popup: 0 resume, 1 menu.
     */
    private int m_selectObj;

    private final int[] c_pauseAnimation = {R.drawable.act_pause00, R.drawable.act_pause01, R.drawable.act_pause02};
    private final int[] c_resumeAnimation = {R.drawable.act_pause0c, R.drawable.act_pause0b, R.drawable.act_pause0a, R.drawable.act_pause09, R.drawable.act_pause08};
    private final int[] c_menuAnimation = {R.drawable.act_pause07, R.drawable.act_pause06, R.drawable.act_pause05, R.drawable.act_pause04, R.drawable.act_pause03};
    // 得分数字
    private final int c_smallnumber[] = {R.drawable.act_smallnumber00, R.drawable.act_smallnumber01, R.drawable.act_smallnumber02, R.drawable.act_smallnumber03, R.drawable.act_smallnumber04, R.drawable.act_smallnumber06, R.drawable.act_smallnumber07, R.drawable.act_smallnumber08, R.drawable.act_smallnumber09, R.drawable.act_smallnumber0a};
    // game over数字
    private final int c_bignumber[] = {R.drawable.act_gameover03, R.drawable.act_gameover04, R.drawable.act_gameover05, R.drawable.act_gameover06, R.drawable.act_gameover07, R.drawable.act_gameover08, R.drawable.act_gameover09, R.drawable.act_gameover0a, R.drawable.act_gameover0b, R.drawable.act_gameover0c};
    // 名次
    private final int c_rankNo[] = {R.drawable.act_gameover0e, R.drawable.act_gameover0f, R.drawable.act_gameover10, R.drawable.act_gameover11, R.drawable.act_gameover12, R.drawable.act_gameover13, R.drawable.act_gameover14, R.drawable.act_gameover15, R.drawable.act_gameover16, R.drawable.act_gameover0d};
    // 选择按钮
    private final int c_menuFrame[] = {R.drawable.act_pause03, R.drawable.act_pause04, R.drawable.act_pause05, R.drawable.act_pause06, R.drawable.act_pause07, R.drawable.act_pause07, R.drawable.act_pause07, R.drawable.act_pause07, -1};
    /**
     * Press animations end at -1: a tap sets the index to 1 and the same frame's update moves it
     * to 2, so it reaches -1 at index 8 six frames after the tap frame, and the action then fires.
     */
    private final int c_retryFrame[] = {R.drawable.act_pause0d, R.drawable.act_pause0e, R.drawable.act_pause0f, R.drawable.act_pause10, R.drawable.act_pause11, R.drawable.act_pause11, R.drawable.act_pause11, R.drawable.act_pause11, -1};

    private final int c_popCoorX = 165, c_popCoorY = 240;

    private final int c_startFrame[] = {R.drawable.act_selectspeed01, R.drawable.act_selectspeed02, R.drawable.act_selectspeed03, R.drawable.act_selectspeed04, R.drawable.act_selectspeed05, -1};

    /**
     * Digit sprites indexed by speed level; getSpeedLevel draws the chosen level (1 to 5) and,
     * beside it, entry 0.
     */
    private final int c_levelNum[] = {R.drawable.act_selectspeed06, R.drawable.act_selectspeed07, R.drawable.act_selectspeed08, R.drawable.act_selectspeed09, R.drawable.act_selectspeed0a, R.drawable.act_selectspeed0b};

    /**
     * Popup scale, grown from 0 to 1 by gameOverFun and getSpeedLevel; sprite offsets are
     * multiplied by it so the popup expands about its centre.
     */
    private float m_zoom;

    /**
     * Index of the highest score digit reached so far; the score drawing loops start there.
     */
    private int m_curOpenBit;
    /**
     * Current score as decimal digits, least significant at index 0.
     */
    private int[] m_curScore;

    private Random random;

    public C_Endless(C_Lib cLib, C_ManEvent cManEvent, C_MapEvent cMapEvent, C_MapData cMapData, C_Smoke cSmoke, C_Cloud cloud, C_Darts cDarts, C_SaveData cSaveData) {
        this.cLib = cLib;
        this.cManEvent = cManEvent;
        this.cMapEvent = cMapEvent;
        this.cMapData = cMapData;
        this.cSmoke = cSmoke;
        this.cloud = cloud;
        this.cDarts = cDarts;
        this.cSaveData = cSaveData;

        m_touchObj = new int[4];
        m_touchObjX = new int[4];
        m_touchObjY = new int[4];
        m_touchObjIdx = new int[4];

        m_mapBuff = new int[c_mapBuffLength][3];

        random = new Random();

        m_curScore = new int[C_StaticData.C_ScoreBit];
    }

    /**
     * Copies the rest of the current segment, from m_fillIdx up to its -1 terminator, into the
     * ring. Returns true as soon as the next write slot is still occupied, leaving m_fillIdx at
     * the entry to resume from; returns false when the segment is used up with room left. Needs
     * m_fillIdx of at least 1, since each entry's y is taken relative to the one before it.
     */
    private boolean IsfillMapComplete() {

        while (C_EndlessData.c_type[m_fillTypeDir][m_fillTypeIdx][m_fillIdx * 3] != -1) {

            m_mapBuff[m_fillMapPtr][0] = C_EndlessData.c_type[m_fillTypeDir][m_fillTypeIdx][m_fillIdx * 3];

            m_mapBuff[m_fillMapPtr][1] = C_EndlessData.c_type[m_fillTypeDir][m_fillTypeIdx][m_fillIdx * 3 + 1];

            // Segment y values become steps: the new y is the previous ring entry's y plus this
            // entry's y minus the prior entry's y. For example segment y 40 then 90, with the 40
            // entry at ring y 500, gives 550.
            m_mapBuff[m_fillMapPtr][2] = m_mapBuff[returnLastIdx()][2] + C_EndlessData.c_type[m_fillTypeDir][m_fillTypeIdx][m_fillIdx * 3 + 2] - C_EndlessData.c_type[m_fillTypeDir][m_fillTypeIdx][(m_fillIdx - 1) * 3 + 2];

            m_fillIdx++;
            m_fillMapPtr++;
            // The write pointer wraps at c_mapBuffLength; finding the next slot still in use means
            // the ring is full, and filling waits until drawMap frees slots.
            if (m_fillMapPtr == c_mapBuffLength)
                m_fillMapPtr = 0;
            // 防止拉的太快
            if (m_mapBuff[m_fillMapPtr][0] != -1)
                return true;
        }

        return false;
    }

    /**
     * Adds one frame's scroll distance to the digit score with a bonus of a quarter per level
     * above 1: at level 3 a move of 9 becomes 9 + ((2 * 9) >> 2) = 13, split into 3 ones and 1 ten
     * before carrying.
     */
    private void addCurScore(int mov) {

        // 加成
        mov = mov + ((((C_StaticData.g_endlessLevel - 1) * mov) >> 2));

        int tens = mov / 10;

        m_curScore[0] += mov - tens * 10;

        m_curScore[1] += tens;

        // Carries run from the low digit up in one pass, so a carry out of digit i is seen when i
        // + 1 is processed. m_curOpenBit records the highest digit reached; the draw loops start
        // from it.
        for (int i = 0; i < c_loopTimes; i++) {

            if (m_curScore[i] >= 10) {

                m_curScore[i] -= 10;

                m_curScore[i + 1]++;

                if (m_curOpenBit < (i + 1))
                    m_curOpenBit = (i + 1);
            }
        }
    }

    /**
     * Ramps both max speeds every frame, in smaller steps as m_manSpeedYMax grows past 5, 8 and
     * 11. From the starting 3.5 at level 1, y rises 0.002 a frame, so reaching 5 takes about 750
     * frames.
     */
    private void addSpeed() {
        if (cManEvent.m_manSpeedYMax > 11) {
            cManEvent.m_manSpeedYMax += 0.0008;
            cManEvent.m_manSpeedXMax += 0.0002;
        } else if (cManEvent.m_manSpeedYMax > 8) {
            cManEvent.m_manSpeedYMax += 0.001;
            cManEvent.m_manSpeedXMax += 0.00032;
        } else if (cManEvent.m_manSpeedYMax > 5) {
            cManEvent.m_manSpeedYMax += 0.0014;
            cManEvent.m_manSpeedXMax += 0.00045;
        } else {
            cManEvent.m_manSpeedYMax += 0.002;
            cManEvent.m_manSpeedXMax += 0.00065;
        }
    }

    /**
     * Records a map piece whose sprite overlaps the man's touch frame at his current position;
     * pieces found after the first four are not kept.
     */
    private void checkTouch(int touchObj, int obj_coorX, int obj_coorY, int objIdx) {
        if ((m_touchObjPtr < 4) && cLib.getGameCanvas().CHKACTTouch(C_StaticData.c_manTouchFrame, (int) cManEvent.m_manCoorX, (int) cManEvent.m_manCoorY, touchObj, obj_coorX, obj_coorY)) {
            m_touchObj[m_touchObjPtr] = touchObj;
            m_touchObjIdx[m_touchObjPtr] = objIdx;
            m_touchObjX[m_touchObjPtr] = obj_coorX;
            m_touchObjY[m_touchObjPtr] = obj_coorY;
            m_touchObjPtr++;
        }
    }

    private void clearTouchObj() {
        m_touchObj[0] = -1;
        m_touchObj[1] = -1;
        m_touchObj[2] = -1;
        m_touchObj[3] = -1;
        m_touchObjPtr = 0;
    }

    /**
     * Resolves each recorded overlap that still holds by replaying this frame's move in 11
     * sub-steps from the last position. Whichever axis touches first is snapped back to the
     * sub-step before contact, then the other axis keeps stepping from the same k to be snapped in
     * turn. Only contact on the x axis sets m_TouchValidTime, which drawMap turns into a flip
     * window.
     */
    private void dealTouch() {

        touchSort(cManEvent.m_manDir);

        for (int i = 0; (i < 4) && (m_touchObj[i] != -1); i++) {

            int touchObj = m_touchObj[i];
            int obj_coorX = m_touchObjX[i];
            int obj_coorY = m_touchObjY[i];

            if (cLib.getGameCanvas().CHKACTTouch(C_StaticData.c_manTouchFrame, (int) cManEvent.m_manCoorX, (int) cManEvent.m_manCoorY, touchObj, obj_coorX, obj_coorY)) {

                int x = (int) m_manLastCoorX;
                int y = (int) m_manLastCoorY;

                // 按 1/10 步长回溯，找到刚好碰撞前的位置
                for (int k = 0; k != c_loopTimes; k++) {

                    // Direction 0 moves toward smaller x (setManAndMapSpeed makes m_manSpeedX
                    // negative), so x probes sit at x - m_manDown, sampled at the man's left,
                    // right and centre on y.
                    if (cManEvent.m_manDir == 0) {

                        x = (int) (m_manLastCoorX + cManEvent.m_manSpeedX * (k * c_minVal));

                        if (isPointTouch(x - cManEvent.m_manDown, y - cManEvent.m_manLeft, touchObj, obj_coorX, obj_coorY) || isPointTouch(x - cManEvent.m_manDown, y + cManEvent.m_manRight, touchObj, obj_coorX, obj_coorY) || isPointTouch(x - cManEvent.m_manDown, y, touchObj, obj_coorX, obj_coorY)) {

                            // Example: last x 100, speed -4, first contact at k = 3 (probe 98.8,
                            // read as 98) puts x at 100 - 4 * 0.2 = 99.2. Contact at k = 0 places
                            // the man a tenth of a step behind his last position.
                            cManEvent.m_manCoorX = m_manLastCoorX + cManEvent.m_manSpeedX * ((k - 1) * c_minVal);

                            cManEvent.m_TouchValidTime = 1;

                            // k is not reset, so y stepping resumes at the same sub-step using the
                            // snapped x.
                            for (; k != c_loopTimes; k++) {

                                y = (int) (m_manLastCoorY + cManEvent.m_manSpeedY * (k * c_minVal));

                                if (isPointTouch(((int) cManEvent.m_manCoorX) - cManEvent.m_manDown + c_xValoff, y + cManEvent.m_manRight - c_yValoff, touchObj, obj_coorX, obj_coorY) || isPointTouch(((int) cManEvent.m_manCoorX) + cManEvent.m_manUp + c_xValoff - 2, y + cManEvent.m_manRight - c_yValoff, touchObj, obj_coorX, obj_coorY)) {

                                    cManEvent.m_manCoorY = m_manLastCoorY + cManEvent.m_manSpeedY * ((k - 1) * c_minVal);

                                    break;
                                }
                            }

                            break;

                        } else {

                            // No x contact at this sub-step: test y at the same fraction, probing
                            // one pixel past the m_manRight edge at both x ends.
                            y = (int) (m_manLastCoorY + cManEvent.m_manSpeedY * (k * c_minVal));

                            if (isPointTouch(x - cManEvent.m_manDown + c_xValoff, y + cManEvent.m_manRight - c_yValoff, touchObj, obj_coorX, obj_coorY) || isPointTouch(x + cManEvent.m_manUp + c_xValoff - 2, y + cManEvent.m_manRight - c_yValoff, touchObj, obj_coorX, obj_coorY)) {

                                cManEvent.m_manCoorY = m_manLastCoorY + cManEvent.m_manSpeedY * ((k - 1) * c_minVal);

                                for (; k != c_loopTimes; k++) {

                                    x = (int) (m_manLastCoorX + cManEvent.m_manSpeedX * (k * c_minVal));

                                    if (isPointTouch(x - cManEvent.m_manDown, ((int) cManEvent.m_manCoorY) - cManEvent.m_manLeft, touchObj, obj_coorX, obj_coorY) || isPointTouch(x - cManEvent.m_manDown, ((int) cManEvent.m_manCoorY) + cManEvent.m_manRight, touchObj, obj_coorX, obj_coorY) || isPointTouch(x - cManEvent.m_manDown, ((int) cManEvent.m_manCoorY), touchObj, obj_coorX, obj_coorY)) {

                                        cManEvent.m_manCoorX = m_manLastCoorX + cManEvent.m_manSpeedX * ((k - 1) * c_minVal);

                                        cManEvent.m_TouchValidTime = 1;

                                        break;
                                    }
                                }

                                break;
                            }
                        }

                    } else {

                        // Direction 1 mirrors the branch above: x speed is positive, so probes sit
                        // at x + m_manDown and the inward x nudges change sign.
                        x = (int) (m_manLastCoorX + cManEvent.m_manSpeedX * (k * c_minVal));

                        if (isPointTouch(x + cManEvent.m_manDown, y - cManEvent.m_manLeft, touchObj, obj_coorX, obj_coorY) || isPointTouch(x + cManEvent.m_manDown, y + cManEvent.m_manRight, touchObj, obj_coorX, obj_coorY) || isPointTouch(x + cManEvent.m_manDown, y, touchObj, obj_coorX, obj_coorY)) {

                            cManEvent.m_manCoorX = m_manLastCoorX + cManEvent.m_manSpeedX * ((k - 1) * c_minVal);

                            cManEvent.m_TouchValidTime = 1;

                            for (; k != c_loopTimes; k++) {

                                y = (int) (m_manLastCoorY + cManEvent.m_manSpeedY * (k * c_minVal));

                                if (isPointTouch(((int) cManEvent.m_manCoorX) + cManEvent.m_manDown - c_xValoff, y + cManEvent.m_manRight - c_yValoff, touchObj, obj_coorX, obj_coorY) || isPointTouch(((int) cManEvent.m_manCoorX) - cManEvent.m_manUp + c_xValoff, y + cManEvent.m_manRight - c_yValoff, touchObj, obj_coorX, obj_coorY)) {

                                    cManEvent.m_manCoorY = m_manLastCoorY + cManEvent.m_manSpeedY * ((k - 1) * c_minVal);

                                    break;
                                }
                            }

                            break;

                        } else {

                            y = (int) (m_manLastCoorY + cManEvent.m_manSpeedY * (k * c_minVal));

                            if (isPointTouch(x + cManEvent.m_manDown - c_xValoff, y + cManEvent.m_manRight - c_yValoff, touchObj, obj_coorX, obj_coorY) || isPointTouch(x - cManEvent.m_manUp + c_xValoff, y + cManEvent.m_manRight - c_yValoff, touchObj, obj_coorX, obj_coorY)) {

                                cManEvent.m_manCoorY = m_manLastCoorY + cManEvent.m_manSpeedY * ((k - 1) * c_minVal);

                                for (; k != c_loopTimes; k++) {

                                    x = (int) (m_manLastCoorX + cManEvent.m_manSpeedX * (k * c_minVal));

                                    if (isPointTouch(x + cManEvent.m_manDown, ((int) cManEvent.m_manCoorY) - cManEvent.m_manLeft, touchObj, obj_coorX, obj_coorY) || isPointTouch(x + cManEvent.m_manDown, ((int) cManEvent.m_manCoorY) + cManEvent.m_manRight, touchObj, obj_coorX, obj_coorY) || isPointTouch(x + cManEvent.m_manDown, ((int) cManEvent.m_manCoorY), touchObj, obj_coorX, obj_coorY)) {

                                        cManEvent.m_manCoorX = m_manLastCoorX + cManEvent.m_manSpeedX * ((k - 1) * c_minVal);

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
        }
    }

    private void drawBackGround() {
        cLib.getGameCanvas().WriteSprite(cMapData.C_BGName[0], 160, 240, 0);
    }

    /**
     * Eight strips 72 pixels apart from y -12 dim the full height behind a popup.
     */
    private void drawBlackAnimation() {
        for (int i = 0; i < 8; i++)
            cLib.getGameCanvas().WriteSprite(R.drawable.act_black00, 160, i * 72 - 12, 41);
    }

    private void drawCurRank(int curRank) {
        if (curRank != -1) {
            // Offsets from the popup centre (165, 240) are scaled by m_zoom so the rank grows with
            // the popup.
            cLib.getGameCanvas().WriteSprite(R.drawable.act_gameover02, ((int) (m_zoom * 55)) + 165, ((int) (m_zoom * 65)) + 240, 41, 0, m_zoom);
            cLib.getGameCanvas().WriteSprite(c_rankNo[curRank], ((int) (m_zoom * 55)) + 165, ((int) (114 * m_zoom)) + 240, 41, 0, m_zoom);
        }
    }

    private void drawCurScore() {
        // Digits stack 18 pixels apart from y 460 upward, index 0 lowest.
        for (int i = m_curOpenBit; i >= 0; i--)
            cLib.getGameCanvas().WriteSprite(c_smallnumber[m_curScore[i]], 304, 460 - (i * 18) + C_StaticData.g_menuOffRight, 40);
    }

    /**
     * Per-frame map pass: moves the man, draws every live piece from the oldest slot, gathers
     * collision candidates, then resolves them and updates the flip window. m_flipFlag is cleared
     * first so it holds only while contact is still counted this frame.
     */
    private void drawMap() {

        int mapIndex;

        cManEvent.m_flipFlag = false;

        // No movement while paused or while the speed popup is up; collision resolution below
        // still runs during the popup.
        if (!m_pauseFlag && !m_isFirstSetLevel)
            isGiveManSpeed();

        clearTouchObj();

        mapIndex = cMapEvent.m_mapLastIndex;

        // Walks forward from the oldest slot until a free slot or a piece more than 540 pixels
        // below the scroll position.
        while (m_mapBuff[mapIndex][0] != -1) {

            int y = m_mapBuff[mapIndex][2] - (int) C_StaticData.g_mapCurY;

            // The drawing layer comes from x: x >> 3, so x 160 draws on layer 20.
            cLib.getGameCanvas().WriteSprite(cMapData.C_MapRes[m_mapBuff[mapIndex][0]], m_mapBuff[mapIndex][1], y, (m_mapBuff[mapIndex][1]) >> 3);

            checkTouch(cMapData.C_MapRes[m_mapBuff[mapIndex][0]], m_mapBuff[mapIndex][1], m_mapBuff[mapIndex][2], mapIndex);

            // clean
            if (y < -60) {

                // A piece scrolled above -60 frees the oldest slot and advances it, which is what
                // lets fillMapBuff write again.
                m_mapBuff[cMapEvent.m_mapLastIndex][0] = -1;
                cMapEvent.m_mapLastIndex++;
                if (cMapEvent.m_mapLastIndex == c_mapBuffLength)
                    cMapEvent.m_mapLastIndex = 0;

            }

            // over
            if (y > 540)
                break;

            mapIndex++;
            if (mapIndex == c_mapBuffLength)
                mapIndex = 0;

        }

        if (!m_pauseFlag) {

            dealTouch();

            // The window lasts two frames: contact sets 1, this frame turns it into m_flipFlag and
            // counts to 2, the next frame does the same and reaches 3, which resets it to 0.
            if (cManEvent.m_TouchValidTime != 0) {

                cManEvent.m_flipFlag = true;

                cManEvent.m_TouchValidTime++;

                if (cManEvent.m_TouchValidTime >= 3)
                    cManEvent.m_TouchValidTime = 0;
            }
        }

        drawCurScore();
    }

    private void drawTop1Score() {
        // Draws the best saved score with digits 17 pixels apart, positions scaled about y 240 by
        // m_zoom.
        for (int i = C_StaticData.g_topScoresBit[0]; i >= 0; i--) {
            cLib.getGameCanvas().WriteSprite(c_smallnumber[C_StaticData.g_topScores[0][i]], 165 - ((int) (33 * m_zoom)), ((int) ((270 + (C_StaticData.g_topScoresBit[0] - i) * 17 - 240) * m_zoom)) + 240, 41, 0, m_zoom);
        }
    }

    /**
     * Keeps the ring full: resumes the current segment, and each time one runs out with room left
     * it picks another segment, in a direction taken from the finished segment's c_structType
     * entry, and places its first piece after a gap that grows with the x distance to cross. The
     * three pick variables are local to this call, so the first three picks of a call follow a
     * fixed pattern and later ones are random.
     */
    private void fillMapBuff() {

        int firstType = -1;
        int secondType = -1;
        int thirdType = -1;

        // Runs while the next slot is free and the current segment finishes without filling the
        // ring; a full ring exits, and the next call resumes the same segment.
        while (m_mapBuff[m_fillMapPtr][0] == -1 && !IsfillMapComplete()) {

            // lastX is the x of the last placed entry, shifted 17 px: plus for direction 0,
            // minus for direction 1.
            int lastX;
            if (m_fillTypeDir == 0)
                lastX = C_EndlessData.c_type[m_fillTypeDir][m_fillTypeIdx][(m_fillIdx - 1) * 3 + 1] + 17;
            else
                lastX = C_EndlessData.c_type[m_fillTypeDir][m_fillTypeIdx][(m_fillIdx - 1) * 3 + 1] - 17;

            // 切换左右
            m_fillTypeDir = (C_EndlessData.c_structType[m_fillTypeDir][m_fillTypeIdx][2]) ^ 1;

            // Candidates are drawn until one starts on the required side of lastX; the direction
            // stays fixed through these tries.
            while (true) {

                // The first pick is random; the second is its neighbour below, or above when the
                // first was 0.
                if (firstType == -1) {
                    m_fillTypeIdx = getRandom(0, C_EndlessData.c_typeNum[m_fillTypeDir]);
                    firstType = m_fillTypeIdx;
                } else if (secondType == -1) {
                    if (firstType != 0)
                        m_fillTypeIdx--;
                    else
                        m_fillTypeIdx++;
                    secondType = m_fillTypeIdx;
                } else if (thirdType == -1) {
                    // The third keeps moving the same way, or jumps to first + 1 when the second
                    // was 0; any further pick is random.
                    if (secondType < firstType) {
                        if (secondType != 0)
                            m_fillTypeIdx--;
                        else
                            m_fillTypeIdx = firstType + 1;
                    } else
                        m_fillTypeIdx++;
                    thirdType = m_fillTypeIdx;
                } else {
                    m_fillTypeIdx = getRandom(0, C_EndlessData.c_typeNum[m_fillTypeDir]);
                }

                m_fillIdx = 0;

                // 计算后来的块与上一块 的 Y轴绝对距离
                float offLength;
                if (m_fillTypeDir == 0) {
                    // A candidate is only usable when its start, the first c_structType field,
                    // lies beyond lastX on the side this direction needs; otherwise the next
                    // candidate is tried.
                    if (lastX <= C_EndlessData.c_structType[m_fillTypeDir][m_fillTypeIdx][0])
                        continue;
                    // The gap is the frames needed to cross the x distance at full speed, less 7
                    // and at least 1, times the y speed: lastX 200, start 120 and x speed 4 give
                    // 80 / 4 - 7 = 13, so at y speed 5 the first piece lands 65 pixels further.
                    offLength = (lastX - C_EndlessData.c_structType[m_fillTypeDir][m_fillTypeIdx][0]) / cManEvent.m_manSpeedXMax - 7;
                    if (offLength < 1) offLength = 1;
                    if (fillMapFirstBlock((int) (cManEvent.m_manSpeedYMax * offLength))) return;
                } else {
                    if (lastX >= C_EndlessData.c_structType[m_fillTypeDir][m_fillTypeIdx][0])
                        continue;
                    offLength = (C_EndlessData.c_structType[m_fillTypeDir][m_fillTypeIdx][0] - lastX) / cManEvent.m_manSpeedXMax - 7;
                    if (offLength < 1) offLength = 1;
                    if (fillMapFirstBlock((int) (cManEvent.m_manSpeedYMax * offLength))) return;
                }

                // Copies the rest of the new segment; a full ring ends the call, otherwise the
                // outer loop picks the next segment.
                if (IsfillMapComplete()) return;

                break;
            }
        }
    }

    /**
     * Writes the first entry of a newly picked segment, offset by gap y from the previous ring
     * entry, and leaves m_fillIdx at 1 for IsfillMapComplete; returns true when the ring is then
     * full.
     */
    private boolean fillMapFirstBlock(int y) {

        m_mapBuff[m_fillMapPtr][0] = C_EndlessData.c_type[m_fillTypeDir][m_fillTypeIdx][m_fillIdx * 3];

        m_mapBuff[m_fillMapPtr][1] = C_EndlessData.c_type[m_fillTypeDir][m_fillTypeIdx][m_fillIdx * 3 + 1];

        m_mapBuff[m_fillMapPtr][2] = m_mapBuff[returnLastIdx()][2] + C_EndlessData.c_type[m_fillTypeDir][m_fillTypeIdx][m_fillIdx * 3 + 2] + y;

        m_fillIdx++;
        m_fillMapPtr++;
        if (m_fillMapPtr == c_mapBuffLength)
            m_fillMapPtr = 0;
        if (m_mapBuff[m_fillMapPtr][0] != -1) {
            return true;
        }

        return false;
    }

    /**
     * Shows the game-over popup after recording the rank and saving, runs its own frame loop, and
     * returns false for retry or true for menu (also reached with the back key).
     */
    private boolean gameOverFun() {

        int restartFlag = 0;
        int menuFlag = 0;

        m_zoom = 0;

        float scaleS = 0.1f;

        // getRank inserts the score into the top-ten table, so it runs before saveStore writes the
        // table.
        int curRank = getRank();

        // saveScore
        cSaveData.saveStore();

        while (true) {

            cLib.ClearACT();

            cLib.getInput().ReadTouch();
            cLib.getInput().ReadKeyBoard();

            drawBackGround();

            drawBlackAnimation();

            cLib.getGameCanvas().WriteSprite(R.drawable.act_gameover00, 281, 240, 41, 0, m_zoom);
            cLib.getGameCanvas().WriteSprite(R.drawable.act_gameover01, c_popCoorX, c_popCoorY, 41, 0, m_zoom);

            cLib.getGameCanvas().WriteSprite(c_retryFrame[restartFlag], 38, 60 + C_StaticData.g_adCoorOff, 41, 0, m_zoom);
            cLib.getGameCanvas().WriteSprite(c_menuFrame[menuFlag], 38, 420, 41, 0, m_zoom);

            drawCurRank(curRank);

            drawTop1Score();

            for (int i = m_curOpenBit; i >= 0; i--)
                cLib.getGameCanvas().WriteSprite(c_bignumber[m_curScore[i]], ((int) (13 * m_zoom)) + c_popCoorX, ((int) (((246 + (m_curOpenBit - i) * 24) - 240) * m_zoom)) + 240, 41, 0, m_zoom);

            // Input is accepted only once the popup is fully grown and no button is pressed yet;
            // the back key counts as menu.
            if (restartFlag == 0 && menuFlag == 0 && m_zoom >= 1.0f) {

                if (cLib.getInput().CHKSingleKey(KeyEvent.KEYCODE_BACK)) {

                    menuFlag = 1;

                    cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);

                }

                if (cLib.getInput().CHKTouchDown()) {

                    int tx = cLib.getInput().GetTouchDownX();
                    int ty = cLib.getInput().GetTouchDownY();

                    if (cLib.getGameCanvas().CHKACTTouch(tx, ty, 4, 4, 4, 4, c_retryFrame[restartFlag], 38, 60 + C_StaticData.g_adCoorOff)) {

                        restartFlag = 1;

                        cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);

                    }
                    if (cLib.getGameCanvas().CHKACTTouch(tx, ty, 4, 4, 4, 4, c_menuFrame[menuFlag], 38, 420)) {

                        menuFlag = 1;

                        cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);

                    }
                }
            }

            if (restartFlag != 0) {

                restartFlag++;

                if (c_retryFrame[restartFlag] == -1)
                    break;
            }

            if (menuFlag != 0) {
                menuFlag++;

                if (c_menuFrame[menuFlag] == -1)
                    return true;
            }

            // The popup grows by a step that shrinks 0.001 per frame, floored at 0.02: 0.1, 0.099,
            // 0.098 and so on, so zoom reaches 1 on the eleventh frame and input opens.
            if (m_zoom < 1) {
                m_zoom += scaleS;
                if (m_zoom >= 1.0f)
                    m_zoom = 1.0f;
                scaleS -= 0.001;
                if (scaleS < 0.02)
                    scaleS = 0.02f;
            }

            cLib.WaitBLK();
        }

        return false;
    }

    /**
     * For positive max the result lies in 0 to max - 1.
     */
    private int getRandom(int min, int max) {
        return Math.abs(random.nextInt()) % max;
    }

    /**
     * Compares the current score digit by digit from index 10 down against each of the ten table
     * rows; the first row it beats is replaced after it and the rows below it shift down one. An
     * equal score never beats a row, so it ranks after it. Returns the rank 0 to 9, or -1 when the
     * table is not reached.
     */
    private int getRank() {

        for (int i = 0; i < 10; i++) {

            for (int j = 10; j >= 0; j--) {

                // Example: 120 against 115 ties on hundreds and wins on tens, so it takes that
                // row; a lower digit at the first difference ends this row's comparison.
                if (m_curScore[j] > C_StaticData.g_topScores[i][j]) {

                    for (int m = 9; m > i; m--) {
                        for (int n = 0; n < C_StaticData.C_ScoreBit; n++)
                            C_StaticData.g_topScores[m][n] = C_StaticData.g_topScores[m - 1][n];
                        C_StaticData.g_topScoresBit[m] = C_StaticData.g_topScoresBit[m - 1];
                    }
                    C_StaticData.g_topScoresBit[i] = m_curOpenBit;
                    for (int n = 0; n < C_StaticData.C_ScoreBit; n++)
                        C_StaticData.g_topScores[i][n] = m_curScore[n];

                    return i;

                } else if (m_curScore[j] < C_StaticData.g_topScores[i][j])
                    break;
            }
        }

        return -1;
    }

    /**
     * Speed popup shown only on the first attempt; m_isFirstSetLevel is cleared on either exit, so
     * on retries this returns false at once and play starts. Returns true for menu or back.
     */
    private boolean getSpeedLevel() {

        if (!m_isFirstSetLevel)
            return false;

        int startFlag = 0;
        int menuFlag = 0;

        m_zoom = 0;

        float scaleS = 0.1f;

        while (true) {

            cLib.ClearACT();

            cLib.getInput().ReadTouch();
            cLib.getInput().ReadKeyBoard();

            drawBackGround();
            drawMap();

            cLib.getGameCanvas().WriteSprite(c_pauseAnimation[m_pauseFrm], c_pauseCoorX, c_pauseCoorY + C_StaticData.g_adCoorOff - C_StaticData.g_menuOffRight, 41);
            drawBlackAnimation();
            cLib.getGameCanvas().WriteSprite(R.drawable.act_selectspeed00, c_popCoorX + 21, c_popCoorY, 41, 0, m_zoom);

            cLib.getGameCanvas().WriteSprite(c_startFrame[startFlag], 38, 60 + C_StaticData.g_adCoorOff, 41, 0, m_zoom);
            cLib.getGameCanvas().WriteSprite(c_menuFrame[menuFlag], 38, 420, 41, 0, m_zoom);

            cLib.getGameCanvas().WriteSprite(c_levelNum[C_StaticData.g_endlessLevel], (int) ((c_popCoorX + 21) - 11 * m_zoom), (int) (c_popCoorY + 76 * m_zoom), 41, 0, m_zoom);
            cLib.getGameCanvas().WriteSprite(c_levelNum[0], (int) ((c_popCoorX + 21) - 11 * m_zoom), (int) (c_popCoorY + 52 * m_zoom), 41, 0, m_zoom);

            if (startFlag == 0 && menuFlag == 0 && m_zoom >= 1.0f) {

                if (cLib.getInput().CHKSingleKey(KeyEvent.KEYCODE_BACK)) {

                    menuFlag = 1;

                    cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);

                }

                if (cLib.getInput().CHKTouchDown()) {

                    int tx = cLib.getInput().GetTouchDownX();
                    int ty = cLib.getInput().GetTouchDownY();

                    if (cLib.getGameCanvas().CHKACTTouch(tx, ty, 4, 4, 4, 4, c_startFrame[startFlag], 38, 60 + C_StaticData.g_adCoorOff)) {

                        startFlag = 1;

                        cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);

                    }
                    if (cLib.getGameCanvas().CHKACTTouch(tx, ty, 4, 4, 4, 4, c_menuFrame[menuFlag], 38, 420)) {

                        menuFlag = 1;

                        cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);

                    }
                    // Level buttons at y 122 and 362 lower and raise g_endlessLevel, hit-tested
                    // with act_selectspeed06 as the shape and a 10-pixel margin.
                    if (cLib.getGameCanvas().CHKACTTouch(tx, ty, 10, 10, 10, 10, R.drawable.act_selectspeed06, 176, 122)) {
                        setSpeedLevel(0);
                    }
                    if (cLib.getGameCanvas().CHKACTTouch(tx, ty, 10, 10, 10, 10, R.drawable.act_selectspeed06, 176, 362)) {
                        setSpeedLevel(1);
                    }
                }
            }

            if (startFlag != 0) {

                startFlag++;

                if (c_startFrame[startFlag] == -1) {

                    m_isFirstSetLevel = false;

                    return false;
                }

            }

            if (menuFlag != 0) {

                menuFlag++;

                if (c_menuFrame[menuFlag] == -1) {

                    m_isFirstSetLevel = false;
                    return true;
                }

            }

            if (m_zoom < 1) {
                m_zoom += scaleS;
                if (m_zoom >= 1.0f)
                    m_zoom = 1.0f;
                scaleS -= 0.001;
                if (scaleS < 0.02)
                    scaleS = 0.02f;
            }

            cLib.WaitBLK();
        }
    }

    /**
     * Resets man, map, effects and pause state, clears the ring, and loads the opening stretch
     * from c_type03_D with absolute y. m_fillTypeDir 0 and m_fillTypeIdx 2, with m_fillIdx left at
     * the loaded count, make the first fillMapBuff treat c_type[0][2] from that position as the
     * current segment.
     */
    private void init() {

        cManEvent.init();

        cMapEvent.init();
        C_StaticData.g_mapCurY = 0;
        cManEvent.m_manCoorX = 91.0f;
        cManEvent.m_manCoorY = 117.0f;

        // Base y speed; run adds the level bonus on top of it after the popup.
        cManEvent.m_manSpeedYMax = 3.5f;

        for (int i = 0; i < C_Smoke.c_smokeNum; i++)
            cSmoke.m_smokeFlag[i] = false;
        cSmoke.m_smokePtr = 0;

        cloud.init();

        cDarts.init(1);

        m_pauseFlag = false;
        m_pauseFrm = 0;
        m_resumeFrm = 0;
        m_menuFrm = 0;
        m_pauseFrmDly = 0;
        m_fillTypeDir = 0;
        m_fillTypeIdx = 2;
        m_fillIdx = 0;
        m_fillMapPtr = 0;

        for (int i = 0; i < c_mapBuffLength; i++) {
            m_mapBuff[i][0] = -1;
        }

        while (C_EndlessData.c_type03_D[m_fillIdx * 3] != -1) {

            m_mapBuff[m_fillIdx][0] = C_EndlessData.c_type03_D[m_fillIdx * 3];

            m_mapBuff[m_fillIdx][1] = C_EndlessData.c_type03_D[m_fillIdx * 3 + 1];

            m_mapBuff[m_fillIdx][2] = C_EndlessData.c_type03_D[m_fillIdx * 3 + 2];

            m_fillIdx++;
            m_fillMapPtr++;
            if (m_fillMapPtr == c_mapBuffLength) {
                m_fillMapPtr = 0;
                break;
            }
        }

        for (int m = 0; m < C_StaticData.C_ScoreBit; m++) {
            m_curScore[m] = 0;
        }

        m_curOpenBit = 0;
    }

    /**
     * Saves the position dealTouch backtracks from, then applies this frame's speed, except in man
     * states 5 and 6.
     */
    private void isGiveManSpeed() {

        m_manLastCoorX = cManEvent.m_manCoorX;
        m_manLastCoorY = cManEvent.m_manCoorY;

        if (C_ManEvent.m_ctrl != 5 && C_ManEvent.m_ctrl != 6) {
            cManEvent.m_manCoorX += cManEvent.m_manSpeedX;
            cManEvent.m_manCoorY += cManEvent.m_manSpeedY;
        }
    }

    /**
     * Zero-margin test of one point against a sprite placed at the given position.
     */
    private boolean isPointTouch(int x, int y, int touchObj, int obj_coorX, int obj_coorY) {

        return cLib.getGameCanvas().CHKACTTouch(x, y, 0, 0, 0, 0, touchObj, obj_coorX, obj_coorY);
    }

    /**
     * Returns true when the menu button ends the pause, and g_breakReturn forces a pause. While
     * unpaused, a frame that neither taps the pause button nor presses the back key returns at
     * once.
     */
    private boolean pauseFun() {

        if (C_StaticData.g_breakReturn) {
            C_StaticData.g_breakReturn = false;
            m_pauseFlag = true;
        }

        if (!m_pauseFlag) {

            cLib.getGameCanvas().WriteSprite(c_pauseAnimation[m_pauseFrm], c_pauseCoorX, c_pauseCoorY + C_StaticData.g_adCoorOff - C_StaticData.g_menuOffRight, 41);

            if (cLib.getInput().CHKSingleKey(KeyEvent.KEYCODE_BACK)) {

                m_pauseFlag = true;

                cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);

            }

            if (cLib.getInput().CHKTouchDown()) {

                int tx = cLib.getInput().GetTouchDownX();
                int ty = cLib.getInput().GetTouchDownY();

                if (cLib.getGameCanvas().CHKACTTouch(tx, ty, 8, 8, 8, 8, R.drawable.act_pause00, c_pauseCoorX, c_pauseCoorY - C_StaticData.g_menuOffRight + C_StaticData.g_adCoorOff)) {
                    m_pauseFlag = true;

                    cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);

                } else {
                    return false;
                }
            }

            if (!m_pauseFlag)
                return false;
        }

        // Each pause starts from the opening phase with the button frames at 0.
        m_pauseCtrl = 0;
        m_resumeFrm = 0;
        m_menuFrm = 0;
        m_pauseFrmDly = 0;

        // Game music pauses for the whole popup and resumes on each exit.
        cLib.getMediaManager().mediaPause(R.raw.bgm_game);

        while (m_pauseFlag) {

            cLib.ClearACT();

            cLib.getInput().ReadTouch();
            cLib.getInput().ReadKeyBoard();

            drawBackGround();
            cloud.drawAnimation(0);
            drawMap();
            cManEvent.drawPauseAnimation();
            cSmoke.drawAnimation();
            cDarts.drawAnimation();

            drawBlackAnimation();

            cLib.getGameCanvas().WriteSprite(c_pauseAnimation[m_pauseFrm], c_pauseCoorX, c_pauseCoorY + C_StaticData.g_adCoorOff - C_StaticData.g_menuOffRight, 40);
            cLib.getGameCanvas().WriteSprite(c_resumeAnimation[m_resumeFrm], c_resumeCoorX, c_resumeCoorY, 41);
            cLib.getGameCanvas().WriteSprite(c_menuAnimation[m_menuFrm], c_menuCoorX, c_menuCoorY, 41);

            // Each phase step takes one frame, since the delay counter reaches 1 on its first
            // increment; opening takes four steps of the resume and menu frames.
            switch (m_pauseCtrl) {

                case 0:

                    m_pauseFrmDly++;
                    if (m_pauseFrmDly >= 1) {

                        m_pauseFrmDly = 0;

                        if (m_pauseFrm != 2)
                            m_pauseFrm++;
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

                        int tx = cLib.getInput().GetTouchDownX();
                        int ty = cLib.getInput().GetTouchDownY();

                        if (cLib.getGameCanvas().CHKACTTouch(tx, ty, 2, 2, 2, 2, R.drawable.act_pause07, c_resumeCoorX, c_resumeCoorY)) {
                            m_selectObj = 0;
                            m_pauseCtrl = 2;

                            cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);

                        }
                        if (cLib.getGameCanvas().CHKACTTouch(tx, ty, 2, 2, 2, 2, R.drawable.act_pause0c, c_menuCoorX, c_menuCoorY)) {
                            m_selectObj = 1;
                            m_pauseCtrl = 2;

                            cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);
                        }
                    }

                    // The back key resumes, the same as the resume button.
                    if (cLib.getInput().CHKSingleKey(KeyEvent.KEYCODE_BACK)) {
                        m_selectObj = 0;
                        m_pauseCtrl = 2;

                        cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_01);
                    }

                    break;

                case 2:

                    m_pauseFrmDly++;
                    if (m_pauseFrmDly >= 1) {

                        m_pauseFrmDly = 0;

                        if (m_pauseFrm != 0 && m_selectObj == 0)
                            m_pauseFrm--;
                        // Closing plays only the chosen button backwards; when it reaches frame 0
                        // the next phase acts on the choice.
                        if (m_resumeFrm != 0 && m_menuFrm != 0) {
                            if (m_selectObj == 0)
                                m_resumeFrm--;
                            else
                                m_menuFrm--;
                        } else {
                            m_pauseCtrl++;
                        }
                    }
                    break;

                // Resume clears m_pauseFlag and returns false to keep playing; menu returns true
                // so run ends the attempt.
                case 3:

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
     * Scrolls by the map speed and scores the whole pixels moved, except in man states 5 and 6.
     */
    private void pullMap() {
        if (C_ManEvent.m_ctrl != 5 && C_ManEvent.m_ctrl != 6) {
            C_StaticData.g_mapCurY += cMapEvent.m_mapCurSpeed;
            addCurScore((int) cMapEvent.m_mapCurSpeed);
        }
    }

    /**
     * A tap is buffered: it sets m_KeyValid, and the counter clears it once above 10, so setManDir
     * can use it on the tap frame and the ten after. Taps are ignored in man state 0.
     */
    private void repondInput() {
        if (cManEvent.m_KeyValid) {
            cManEvent.m_KeyValidTime++;
            if (cManEvent.m_KeyValidTime > 10)
                cManEvent.m_KeyValid = false;
        }
        if (cLib.getInput().CHKTouchDown()) {
            if (C_ManEvent.m_ctrl == 0)
                return;
            cManEvent.m_KeyValid = true;
            cManEvent.m_KeyValidTime = 0;
        }
    }

    /**
     * The slot before m_fillMapPtr, wrapping from 0 to the last of the c_mapBuffLength slots.
     */
    private int returnLastIdx() {

        return m_fillMapPtr == 0 ? c_mapBuffLength - 1 : m_fillMapPtr - 1;

    }

    /**
     * Direction 0 runs toward negative x. The scroll follows the man's y speed in proportion to
     * his distance below the scroll line, at full speed from 200 pixels: 100 pixels below at y
     * speed 6 scrolls 3 a frame.
     */
    private void setManAndMapSpeed() {
        cManEvent.m_manSpeedX = (cManEvent.m_manDir == 0 ? -cManEvent.m_manSpeedXMax : cManEvent.m_manSpeedXMax);
        if ((cManEvent.m_manCoorY - C_StaticData.g_mapCurY) < 200.0f)
            cMapEvent.m_mapCurSpeed = cManEvent.m_manSpeedY * ((cManEvent.m_manCoorY - C_StaticData.g_mapCurY) / 200.0f);
        else
            cMapEvent.m_mapCurSpeed = cManEvent.m_manSpeedY;

    }

    /**
     * Flips only when a buffered tap meets an open contact window, consuming both; smoke appears
     * 17 pixels behind the new direction and the man enters state 4.
     */
    private void setManDir() {
        if (C_ManEvent.m_ctrl != 5 && C_ManEvent.m_ctrl != 6) {
            if (cManEvent.m_KeyValid && cManEvent.m_flipFlag) {
                cManEvent.m_manDir = (cManEvent.m_manDir ^ 1);
                cManEvent.m_KeyValid = false;
                cManEvent.m_TouchValidTime = 0;
                if (cManEvent.m_manDir == 1)
                    cSmoke.init(C_ManEvent.m_manDispX - 17, C_ManEvent.m_manDispY - 8, cManEvent.m_manDir);
                else
                    cSmoke.init(C_ManEvent.m_manDispX + 17, C_ManEvent.m_manDispY - 8, cManEvent.m_manDir);
                C_ManEvent.setCtrl(4);

                cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_flip);

            }
        }
    }

    /**
     * Mode 0 lowers and mode 1 raises the level within 1 to 5; the click sound plays only when it
     * changes.
     */
    private void setSpeedLevel(int mode) {
        if (mode == 0) {
            if (C_StaticData.g_endlessLevel != 1) {
                cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_02);
                C_StaticData.g_endlessLevel--;
            }
        }

        if (mode == 1) {
            if (C_StaticData.g_endlessLevel != 5) {
                cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_click_02);
                C_StaticData.g_endlessLevel++;
            }
        }
    }

    /**
     * Man state switching from contact: without contact, states 1 and 3 become 2; contact in state
     * 2 plays the landing sound and picks 3 at y speed 6 or more, else 1; state 1 moves to 3 once
     * y speed reaches 6.
     */
    private void switchManCtrl() {

        if (C_ManEvent.m_ctrl != 5 && C_ManEvent.m_ctrl != 6) {
            if (!cManEvent.m_flipFlag)
                if (C_ManEvent.m_ctrl == 1 | C_ManEvent.m_ctrl == 3)
                    C_ManEvent.setCtrl(2);

            if (cManEvent.m_flipFlag && C_ManEvent.m_ctrl == 2) {

                cLib.getMediaManager().CH_SoundPlay(5, R.raw.sfx_land);

                if (cManEvent.m_manSpeedY >= 6.0f)
                    C_ManEvent.setCtrl(3);
                else
                    C_ManEvent.setCtrl(1);
            }

            if (C_ManEvent.m_ctrl == 1 && (cManEvent.m_manSpeedY >= 6.0f))
                C_ManEvent.setCtrl(3);
        }
    }

    /**
     * For direction 1 only, two passes swap neighbours on the same y so the smaller x is resolved
     * first; for example x 150 then 130 becomes 130 then 150. The y array is not swapped since the
     * pair shares y.
     */
    private void touchSort(int dir) {

        if (dir == 1)
            for (int i = 0; i < 2; i++)
                for (int j = 0; (j < 3) && (m_touchObj[j + 1] != -1); j++)
                    if (m_touchObjY[j] == m_touchObjY[j + 1] && m_touchObjX[j] > m_touchObjX[j + 1]) {
                        int temp = m_touchObjX[j];
                        m_touchObjX[j] = m_touchObjX[j + 1];
                        m_touchObjX[j + 1] = temp;

                        temp = m_touchObj[j];
                        m_touchObj[j] = m_touchObj[j + 1];
                        m_touchObj[j + 1] = temp;

                        temp = m_touchObjIdx[j];
                        m_touchObjIdx[j] = m_touchObjIdx[j + 1];
                        m_touchObjIdx[j + 1] = temp;
                    }
    }

    /**
     * Each pass of the outer loop is one attempt; the mode ends when the speed popup, pause popup
     * or game-over popup chooses menu.
     */
    public void run() {

        m_isFirstSetLevel = true;

        boolean beginNext = true;

        while (beginNext) {

            init();

            // Filling before the view opens puts the map on screen from the first frame.
            fillMapBuff();

            cLib.ViewOpen(C_StaticData.C_VIEWOPENSPEED);

            // getSpeedLevel returns true for menu, so beginNext turns false and the mode exits.
            beginNext = !getSpeedLevel();

            if (!beginNext) {
                cLib.ViewDark(C_StaticData.C_VIEWDARKSPEED);
                break;
            }

            // Drops any break request raised during setup so play does not open straight into
            // pause.
            C_StaticData.g_breakReturn = false;

            // Level bonus on the max speeds: at level 3 y speed gains 5 and x speed 1.2.
            cManEvent.m_manSpeedYMax += (2.5 * (C_StaticData.g_endlessLevel - 1));
            cManEvent.m_manSpeedXMax += (0.6 * (C_StaticData.g_endlessLevel - 1));

            cLib.getMediaManager().CH_SoundPlay(0, R.raw.sfx_ready);

            while (true) {

                cLib.ClearACT();

                cLib.getInput().ReadTouch();
                cLib.getInput().ReadKeyBoard();

                // pause
                if (pauseFun()) {
                    beginNext = false;
                    break;
                }

                drawBackGround();

                cloud.run(cManEvent.m_manSpeedY, 0);

                // Order matters: taps are buffered before setManDir reads them, the direction is
                // set before speeds are derived, the ring is refilled before drawMap walks it, and
                // switchManCtrl reads the m_flipFlag that drawMap just set.
                repondInput();

                setManDir();
                cSmoke.run(cMapEvent.m_mapCurSpeed);

                setManAndMapSpeed();

                cManEvent.run();

                fillMapBuff();

                pullMap();

                drawMap();

                cManEvent.drawAnimation();

                switchManCtrl();

                addSpeed();

                cDarts.run(1);

                // Death and leaving x range -30 to 350 both end the attempt through gameOverFun:
                // false means retry, true means menu.
                if (cManEvent.isDead()) {

                    if (!gameOverFun())
                        beginNext = true;
                    else
                        beginNext = false;

                    break;
                }

                if (cManEvent.m_manCoorX < -30.f || cManEvent.m_manCoorX > 320f + 30) {
                    if (gameOverFun())
                        beginNext = false;
                    else
                        beginNext = true;
                    break;
                }

                cLib.WaitBLK();
            }

            cLib.ViewDark(C_StaticData.C_VIEWDARKSPEED);
        }
    }

}
