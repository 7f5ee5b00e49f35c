/*
 * Plays audio or video for an item through a Mobile Media API Player and passes the player's
 * started and end-of-media events to an attached listener. activate() runs loadMedia(), which
 * expands the FileName attribute and picks one of three sources: a class resource, a URL opened by
 * run() on a new thread, or a numbered document resource. begin, pause, resume and stop then start
 * or stop that same player, with pause acting only in state 2 and resume only in state 4.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class MediaSoundPlayer extends ActorDelegate implements PlayerListener, Runnable
{
	private String mediaUrl, mimeType;
	public Player player;
	public ExecGroupElement listener;

	public MediaSoundPlayer(Item vi)
	{
		super(vi);
	}

public final void readSettings(String text) {};

public void activate()
{
	super.activate();
	loadMedia();
}

public void run()
{
	try
	{
		// Runs on the thread that loadMedia() starts for URL sources, doing realize, prefetch and
		// start there in that order; any failure is only printed.
		player = javax.microedition.media.Manager.createPlayer(mediaUrl);
		player.addPlayerListener(this);
		player.realize();
		setBuffering(true);
		player.prefetch();
		player.start();
	}	catch(Exception e)
	{
    e.printStackTrace();
	}
}

	public void reset()
	{
  try
  {
		if (player != null) player.close();
		player = null;
		super.reset();
	}	catch(Exception e)
	{
    e.printStackTrace();
	}
	}

	public final void begin(int duration, long since)
	{
		int playerState = 0;
		if (player != null)
		{
			playerState = player.getState();
			// restart playback unless it is already started
			if (playerState != Player.STARTED)
			{
				try
				{
					player.start();
				}	catch (MediaException e)
				{
					e.printStackTrace();
				}
			}
		}
		// The state becomes 2 even when there is no player or its start failed.
		super.state=2;
	}

	public void stop()
	{
		if (player != null)
		{
			try
			{
				// A failed stop is only printed, and deallocate() below still runs.
				player.stop();
			}	catch (MediaException e)
			{
				e.printStackTrace();
			}
			player.deallocate();
		}
		super.stop();
	}

	public final void resume()
	{
		// The player is restarted only from state 4, but super.resume() runs in every case.
		if ((state == 4) && (player != null))
		{
			try
			{
				player.start();
			}	catch (MediaException mex)
			{
				mex.printStackTrace();
			}
		}
		super.resume();
	}

	public final void pause()
	{
		// Only in state 2 is the player stopped and super.pause() called; any other state leaves
		// everything unchanged.
		if (state == 2)
		{
			if (player != null)
			{
				try
				{
					player.stop();
				}	catch(MediaException me)
				{
					me.printStackTrace();
				}
			}
			super.pause();
		}
	}

	public final void detach()
	{
		// Drops the player and listener references without closing the player; close() happens in
		// reset().
		if (player != null) player = null;
		listener = null;
		super.detach();
	}

	public final boolean playsMedia()
	{
		// Returns true for every type except GIF, including when no type has been set yet.
		if ((mimeType == null) || (!mimeType.equals("image/gif")))
			return true;
		return false;
	}

	private static String mimeTypeFor(String mediaFile)
	{
		// Lowercases the last four characters, so "Beep.WAV" gives ".wav" and then "audio/x-wav";
		// ".tone" has five characters and is matched against the whole name, and ".au" is matched
		// as the end of the four-character suffix. A name with no matching suffix gives an empty
		// string.
		String suffix = mediaFile.substring(mediaFile.length() - 4).toLowerCase();
		String mimeType = "";
		if (suffix.equals(".wav")) mimeType="audio/x-wav";
		else if (suffix.equals(".mp3")) mimeType="audio/mpeg";
		else if (suffix.equals(".mid")) mimeType="audio/midi";
		else if (mediaFile.toLowerCase().endsWith(".tone")) mimeType="audio/x-tone-seq";
		else if (suffix.endsWith(".au")) mimeType="audio/basic";
		else if (suffix.equals(".3gp")) mimeType="video/3gpp";
		else if (suffix.equals(".mpg") || suffix.equals(".avi")) mimeType="video/mpeg";
		else if (suffix.equals(".txt")) mimeType="audio/x-txt";
		else if (suffix.equals(".gif")) mimeType="image/gif";
		return mimeType;
	}

	private void loadMedia()
	{
		InputStream inputStream;
		String loadMessage, mediaFile = surface.getAttributeValue("FileName");
		byte[] mediaData;
		int resId;

		try
		{
			synchronized (this)
			{
				mediaFile = surface.expandExpressions(mediaFile, this, null);
				if (mediaFile.startsWith("resource:"))
				{
					// substring(9) drops the nine-character "resource:" prefix, so
					// "resource:/a.mid" opens "/a.mid", while the MIME type is still taken from
					// the full name.
					inputStream = this.getClass().getResourceAsStream(mediaFile.substring(9));
					mimeType = mimeTypeFor(mediaFile);
               // A previous player that is not yet closed is released and closed before the new
               // one replaces it.
               if ((player != null) && (player.getState() != Player.CLOSED))
               {
               	player.deallocate();
                 	player.close();
               }
					player = javax.microedition.media.Manager.createPlayer(inputStream, mimeType);
					player.addPlayerListener(this);
				}
				else if (mediaFile.indexOf("://") != -1)
				{
					mediaUrl = mediaFile;
					// launch async loading routine (for streamed data sources)
					Thread newThread = new Thread(this);
					newThread.start();
					// Returns early and skips the realize and start block below, because run()
					// performs those steps on the new thread.
					return;
				}
				else if ((resId = surface.evaluateInt(mediaFile, this)) != -1)
				{
					// A FileName that evaluates to any number other than -1 is treated as a
					// document resource id.
					mediaData = surface.document.getResource(resId,true);
					// resource layout: UTF file name, then length-prefixed media bytes
					ByteArrayInputStream byteStream = new ByteArrayInputStream(mediaData);
					DataInputStream dis = new DataInputStream(byteStream);
					loadMessage = dis.readUTF();
					mediaData = new byte[dis.readInt()];
					dis.readFully(mediaData);
					dis.close();
					byteStream.close();
					try
					{
						ByteArrayInputStream mediaStream = new ByteArrayInputStream(mediaData);
						// The embedded file name only chooses the MIME type, by its suffix.
						mimeType = mimeTypeFor(loadMessage);
						if (player != null) player.close();
						player = javax.microedition.media.Manager.createPlayer(mediaStream, mimeType);
						player.addPlayerListener(this);
						mediaStream.close();
					}	catch(Exception e)
					{
	         	e.printStackTrace();
					}
				}
			}
			if(player!=null)
			{
				player.realize();
				setBuffering(false);
				player.prefetch();
				player.start();
			}
		}	catch(Exception r)
		{
         r.printStackTrace();
     	loadMessage = new StringBuffer().append("SoundPlayer 2 createPlayer() ").append(mediaFile).toString();
		}
	}

	public void playerUpdate(Player player, String event, Object eventData)
	{
		if (event.equals(PlayerListener.END_OF_MEDIA))
		{
			try
			{
				// GIF sources loop by rewinding to zero and starting again, so the listener is
				// never fired for them.
				if ((mimeType != null) && (mimeType.equals("image/gif")))
				{
					this.player.setMediaTime(0L);
					this.player.start();
				}
				else if (listener != null)
				{
					listener.fire();
				}
			}	catch(MediaException me)
			{
			}
		}
		else if ((event.equals(PlayerListener.STARTED)) && (listener != null))
		{
			listener.onMediaStarted();
		}
	}

	/**
	 * Does nothing here; because it is public and not final, a subclass can override it. It
	 * receives true on the URL path and false on the local paths.
	 */
	public void setBuffering(boolean buffering) throws MediaException
	{
	}

}
