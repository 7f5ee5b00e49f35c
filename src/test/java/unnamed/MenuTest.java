/*
 * Shows t1 in an excl, switches to t2 with key '2', and then drives the options menu with soft
 * keys, UP, DOWN and FIRE. The three tests share one running MIDlet and its history, so their
 * names fix the order in which they run.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** A soft key opens the options menu; UP, DOWN and FIRE choose back or exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
	static ContentView core;

	@BeforeClass
	public static void start() throws Exception
	{
		core = Emulator.start(new DocWriter(100, 100)
			.group("_C", "_C_I", new String[][] {
				{"Text", "t1", "0,0,100,10,1", "TextValue:One"},
				{"Text", "t2", "0,0,100,10,1", "TextValue:Two"}})
			.group("_T", "_T_I", new String[][] {
				{"excl", "main", "", "0", "", "", ""},
				{"interval", "p1", "main", "0", "", "", "t1", "", "0", "50$p2"},
				{"interval", "p2", "main", "", "", "", "t2", ""}})
			.bytes());
		// Waits up to 2 s for t1 to appear.
		for (int i = 0; i < 40 && !Emulator.shown("t1"); i++)
			Emulator.sleep(50);
	}

	static int menuPixel()
	{
		// The sampled pixel is 3 pixels above the bottom edge, in the middle, where the menu
		// draws.
		return Emulator.pixel(Emulator.render(), core.screenWidth / 2, core.screenHeight - 3);
	}

	@Test
	public void a_softKeyOpensTheMenuAndBackReturns()
	{
		Emulator.key(50, 1);
		assertTrue(Emulator.shown("t2"));
		int shown = menuPixel();
		Emulator.key(-6, 0);
		// After the soft key, the menu colour covers the sampled pixel.
		assertEquals(0x006699, menuPixel());
		// FIRE on the first entry goes back, undoing the switch to t2.
		Emulator.key(-5, 8);
		assertEquals(shown, menuPixel());
		assertTrue(Emulator.shown("t1") && !Emulator.shown("t2"));
	}

	@Test
	public void b_backWithAnEmptyHistoryStays()
	{
		// After the a_ test the history is empty, so the back chosen with the other soft key keeps
		// t1.
		Emulator.key(-7, 0);
		Emulator.key(-5, 8);
		assertTrue(Emulator.shown("t1") && !Emulator.shown("t2"));
		Emulator.key(50, 1);
		assertTrue(Emulator.shown("t2"));
	}

	@Test
	public void c_choiceWrapsAroundAndExitEndsTheMIDlet()
	{
		Emulator.key(-6, 0);
		// Two DOWN presses on a two-entry menu wrap back to the first entry, back, which undoes
		// the switch made in b_.
		Emulator.key(-2, 6);
		Emulator.key(-2, 6);
		Emulator.key(-5, 8);
		assertTrue(Emulator.shown("t1"));
		Emulator.key(-6, 0);
		// UP from the first entry wraps to the last one, exit.
		Emulator.key(-1, 1);
		Emulator.key(-5, 8);
		assertNull(core.current);
		for (int i = 0; i < 40 && MIDletBridge.getCurrentMIDlet() == Emulator.app; i++)
			Emulator.sleep(50);
		assertNotSame(Emulator.app, MIDletBridge.getCurrentMIDlet());
	}
}
