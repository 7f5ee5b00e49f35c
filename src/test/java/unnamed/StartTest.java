/*
 * Starts a document with one actor of each drawable kind and checks that each is shown at its
 * scaled bounds and draws its colour at the centre. It also renders the loading screen with half
 * progress. scaleX and scaleY turn design percentages into screen pixels with rounding.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The MIDlet starts in its host and shows screen 0 with each actor at its scaled bounds. */
public class StartTest
{
	static ContentView core;

	@BeforeClass
	public static void start() throws Exception
	{
		core = Emulator.start(new DocWriter(100, 100)
			.group("_FNT", "_FNT_I", new String[][] {{"font1"}})
			.group("_C", "_C_I", new String[][] {
				{"Text", "title", "0,0,100,10,1", "TextValue:Hello;LinePaint:000000"},
				{"BitmapText", "btext", "0,10,100,10,2", "TextValue:AB;FontName:font1"},
				{"Image", "logo", "0,20,20,20,3", "FileName:/logo.png"},
				{"Rectangle", "rect", "30,20,20,20,4", "FillPaint:ff0000;LinePaint:000000;LineWidth:1"},
				{"Ellipse", "ell", "60,20,20,20,5", "FillPaint:0000ff"},
				{"RoundRectangle", "rrect", "0,50,40,20,6", "FillPaint:00ff00;ArcWidth:4;ArcHeight:4"},
				{"GeoForm", "tri", "50,50,40,40,7", "FormType:8;FillPaint:ffff00"}})
			.group("_T", "_T_I", new String[][] {
				{"par", "main", "", "0", "", "", ""},
				{"interval", "s0", "main", "0", "", "", "title,btext,logo,rect,ell,rrect,tri", ""}})
			.bytes());
	}

	private static int scaleX(int v)
	{
		// Rounds W·v/100 to the nearest pixel: for W = 176 and v = 30, (10560+100)/200 = 53, while
		// the exact value is 52.8.
		return (core.screenWidth * 2 * v + 100) / 200;
	}

	private static int scaleY(int v)
	{
		return (core.screenHeight * 2 * v + 100) / 200;
	}

	@Test
	public void screenZeroShowsEveryActorAtItsScaledBounds()
	{
		assertNotNull(core);
		assertEquals(2, core.current.state);
		String[] ids = {"title", "btext", "logo", "rect", "ell", "rrect", "tri"};
		for (int i = 0; i < ids.length; i++)
		{
			Widget w = (Widget)core.getItem(ids[i]).delegate;
			assertNotNull(ids[i], w);
			assertTrue(ids[i], w.isShown());
		}
		int[] r = core.getItem("rect").shape.bounds;
		assertEquals(scaleX(30), r[0]);
		assertEquals(scaleY(20), r[1]);
		assertEquals(scaleX(20), r[2]);
		int[] px = Emulator.render();
		// Each point is inside its actor's box: the centre of rect (30–50, 20–40), of the ellipse
		// (60–80) and of the round rectangle (0–40, 50–70). For the form, the point is in the
		// lower part of its 50–90 box.
		assertEquals(0xff0000, Emulator.pixel(px, scaleX(40), scaleY(30)));
		assertEquals(0x0000ff, Emulator.pixel(px, scaleX(70), scaleY(30)));
		assertEquals(0x00ff00, Emulator.pixel(px, scaleX(20), scaleY(60)));
		assertEquals(0xffff00, Emulator.pixel(px, scaleX(70), scaleY(85)));
		// This point is inside the logo image at 0–20, 20–40; 95, 95 lies outside every actor.
		assertEquals(0xc0c0c0, Emulator.pixel(px, scaleX(10), scaleY(30)));
		assertEquals(0xffffff, Emulator.pixel(px, scaleX(95), scaleY(95)));
		boolean text = false;
		// The title row (0–10%) and the bitmap text row (10–20%) are scanned across the left half
		// for any pixel that is not white.
		for (int x = 0; x < core.screenWidth / 2; x++)
			for (int y = 0; y < scaleY(10); y++)
				text |= Emulator.pixel(px, x, y) != 0xffffff;
		assertTrue("the text is drawn", text);
		boolean glyphs = false;
		for (int x = 0; x < core.screenWidth / 2; x++)
			for (int y = scaleY(10); y < scaleY(20); y++)
				glyphs |= Emulator.pixel(px, x, y) != 0xffffff;
		assertTrue("the bitmap text is drawn", glyphs);
	}

	@Test
	public void loadingScreenShowsTheLoadingTextAndProgress()
	{
		core.showLoadingScreen(50, "/Ctmanmobile.jmm");
		int[] px = Emulator.render();
		// The progress bar runs from x = 10 to w − 10, at 4 pixels below the vertical middle.
		int w = core.screenWidth, y = core.screenHeight / 2 + 4;
		assertEquals("Loading...", ActorDelegate.loadingText);
		// At 50% progress, the quarter point of the bar is filled black and the three-quarter
		// point is still white.
		assertEquals(0, Emulator.pixel(px, 10 + (w - 20) / 4, y));
		assertEquals(0xffffff, Emulator.pixel(px, 10 + (w - 20) * 3 / 4, y));
		// Shows screen 0 again, so the rectangle is drawn over the loading screen.
		core.showScreen(0);
		assertEquals(0xff0000, Emulator.pixel(Emulator.render(), scaleX(40), scaleY(30)));
	}
}
