/*
 * Starts the emulator on one document and checks that key presses and focused FIRE presses run
 * their intervals' actions. The document has two number Vars, four rectangles, two texts and a
 * timed tree under main. All tests share that running document and run in name order, so each test
 * starts from the Var values and shown actors left by the earlier ones.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Keys bound to intervals run their actions; focused elements run theirs on FIRE. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActionTest
{
	static ContentView core;

	@BeforeClass
	public static void start() throws Exception
	{
		core = Emulator.start(new DocWriter(100, 100)
			.group("_V", "_V_I", new String[][] {{"Var", "v1", "value:5;type:1"}, {"Var", "v2", "value:0;type:1"}})
			.group("_C", "_C_I", new String[][] {
				{"Text", "t1", "0,0,100,10,1", "TextValue:One"},
				{"Text", "t2", "0,0,100,10,1", "TextValue:Two"},
				{"Rectangle", "b1", "0,40,20,20,2", "FillPaint:00ff00"},
				{"Rectangle", "b3", "60,40,20,20,2", "FillPaint:0000ff"},
				{"Rectangle", "e1r", "0,70,20,20,2", "FillPaint:ff00ff"},
				{"Rectangle", "e2r", "30,70,20,20,2", "FillPaint:00ffff"}})
			.group("_T", "_T_I", new String[][] {
				{"excl", "main", "", "0", "", "", ""},
				{"par", "p1", "main", "0", "", "", ""},
				{"interval", "i1", "p1", "0", "", "", "t1", "", "0", "50$p2", "6&2&2", "52$v1>>11%3&123>>hi {$v1}&456>>yo",
					"9", "54$sc", "10", "56$sc", "3", "48$f1", "4", "42$e2", "4", "35$q1", "6&6", "200$v2>>12%7&v2>>11%1"},
				{"interval", "k1", "p1", "0", "1500", "", "", "", "6", "49$v2>>11%1000"},
				{"interval", "f1", "p1", "0", "", "", "b1", "", "6", "v1>>11%1"},
				{"scene", "sc", "p1", "", "", "", ""},
				{"interval", "s1", "sc", "0", "", "", "b3", "", "@6", "v1>>12%100[s2,s1]"},
				{"interval", "s2", "sc", "0", "", "", "", ""},
				{"excl", "ex", "p1", "0", "", "", ""},
				{"interval", "e1", "ex", "0", "", "", "e1r", ""},
				{"interval", "e2", "ex", "", "", "", "e2r", ""},
				{"seq", "sq", "p1", "0", "", "", ""},
				{"interval", "q1", "sq", "0", "300", "", "", ""},
				{"par", "p2", "main", "", "", "", ""},
				{"interval", "i2", "p2", "0", "", "", "t2", "", "7", "50$"}})
			.bytes());
		// Waits up to 2 s for e1r, i.e. for the interval e1 inside ex to be on screen.
		for (int i = 0; i < 40 && !Emulator.shown("e1r"); i++)
			Emulator.sleep(50);
	}

	/**
	 * Reads a Var's value attribute from the root as text, so callers parse numbers themselves.
	 */
	static String var(String id)
	{
		return core.root.findById(id).getAttributeValue("value");
	}

	@Test
	public void keysRunTheirIntervalsActions()
	{
		// The expected text is built before the key press, from v1 plus 3, because the key's
		// actions are expected to raise v1 by 3 before the message is printed.
		String sms = "SMS to sms://123: hi " + (Integer.parseInt(var("v1")) + 3);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// The sent messages are only printed, so System.out goes into a buffer that is searched;
		// it is restored before the assertion so a failure doesn't leave it redirected.
		System.setOut(new PrintStream(out, true));
		Emulator.key(52, 0);
		for (int i = 0; i < 40 && (out.toString().indexOf(sms) == -1 || out.toString().indexOf("SMS to sms://456: yo") == -1); i++)
			Emulator.sleep(50);
		System.setOut(old);
		assertTrue(out.toString(), out.toString().indexOf(sms) != -1 && out.toString().indexOf("SMS to sms://456: yo") != -1);
		// e1 and e2 are both children of the excl ex, so once key 42 starts e2, only e2r may be
		// shown.
		Emulator.key(42, 0);
		assertTrue(Emulator.shown("e2r") && !Emulator.shown("e1r"));
		// a seq whose last child has ended selects again
		ExecGroupElement q1 = (ExecGroupElement)core.current.findById("q1");
		// State 2 is the running state; the test waits for the 300 ms q1 to end before pressing
		// its key.
		for (int i = 0; i < 40 && q1.state == 2; i++)
			Emulator.sleep(50);
		Emulator.key(35, 0);
		assertEquals(2, q1.state);
		Emulator.key(54, 0);
		assertTrue(Emulator.shown("b3"));
		Emulator.key(56, 0);
		assertFalse(Emulator.shown("b3"));
		// Key 50 is bound in i1 and again in i2, and p1 and p2 are children of the excl main, so
		// each press swaps which text shows.
		Emulator.key(50, 1);
		assertTrue(Emulator.shown("t2") && !Emulator.shown("t1"));
		Emulator.key(50, 1);
		assertTrue(Emulator.shown("t1") && !Emulator.shown("t2"));
	}

	@Test
	public void focusedElementRunsItsSelectActionOnFire()
	{
		// Starts the scene sc again, so that DOWN has another focusable element after b1.
		Emulator.key(54, 0);
		Widget b1 = (Widget)core.getItem("b1").delegate;
		Emulator.key(-2, 6);
		assertSame(b1, core.canvas.activeWidget);
		assertTrue(b1.active);
		String before = var("v1");
		Emulator.key(-5, 8);
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(var("v1")));
		// The second DOWN moves focus off b1, and FIRE then runs the next focused element's
		// action, which leaves v1 at 100.
		Emulator.key(-2, 6);
		assertFalse(b1.active);
		Emulator.key(-5, 8);
		assertEquals("100", var("v1"));
		Emulator.key(-1, 1);
		// Key 48 targets f1, the interval showing b1; hiding b1 must also clear the canvas focus
		// and b1's active flag.
		Emulator.key(48, 0);
		assertFalse(Emulator.shown("b1"));
		assertNull(core.canvas.activeWidget);
		assertFalse(b1.active);
		// Ends the scene again, so sc is back in its earlier state for later tests.
		Emulator.key(56, 0);
	}

	@Test
	public void actionStringsParse()
	{
		// This test runs first and start presses no key, yet v2, written as 0, already reads 8
		// from the actions run on it.
		assertEquals("8", var("v2"));
		ExecGroupElement s1 = (ExecGroupElement)core.current.findById("s1");
		// The bracketed list after s1's action gives its targets in order: index 0 is s2 and index
		// 1 is s1 itself.
		assertSame(core.current.findById("s2"), s1.getTarget(0));
		assertSame(s1, s1.getTarget(1));
	}

	@Test
	public void unboundAndEndedKeysDoNothing()
	{
		String v = var("v1");
		// No interval in the document binds key 57, so v1 must not change.
		Emulator.key(57, 0);
		assertEquals(v, var("v1"));
		// Waits up to 3 s for k1, with its 1500 ms duration, to stop running; its key 49 must then
		// leave v2 alone.
		for (int i = 0; i < 60 && core.current.findById("k1") != null && ((ExecGroupElement)core.current.findById("k1")).state == 2; i++)
			Emulator.sleep(50);
		String w = var("v2");
		Emulator.key(49, 0);
		assertEquals(w, var("v2"));
	}
}
