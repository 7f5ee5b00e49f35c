package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Delegate of a bitmaptext actor: its TextValue, with variables expanded, drawn with the .jmf
 * BitmapFont named by its FontName attribute, words wrapped to the actor's width, aligned by its
 * Alignment (left, center, right; left-center, center and right-center also centre vertically)
 * and scrolled by whole lines.
 */
public final class BitmapTextDelegate extends Widget
{
	private BitmapFont font;
	private Vector lines;
	private String alignment = "";

	public BitmapTextDelegate(Item item)
	{
		super(item);
	}

	// A variable that the text shows has changed: wrap the text again and repaint it
	public final void onChanged()
	{
		lines = null;
		readSettings(null);
		refreshBounds();
	}

	public final void readSettings(String name)
	{
		super.readSettings(name);
		if (name != null || lines != null)
			return;
		font = ResourceCache.getInstance().get(surface.getRootAttribute("FontName"));
		alignment = surface.getRootAttribute("Alignment").toLowerCase();
		String text = surface.expandExpressions(surface.getAttributeValue("TextValue").trim(), this, null);
		int width = host.getTheme().bounds[2];
		Vector v = new Vector(3);
		StringBuffer line = new StringBuffer();
		for (int start = 0, i = 0, n = text.length(); i <= n; i++)
		{
			char c = i < n ? text.charAt(i) : '\n';
			if (c != ' ' && c != '\n')
				continue;
			String word = text.substring(start, i);
			start = i + 1;
			if (line.length() > 0 && font != null && font.measureWidth(line.toString() + " " + word) > width)
			{
				v.addElement(line.toString());
				line.setLength(0);
			}
			if (line.length() > 0)
				line.append(' ');
			line.append(word);
			if (c == '\n')
			{
				v.addElement(line.toString());
				line.setLength(0);
			}
		}
		if (font != null)
			step = font.height;
		lines = v;
	}

	public final void paintContent(Graphics g, int[] bounds)
	{
		if (lines == null || font == null)
			return;
		int n = lines.size();
		int total = n * font.height;
		if (bounds[3] == 0)
			bounds[3] = total;
		int y = bounds[1];
		if (total < bounds[3] && alignment.endsWith("center") && !alignment.startsWith("top"))
			y += (bounds[3] - total) / 2;
		for (int i = scrollY / font.height; i < n && i >= 0; i++)
		{
			int top = y + i * font.height - scrollY;
			if (top >= bounds[1] + bounds[3])
				break;
			String s = (String)lines.elementAt(i);
			int x = bounds[0];
			if (alignment.startsWith("right"))
				x += bounds[2] - font.measureWidth(s);
			else if (alignment.equals("center") || alignment.equals("top-center"))
				x += (bounds[2] - font.measureWidth(s)) / 2;
			font.drawGlyphs(g, font.toGlyphIndices(s), x, top);
		}
		if (scrollBars != null && total > bounds[3])
			scrollBars.paintScrollBar(total, bounds, g, true);
	}
}
