/*
 * Builds one document in which a par holds a seq of timed intervals, a par, an excl, a seq with
 * repeat and condition, and a page. It checks what is shown over time and the counters changed by
 * start and end actions. The @Before method restarts screen 0 for each test. The variables keep
 * their values across restarts, so the counter tests first read a baseline. waitShown is shared
 * with LifecycleTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** par, seq and excl groups and intervals play on their times; a page is built from its row data. */
public class TimelineTest
{
	static ContentView core;

	static String[] rect(String id, int x, int y)
	{
		// A 10 by 10 red rectangle at the given design point, on layer 1.
		return new String[] {"Rectangle", id, x + "," + y + ",10,10,1", "FillPaint:ff0000"};
	}

	@BeforeClass
	public static void start() throws Exception
	{
		// The second _T group holds only ig, whose parent pg is in the first group; showing g1
		// proves the page is built from that row.
		core = Emulator.start(new DocWriter(100, 100)
			.group("_V", "_V_I", new String[][] {{"Var", "ends", "value:0;type:1"}, {"Var", "reps", "value:0;type:1"},
				{"Var", "flag", "value:0;type:1"}})
			.group("_C", "_C_I", new String[][] {rect("a1", 0, 0), rect("a2", 10, 0), rect("a3", 20, 0), rect("p1", 0, 20),
				rect("p2", 10, 20), rect("e1", 0, 40), rect("e2", 10, 40), rect("r1", 0, 60), rect("c1", 10, 60),
				rect("c2", 20, 60), rect("g1", 0, 80)})
			.group("_T", "_T_I", new String[][] {
				{"par", "main", "", "0", "", "", ""},
				{"seq", "s", "main", "0", "", "", ""},
				{"interval", "i1", "s", "0", "400", "", "a1", "", "6", "201$ends>>11%1"},
				{"interval", "i2", "s", "0", "400", "", "a2", ""},
				{"interval", "i3", "s", "0", "400", "", "a3", ""},
				{"par", "p", "main", "0", "", "", ""},
				{"interval", "ip1", "p", "0", "", "", "p1", "", "4", "53$ie1", "0", "55$ic2"},
				{"interval", "ip2", "p", "0", "", "", "p2", ""},
				{"excl", "x", "main", "0", "", "", ""},
				{"interval", "ie1", "x", "0", "", "", "e1", ""},
				{"interval", "ie2", "x", "0", "", "", "e2", ""},
				{"seq", "rs", "main", "0", "", "", ""},
				{"interval", "ir", "rs", "0", "300", "2", "r1", "", "6", "200$reps>>11%1"},
				{"interval", "ic", "rs", "0", "300", "", "c1", "$flag=1"},
				{"interval", "ic2", "rs", "0", "", "", "c2", "", "6", "200$reps>>11%100"},
				{"par", "pg", "main", "0", "", "", ""}})
			.group("_T", "_T_I", new String[][] {{"interval", "ig", "pg", "0", "", "", "g1", ""}})
			.bytes());
	}

	@Before
	public void fromTheStart()
	{
		core.showScreen(0);
	}

	/** Waits until the actor is shown (or hidden) and returns the time it took, -1 on a timeout. */
	static long waitShown(String id, boolean on, int ms)
	{
		long t = System.currentTimeMillis();
		// Polls every 10 ms. A return of -1 also fails the callers' "t > n" checks.
		while (Emulator.shown(id) != on)
		{
			if (System.currentTimeMillis() - t > ms)
				return -1;
			Emulator.sleep(10);
		}
		return System.currentTimeMillis() - t;
	}

	static int value(String id)
	{
		// Reads the variable from core.root, so it finds the _V rows of the loaded document.
		return Integer.parseInt(core.root.findById(id).getAttributeValue("value"));
	}

	@Test
	public void seqShowsEachIntervalForItsTimeBesideAParAndAPageFromRowData()
	{
		int ends = value("ends");
		assertTrue(Emulator.shown("a1") && Emulator.shown("p1") && Emulator.shown("p2"));
		assertFalse(Emulator.shown("a2") || Emulator.shown("a3"));
		assertTrue("the page's interval comes from its row data", Emulator.shown("g1"));
		long t = waitShown("a2", true, 2000);
		// Some of a1's 400 ms has already passed since @Before, which is why the bound is looser
		// than 400.
		assertTrue("a2 follows a1 after its 400 ms: " + t, t > 200 && !Emulator.shown("a1") && !Emulator.shown("a3"));
		assertEquals("a1's end action ran", ends + 1, value("ends"));
		t = waitShown("a3", true, 2000);
		assertTrue("a3 follows a2 after its 400 ms: " + t, t > 300 && !Emulator.shown("a2"));
		assertTrue(waitShown("a3", false, 2000) > 300);
		assertTrue("the par's intervals have no end", Emulator.shown("p1") && Emulator.shown("p2"));
	}

	@Test
	public void repeatPlaysTwiceThenAFalseConditionIsSkipped()
	{
		// @Before has already started ir once, so this baseline includes that first start.
		int reps = value("reps");
		assertTrue(Emulator.shown("r1"));
		assertTrue(waitShown("c2", true, 2000) > 400);
		assertFalse(Emulator.shown("r1") || Emulator.shown("c1"));
		// ir's second start adds 1 and ic2 adds 100, giving reps + 101. ic needs flag = 1, while
		// flag is 0, so ic and c1 are skipped.
		assertEquals("ir started again, then ic2 once", reps + 101, value("reps"));
	}

	@Test
	public void exclShowsOneChildAndKeepsItsChoiceOverAJump()
	{
		assertTrue(Emulator.shown("e1") != Emulator.shown("e2"));
		// Key '5' runs ip1's action, which makes ie1 the excl's child.
		core.canvas.handleKey(53, 0);
		assertTrue(Emulator.shown("e1") && !Emulator.shown("e2"));
		// Key '7' runs ip1's other action, a jump to ic2.
		core.canvas.handleKey(55, 0);
		assertTrue("the jump restarts at ic2's time, 300 ms with ic skipped", Emulator.shown("c2") && Emulator.shown("a1") && !Emulator.shown("r1"));
		assertTrue("the excl keeps its choice", Emulator.shown("e1") && !Emulator.shown("e2"));
		// The saved choice is index 0, e1's place among x's children.
		assertEquals(Integer.valueOf(0), core.savedIndexes.get("x"));
	}
}
