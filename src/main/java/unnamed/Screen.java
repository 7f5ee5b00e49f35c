package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A viewport that widgets are attached to: the root canvas (KeyHandler) or a Layout.
 */
public interface Screen
{
	public boolean containsLayer(ActorDelegate layer);

	public boolean isBusy();

	public void repaintArea(int x, int y, int width, int height);

	public int[] getClipBounds();

	public KeyHandler getKeyHandler();

	public void removeLayer(ActorDelegate layer, int x, int y, int width, int height);

	public void paintScreen(Graphics g, int[] rect);

	public void setFocusedIndex(int dx);

	public void setCursor(int dy);

	public int toScreenX(int x);

	public int toScreenY(int y);

	public void attachWidget(Widget child, int time);
}
