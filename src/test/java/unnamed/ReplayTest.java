package unnamed;

import org.junit.Test;

/**
 * A stored package is replayed from the record stores alone by a new start whose server is gone (the
 * old run was ended without destroyApp, whose release deletes the stores).
 */
public class ReplayTest
{
	@Test
	public void storedPackageReplaysAfterARestart() throws Exception
	{
		Server.files.put("Res/pic.png", Server.png(0xff0000));
		Server.files.put("pkg.jmm", LinkedDocumentTest.pack(new String[][] {{"font1"}}, "font1", "FileName:Res/pic.png"));
		ContentView core = Emulator.start(new DocWriter(100, 100)
			.group("_C", "_C_I", new String[][] {{"Rectangle", "rect", "0,0,100,100,1", "FillPaint:0000ff"}})
			.group("_T", "_T_I", new String[][] {{"par", "main", "", "0", "", "", ""}, {"interval", "s0", "main", "0", "", "", "rect", ""}})
			.bytes());
		core.navigateTo(Server.url("pkg.jmm"), false);
		LinkedDocumentTest.assertLinkedScreen(core);
		Server.files.clear();
		core = new ContentView(Emulator.app);
		core.init();
		core.navigateTo(Server.url("pkg.jmm"), true);
		LinkedDocumentTest.assertLinkedScreen(core);
	}
}
