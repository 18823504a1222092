/*
 * Stand-in for the media manager of the oms.GameEngine library, which no registry serves. The
 * audio device is a plain stand-in and nothing is heard: it keeps which music plays or is
 * paused, which sound each channel last started and whether sound and music are on. Only the
 * system volume is real.
 */
package oms.GameEngine;

import java.util.ArrayList;
import java.util.Arrays;

import android.content.Context;
import android.media.AudioManager;

public class MediaManager
{
	private Context m_context;
	private ArrayList<Integer> m_sounds = new ArrayList<Integer>();
	private int m_soundMax;
	int[] m_channel = new int[0];
	boolean m_soundEnable = true;
	boolean m_mediaEnable = true;
	int m_music;
	boolean m_musicPause;
	private boolean m_appPause;

	MediaManager(Context context)
	{
		m_context = context;
	}

	public synchronized void Init(int soundMax, int channelNum)
	{
		m_soundMax = soundMax;
		m_channel = new int[channelNum];
	}

	public synchronized void addSound(int res)
	{
		if (m_sounds.size() < m_soundMax)
			m_sounds.add(res);
	}

	public synchronized void SetSoundEnable(boolean enable)
	{
		m_soundEnable = enable;
	}

	public synchronized void SetMediaEnable(boolean enable)
	{
		m_mediaEnable = enable;
	}

	public synchronized void CH_SoundPlay(int channel, int res)
	{
		if (!m_soundEnable || !m_sounds.contains(res))
			return;
		if (channel >= m_channel.length)
			m_channel = Arrays.copyOf(m_channel, channel + 1);
		m_channel[channel] = res;
	}

	public synchronized void mediaPlay(int res, boolean loop)
	{
		m_music = res;
		m_musicPause = false;
	}

	public synchronized void mediaPause(int res)
	{
		if (m_music == res)
			m_musicPause = true;
	}

	public synchronized void mediaResume(int res)
	{
		if (m_music == res)
			m_musicPause = false;
	}

	public synchronized void mediaStopAll()
	{
		m_music = 0;
	}

	public synchronized void release()
	{
		m_music = 0;
		m_sounds.clear();
	}

	// 0 raises and 1 lowers the music stream.
	public void SetSystemVolume(int mode)
	{
		AudioManager audio = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) + (mode == 0 ? 1 : -1);
		if (volume >= 0 && volume <= audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
	}

	synchronized void setAppPause(boolean pause)
	{
		m_appPause = pause;
	}

	synchronized boolean isMusicPlaying()
	{
		return m_music != 0 && m_mediaEnable && !m_musicPause && !m_appPause;
	}
}
