/*
 * Resolves one side of an ItemFilter comparison against each item, either as fixed text or as an
 * attribute read from that item.
 */
package unnamed;

public final class FilterOperand {
    public String text = null;
    public String attrName = null;
    
    // a quoted value is a literal, "@name" refers to an attribute of the item
    public FilterOperand(ItemFilter f, String value) {
        this.text = value;
        if (value.startsWith("'") && value.endsWith("'")) this.text = value.substring(1, value.length() - 1);
        else if (value.startsWith("@")) this.attrName = value.substring(1);
    }
    
    /**
     * A literal returns its text for any item. An attribute operand returns the item's attribute
     * value, or an empty string when the attribute is absent or o is not an XmlElement.
     */
    public final String resolve(Object o) {
        String value;
        if (this.attrName == null) return this.text;
        if (!(o instanceof XmlElement)) return "";
        if ((value = ((XmlElement)o).getAttribute("", this.attrName)) != null)
            return value;
        return "";
    }
}
