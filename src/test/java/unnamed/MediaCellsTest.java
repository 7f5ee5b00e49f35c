/*
 * Loads three XML items into a cell menu that draws one rectangle in every cell and a second
 * rectangle in the highlighted cell. It then reads each cell's colour before and after a DOWN key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** A complexdynamicmenu draws the mediaIDs in each cell and the FmediaIDs in the highlighted one. */
public class MediaCellsTest
{
	static ContentView core;
	static CellLayout menu;

	@BeforeClass
	public static void start() throws Exception
	{
		// Three items give three cells.
		Emulator.resource("media.xml", "<items><item>A</item><item>B</item><item>C</item></items>");
		core = Emulator.start(new DocWriter(100, 100)
			.group("_V", "_V_I", new String[][] {
				{"XmlData", "data", "FileName:resource:/media.xml"},
				{"DynamicMenu", "menu2", "name:m2;XPath:items/item"}})
			.group("_C", "_C_I", new String[][] {
				{"DynamicMenu", "menu2", "0,20,100,66,1", "Player:complexdynamicmenu;cellHeight:20;cellLeft:10;cellTop:5;adaptHorizontal:true;adaptVertical:true;mediaIDs:plain;FmediaIDs:focus"},
				{"Rectangle", "plain", "15,25,20,20,2", "FillPaint:00ff00"},
				{"Rectangle", "focus", "15,25,20,20,3", "FillPaint:ff0000"}})
			.group("_T", "_T_I", new String[][] {
				{"par", "main", "", "0", "", "", ""},
				{"interval", "s0", "main", "0", "", "", "menu2", ""}})
			.bytes());
		Emulator.running("s0");
		menu = (CellLayout)core.getItem("menu2").delegate;
	}

	/**
	 * Samples one pixel per cell at 25% of the width, inside both media rectangles, halfway down
	 * the cell.
	 */
	private static int[] colours()
	{
		int[] px = Emulator.render();
		int[] c = new int[menu.cells.size()];
		for (int i = 0; i < c.length; i++)
			c[i] = Emulator.pixel(px, 25 * core.screenWidth / 100, ((Cell)menu.cells.elementAt(i)).cellTop + menu.cellHeight / 2);
		return c;
	}

	@Test
	public void eachCellShowsItsMediaAndTheHighlightedOneItsFocusMedia()
	{
		assertEquals(3, menu.cells.size());
		Cell second = (Cell)menu.cells.elementAt(1);
		assertEquals(10 * core.screenWidth / 100, second.cellLeft);
		// The second cell's top is the menu's top bound plus the 5-unit cellTop, scaled, plus one
		// cell height.
		assertEquals(menu.host.getTheme().bounds[1] + 5 * core.screenHeight / 100 + menu.cellHeight, second.cellTop);
		int[] c = colours();
		assertEquals(0xff0000, c[0]);
		assertEquals(0x00ff00, c[1]);
		assertEquals(0x00ff00, c[2]);
		// DOWN moves the highlight to the second cell, and the menu's index attribute then reads
		// "2".
		Emulator.key(-2, 6);
		c = colours();
		assertEquals(0x00ff00, c[0]);
		assertEquals(0xff0000, c[1]);
		assertEquals("2", ((Node)core.menus.get("m2")).getAttributeValue("index"));
	}
}
