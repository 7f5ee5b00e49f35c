/*
 * The core of the player, made by the MIDlet. It takes a document group by group (the header, the
 * fonts, the variables and data, the actors, the animations and the timeline), builds the model
 * nodes, the actors (Items) and the tree of timed elements from their rows, shows the loading
 * screen and then plays the timeline on the canvas (KeyHandler). It also runs the options menu,
 * the back history, linked documents and the MIDlet's pause, resume and release.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.midlet.MIDlet;

import tellazo.mobile.application.Ctmanmobile;

public final class ContentView
{
	public static Font font;
	public static int fontHeight;
	public static int lineHeight;

	public int screenWidth;
	public int screenHeight;
	public int designWidth = 1;
	public int designHeight = 1;
	public int background = 0xffffff;
	public int loadColor = 0xffffff;
	public boolean busy;
	public boolean loading;

	public XmlNode root;
	public XmlNode variables;
	public Hashtable documentsById;
	public XmlDocument firstDocument;
	public Hashtable menus;
	public Hashtable savedIndexes = new Hashtable(4);
	public SysVarResolver sysVars;
	public KeyHandler screen;
	public KeyHandler canvas;
	public Object midlet;
	public ExecGroupElement current;
	public Vector activeItems = new Vector(4);
	public Vector pendingItems = new Vector(4);
	public HttpXmlLoader httpLoader;
	public XmlNode activeNode;
	public Gauge progress;
	public PopupList popup;
	public ResourceStoreLoader resources;

	private Hashtable items = new Hashtable(16);
	private StateStack history = new StateStack();
	private Vector documents = new Vector(2);
	private long pausedAt = -1;

	public ContentView(Object midlet)
	{
		this.midlet = midlet;
	}

	public final void init()
	{
		canvas = screen = new KeyHandler(this);
		screenWidth = canvas.getWidth();
		screenHeight = canvas.getHeight();
		font = Font.getDefaultFont();
		fontHeight = font.getBaselinePosition();
		lineHeight = font.getHeight();
		progress = new Gauge(null, false, 100, 0);
		sysVars = new SysVarResolver(this);
		resources = new ResourceStoreLoader(this);
		popup = new PopupList();
		popup.initialize(this);
		popup.addItem(popup.exitLabel);
		popup.addItem(popup.backLabel);
		clearModels();
	}

	private void clearModels()
	{
		root = variables = activeNode = new XmlNode(this, "Models");
		items.clear();
		documentsById = null;
		firstDocument = null;
		menus = null;
	}

	// The loading text of /jmm_appString.jmc, handed on by the options menu
	public final void setLoadingText(String text)
	{
		ActorDelegate.loadingText = text;
	}

	public final void showLoadingScreen(int value, String label)
	{
		loading = true;
		progress.setValue(value);
		progress.setLabel(label);
		Display.getDisplay((MIDlet)midlet).setCurrent(canvas);
		canvas.repaint();
	}

	public final void showScreen(int pos)
	{
		loading = false;
		Display.getDisplay((MIDlet)midlet).setCurrent(canvas);
		if (current != null)
		{
			history.clear();
			history.push(pos, current.getAttributeValue("ID"));
			restore(pos);
		}
		canvas.repaint();
	}

	public final void onDocumentLoaded()
	{
		progress.setValue(100);
	}

	// Header: the design size, the background grey level, the loading screen colour, a revision
	public final void setHeader(short width, short height, byte bg, int loadColor, String revision)
	{
		designWidth = width > 0 ? width : screenWidth;
		designHeight = height > 0 ? height : screenHeight;
		background = (bg & 0xff) * 0x010101;
		this.loadColor = loadColor;
	}

	public static void setFonts(String[][] rows)
	{
		ResourceCache.getInstance().loadFromResources(rows);
	}

	public final void applyFonts(String[][] rows)
	{
		ResourceCache.getInstance().loadAll(rows, this);
	}

	// Variables and data: type, ID, properties, then tags
	public final void setVariables(String[][] rows)
	{
		for (int i = 0; i < rows.length; i++)
		{
			String[] row = rows[i];
			Node node;
			if (row[0].equals("Var"))
				node = new Variable(this);
			else if (row[0].equals("XmlData"))
				node = new XmlDocument(this, row[1]);
			else if (row[0].equals("DynamicMenu"))
				node = new DynamicMenu(this);
			else
				node = new Node(this, row[0]);
			node.setAttribute("ID", row[1]);
			root.addChild(node);
			if (row.length > 2)
				node.parseProperties(row[2]);
			for (int j = 3; j < row.length; j++)
				((Variable)node).handleTag(row[j]);
		}
	}

	// Actors: type, ID, bounds "x,y,width,height,z" in design units, properties
	public final void setActors(String[][] rows)
	{
		for (int i = 0; i < rows.length; i++)
		{
			String[] row = rows[i];
			Node model = null;
			if (row[0].equals("Var") || row[0].equals("DynamicMenu"))
				model = (Node)root.findById(row[1]);
			if (model == null)
			{
				model = new Node(this, row[0]);
				model.setAttribute("ID", row[1]);
			}
			if (row.length > 3)
				model.parseProperties(row[3]);
			addItem(row[1], model, new MediaBounds(this, row[2]));
		}
	}

	// Animations: type (Animate, AnimateColor, Set, AnimateMotion), ID, properties
	public final void setAnimations(String[][] rows)
	{
		for (int i = 0; i < rows.length; i++)
		{
			String[] row = rows[i];
			Animation model;
			if (row[0].equals("AnimateColor"))
				model = new ColorAnimation(this);
			else if (row[0].equals("AnimateMotion"))
				model = new MotionPathAnimation(this);
			else
				model = new Animation(this, row[0]);
			model.setAttribute("ID", row[1]);
			if (row.length > 2)
				model.parseProperties(row[2]);
			addItem(row[1], model, null);
		}
	}

	private void addItem(String id, Node model, MediaBounds shape)
	{
		Item item = new Item(this);
		item.setAttribute("ID", id);
		item.model = model;
		item.shape = shape;
		items.put(id, item);
	}

	public final Item getItem(String id)
	{
		return (Item)items.get(id);
	}

	public final Item findItem(String id)
	{
		return getItem(id.trim());
	}

	/**
	 * Timeline rows: kind, ID, parent ID, begin, duration, repeat count, then by kind:
	 * par/seq/excl/scene: condition; layout: spec "vertical|horizontal|free:spacing:x,y,w,h,z";
	 * interval: actor IDs (comma separated), condition, then pairs of action codes and targets.
	 * Rows with no parent hang under group, or become the root timeline when group is null.
	 */
	public final void attachRows(String[][] rows, TimingGroup group)
	{
		Hashtable built = new Hashtable(rows.length);
		for (int i = 0; i < rows.length; i++)
		{
			String[] row = rows[i];
			int[] timing = {parseTime(row[3]), parseTime(row[4]), row[5].length() == 0 ? 1 : parseTime(row[5])};
			ExecGroupElement e;
			int next = 6;
			if (row[0].equals("interval"))
				e = new ExecGroupElement(this, timing, row[1]);
			else if (row[0].equals("scene"))
				e = new Scene(this, timing, row[1]);
			else if (row[0].equals("layout"))
				e = new LayoutWidget(this, "par", timing, row[next++], row[1]);
			else
				e = new TimingGroup(this, row[0], timing, row[1]);
			XmlNode parent = row[2].length() == 0 ? group : (XmlNode)built.get(row[2]);
			if (parent == null && row[2].length() > 0)
				parent = (group != null ? group : current).findById(row[2]);
			if (parent != null)
				parent.addChild(e);
			else if (group == null)
				current = e;
			built.put(row[1], e);
			if (row[0].equals("interval"))
			{
				String ids = row.length > next ? row[next++] : "";
				for (int k; ids.length() > 0; ids = k == -1 ? "" : ids.substring(k + 1))
					e.bindActor((k = ids.indexOf(',')) == -1 ? ids : ids.substring(0, k));
			}
			if (row.length > next && row[next].length() > 0)
				e.condition = row[next];
			for (next++; next + 1 < row.length; next += 2)
				e.addAction(row[next], row[next + 1]);
		}
	}

	private static int parseTime(String value)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (Exception e)
		{
			return Integer.MAX_VALUE;
		}
	}

	// A later timeline group is the row data of the page its first row hangs under
	public final void setPageRows(String[][] rows)
	{
		XmlNode page;
		if (current != null && rows.length > 0 && (page = current.findById(rows[0][2])) instanceof TimingGroup)
			((TimingGroup)page).rowData = rows;
	}

	public final void releaseRows()
	{
		pendingItems.removeAllElements();
	}

	public final byte[] getResource(int id, boolean whole)
	{
		return resources == null ? null : resources.readRecordBytes(id, whole);
	}

	public final int findResource(String name)
	{
		try
		{
			return resources.findRecordIndex(name, false);
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	public final int evaluate(String text)
	{
		try
		{
			return new Expression(text, false).intValue();
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	public final void createHttpLoader()
	{
		httpLoader = new HttpXmlLoader();
	}

	// Makes the excl groups on the way to element choose it when the timeline restarts
	public final void enterElement(ExecGroupElement element)
	{
		choosePath(element);
		history.push(element.computeOffset(0), element.getAttributeValue("ID"));
	}

	private void choosePath(XmlNode element)
	{
		activeItems.removeAllElements();
		for (XmlNode n = element; n != null; n = n.parent)
			activeItems.addElement(n);
	}

	// Stops the running timeline and takes every actor off the screen
	public final void flush()
	{
		if (current != null)
			current.deactivate();
		screen.clear();
	}

	// Starts the timeline at the time pos
	public final void restore(int pos)
	{
		if (current == null)
			return;
		if (current.state != 5 && current.state != 6 && current.state != 0)
			flush();
		current.scheduleStart(pos);
		activeItems.removeAllElements();
		screen.repaint();
	}

	public final void setBusy(boolean busy)
	{
		this.busy = busy;
		if (!busy)
			screen.repaint();
	}

	public final void setGroup(TimingGroup page)
	{
		activeNode = page;
	}

	public final void goBack()
	{
		if (history.size() == 0 && documents.size() > 0)
			applyChoice(popup.previousDocumentLabel);
		if (history.size() == 0)
			return;
		XmlNode left = current == null ? null : current.findById(history.currentText());
		history.pop();
		XmlNode e = current == null ? null : current.findById(history.currentText());
		if (e != null)
			choosePath(e);
		flush();
		// the excl groups on the way to the element left choose again as they did before the jump
		for (; left != null; left = left.parent)
			savedIndexes.remove(left.getAttributeValue("ID"));
		restore(history.currentIndex());
	}

	public final void applyChoice(String label)
	{
		if (label.equals(popup.exitLabel))
		{
			((Ctmanmobile)midlet).destroyApp(true);
			((Ctmanmobile)midlet).notifyAppDestroyed();
		}
		else if (label.equals(popup.backLabel))
			goBack();
		else if (label.equals(popup.previousDocumentLabel) && documents.size() > 0)
		{
			documents.removeElementAt(documents.size() - 1);
			openDocument(documents.size() > 0 ? (String)documents.elementAt(documents.size() - 1) : null, false);
		}
	}

	// Action 8: a linked document is downloaded and stored (unless replay asks for the stored one) and replayed
	public final void navigateTo(String url, boolean replay)
	{
		documents.addElement(url);
		popup.addItem(popup.previousDocumentLabel);
		openDocument(url, replay);
	}

	private void openDocument(final String url, final boolean replay)
	{
		if (documents.size() == 0)
			popup.removeItem(popup.previousDocumentLabel);
		new Thread(new Runnable()
		{
			public void run()
			{
				showLoadingScreen(0, url == null ? "/Ctmanmobile.jmm" : url);
				releaseDocument();
				if (url == null)
				{
					Ctmanmobile.initResources((Ctmanmobile)midlet);
				}
				else
				{
					if (!replay && resources.downloadAndLoad(url) != 0)
					{
						documents.removeElement(url);
						if (documents.size() == 0)
							popup.removeItem(popup.previousDocumentLabel);
						Ctmanmobile.initResources((Ctmanmobile)midlet);
					}
					else
					{
						ActorDelegate.useStoredResources = true;
						resources.replay(ContentView.this);
						onDocumentLoaded();
					}
				}
				showScreen(0);
			}
		}).start();
	}

	private void releaseDocument()
	{
		if (current != null)
		{
			current.refresh();
			current = null;
		}
		screen.clear();
		if (root != null)
			root.refresh();
		clearModels();
		savedIndexes.clear();
		ImageCache.clear();
	}

	public final void pause()
	{
		if (current == null || pausedAt != -1)
			return;
		pausedAt = System.currentTimeMillis();
		pauseTree(current);
	}

	private static void pauseTree(ExecGroupElement e)
	{
		if (e.state == 2)
			e.pause();
		if (e.timer != null)
			e.timer.cancel();
		for (int i = 0; e.children != null && i < e.children.size(); i++)
			pauseTree((ExecGroupElement)e.children.getAt(i));
	}

	// Starting the MIDlet again: the paused elements go on where they stopped
	public final void resume()
	{
		if (pausedAt == -1)
			return;
		resumeTree(current, pausedAt);
		pausedAt = -1;
		screen.repaint();
	}

	private static void resumeTree(ExecGroupElement e, long pausedAt)
	{
		e.proceed(pausedAt);
		for (int i = 0; e.children != null && i < e.children.size(); i++)
			resumeTree((ExecGroupElement)e.children.getAt(i), pausedAt);
	}

	public final void release()
	{
		releaseDocument();
		Variable.saveVariables();
		resources.release();
		ResourceCache.getInstance().clear();
	}
}
