package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A menu node whose {@code index} attribute can be set at runtime.
 *
 * <p>The node registers itself in the document's menu table under its
 * {@code name} attribute. Listeners registered via {@link #addListener} are
 * notified whenever the index changes.
 *
 * @see Listener
 */
public final class DynamicMenu extends Node {
    /** Registered listeners notified when the menu index changes. */
    private Vector items;

    /**
     * Constructs a {@code DynamicMenu} node.
     *
     * @param doc the hosting content document
     */
    public DynamicMenu(ContentView doc)
    {
        super(doc, "DynamicMenu");
    }

    /**
     * Parses the property string and registers this menu in the document's menu table
     * under the name given by the {@code name} attribute.
     *
     * @param line semicolon-delimited property string
     */
    public final void parseProperties(String line)
    {
        super.parseProperties(line);

        if (document.menus == null) {
            document.menus = new Hashtable(1);
        }
        document.menus.put(getAttributeValue("name"), this);
    }

    /**
     * Registers a listener to be notified when {@link #setIndex} changes the index.
     * A listener already registered is not added again.
     *
     * @param renderer the listener to register
     */
    public final void addListener(Object renderer)
    {
        if (items == null) {
            items = new Vector(2);
        }
        if (!items.contains(renderer)) {
            items.addElement(renderer);
        }
    }

    /**
     * Notifies all registered listeners and repaints the document canvas.
     */
    private void notifyListeners()
    {
        if (items == null) {
            return;
        }

        int i = 0;
        int n = items.size();
        while (i < n) {
            ((Listener)items.elementAt(i)).onChanged();
            ++i;
        }

        document.canvas.repaint();
    }

    /**
     * Sets the {@code index} attribute and notifies all registered listeners.
     *
     * @param index the item index to activate
     */
    public final void setIndex(int index)
    {
        setAttribute("index", "" + index);
        notifyListeners();
    }

    /**
     * Releases the registered listener list.
     */
    public final void refresh()
    {
        if (items != null) {
            items.removeAllElements();
            items = null;
        }
    }
}
