/*
 * Runs one key action that changes a persistent and a plain variable, destroys the MIDlet, and
 * reads the record store. It then reloads the resources and checks that only the persistent value
 * survived.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import tellazo.mobile.application.Ctmanmobile;

/** A persistent variable is saved in its record store on exit and its value wins at the next start. */
public class PersistentVariableTest
{
	@Test
	public void persistentValueSurvivesARestart() throws Exception
	{
		ContentView core = Emulator.start(new DocWriter(100, 100)
			.group("_V", "_V_I", new String[][] {
				{"Var", "score", "value:5;type:1", "persistent"},
				{"Var", "num", "value:1;type:1"}})
			.group("_C", "_C_I", new String[][] {
				{"Text", "t", "0,0,100,10,1", "TextValue:Score {$score}"}})
			.group("_T", "_T_I", new String[][] {
				{"par", "main", "", "0", "", "", ""},
				{"interval", "s0", "main", "0", "", "", "t", "", "6&6", "49$score>>11%3&num>>11%3"}})
			.bytes());
		// Key '1' adds 3 to both variables: score goes from 5 to 8, and num from 1 to 4.
		core.canvas.handleKey(49, 0);
		Emulator.app.destroyApp(true);
		RecordStore rs = RecordStore.openRecordStore("Persistent_vars_rs_name", false);
		// Only the variable marked persistent is saved, as one "id::=value" record.
		assertEquals(1, rs.getNumRecords());
		assertEquals("score::=8", new String(rs.enumerateRecords(null, null, false).nextRecord()));
		rs.closeRecordStore();

		Ctmanmobile.initResources(Emulator.app);
		core.showScreen(0);
		assertEquals("8", core.variables.findById("score").getAttributeValue("value"));
		// num is not persistent, so it returns to its design value of 1.
		assertEquals("1", core.variables.findById("num").getAttributeValue("value"));
		// Gives the text time to take the restored value before its content is compared.
		Emulator.sleep(300);
		assertEquals("Score 8", ((WrappedText)core.getItem("t").delegate).getTextValue());
	}
}
