/*
 * Shows three typed variables and two texts that embed variables, then drives the FIRE TextBox
 * with OK and Cancel commands. It also presses a key whose seven operations update variables, and
 * checks the stored values, the text contents and the redrawn pixels. All tests share one running
 * document, and each sets the values its results depend on before acting.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Var actors show their value, FIRE opens a TextBox, OK stores it and redraws the texts. */
public class VariablesTest
{
	static ContentView core;

	@BeforeClass
	public static void start() throws Exception
	{
		core = Emulator.start(new DocWriter(100, 100)
			.group("_V", "_V_I", new String[][] {
				{"Var", "name", "value:Bob;type:0"},
				{"Var", "num", "value:3;type:1"},
				{"Var", "pw", "value:abc;type:2"},
				{"Var", "sum", "value:0;type:1"}})
			.group("_C", "_C_I", new String[][] {
				{"Var", "name", "0,0,100,10,1", ""},
				{"Var", "num", "0,10,100,10,1", ""},
				{"Var", "pw", "0,20,100,10,1", ""},
				{"Var", "ghost", "0,50,100,10,1", ""},
				{"Text", "greet", "0,30,100,10,1", "TextValue:Hi {$name}{$nope}!;LinePaint:000000"},
				{"Text", "total", "0,40,100,10,1", "TextValue:{$sum}"}})
			.group("_T", "_T_I", new String[][] {
				{"par", "main", "", "0", "", "", ""},
				{"interval", "s0", "main", "0", "", "", "name,num,pw,greet,total,ghost", "",
					"6&6&6&6&6&6&6", "49$sum>>12%$num+10&sum>>11%2^3*2-(1+1)&sum>>10%7%4&name>>1%Al&name>>0%{$num}&sum>>11%$nope+1&nope>>12%5"}})
			.bytes());
	}

	private static TextBox fire(String id)
	{
		// Making the Var actor the active widget means FIRE reaches that actor, whatever the focus
		// was.
		core.screen.activeWidget = (Widget)core.getItem(id).delegate;
		core.canvas.handleKey(-5, Canvas.FIRE);
		return (TextBox)shown(true);
	}

	private static void command(String id, TextBox box, String text, String label)
	{
		box.setString(text);
		((TextInputForm)core.getItem(id).delegate).commandAction(new Command(label, Command.OK, 1), box);
		shown(false);
	}

	// Waits until the display shows the TextBox (or the canvas) and returns it
	private static Object shown(boolean textBox)
	{
		// Waits up to 2 s for the display to switch.
		for (int i = 0; i < 40 && Display.getDisplay(Emulator.app).getCurrent() instanceof TextBox != textBox; i++)
			Emulator.sleep(50);
		return Display.getDisplay(Emulator.app).getCurrent();
	}

	private static String value(String id)
	{
		return core.variables.findById(id).getAttributeValue("value");
	}

	private static String text(String id)
	{
		return ((WrappedText)core.getItem(id).delegate).getTextValue();
	}

	@Test
	public void typedValueIsStoredAndEveryTextShowingItIsRedrawn()
	{
		int[] before = Emulator.render();
		TextBox box = fire("name");
		assertEquals(value("name"), box.getString());
		// Type 0 asks for any text, type 1 for numeric text, and type 2 sets the PASSWORD flag.
		assertEquals(TextField.ANY, box.getConstraints());
		command("name", box, "Ann", "Ok");
		assertSame(core.canvas, Display.getDisplay(Emulator.app).getCurrent());
		assertEquals("Ann", value("name"));
		assertEquals("Hi Ann!", text("greet"));
		int[] after = Emulator.render();
		int changed = 0;
		// Counts the pixels that changed in the greeting's row, 30–40% of the height.
		for (int y = core.screenHeight * 30 / 100; y < core.screenHeight * 40 / 100; y++)
			for (int x = 0; x < core.screenWidth; x++)
				changed += Emulator.pixel(before, x, y) != Emulator.pixel(after, x, y) ? 1 : 0;
		assertTrue("the greeting is drawn again", changed > 0);
		command("name", fire("name"), "Zed", "Cancel");
		assertEquals("Ann", value("name"));

		box = fire("num");
		assertEquals(TextField.NUMERIC, box.getConstraints() & TextField.CONSTRAINT_MASK);
		command("num", box, "7", "Ok");
		assertEquals("7", value("num"));
		// The password is shown only as asterisks.
		assertTrue(text("pw").matches("\\**"));
		box = fire("pw");
		assertEquals(TextField.PASSWORD, box.getConstraints() & TextField.PASSWORD);
		command("pw", box, "", "Cancel");
		assertEquals("abc", value("pw"));
	}

	// Operations 12, 11, 10 evaluate their operand with precedence and parentheses; 1 and 0 set and
	// append text; an unknown variable reads as empty and an unknown target changes nothing
	@Test
	public void operationsEvaluateTheirOperand()
	{
		core.variables.findById("num").setAttribute("value", "4");
		core.variables.findById("name").setAttribute("value", "x");
		// sum starts with the set operation, so its result does not depend on earlier presses.
		// name is set to "Al", then {$num} is appended, giving "Al4".
		core.canvas.handleKey(49, 0);
		// 4+10 = 14; + 2^3*2-(1+1) = 28; - 7%4 = 25; + (empty)+1 = 26
		assertEquals("26", value("sum"));
		assertEquals("26", text("total"));
		assertEquals("Al4", value("name"));
		// The target nope was never declared, so the operation on it creates nothing.
		assertNull(core.variables.findById("nope"));
		assertEquals("Hi Al4!", text("greet"));
		int[] drawn = Emulator.render();
		core.getItem("name").delegate.onChanged();
		// Calling onChanged on a frame that is already current must not alter a single pixel.
		assertArrayEquals("the Var actor is drawn again with its new value", Emulator.render(), drawn);
	}

	// A Var actor with no _V row of its ID leaves the page running, and a real one follows action 6
	@Test
	public void aVarActorWithNoVariableStillStarts()
	{
		// ghost has no _V row, yet it is shown beside the real Var actors.
		assertTrue(Emulator.shown("ghost") && Emulator.shown("name") && Emulator.shown("total"));
		core.variables.findById("num").setAttribute("value", "1");
		core.canvas.handleKey(49, 0);
		// With num at 1, the same actions give "Al1"; trim ignores any padding in the Var actor's
		// text.
		assertEquals("Al1", text("name").trim());
		int[] drawn = Emulator.render();
		core.getItem("name").delegate.onChanged();
		assertArrayEquals(Emulator.render(), drawn);
	}
}
