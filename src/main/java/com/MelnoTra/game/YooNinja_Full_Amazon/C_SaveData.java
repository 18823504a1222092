/*
 * Stores game progress as one fixed 129-byte image in NinjaRunData.ini. copyMemeryToSave packs the
 * static fields of C_StaticData into m_buffer at fixed offsets, and copyMemeryToRead unpacks them.
 * checkFileIsExist reads the file if it opens; otherwise it writes the current statics as a new
 * file, so the defaults from dataInit are what a first run saves. saveStore overwrites the file
 * with the current values. Each value is cast to a signed byte, so a stored 200 reads back as -56.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import oms.GameEngine.C_Lib;
import oms.GameEngine.DataAccess;

public class C_SaveData {

	private C_Lib cLib;
	private byte[] m_buffer;

	private final String FILENAME = "NinjaRunData.ini";

	private final int VersionNumber_Adr = 0;
	private final int g_unlockStage_Adr = 1;
	private final int g_musicFlag_Adr = 2;
	private final int g_soundFlag_Adr = 3;
	private final int g_topScoresBit_Adr = 4; // 10 bytes
	/**
	 * Ten scores of C_ScoreBit (11) elements each take 110 bytes, offsets 14 to 123; a larger
	 * C_ScoreBit would run into g_mapSelect_Adr at 124.
	 */
	private final int g_topScores_Adr = 14; // 110 bytes
	private final int g_mapSelect_Adr = 124;
	private final int g_endlessLevel_Adr = 125;
	private final int g_rateCloseForver_Adr = 126;

	private final int BUFFER_SIZE_END = 127;
	/**
	 * The buffer is 129 bytes; bytes 127 and 128 are never assigned and stay zero in every written
	 * file.
	 */
	private final int BUFFER_SIZE = BUFFER_SIZE_END + 2;

	public C_SaveData(C_Lib cLib) {
		this.cLib = cLib;
		m_buffer = new byte[BUFFER_SIZE];
	}

	private void copyMemeryToRead() {
		C_StaticData.g_unlockStage = m_buffer[g_unlockStage_Adr];
		C_StaticData.g_musicFlag = m_buffer[g_musicFlag_Adr];
		C_StaticData.g_soundFlag = m_buffer[g_soundFlag_Adr];

		for (int i = 0; i < 10; i++) {
			C_StaticData.g_topScoresBit[i] = m_buffer[g_topScoresBit_Adr + i];
			// Element b of score i sits at 14 + i * 11 + b, so entry 2, element 3 is byte 39.
			for (int b = 0; b < C_StaticData.C_ScoreBit; b++)
				C_StaticData.g_topScores[i][b] = m_buffer[g_topScores_Adr
						+ i * C_StaticData.C_ScoreBit + b];
		}

		C_StaticData.g_mapSelect = m_buffer[g_mapSelect_Adr];

		// old save files (version 0) lack these fields
		if (m_buffer[VersionNumber_Adr] != 0) {
			C_StaticData.g_endlessLevel = m_buffer[g_endlessLevel_Adr];
			C_StaticData.g_rateCloseForver = m_buffer[g_rateCloseForver_Adr];
		} else {
			C_StaticData.g_endlessLevel = 1;
			C_StaticData.g_rateCloseForver = 0;
		}

	}

	private void copyMemeryToSave() {
		// The version written is the current VersionNumber; dataInit sets it to 1, so files
		// written after it are read back with their endless level and rating fields.
		m_buffer[VersionNumber_Adr] = (byte) C_StaticData.VersionNumber;
		m_buffer[g_unlockStage_Adr] = (byte) C_StaticData.g_unlockStage;
		m_buffer[g_musicFlag_Adr] = (byte) C_StaticData.g_musicFlag;
		m_buffer[g_soundFlag_Adr] = (byte) C_StaticData.g_soundFlag;

		for (int i = 0; i < 10; i++) {
			m_buffer[g_topScoresBit_Adr + i] = (byte) C_StaticData.g_topScoresBit[i];
			for (int b = 0; b < C_StaticData.C_ScoreBit; b++)
				m_buffer[g_topScores_Adr + i * C_StaticData.C_ScoreBit + b] = (byte) C_StaticData.g_topScores[i][b];
		}

		m_buffer[g_mapSelect_Adr] = (byte) C_StaticData.g_mapSelect;
		m_buffer[g_endlessLevel_Adr] = (byte) C_StaticData.g_endlessLevel;
		m_buffer[g_rateCloseForver_Adr] = (byte) C_StaticData.g_rateCloseForver;
	}

	public void checkFileIsExist() {
		DataAccess dataAcess = new DataAccess();

		if (dataAcess.OpenInputFile(cLib.getMContext(), FILENAME) == false) {
			dataAcess.OpenOutFile(cLib.getMContext(), FILENAME);
			copyMemeryToSave();
			dataAcess.write(m_buffer);
			dataAcess.CloseOutputFile();
		} else {
			// read fills m_buffer before copyMemeryToRead, so every static field it covers,
			// including the ten score arrays, is replaced by file contents.
			dataAcess.read(m_buffer);
			dataAcess.CloseInputFile();
			copyMemeryToRead();
		}
	}

	public void dataInit() {
		C_StaticData.VersionNumber = 1;
		C_StaticData.g_unlockStage = 0;
		C_StaticData.g_musicFlag = 1;
		C_StaticData.g_soundFlag = 1;

		for (int i = 0; i < 10; i++) {
			for (int b = 0; b < C_StaticData.C_ScoreBit; b++) {
				C_StaticData.g_topScores[i][b] = 0;
			}
			C_StaticData.g_topScoresBit[i] = 0;
		}

		C_StaticData.g_mapSelect = 0;
		C_StaticData.g_endlessLevel = 1;
		C_StaticData.g_rateCloseForver = 0;

	}

	public void saveStore() {
		DataAccess dataAcess = new DataAccess();

		if (dataAcess.OpenOutFile(cLib.getMContext(), FILENAME)) {
			copyMemeryToSave();
			dataAcess.write(m_buffer);
			dataAcess.CloseOutputFile();
		}

	}

}
