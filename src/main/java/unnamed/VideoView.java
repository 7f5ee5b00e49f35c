/*
 * Delegate of video actors: plays the media as MediaSoundPlayer does and shows it on the player's
 * canvas, inside the actor's bounds, through the player's VideoControl. A player without video
 * support (MicroEmulator has none) only prints why no picture is shown.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

public final class VideoView extends MediaSoundPlayer
{
	public VideoView(Item item)
	{
		super(item);
	}

	// Called once the player is realized and before it is prefetched
	public final void setBuffering(boolean buffering) throws MediaException
	{
		try
		{
			VideoControl video = (VideoControl)player.getControl("VideoControl");
			if (video == null)
			{
				System.out.println("VideoView: the player has no VideoControl");
				return;
			}
			int[] bounds = host.getTheme().bounds;
			video.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, surface.document.canvas);
			video.setDisplayLocation(bounds[0], bounds[1]);
			video.setDisplaySize(bounds[2], bounds[3]);
			video.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
