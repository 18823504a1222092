/*
 * Stand-in for DataAccess of the oms.GameEngine library, which no registry serves: one input
 * and one output file at a time among the app's private files.
 */
package oms.GameEngine;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;

public class DataAccess
{
	private FileInputStream m_in;
	private FileOutputStream m_out;

	public boolean OpenInputFile(Context context, String name)
	{
		try
		{
			m_in = context.openFileInput(name);
			return true;
		}
		catch (FileNotFoundException e)
		{
			return false;
		}
	}

	// Creates the file or empties it.
	public boolean OpenOutFile(Context context, String name)
	{
		try
		{
			m_out = context.openFileOutput(name, Context.MODE_PRIVATE);
			return true;
		}
		catch (FileNotFoundException e)
		{
			return false;
		}
	}

	// Fills as much of buffer as the file holds.
	public int read(byte[] buffer)
	{
		int n = 0;
		try
		{
			for (int r; n < buffer.length && (r = m_in.read(buffer, n, buffer.length - n)) > 0; )
				n += r;
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		return n;
	}

	public void write(byte[] buffer)
	{
		try
		{
			m_out.write(buffer);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void CloseInputFile()
	{
		close(m_in);
	}

	public void CloseOutputFile()
	{
		close(m_out);
	}

	private static void close(java.io.Closeable file)
	{
		try
		{
			file.close();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
