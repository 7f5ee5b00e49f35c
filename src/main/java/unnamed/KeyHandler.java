package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The MIDP canvas of the player and its root Screen: it paints the attached widgets over the
 * document background, and hands each key press, as its key code and its game action, to the
 * options menu, the active widget, the keys bound to a Navigable, the intervals that registered
 * keys and the focusable elements, in that order.
 */
public final class KeyHandler extends Canvas implements Screen
{
	public Widget activeWidget;

	private ContentView document;
	private Vector layers = new Vector(10);
	private Hashtable bindings = new Hashtable(8);
	private Hashtable events = new Hashtable(4);
	private Vector focusable = new Vector(4);
	private int focus = -1;
	private int[] clip;

	public KeyHandler(ContentView document)
	{
		this.document = document;
		setFullScreenMode(true);
		clip = new int[] {0, 0, getWidth(), getHeight()};
	}

	protected final void paint(Graphics g)
	{
		int w = getWidth(), h = getHeight();
		if (document.loading)
		{
			// The loading screen: the loading text, the progress bar and what is being loaded
			g.setColor(document.loadColor);
			g.fillRect(0, 0, w, h);
			g.setColor(0);
			g.setFont(ContentView.font);
			g.drawString(ActorDelegate.loadingText, w / 2, h / 2 - ContentView.lineHeight - 4, Graphics.TOP | Graphics.HCENTER);
			g.drawRect(10, h / 2, w - 21, 8);
			g.fillRect(10, h / 2, (w - 20) * document.progress.getValue() / document.progress.getMaxValue(), 9);
			if (document.progress.getLabel() != null)
				g.drawString(document.progress.getLabel(), w / 2, h / 2 + 12, Graphics.TOP | Graphics.HCENTER);
			return;
		}
		g.setColor(document.background);
		g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		if (document.busy)
			return;
		synchronized (layers)
		{
			for (int i = 0; i < layers.size(); i++)
			{
				Widget widget = (Widget)layers.elementAt(i);
				try
				{
					if (widget.host != null)
						widget.paint(g);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		g.setClip(0, 0, w, h);
		if (document.popup != null)
			document.popup.paint(g);
	}

	protected final void keyPressed(int keyCode)
	{
		int action = 0;
		try
		{
			action = getGameAction(keyCode);
		}
		catch (Exception e)
		{
		}
		handleKey(keyCode, action);
	}

	protected final void keyRepeated(int keyCode)
	{
		keyPressed(keyCode);
	}

	public final void handleKey(int keyCode, int action)
	{
		if (document.popup != null && document.popup.handleKey(keyCode, action))
			return;
		Widget w = activeWidget;
		if (w != null && w.handleKey(action))
		{
			w.onKey(action);
			return;
		}
		Navigable n;
		if ((n = (Navigable)bindings.get(String.valueOf(keyCode))) != null && !n.handleKey(keyCode))
			return;
		if (action != 0 && (n = (Navigable)bindings.get(String.valueOf(action))) != null && !n.handleKey(action))
			return;
		if (fireEvent(String.valueOf(keyCode)) || (action != 0 && fireEvent(String.valueOf(action))))
			return;
		moveFocus(action);
	}

	private boolean fireEvent(String key)
	{
		Vector v = (Vector)events.get(key);
		if (v == null || v.size() == 0)
			return false;
		Object[] targets = new Object[v.size()];
		v.copyInto(targets);
		for (int i = 0; i < targets.length; i++)
			((ExecGroupElement)targets[i]).triggerEvent(key);
		return true;
	}

	// UP and DOWN move the focus among the registered elements, FIRE runs the focused one's action
	private void moveFocus(int action)
	{
		int n = focusable.size();
		if (n == 0)
			return;
		if (action == UP || action == DOWN)
		{
			if (focus >= 0)
				((ExecGroupElement)focusable.elementAt(focus)).release();
			focus = focus < 0 ? 0 : (focus + (action == UP ? n - 1 : 1)) % n;
			((ExecGroupElement)focusable.elementAt(focus)).acquire();
			repaint();
		}
		else if (action == FIRE && focus >= 0 && focus < n)
		{
			((ExecGroupElement)focusable.elementAt(focus)).performAction(0);
		}
	}

	public final void bind(String key, Navigable target)
	{
		bindings.put(key, target);
	}

	public final void bind(String key)
	{
		bindings.remove(key);
	}

	// An interval that ends drops its keys
	public final void unregisterEvents(Vector keys, ExecGroupElement element)
	{
		for (int i = 0; i < keys.size(); i++)
		{
			Vector v = (Vector)events.get(keys.elementAt(i));
			if (v != null)
				v.removeElement(element);
		}
	}

	public final void registerEvents(Vector keys, ExecGroupElement element)
	{
		for (int i = 0; i < keys.size(); i++)
		{
			Vector v = (Vector)events.get(keys.elementAt(i));
			if (v == null)
				events.put(keys.elementAt(i), v = new Vector(2));
			if (!v.contains(element))
				v.addElement(element);
		}
	}

	public final void registerElement(ExecGroupElement element)
	{
		if (!focusable.contains(element))
			focusable.addElement(element);
	}

	// The focused element, when it goes, releases its widget; otherwise the focus stays where it was
	public final void unregisterElement(ExecGroupElement element)
	{
		int i = focusable.indexOf(element);
		if (i == -1)
			return;
		if (i == focus)
			element.release();
		focusable.removeElementAt(i);
		focus = i == focus ? -1 : i < focus ? focus - 1 : focus;
	}

	public final void showScene(Scene scene, boolean show)
	{
		if (show)
			scene.enter();
		else if (scene.parent != null)
			((TimingGroup)scene.parent).deselectChild(scene);
		else
			scene.deactivate();
		repaint();
	}

	public final void clear()
	{
		synchronized (layers)
		{
			layers.removeAllElements();
		}
		bindings.clear();
		events.clear();
		focusable.removeAllElements();
		focus = -1;
		activeWidget = null;
	}

	// An actor's clip: its bounds and the last column and row that an outline of their size covers
	public final void clipTo(Graphics g, int[] rect)
	{
		g.setClip(rect[0], rect[1], rect[2] + 1, rect[3] + 1);
	}

	public final void paintScreen(Graphics g, int[] rect)
	{
		g.setClip(rect[0], rect[1], rect[2] + 1, rect[3] + 1);
	}

	public final void repaintRegion(int x, int y, int width, int height)
	{
		repaint(x, y, width, height);
	}

	public final boolean containsLayer(ActorDelegate layer)
	{
		return layers.contains(layer);
	}

	// The root shares the theme bounds with its widgets and never trims them
	public final boolean isBusy()
	{
		return true;
	}

	public final void repaintArea(int x, int y, int width, int height)
	{
		repaint(x, y, width, height);
	}

	public final int[] getClipBounds()
	{
		return clip;
	}

	public final KeyHandler getKeyHandler()
	{
		return this;
	}

	public final void removeLayer(ActorDelegate layer, int x, int y, int width, int height)
	{
		synchronized (layers)
		{
			layers.removeElement(layer);
		}
		repaint(x, y, width + 1, height + 1);
	}

	// The root does not scroll: a layout inside it is always shown where its bounds put it
	public final void setFocusedIndex(int dx)
	{
	}

	public final void setCursor(int dy)
	{
	}

	public final int toScreenX(int x)
	{
		return x;
	}

	public final int toScreenY(int y)
	{
		return y;
	}

	// Widgets are kept in the order of their z value, the fifth entry of their bounds
	public final void attachWidget(Widget child, int time)
	{
		if (child == null)
			return;
		synchronized (layers)
		{
			if (!layers.contains(child))
			{
				int z = child.host.getTheme().bounds[4];
				int i = layers.size();
				while (i > 0 && ((Widget)layers.elementAt(i - 1)).host.getTheme().bounds[4] > z)
					i--;
				layers.insertElementAt(child, i);
			}
		}
		child.attach(this, time);
	}
}
