package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Action 8 downloads a package from 127.0.0.1 and shows its screen 0; back and previous document return. */
public class LinkedDocumentTest
{
	static ContentView core;

	/** A package with a font, an image and a bitmap text that uses the font. */
	static byte[] pack(String[][] fonts, String font, String props) throws Exception
	{
		return new DocWriter(100, 100)
			.group("_FNT", "_FNT_I", fonts)
			.group("_C", "_C_I", new String[][] {
				{"Image", "pic", "0,0,50,50,1", props},
				{"BitmapText", "bt", "0,60,100,20,2", "TextValue:AB;FontName:" + font}})
			.group("_T", "_T_I", new String[][] {
				{"par", "main", "", "0", "", "", ""},
				{"interval", "s0", "main", "0", "", "", "pic,bt", ""}})
			.bytes();
	}

	@BeforeClass
	public static void start() throws Exception
	{
		Server.files.put("Res/pic.png", Server.png(0xff0000));
		Server.files.put("pkg.jmm", pack(new String[][] {{"font1"}}, "font1", "FileName:Res/pic.png"));
		core = Emulator.start(new DocWriter(100, 100)
			.group("_C", "_C_I", new String[][] {{"Rectangle", "rect", "0,0,100,100,1", "FillPaint:0000ff"}})
			.group("_T", "_T_I", new String[][] {
				{"par", "main", "", "0", "", "", ""},
				{"interval", "s0", "main", "0", "", "", "rect", "", "8", "53$" + Server.url("pkg.jmm")}})
			.bytes());
	}

	/** The linked screen: the image from the stores, the bitmap text in the stored font. */
	static void assertLinkedScreen(ContentView core)
	{
		Server.waitFor(core, "bt");
		assertTrue(ActorDelegate.useStoredResources);
		Emulator.core = core;
		int[] px = Emulator.render();
		assertEquals(0xff0000, Emulator.pixel(px, core.screenWidth / 4, core.screenHeight / 4));
		boolean glyphs = false;
		for (int x = 0; x < core.screenWidth / 2; x++)
			for (int y = core.screenHeight * 6 / 10; y < core.screenHeight * 8 / 10; y++)
				glyphs |= Emulator.pixel(px, x, y) != 0xffffff;
		assertTrue("the bitmap text is drawn", glyphs);
	}

	private static void choose(int downs)
	{
		core.canvas.handleKey(-6, 0);
		for (int i = 0; i < downs; i++)
			core.canvas.handleKey(-2, 6);
		core.canvas.handleKey(-5, 8);
		Server.waitFor(core, "rect");
		assertFalse(ActorDelegate.useStoredResources);
		assertEquals(0x0000ff, Emulator.pixel(Emulator.render(), 5, 5));
	}

	@Test
	public void linkedScreenShowsThenBackAndPreviousDocumentReturn() throws Exception
	{
		core.canvas.handleKey(53, 0);
		assertLinkedScreen(core);
		choose(0); // Back
		core.canvas.handleKey(53, 0);
		assertLinkedScreen(core);
		choose(1); // Previous document
	}

	@Test
	public void chunkWithABadLengthFallsBackToTheBundledDocument() throws Exception
	{
		byte[] doc = pack(new String[][] {{"font1"}}, "font1", "FileName:Res/pic.png");
		doc[24] = 0x7f; // the length of the first chunk
		Server.files.put("bad.jmm", doc);
		Item old = core.getItem("rect");
		core.navigateTo(Server.url("bad.jmm"), false);
		for (int i = 0; i < 100 && core.getItem("rect") == old; i++)
			Emulator.sleep(20);
		Server.waitFor(core, "rect");
		assertFalse(ActorDelegate.useStoredResources);
		// the options menu holds back and exit again, no previous document
		core.canvas.handleKey(-6, 0);
		int[] px = Emulator.render();
		core.canvas.handleKey(-6, 0);
		assertEquals(0x0000ff, Emulator.pixel(px, 50, core.screenHeight - 2 * ContentView.lineHeight - 13 - ContentView.lineHeight / 2));
		assertEquals(0x006699, Emulator.pixel(px, 50, core.screenHeight - 2 * ContentView.lineHeight - 13 + ContentView.lineHeight / 2));
	}

	@Test
	public void missingResourcesLeaveTheOthersInPlace() throws Exception
	{
		// a missing font before the one in use, a missing link before the image's in one property
		Server.files.put("miss.jmm", pack(new String[][] {{"gone"}, {"font1"}}, "gone", "ListImage:Res/a_missing_list_image.png;FileName:Res/pic.png"));
		core.navigateTo(Server.url("miss.jmm"), false);
		assertLinkedScreen(core);
		Node pic = core.getItem("pic").model;
		assertEquals("", pic.getAttributeValue("ListImage"));
		assertEquals(core.findResource("Res/pic.png"), Integer.parseInt(pic.getAttributeValue("FileName")));
		core.goBack();
		Server.waitFor(core, "rect");
	}
}
