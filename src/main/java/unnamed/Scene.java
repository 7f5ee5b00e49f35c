package unnamed;

import java.util.Vector;

/**
 * A timing container that actions 9 and 10 show and hide. Its intervals whose actions start with
 * "@" register here; while the scene runs they are the focusable elements of the screen.
 */
public final class Scene extends TimingGroup
{
	private Vector scripted = new Vector(2);

	public Scene(ContentView document, int[] timing, String id)
	{
		super(document, "par", timing, id);
	}

	public final boolean isContainer()
	{
		return true;
	}

	public final boolean isExecutable()
	{
		return true;
	}

	public final void register(ExecGroupElement element)
	{
		if (!scripted.contains(element))
			scripted.addElement(element);
	}

	// The actors of a scene are drawn where its parent draws its own
	public final Screen findRenderer(boolean scene)
	{
		if (parent instanceof ExecGroupElement)
			return ((ExecGroupElement)parent).getRenderer(scene, 0);
		return document.screen;
	}

	public final void activate()
	{
		super.activate();
		for (int i = 0; i < scripted.size(); i++)
			document.screen.registerElement((ExecGroupElement)scripted.elementAt(i));
	}

	public final void deactivate()
	{
		for (int i = 0; i < scripted.size(); i++)
			document.screen.unregisterElement((ExecGroupElement)scripted.elementAt(i));
		super.deactivate();
	}
}
