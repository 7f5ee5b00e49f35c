/*
 * Shows a DynamicMenu whose rows come from the XPath items/item over the four-item menu.xml,
 * beside a text that reads the row at the menu's index. The tests drive the CellLayout delegate
 * with UP and DOWN and check which cell is highlighted, the menu node's index attribute, the text
 * and the painted pixels. The class has no fixed method order, so the first test ends with UP to
 * leave the highlight on row 0, where the other test expects to start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** A dynamicmenu lists its rows; UP and DOWN move the highlight and set the menu's index. */
public class DynamicMenuTest
{
	static ContentView core;
	/**
	 * The menu actor's delegate, whose cells vector holds one Cell per row.
	 */
	static CellLayout menu;

	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.resource("menu.xml", "<items><item>A</item><item>B</item><item>C</item><item>D</item></items>");
		core = Emulator.start(new DocWriter(100, 100)
			.group("_V", "_V_I", new String[][] {
				{"XmlData", "data", "FileName:resource:/menu.xml"},
				{"DynamicMenu", "menu1", "name:m1;XPath:items/item;TextValue:{$XPath:.}"}})
			.group("_C", "_C_I", new String[][] {
				{"DynamicMenu", "menu1", "0,0,100,60,1", "Player:dynamicmenu;cellHeight:15;FillPaint:0000ff"},
				{"Text", "shown", "0,80,100,20,2", "TextValue:{$XPath:items/item[index(m1)]}"}})
			.group("_T", "_T_I", new String[][] {
				{"par", "main", "", "0", "", "", ""},
				{"interval", "s0", "main", "0", "", "", "menu1,shown", ""}})
			.bytes());
		Emulator.running("s0");
		menu = (CellLayout)core.getItem("menu1").delegate;
	}

	/**
	 * Returns the index of the only cell whose highlight is 0, -1 when no cell has it, and -2 when
	 * two or more do.
	 */
	private static int highlighted()
	{
		Vector cells = menu.cells;
		int found = -1;
		for (int i = 0; i < cells.size(); i++)
			if (((Cell)cells.elementAt(i)).highlight == 0)
				found = found == -1 ? i : -2;
		return found;
	}

	private static String shown()
	{
		return ((WrappedText)core.getItem("shown").delegate).getTextValue();
	}

	@Test
	public void downMovesTheHighlightAndTheIndexPicksTheRow()
	{
		assertEquals(4, menu.cells.size());
		assertEquals(0, highlighted());
		// The index attribute counts from 1, so row 0 reads "1" and picks item A.
		assertEquals("1", ((Node)core.menus.get("m1")).getAttributeValue("index"));
		assertEquals("A", shown());
		int[] px = Emulator.render();
		// A point near the right edge at y 2 lies in row 0, which must paint the blue highlight.
		assertEquals(0x0000ff, Emulator.pixel(px, core.screenWidth - 3, 2));
		Emulator.key(-2, 6);
		assertEquals(1, highlighted());
		assertEquals("2", ((Node)core.menus.get("m1")).getAttributeValue("index"));
		assertEquals("B", shown());
		px = Emulator.render();
		// One cell is 15 units high; for example, a screen 320 pixels high gives 48, so y cell+2
		// lies in row 1.
		int cell = 15 * core.screenHeight / 100;
		assertEquals(0xffffff, Emulator.pixel(px, core.screenWidth - 3, 2));
		assertEquals(0x0000ff, Emulator.pixel(px, core.screenWidth - 3, cell + 2));
		Emulator.key(-1, 1);
	}

	@Test
	public void theHighlightWrapsAtBothEnds()
	{
		// From row 0, UP wraps to the last row, 3 (item D).
		Emulator.key(-1, 1);
		assertEquals(3, highlighted());
		assertEquals("D", shown());
		// Key 56 with the DOWN action wraps from the last row back to row 0.
		Emulator.key(56, 6);
		assertEquals(0, highlighted());
		assertEquals("1", ((Node)core.menus.get("m1")).getAttributeValue("index"));
	}
}
