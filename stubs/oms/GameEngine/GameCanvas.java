/*
 * Stand-in for the sprite canvas of the oms.GameEngine library, which no registry serves. A
 * frame is a list of drawables placed on centre points and layers, over one full-screen
 * picture. A sprite's box is its bitmap's size, centred on its point: the game's collisions and
 * button hits are tests of these boxes.
 */
package oms.GameEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class GameCanvas
{
	static class Sprite
	{
		int m_res, m_x, m_y, m_layer;
		float m_angle, m_scale;
	}

	private static final int c_loadPerFrame = 16;

	private Context m_context;
	private final ConcurrentHashMap<Integer, Bitmap> m_bitmaps = new ConcurrentHashMap<Integer, Bitmap>();
	private ArrayList<Sprite> m_sprites = new ArrayList<Sprite>();
	private int m_maxLayer = Integer.MAX_VALUE;
	private int m_text, m_textX, m_textY;
	private int m_offX, m_offY;
	private ArrayList<String> m_loadList;

	// the finished frame that the view shows
	volatile Sprite[] m_shown = new Sprite[0];
	volatile int[] m_shownText = { 0, 0, 0};

	GameCanvas(Context context)
	{
		m_context = context;
	}

	public void SetMaxLogicLayer(int layer)
	{
		m_maxLayer = layer;
	}

	public void SetBackgroundDrawOffset(int x, int y)
	{
		m_offX = x;
		m_offY = y;
	}

	public void LoadText(int res, int x, int y)
	{
		m_text = res;
		m_textX = x;
		m_textY = y;
	}

	public void WriteSprite(int res, int x, int y, int layer)
	{
		WriteSprite(res, x, y, layer, 0, 1);
	}

	public void WriteSprite(int res, int x, int y, int layer, float angle, float scale)
	{
		Sprite s = new Sprite();
		s.m_res = res;
		s.m_x = x;
		s.m_y = y;
		s.m_layer = Math.min(layer, m_maxLayer);
		s.m_angle = angle;
		s.m_scale = scale;
		m_sprites.add(s);
	}

	/**
	 * Decodes the drawables that the raw list names, a few each call; true once all are kept.
	 */
	public boolean LoadACT(int bank, int raw)
	{
		if (m_loadList == null)
		{
			m_loadList = new ArrayList<String>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(m_context.getResources().openRawResource(raw))))
			{
				for (String line; (line = in.readLine()) != null; )
				{
					if (line.trim().length() > 0)
						m_loadList.add(line.trim());
				}
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
		}
		for (int i = 0; i < c_loadPerFrame && !m_loadList.isEmpty(); i++)
		{
			bitmap(m_context.getResources().getIdentifier(m_loadList.remove(m_loadList.size() - 1), "drawable", m_context.getPackageName()));
		}
		return m_loadList.isEmpty();
	}

	public boolean CHKACTTouch(int resA, int xA, int yA, int resB, int xB, int yB)
	{
		Bitmap a = bitmap(resA);
		return CHKACTTouch(xA, yA, a.getWidth() / 2, a.getHeight() / 2, a.getWidth() - a.getWidth() / 2 - 1, a.getHeight() - a.getHeight() / 2 - 1, resB, xB, yB);
	}

	/**
	 * True when the box from x - left, y - top to x + right, y + bottom, edges included, overlaps
	 * the box of res at dx, dy.
	 */
	public boolean CHKACTTouch(int x, int y, int left, int top, int right, int bottom, int res, int dx, int dy)
	{
		Bitmap b = bitmap(res);
		int l = dx - b.getWidth() / 2;
		int t = dy - b.getHeight() / 2;
		return x - left <= l + b.getWidth() - 1 && l <= x + right && y - top <= t + b.getHeight() - 1 && t <= y + bottom;
	}

	Bitmap bitmap(int res)
	{
		Bitmap b = m_bitmaps.get(res);
		if (b == null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			b = BitmapFactory.decodeResource(m_context.getResources(), res, options);
			m_bitmaps.put(res, b);
		}
		return b;
	}

	void clear()
	{
		m_sprites = new ArrayList<Sprite>();
	}

	// The frame built so far becomes the one shown, lowest layer first.
	void show()
	{
		Sprite[] frame = m_sprites.toArray(new Sprite[0]);
		Arrays.sort(frame, Comparator.comparingInt(s -> s.m_layer));
		m_shown = frame;
		m_shownText = new int[] { m_text, m_textX + m_offX, m_textY + m_offY};
	}

	void draw(Canvas canvas)
	{
		int[] text = m_shownText;
		if (text[0] != 0)
		{
			canvas.drawBitmap(bitmap(text[0]), text[1], text[2], null);
		}
		for (Sprite s : m_shown)
		{
			Bitmap b = bitmap(s.m_res);
			canvas.save();
			canvas.translate(s.m_x, s.m_y);
			canvas.rotate(s.m_angle);
			canvas.scale(s.m_scale, s.m_scale);
			canvas.drawBitmap(b, -(b.getWidth() / 2), -(b.getHeight() / 2), null);
			canvas.restore();
		}
	}
}
