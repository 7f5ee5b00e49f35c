/*
 * Delegate of dynamicmenu actors: a vertical list of Cells, one for each row Element that the
 * DynamicMenu node's "XPath" query finds in the XmlData documents. The rows are read when the
 * menu is attached and again whenever a value the query or the texts use changes (onChanged). Cells
 * are cellWidth by cellHeight (design units scaled to the screen), the first one at cellLeft,
 * cellTop inside the actor's bounds. UP and DOWN (and the keys 2 and 8) move the highlight, wrap
 * at the ends, scroll the list to keep the highlighted cell inside the bounds and set the
 * DynamicMenu's index to the highlighted row's position, counted from 1 as XPath counts, so a
 * query such as item[index(name)] and the listeners of index(name) follow it. A plain cell shows
 * the node's "TextValue" expanded against its row (font from FontFamily, FontStyle and FontSize,
 * text colour LinePaint, highlight bar colour FillPaint); MediaCells draws media items instead.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CellLayout extends Widget implements Navigable
{
	// UP and DOWN as game actions, and the keys 2 and 8
	private static final String[] KEYS = new String[] {"1", "6", "50", "56"};
	
	// the attached menus, oldest first: the keys go to the newest one on the screen with rows to move
	private static final Vector menus = new Vector(2);
	
	public Vector cells;
	
	public int cellWidth;
	
	public int cellHeight;
	
	public boolean adaptHorizontal;
	
	public boolean adaptVertical;
	
	public Font font;
	
	public int textPaint;
	
	public int barPaint;
	
	// index of the highlighted cell
	private int selected = -1;
	
	// offset of the first cell inside the bounds
	private int offsetX, offsetY;
	
	// where the menu was last painted; cells are placed from there
	private int paintX, paintY;
	
	public CellLayout(Item item)
	{
		super(item);
	}
	
	// Reads what a plain cell draws with
	public void configure()
	{
		String family = surface.getRootAttribute("FontFamily");
		if (family.length() == 0)
			font = Font.getDefaultFont();
		else
			font = Font.getFont(WrappedText.fontFaceFromString(family),
					WrappedText.fontStyleFromString(surface.getRootAttribute("FontStyle")),
					WrappedText.fontSizeFromString(surface.getRootAttribute("FontSize")));
		if ((textPaint = surface.getRootHexAttribute("LinePaint")) == -1)
			textPaint = 0x000000;
		if ((barPaint = surface.getRootHexAttribute("FillPaint")) == -1)
			barPaint = 0x3366cc;
	}
	
	public Cell createCell(Element record)
	{
		return new Cell(record, this);
	}
	
	// An integer attribute, given as a number or an expression; 0 when it is missing
	public final int intProperty(String name)
	{
		String value = surface.getRootAttribute(name).trim();
		if (value.length() == 0)
			return 0;
		try
		{
			return Integer.parseInt(value);
		}
		catch (Exception e)
		{
		}
		try
		{
			return surface.document.evaluate(surface.expandExpressions(surface.substituteVariables(value, this), this, null));
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	public void attach(Screen screen, long time)
	{
		super.attach(screen, time);
		int[] bounds = host.getTheme().bounds;
		paintX = bounds[0];
		paintY = bounds[1];
		build(false);
		synchronized (menus)
		{
			menus.removeElement(this);
			menus.addElement(this);
		}
		KeyHandler keys = viewport.getKeyHandler();
		for (int i = 0; i < KEYS.length; i++)
			keys.bind(KEYS[i], this);
	}
	
	// A value that the rows or their texts use has changed: read the rows again
	public void onChanged()
	{
		if (surface == null || !isShown())
			return;
		loading = false;
		build(true);
		int[] bounds = host.getTheme().bounds;
		viewport.repaintArea(paintX, paintY, bounds[2] + 1, bounds[3] + 1);
	}
	
	private void build(boolean attachCells)
	{
		Vector rows = null;
		String query = surface.getRootAttribute("XPath").trim();
		try
		{
			if (query.length() > 0)
				rows = surface.evaluateQuery(query, this, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		readLayout();
		configure();
		if (cellHeight <= 0)
			cellHeight = (font != null ? font.getHeight() : Font.getDefaultFont().getHeight()) + 4;
		
		int count = rows == null ? 0 : rows.size();
		int index = selected;
		if (index < 0)
			index = surface.getIntAttribute("index") - 1;
		if (index < 0 || index >= count)
			index = 0;
		String text = surface.getRootAttribute("TextValue");
		Vector built = new Vector(count + 1);
		for (int i = 0; i < count; i++)
		{
			if (rows.elementAt(i) instanceof Element)
			{
				Cell cell = createCell((Element)rows.elementAt(i));
				cell.setHighlight(built.size() == index ? 0 : 1);
				cell.init(text);
				built.addElement(cell);
			}
		}
		if (index >= built.size())
			index = 0;
		
		Vector old;
		synchronized (this)
		{
			old = cells;
			cells = built;
			selected = built.size() > 0 ? index : -1;
			scrollY = 0;
			scrollToSelected();
			placeCells();
		}
		disposeCells(old);
		if (attachCells && viewport != null)
		{
			for (int i = 0; i < built.size(); i++)
				((Cell)built.elementAt(i)).update(viewport, 0L);
		}
		if (selected >= 0 && surface instanceof DynamicMenu && surface.getIntAttribute("index") != selected + 1)
			((DynamicMenu)surface).setIndex(selected + 1);
	}
	
	private void readLayout()
	{
		ContentView doc = surface.document;
		int[] bounds = host.getTheme().bounds;
		offsetX = intProperty("cellLeft") * doc.screenWidth / doc.designWidth;
		offsetY = intProperty("cellTop") * doc.screenHeight / doc.designHeight;
		cellWidth = intProperty("cellWidth") * doc.screenWidth / doc.designWidth;
		if (cellWidth <= 0)
			cellWidth = bounds[2] - offsetX;
		cellHeight = intProperty("cellHeight") * doc.screenHeight / doc.designHeight;
		adaptHorizontal = surface.getRootAttribute("adaptHorizontal").equals("true");
		adaptVertical = surface.getRootAttribute("adaptVertical").equals("true");
	}
	
	// Scrolls just enough to show the whole highlighted cell inside the bounds below offsetY
	private void scrollToSelected()
	{
		if (selected < 0)
			return;
		int area = host.getTheme().bounds[3] - offsetY;
		int top = selected * cellHeight;
		if (top < scrollY)
			scrollY = top;
		else if (top + cellHeight > scrollY + area)
			scrollY = top + cellHeight - area;
		if (scrollY < 0)
			scrollY = 0;
	}
	
	private void placeCells()
	{
		if (cells == null)
			return;
		for (int i = 0; i < cells.size(); i++)
			((Cell)cells.elementAt(i)).setPosition(paintX + offsetX, paintY + offsetY + i * cellHeight - scrollY);
	}
	
	public void paintContent(Graphics g, int[] rect)
	{
		int[] bounds = host.getTheme().bounds;
		// a stacking Layout reads the height back
		if (rect[3] == 0)
			rect[3] = bounds[3];
		synchronized (this)
		{
			if (rect[0] != paintX || rect[1] != paintY)
			{
				paintX = rect[0];
				paintY = rect[1];
				placeCells();
			}
			if (cells == null || cells.size() == 0)
			{
				if (loading)
					drawLabel(g, paintX + 2, paintY + 2, loadingText);
				return;
			}
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();
			int top = paintY + offsetY;
			int bottom = paintY + bounds[3];
			g.clipRect(paintX, top, bounds[2], bottom - top);
			for (int i = 0; i < cells.size(); i++)
			{
				Cell cell = (Cell)cells.elementAt(i);
				if (cell.cellTop + cellHeight > top && cell.cellTop < bottom)
					cell.paint(g);
			}
			g.setClip(clipX, clipY, clipW, clipH);
		}
	}
	
	/*
	 * As a Navigable (the keys bound in attach) it moves the newest attached menu that is on the
	 * screen and has rows to move between, and returns false when one moved. When the menu is the
	 * active widget, the KeyHandler asks it first with the Widget meaning instead (true takes the
	 * key, and onKey then acts on it), so it answers that way then.
	 */
	public final boolean handleKey(int key)
	{
		boolean ours = key == 1 || key == 6 || key == 50 || key == 56;
		if (viewport != null && viewport.getKeyHandler().activeWidget == this)
			return ours;
		if (!ours)
			return true;
		CellLayout target = null;
		synchronized (menus)
		{
			for (int i = menus.size() - 1; i >= 0 && target == null; i--)
			{
				CellLayout menu = (CellLayout)menus.elementAt(i);
				Vector rows = menu.cells;
				if (menu.surface != null && menu.isShown() && rows != null && rows.size() > 1)
					target = menu;
			}
		}
		return !(target != null && target.move(key));
	}
	
	public final void onKey(int key)
	{
		move(key);
	}
	
	// Moves the highlight up (1, 50) or down (6, 56), wrapping at the ends
	private boolean move(int key)
	{
		int index;
		synchronized (this)
		{
			if (surface == null || !isShown() || cells == null || cells.size() <= 1)
				return false;
			int count = cells.size();
			index = (selected + (key == 1 || key == 50 ? count - 1 : 1)) % count;
			Cell old = (Cell)cells.elementAt(selected);
			Cell now = (Cell)cells.elementAt(index);
			int scroll = scrollY;
			selected = index;
			scrollToSelected();
			if (scroll != scrollY)
				placeCells();
			old.setHighlight(1);
			now.setHighlight(0);
			if (scroll != scrollY)
			{
				int[] bounds = host.getTheme().bounds;
				viewport.repaintArea(paintX, paintY, bounds[2] + 1, bounds[3] + 1);
			}
			else
			{
				viewport.repaintArea(old.cellLeft, old.cellTop, cellWidth + 1, cellHeight + 1);
				viewport.repaintArea(now.cellLeft, now.cellTop, cellWidth + 1, cellHeight + 1);
			}
		}
		if (surface instanceof DynamicMenu)
			((DynamicMenu)surface).setIndex(index + 1);
		return true;
	}
	
	private static void disposeCells(Vector old)
	{
		if (old != null)
		{
			for (int i = 0; i < old.size(); i++)
				((Cell)old.elementAt(i)).dispose();
			old.removeAllElements();
		}
	}
	
	public void onFillPaint(int paint)
	{
		barPaint = paint;
	}
	
	public void onLinePaint(int paint)
	{
		textPaint = paint;
	}
	
	private void release()
	{
		CellLayout next = null;
		synchronized (menus)
		{
			menus.removeElement(this);
			if (menus.size() > 0)
				next = (CellLayout)menus.lastElement();
		}
		// the keys stay bound while another menu is attached
		if (viewport != null)
		{
			KeyHandler keys = viewport.getKeyHandler();
			for (int i = 0; i < KEYS.length; i++)
			{
				if (next != null)
					keys.bind(KEYS[i], next);
				else
					keys.bind(KEYS[i]);
			}
		}
		Vector old;
		synchronized (this)
		{
			old = cells;
			cells = null;
		}
		disposeCells(old);
	}
	
	public void detach()
	{
		release();
		super.detach();
	}
	
	public void destroy()
	{
		release();
		// after a detach there is no node left to read settings from
		if (surface != null)
			super.destroy();
		else
			state = 6;
	}
}
