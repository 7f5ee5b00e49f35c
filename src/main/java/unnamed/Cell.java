/*
 * One row of a CellLayout: the row Element it shows (record), its place on the screen (cellLeft,
 * cellTop; the size is the layout's cellWidth and cellHeight) and its highlight, 0 for the
 * highlighted cell and 1 for the others. A plain Cell draws the layout's text expanded against its
 * row, over a filled bar when highlighted; MediaCellView draws media items instead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Cell
{
	public Element record;
	
	public CellLayout layout;
	
	public int highlight = 1;
	
	public int cellLeft;
	
	public int cellTop;
	
	private String text;
	
	public Cell(Element record, CellLayout layout)
	{
		this.record = record;
		setLayout(layout);
	}
	
	public void setLayout(CellLayout layout)
	{
		this.layout = layout;
	}
	
	// Expands the text against this row; the layout is told when a value it uses changes
	public void init(String value)
	{
		text = value == null ? "" : layout.surface.expandExpressions(value, layout, record);
	}
	
	public void setPosition(int left, int top)
	{
		cellLeft = left;
		cellTop = top;
	}
	
	public void setHighlight(int value)
	{
		highlight = value;
	}
	
	public void paint(Graphics g)
	{
		if (text == null || layout == null)
			return;
		int width = layout.cellWidth;
		int height = layout.cellHeight;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(cellLeft, cellTop, width, height);
		if (highlight == 0)
		{
			g.setColor(layout.barPaint);
			g.fillRect(cellLeft, cellTop, width, height);
		}
		g.setColor(layout.textPaint);
		g.setFont(layout.font);
		g.drawString(text, cellLeft + 2, cellTop + (height - layout.font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);
	}
	
	// The cell has been placed on a screen: repaint its area there
	public void update(Screen screen, long time)
	{
		screen.repaintArea(cellLeft, cellTop, layout.cellWidth + 1, layout.cellHeight + 1);
	}
	
	public void dispose()
	{
		record = null;
		text = null;
		layout = null;
	}
}
