/*
 * Builds a 100 by 100 design with three rectangles in a vertical layout and a text much longer
 * than its box, then checks the stacked pixels and drives the text's scroll offset with keys. The
 * document is started once for the class, and both tests share core and the emulator's frame
 * buffer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** A vertical layout stacks its actors; a text bigger than its box scrolls with 8 and 2. */
public class LayoutTest
{
	static ContentView core;

	@BeforeClass
	public static void start() throws Exception
	{
		// Sixty words plus a final "end" make the text far taller than its 30-unit box, so VScroll
		// has room to move.
		StringBuffer words = new StringBuffer();
		for (int i = 0; i < 60; i++)
			words.append("word").append(i).append(' ');
		core = Emulator.start(new DocWriter(100, 100)
			.group("_C", "_C_I", new String[][] {
				{"Rectangle", "r1", "10,50,30,10,1", "FillPaint:0000ff"},
				{"Rectangle", "r2", "10,10,30,10,2", "FillPaint:ff0000"},
				{"Rectangle", "r3", "10,30,30,10,3", "FillPaint:00ff00"},
				{"Text", "long", "50,10,50,30,4", "TextValue:" + words + "end;VScroll:true"}})
			.group("_T", "_T_I", new String[][] {
				{"par", "main", "", "0", "", "", ""},
				{"layout", "lay", "main", "0", "", "", "vertical:4:0,0,50,100,1", ""},
				{"interval", "s0", "lay", "0", "", "", "r1,r2,r3", ""},
				{"interval", "s1", "main", "0", "", "", "long", ""}})
			.bytes());
		Emulator.running("s0");
		Emulator.running("s1");
	}

	@Test
	public void verticalLayoutStacksItsActorsDownwardWithSpacing()
	{
		int[] px = Emulator.render();
		// r2 (the highest) keeps its top, 10 design units; each rectangle is 10 high, 4 pixels apart
		int x = 20 * core.screenWidth / 100, h = (core.screenHeight * 20 + 100) / 200, top = h;
		// The stack follows the design tops 10, 30 and 50, not the row order, so the order is r2,
		// r3, r1. With a 200-pixel-high screen, h = (4000+100)/200 = 20. r2 fills rows 20 to 39,
		// then a gap of 40 to 43, r3 fills 44 to 63 and r1 fills 68 to 87, leaving row 89 white.
		assertEquals(0xff0000, Emulator.pixel(px, x, top + 1));
		assertEquals(0xff0000, Emulator.pixel(px, x, top + h - 1));
		assertEquals(0xffffff, Emulator.pixel(px, x, top + h + 2));
		assertEquals(0x00ff00, Emulator.pixel(px, x, top + h + 5));
		assertEquals(0x00ff00, Emulator.pixel(px, x, top + 2 * h + 3));
		assertEquals(0x0000ff, Emulator.pixel(px, x, top + 2 * h + 9));
		assertEquals(0x0000ff, Emulator.pixel(px, x, top + 3 * h + 7));
		assertEquals(0xffffff, Emulator.pixel(px, x, top + 3 * h + 9));
	}

	@Test
	public void textScrollsDownToItsEndAndBackToItsTop()
	{
		WrappedText text = (WrappedText)core.getItem("long").delegate;
		int last = -1;
		// Presses '8' with game action DOWN until scrollY stops changing, giving up after 100
		// presses.
		for (int i = 0; i < 100 && text.scrollY != last; i++)
		{
			last = text.scrollY;
			Emulator.render();
			Emulator.key(56, 6);
		}
		int end = text.scrollY;
		assertTrue(end > 0);
		// the last line shows at the bottom of the box
		int[] b = text.host.getTheme().bounds, px = Emulator.render();
		boolean drawn = false;
		// Looks for a dark pixel, with a blue channel below 0x80, in a band one line step high at
		// the bottom of the text's bounds.
		for (int x = b[0]; x < b[0] + b[2]; x++)
			for (int y = b[1] + b[3] - text.step; y < b[1] + b[3]; y++)
				drawn |= (Emulator.pixel(px, x, y) & 0xff) < 0x80;
		assertTrue(drawn);
		Emulator.render();
		// A further DOWN leaves scrollY at its end value, so the offset is clamped; the extra UP
		// at 0 below checks the same at the top.
		Emulator.key(56, 6);
		assertEquals(end, text.scrollY);
		for (int i = 0; i < 100 && text.scrollY > 0; i++)
		{
			Emulator.render();
			Emulator.key(50, 1);
		}
		assertEquals(0, text.scrollY);
		Emulator.render();
		Emulator.key(50, 1);
		assertEquals(0, text.scrollY);
	}
}
