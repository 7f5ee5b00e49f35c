package unnamed;

import java.util.Vector;

/**
 * Node storing attributes parsed from a property string.
 *
 * <p>Attribute lookups through {@link #getRootAttribute}, {@link #getRootHexAttribute}
 * and {@link #getRootIntAttribute} are delegated to the {@link #root} node.
 * {@link #copy()} returns a new instance with identical attribute values.
 *
 * @see XmlNode
 */
public class Node extends XmlNode {
    /**
     * Node that attribute lookups are delegated to; this node itself by default.
     */
    public Node root;

    /**
     * Creates a new node with the given key.
     *
     * @param doc the hosting content document
     * @param key the node key identifying its type
     */
    public Node(ContentView doc, String key)
    {
        super(doc, key);
        root = this;
    }

    /**
     * Copies this node including all attributes and its parent.
     *
     * @return a copy of this node
     */
    public final Node copy()
    {
        Node n = new Node(document, key);

        if (root == this) {
            n.root = n;
        }
        else {
            n.root = root;
        }
        for (int i=0, n1=attributes.size(); i < n1; ++i) {
            StringAttribute attr = (StringAttribute)attributes.getAt(i);
            n.setAttribute(attr.key, attr.text);
        }
        n.parent = parent;

        return n;
    }

    /**
     * Parses a semicolon-delimited property string into this node's attributes.
     *
     * <p>Each segment of the form {@code "key:value"} is stored as an attribute.
     * Segments without a colon are skipped.
     *
     * @param line the property string
     */
    public void parseProperties(String line)
    {
        Vector attrs = new Vector(4);

        // Index first property
        for (int i = line.indexOf(';'); i != -1; i = line.indexOf(';')) {
            // Store property
            attrs.addElement(line.substring(0, i));

            // Jump to next property
            line = line.substring(i + 1);
        }

        // Store last property
        attrs.addElement(line);

        // Iterate over properties
        for (int k=0; k < attrs.size(); ++k) {
            String attr = (String)attrs.elementAt(k);

            // Index colon
            int j = attr.indexOf(':');

            // Ignore absence of colon
            if (j == -1) {
                continue;
            }

            // Record attribute key-value pair
            setAttribute(attr.substring(0, j), attr.substring(j + 1));
        }
    }        

    /**
     * Evaluates the input as an integer. Text containing {@code "{$"} is
     * expanded and evaluated by the document; other text is parsed as an
     * integer, yielding {@code -1} if it is not one.
     *
     * @param text     the expression to evaluate
     * @param listener the listener used for expansion
     * @return the computation result
     */
    public final int evaluateInt(String text, Listener listener)
    {
        int res;

        if (text.indexOf("{$") != -1) {
            // Expand variables
            text = expandExpressions(text, listener, null);

            // Evaluate expression
            res = document.evaluate(text);
        }
        else {
            try {
                // Parse integer expression
                res = Integer.parseInt(text);
            }
            catch (Exception _e) {
                res = -1;
            }
        }

        return res;
    }

    /**
     * Returns the attribute value of the root node.
     *
     * @param key the attribute key
     * @return the attribute value
     */
    public final String getRootAttribute(String key)
    {
        return root.getAttributeValue(key);
    }

    /**
     * Returns the attribute value of the root node as a hexadecimal integer.
     *
     * @param key the attribute key
     * @return the attribute value as integer
     */
    public final int getRootHexAttribute(String key)
    {
        return root.getHexAttribute(key);
    }

    /**
     * Returns the attribute value of the root node as an integer.
     *
     * @param key the attribute key
     * @return the attribute value as integer
     */
    public final int getRootIntAttribute(String key)
    {
        return root.getIntAttribute(key);
    }
}
