/*
 * Runs a 100×100 document in which each of eight shown intervals holds one 2000 ms child interval
 * that animates its actors. The tests read the actors' scaled bounds and the rendered pixels. They
 * also call Animation directly, on instances that are not attached to the timeline. Name order
 * puts the in-between check first, while the animations still run; the later tests call awaitEnd
 * before reading end values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** animate, animateColor, set and animateMotion, each an interval inside its target's interval. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the run is seen in between first
public class AnimationTest
{
	static ContentView core;

	@BeforeClass
	public static void start() throws Exception
	{
		core = Emulator.start(new DocWriter(100, 100)
			.group("_C", "_C_I", new String[][] {
				{"Rectangle", "bar", "0,0,10,10,1", "FillPaint:000000"},
				{"Rectangle", "lamp", "0,20,20,20,2", "FillPaint:ff0000;LinePaint:000000;LineWidth:2"},
				{"Rectangle", "box", "0,50,10,10,3", "FillPaint:00ff00"},
				{"Rectangle", "pole", "40,20,10,10,4", "FillPaint:000000"},
				{"Ellipse", "ball", "10,70,10,10,5", "FillPaint:0000ff"},
				{"Rectangle", "dot", "90,0,10,10,6", "FillPaint:000000"},
				{"Rectangle", "m1", "0,90,5,5,7", "FillPaint:000000"},
				{"Rectangle", "m2", "20,90,5,5,8", "FillPaint:000000"},
				{"Rectangle", "r1", "30,90,5,5,9", "FillPaint:000000"},
				{"Rectangle", "r2", "50,90,5,5,10", "FillPaint:000000"}})
			.group("_S", "_S_I", new String[][] {
				{"Animate", "grow", "attributeName:Width;values:10 50 90;keyTimes:0 0.5 1;calcMode:linear;additive:replace;fill:freeze"},
				{"AnimateColor", "fade", "attributeName:FillPaint;values:ff0000 0000ff;keyTimes:0 1;calcMode:linear;fill:freeze"},
				{"AnimateColor", "ink", "attributeName:LinePaint;values:000000 00ff00;keyTimes:0 0.5;calcMode:discrete;fill:freeze"},
				{"Set", "wide", "attributeName:Width;to:60;fill:remove"},
				{"Set", "paint", "attributeName:FillPaint;to:ff00ff;fill:freeze"},
				{"Animate", "tall", "attributeName:Height;values:10 30;keyTimes:0 1;calcMode:paced;additive:replace;fill:remove"},
				{"AnimateMotion", "move", "values:0,0 50,0;keyTimes:0 1;additive:sum;fill:freeze"},
				{"Set", "jump", "attributeName:Position;to:80,80;fill:remove"},
				{"AnimateMotion", "slide", "values:0,0 10,0;keyTimes:0 1;additive:sum;fill:freeze"},
				{"Set", "hop", "attributeName:Position;to:70,70;fill:remove"}})
			.group("_T", "_T_I", new String[][] {
				{"par", "main", "", "0", "", "", ""},
				{"interval", "s1", "main", "0", "", "", "bar", ""},
				{"interval", "a1", "s1", "0", "2000", "", "grow", ""},
				{"interval", "s2", "main", "0", "", "", "lamp", ""},
				{"interval", "a2", "s2", "0", "2000", "", "fade", ""},
				{"interval", "a3", "s2", "0", "2000", "", "ink", ""},
				{"interval", "s3", "main", "0", "", "", "box", ""},
				{"interval", "a4", "s3", "0", "2000", "", "wide", ""},
				{"interval", "a5", "s3", "0", "2000", "", "paint", ""},
				{"interval", "s4", "main", "0", "", "", "pole", ""},
				{"interval", "a6", "s4", "0", "2000", "", "tall", ""},
				{"interval", "s5", "main", "0", "", "", "ball", ""},
				{"interval", "a7", "s5", "0", "2000", "", "move", ""},
				{"interval", "s6", "main", "0", "", "", "dot", ""},
				{"interval", "a8", "s6", "0", "2000", "", "jump", ""},
				{"interval", "s7", "main", "0", "", "", "m1,m2", ""},
				{"interval", "a9", "s7", "0", "2000", "", "slide", ""},
				{"interval", "s8", "main", "0", "", "", "r1,r2", ""},
				{"interval", "a10", "s8", "0", "2000", "", "hop", ""}})
			.bytes());
	}

	/**
	 * Returns the actor's bounds as x, y, width, height in screen pixels.
	 */
	private static int[] bounds(String id)
	{
		return core.getItem(id).shape.bounds;
	}

	/**
	 * Scales document units (0 to 100) to screen pixels, rounded to nearest; for example, with
	 * width 176, v=30 gives (10560+100)/200 = 53 where 52.8 is exact.
	 */
	private static int x(int v)
	{
		return (core.screenWidth * 2 * v + 100) / 200;
	}

	private static int y(int v)
	{
		return (core.screenHeight * 2 * v + 100) / 200;
	}

	private static void awaitEnd()
	{
		// Waits up to 5 s for a8 to leave the running timeline (state 0), then 200 ms more before
		// end values are read.
		for (int i = 0; i < 100 && ((ExecGroupElement)core.current.findById("a8")).state != 0; i++)
			Emulator.sleep(50);
		Emulator.sleep(200);
	}

	@Test
	public void animationsChangeTheirTargetsWhileTheyRunAndFreezeAtTheEnd()
	{
		boolean mid = false;
		// Samples every 30 ms, up to 60 times, until every in-between condition holds in the same
		// sample.
		for (int i = 0; i < 60 && !mid; i++, Emulator.sleep(30))
		{
			// Document point (10,30) lies inside lamp, so while fade runs from ff0000 to 0000ff
			// the pixel must have both red and blue.
			int lamp = Emulator.pixel(Emulator.render(), x(10), y(30));
			int w = bounds("bar")[2], bx = bounds("ball")[0];
			// While the animations run, bar's width is strictly between 10 and 90 units, box's
			// width equals wide's 60, dot's y equals jump's 80, pole is taller than 10 and ball
			// has moved right of 10 but not past 60.
			mid = w > x(10) && w < 90 * core.screenWidth / 100 && (lamp & 0xff0000) != 0 && (lamp & 0xff) != 0
				&& bounds("box")[2] == 60 * core.screenWidth / 100 && bounds("dot")[1] == 80 * core.screenHeight / 100
				&& bounds("pole")[3] > y(10) && bx > x(10) && bx < x(10) + 50 * core.screenWidth / 100;
		}
		assertTrue("width, colour, set and motion seen in between", mid);
		awaitEnd();
		int[] px = Emulator.render();
		// The frozen end values are grow's last value (90 units), fade's 0000ff inside lamp, ink's
		// 00ff00 on lamp's 2-pixel outline at its corner, and paint's ff00ff inside box.
		assertEquals(90 * core.screenWidth / 100, bounds("bar")[2]);
		assertEquals(0x0000ff, Emulator.pixel(px, x(10), y(30)));
		assertEquals(0x00ff00, Emulator.pixel(px, x(0), y(20)));
		assertEquals(0xff00ff, Emulator.pixel(px, x(5), y(55)));
	}

	@Test
	public void fillRemoveRestoresTheStartValue()
	{
		// After fill:remove animations end, box's width is back to 10 and pole's height to 10, and
		// jump's 80,80 gives way to dot's 90,0.
		awaitEnd();
		assertEquals(x(10), bounds("box")[2]);
		assertEquals(y(10), bounds("pole")[3]);
		assertEquals(x(90), bounds("dot")[0]);
		assertEquals(0, bounds("dot")[1]);
		// each of two targets gets its own start back
		assertEquals(x(30), bounds("r1")[0]);
		assertEquals(x(50), bounds("r2")[0]);
	}

	@Test
	public void sumAddsToTheTarget()
	{
		awaitEnd();
		// move adds its 50,0 to ball's own place and freezes it, so x is 10+50 units and y stays
		// 70.
		assertEquals(x(10) + 50 * core.screenWidth / 100, bounds("ball")[0]);
		assertEquals(y(70), bounds("ball")[1]);
		// each of two targets moves from its own place
		assertEquals(x(0) + 10 * core.screenWidth / 100, bounds("m1")[0]);
		assertEquals(x(20) + 10 * core.screenWidth / 100, bounds("m2")[0]);
		assertEquals(y(90), bounds("m2")[1]);
		ActorDelegate ball = core.getItem("ball").delegate;
		// applyUpdate takes screen pixels: "sum" adds 5 to the current height, while "replace"
		// sets it to 5.
		ball.applyUpdate("Height", "sum", 5);
		assertEquals(y(10) + 5, bounds("ball")[3]);
		ball.applyUpdate("Height", "replace", 5);
		assertEquals(5, bounds("ball")[3]);
	}

	/**
	 * Sets an animation up from a property string alone, with no target or interval.
	 */
	private static Animation animation(Animation a, String properties)
	{
		a.parseProperties(properties);
		return a;
	}

	@Test
	public void keyIndexIsTheFirstKeyTimeNotBelowTheTime()
	{
		// The search starts at index 1: for times 0 and 0.5 it returns 1, because keyTimes[1]=0.5
		// is not below them; 0.7 gives 2, and 1.5, past every key time, gives 3, the count.
		Animation a = animation(new Animation(core), "keyTimes:0 0.5 1");
		assertEquals(1, a.findKeyIndex(0));
		assertEquals(1, a.findKeyIndex(0.5));
		assertEquals(2, a.findKeyIndex(0.7));
		assertEquals(3, a.findKeyIndex(1.5));
	}

	@Test
	public void linearInterpolatesAndDiscreteHoldsTheSegmentStart()
	{
		// Time 0.25 is halfway through the first segment (0 to 0.5), so linear gives v1/2, while
		// discrete holds that segment's start, 0; at 0.75 they give halfway from v1 to v2, and v1.
		Animation a = animation(new Animation(core), "attributeName:Width;values:0 40 100;keyTimes:0 0.5 1;calcMode:linear");
		int v1 = 40 * core.screenWidth / 100, v2 = 100 * core.screenWidth / 100;
		assertEquals(v1 / 2, a.valueAt(0.25));
		assertEquals(v1 + (v2 - v1) / 2, a.valueAt(0.75));
		a.setCalcMode("discrete");
		assertEquals(0, a.valueAt(0.25));
		assertEquals(v1, a.valueAt(0.75));
		a.setCalcMode("spline");
		assertEquals(0, a.valueAt(0.75));
		// With two values, paced at 0.5 gives half of 100 units, half the screen height.
		a = animation(new Animation(core), "attributeName:Height;values:0 100;keyTimes:0 1;calcMode:paced");
		assertEquals(core.screenHeight / 2, a.valueAt(0.5));
	}

	@Test
	public void colourInterpolatesEachChannel()
	{
		Animation a = animation(new ColorAnimation(core), "attributeName:FillPaint;values:ff0080 0000ff;keyTimes:0 1;calcMode:linear");
		// Each channel is interpolated on its own: red ff→00 gives 7f, green stays 00, and blue
		// 80→ff gives 128+127/2 = 191 = bf.
		assertEquals(0x7f00bf, a.valueAt(0.5));
	}
}
