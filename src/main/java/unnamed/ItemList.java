package unnamed;

import java.util.Vector;

/**
 * An ItemList is a Vector that stores KeyedItem elements. In addition, it provides
 * utility methods to replace items by key and to lookup an item at a specific index.
 */
public final class ItemList extends Vector
{
	public ItemList()
	{
        super(4);
	}
    
	/**
	 * Replace any item with the same key as <CODE>item</CODE> in place, or
	 *	append <CODE>item</CODE> if there is none, and return it.
	 */
	public final KeyedItem addOrReplace(KeyedItem item)
    {
		KeyedItem previous;
        if ( (previous = findByKey(item.key)) != null)
        {
	        setElementAt(item, indexOf(previous));
        }
    	else
	    {
			addElement(item);
    	}
        return item;
    }

    public final void moveToEnd(KeyedItem item)
    {
        int i = indexOf(item);
        if (i != -1) removeElementAt(i);
        addElement(item);
    }

    public final KeyedItem findByKey(String key)
	{
		int i;
        return ((i = indexOfKey(key)) != -1) ? (KeyedItem) elementAt(i) : null;
    }
    
    private int indexOfKey(Object key)
    {
        int n = size();
        for (int i = 0; i < n; i++)
        {
            if ( key.equals(((KeyedItem) elementAt(i)).key) )
            {
                return i;
            }
        }
        return -1;
    }

/**
 * Return the item at the given index, or null if the index is out of range.
 */
    public final KeyedItem getAt(int index)
    {
    try
    {
        return (KeyedItem) elementAt(index);
    }    catch (ArrayIndexOutOfBoundsException e)
    {
        return null;
    }
    }

    /**
     * Call refresh() on every item, then remove all items.
     */
	public final void clearAll()
	{
		int n = size();
		for (int i = 0; i < n; i++) ((KeyedItem) elementAt(i)).refresh();
		removeAllElements();
	}
}
