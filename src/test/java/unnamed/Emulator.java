package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import tellazo.mobile.application.Ctmanmobile;

/**
 * Runs Ctmanmobile in MicroEmulator's Headless host on a document a test writes in place of the
 * bundled /Ctmanmobile.jmm (each test class runs in its own JVM).
 */
public final class Emulator
{
	public static Ctmanmobile app;
	public static ContentView core;

	public static ContentView start(byte[] document) throws Exception
	{
		File doc = new File(new File(Emulator.class.getResource("/unnamed/Emulator.class").toURI()).getParentFile().getParentFile(), "Ctmanmobile.jmm");
		FileOutputStream out = new FileOutputStream(doc);
		out.write(document);
		out.close();
		System.setProperty("java.awt.headless", "true");
		new Thread(new Runnable()
		{
			public void run()
			{
				Headless.main(new String[] {"--appclassloader", "system", "tellazo.mobile.application.Ctmanmobile"});
			}
		}).start();
		for (int i = 0; i < 200 && (core == null || core.loading || core.current == null || core.current.state != 2); i++)
		{
			Thread.sleep(50);
			if (MIDletBridge.getCurrentMIDlet() instanceof Ctmanmobile)
				core = Ctmanmobile.getCore(app = (Ctmanmobile)MIDletBridge.getCurrentMIDlet());
		}
		// the root is running before its children are started: screen 0 is built when the MIDlet's
		// loading thread ends
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement frame : t.getStackTrace())
				if (frame.getClassName().startsWith(Ctmanmobile.class.getName() + "$"))
					t.join(10000);
		return core;
	}

	/** Paints the canvas as the phone would and returns its pixels (RGB). */
	public static int[] render()
	{
		Image image = Image.createImage(core.screenWidth, core.screenHeight);
		Graphics g = image.getGraphics();
		core.canvas.paint(g);
		int[] rgb = new int[core.screenWidth * core.screenHeight];
		image.getRGB(rgb, 0, core.screenWidth, 0, 0, core.screenWidth, core.screenHeight);
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xffffff;
		return rgb;
	}

	/** Writes a resource file beside the document (read as "resource:/name"). */
	public static void resource(String name, String text) throws Exception
	{
		FileOutputStream out = new FileOutputStream(new File(new File(Emulator.class.getResource("/unnamed/Emulator.class").toURI()).getParentFile().getParentFile(), name));
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** Waits until the timed element id runs (its actors attached). */
	public static void running(String id)
	{
		for (int i = 0; i < 100 && ((ExecGroupElement)core.current.findById(id)).state != 2; i++)
			sleep(20);
	}

	/** Presses a key as the canvas gets it: its key code and its game action. */
	public static void key(int keyCode, int action)
	{
		core.canvas.handleKey(keyCode, action);
		sleep(100);
	}

	/** Whether the actor id is on the screen. */
	public static boolean shown(String id)
	{
		ActorDelegate d = core.getItem(id).delegate;
		return d != null && d.isShown();
	}

	public static int pixel(int[] rgb, int x, int y)
	{
		return rgb[y * core.screenWidth + x];
	}

	public static void sleep(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}
}
