/*
 * Starts a sequence whose first interval lasts 2000 ms, then drives the MIDlet's pause, start and
 * destroy through the emulator bridge while timing when the second actor appears. It also counts
 * live java.util.Timer threads to check that destroying the app stops them all.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;

/** pauseApp holds the timeline, starting again plays on, destroyApp releases. */
public class LifecycleTest
{
	static int timers()
	{
		int n = 0;
		// Ten spare slots, because Thread.enumerate silently drops threads that do not fit the
		// array.
		Thread[] all = new Thread[Thread.activeCount() + 10];
		for (int i = Thread.enumerate(all) - 1; i >= 0; i--)
			n += all[i].getName().startsWith("Timer-") ? 1 : 0;
		return n;
	}

	@Test
	public void pauseHoldsStartPlaysOnDestroyReleases() throws Exception
	{
		TimelineTest.core = Emulator.start(new DocWriter(100, 100)
			.group("_V", "_V_I", new String[][] {{"Var", "pv", "value:0;type:1"}})
			.group("_C", "_C_I", new String[][] {TimelineTest.rect("a1", 0, 0), TimelineTest.rect("a2", 10, 0)})
			.group("_T", "_T_I", new String[][] {
				{"seq", "s", "", "0", "", "", ""},
				{"interval", "i1", "s", "0", "2000", "", "a1", "", "6", "200$pv>>11%1"},
				{"interval", "i2", "s", "0", "", "", "a2", ""}})
			.bytes());
		MIDletAccess app = MIDletBridge.getMIDletAccess(Emulator.app);
		Emulator.sleep(500);
		app.pauseApp();
		// 500 + 1800 ms is past a1's 2000 ms, so a1 still showing proves that the pause held the
		// timeline.
		Emulator.sleep(1800);
		assertTrue("paused: a1 is held past its end", Emulator.shown("a1") && !Emulator.shown("a2"));
		app.startApp();
		assertEquals("no start action runs again", "1", TimelineTest.core.variables.findById("pv").getAttributeValue("value"));
		long t = TimelineTest.waitShown("a2", true, 3000);
		// Roughly 1500 ms of a1 remained at the pause, so a2 should appear between 400 and 1750 ms
		// after the restart.
		assertTrue("a1 plays on for the rest of its time: " + t, t > 400 && t < 1750);
		assertTrue(timers() > 0);
		app.destroyApp(true);
		// Timer threads may finish a little after destroyApp returns, so this polls for up to
		// about a second.
		for (int i = 0; i < 100 && timers() > 0; i++)
			Emulator.sleep(10);
		assertEquals("every timer is cancelled", 0, timers());
		assertEquals(null, TimelineTest.core.current);
	}
}
