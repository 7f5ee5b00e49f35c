/*
 * Selects items from v by a filter expression and keeps them in items. A null or empty expression
 * keeps v itself, and a number picks one item by its 1-based position. An expression 'a=b', 'a<b'
 * or 'a>b' keeps each item whose two resolved operands compare that way as strings, in the
 * original order.
 */
package unnamed;

import java.util.Vector;

public final class ItemFilter {
    public Vector items;
    
    public ItemFilter(Vector v, String expr) {
        boolean matches;
        Object o;
        FilterOperand op1, op2;
        int i, l, p = -1;
        String operator = null;
        
        if (expr != null && expr.length() > 0) {
            this.items = new Vector();
            try {
                // Non-numeric text leaves p at -1. The text '0' also yields -1, then finds no
                // operator and leaves items empty.
                p = Integer.parseInt(expr) - 1;
            } catch (NumberFormatException e1) {
            }
            // a plain number selects a single item by its 1-based position
            if (p != -1) {
                // A position outside 1 to size gives an empty list.
                if (p >= 0 && p < v.size())
                    this.items.addElement(v.elementAt(p));
                return;
            }
            // The first operator found, in the order =, <, >, wins, so 'a<=b' splits at '=' into
            // 'a<' and 'b'.
            if ((p = expr.indexOf("=")) != -1)
                operator = "=";
            else if ((p = expr.indexOf("<")) != -1)
                operator = "<";
            else if ((p = expr.indexOf(">")) != -1)
                operator = ">";
            else return;
            matches = false;
            op1 = new FilterOperand(this, expr.substring(0, p).trim());
            op2 = new FilterOperand(this, expr.substring(p + 1).trim());
            for (i = 0, l = v.size(); i < l; i++) {
                o = v.elementAt(i);
                if (operator.equals("=")) {
                    if (op1.resolve(o).equals(op2.resolve(o))) {
                        if (operator.equals(">")) {
                            if (op1.resolve(o).compareTo(op2.resolve(o)) >= 0)
                                matches = true;
                        } else if (operator.equals("<")) {
                            if (op1.resolve(o).compareTo(op2.resolve(o)) <= 0)
                                matches = true;
                        } else
                            matches = true;
                    }
                } else {
                    // compareTo orders strings character by character, so '10' sorts before '9'.
                    if (operator.equals(">")) {
                        if (op1.resolve(o).compareTo(op2.resolve(o)) > 0)
                            matches = true;
                    } else if (operator.equals("<")) {
                        if (op1.resolve(o).compareTo(op2.resolve(o)) < 0)
                            matches = true;
                    }
                }
                if (matches)
                    this.items.addElement(o);
                matches = false;
            }
        } else
            this.items = v;
    }
}
