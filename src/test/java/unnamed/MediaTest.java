package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.microedition.media.PlayerListener;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

/** An audio actor holds its interval until the end of its media; http images load in the background. */
public class MediaTest
{
	static ContentView core;

	@BeforeClass
	public static void start() throws Exception
	{
		// two seconds of silence in the jar
		File dir = new File(Emulator.class.getResource("/unnamed/Emulator.class").toURI()).getParentFile().getParentFile();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), new AudioFormat(8000, 8, 1, true, false), 16000),
			AudioFileFormat.Type.WAVE, new File(dir, "beep.wav"));
		Server.files.put("slow.png", Server.png(0x00ff00));
		core = Emulator.start(new DocWriter(100, 100)
			.group("_C", "_C_I", new String[][] {
				{"Audio", "snd", "0,0,0,0,1", "FileName:resource:/beep.wav"},
				{"Text", "after", "0,80,100,20,2", "TextValue:after"},
				{"Image", "bad", "0,0,40,40,3", "FileName:" + Server.url("none.png")},
				{"Image", "web", "50,0,40,40,4", "FileName:" + Server.url("slow.png")}})
			.group("_T", "_T_I", new String[][] {
				{"par", "main", "", "0", "", "", ""},
				{"seq", "s", "main", "0", "", "", ""},
				{"interval", "a", "s", "0", "100", "", "snd", ""},
				{"interval", "b", "s", "0", "", "", "after", ""},
				{"interval", "i", "main", "0", "", "", "bad,web", ""}})
			.bytes());
	}

	@Test
	public void audioHoldsItsIntervalAndHttpImagesShowTheLoadingTextUntilTheyArrive()
	{
		ImageWidget web = (ImageWidget)core.getItem("web").delegate;
		assertNull(web.image);
		boolean label = false;
		int[] px = Emulator.render();
		for (int x = core.screenWidth / 2; x < core.screenWidth; x++)
			for (int y = 0; y < core.screenHeight / 5; y++)
				label |= Emulator.pixel(px, x, y) == 0xff0000;
		assertTrue("the loading text", label);
		for (int i = 0; i < 100 && web.image == null; i++)
			Emulator.sleep(50);
		assertEquals(0x00ff00, Emulator.pixel(Emulator.render(), core.screenWidth * 7 / 10, core.screenHeight / 5));

		// the failed image ends its loading text and the loader went on to the next one
		ImageWidget bad = (ImageWidget)core.getItem("bad").delegate;
		assertNull(bad.image);
		assertFalse(bad.loading);

		// the interval of the sound outlasts its duration until the player reports the end of media
		ExecGroupElement a = (ExecGroupElement)core.current.findById("a");
		assertEquals(2, a.state);
		assertNull(core.getItem("after").delegate);
		MediaSoundPlayer snd = (MediaSoundPlayer)core.getItem("snd").delegate;
		snd.playerUpdate(snd.player, PlayerListener.END_OF_MEDIA, null);
		Server.waitFor(core, "after");
		assertTrue(a.state != 2);
	}
}
