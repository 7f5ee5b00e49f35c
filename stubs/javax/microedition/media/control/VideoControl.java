/*
 * Compile-time declaration of the part of MMAPI's (JSR-135) VideoControl that VideoView uses.
 * MicroEmulator 2.0.4 has no video and ships no VideoControl, so under it a player's
 * getControl("VideoControl") gives null. pom.xml builds stubs/ with the main sources, so this
 * interface is in target/ctmanmobile-1.0.jar too; a phone brings its own VideoControl.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control
{
	public static final int USE_DIRECT_VIDEO = 1;

	public Object initDisplayMode(int mode, Object arg);

	public void setDisplayLocation(int x, int y);

	public void setDisplaySize(int width, int height) throws MediaException;

	public void setVisible(boolean visible);
}
