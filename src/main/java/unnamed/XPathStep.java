/*
 * Holds one parsed path step and applies it to a vector of nodes. parseStep sets the axis, the
 * name, an optional namespace prefix and the predicate text; select maps the input nodes along
 * that axis, filters them with the predicate and empties the input vector.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public final class XPathStep
{
  public String nodeName;
  public String axis;
  public String predicate;
  public String prefix;

  /**
  * parses a given step and setz the fields axis, nodeName, prefix and predicate
  * @param step
  */

  public final void parseStep(String step) {
    int i;

    predicate=null;
    prefix = null;
    // The predicate is the text between the first '[' and the last ']'.
    if((i= step.indexOf("["))!=-1) {
    	predicate = step.substring(i + 1, step.lastIndexOf(']'));
    	step = step.substring(0, i);
    }
    axis = "";

    if (step.startsWith("//")) { // Descendant
      // Descendant steps return before the prefix split, so a prefixed name must match the tag
      // name in full.
      nodeName = step.substring(2);
      axis = "descendant";
      return;
    }
    
    if (step.equals("/")) {
        nodeName = "/";
        return;
    }

    else if (step.startsWith("..")) {
      axis = "parent";
      nodeName = "..";
    }

    else if (step.startsWith(".")) {
      nodeName = ".";
    }

    else if (step.indexOf("::") == -1) {
      if (step.startsWith("@")) {
        axis = "attribute";
        step = step.substring(1);
      }
      else {
        axis = "child";
      }
    }

    else if ((i = step.indexOf("::")) != -1) {
      axis = step.substring(0, i);
      step = step.substring(i + 2);
    }
    nodeName = step;

    if ((i = nodeName.indexOf(":")) != -1) {
      prefix = nodeName.substring(0, i);
      nodeName = nodeName.substring(i + 1);
    }

  }

  /**
  * selects all nodes given from nodes
  * @param nodes
  * @rerturn .. the Vector with the selected nodes
  */

  public final Vector select(Vector nodes) {

	Vector retVal = new Vector();
	XmlElement node;
	Element base;
	Object item=null;
	String val;
	int size = nodes.size() ;
	int b=0;	
	
    // For descendant steps each child is tested like a child step and then its subtree is
    // searched, which gives all matching descendants in document order.
    if (axis.equals("child") || axis.equals("descendant")) {
      for (int i = 0; i < size; i++) {
       base =(Element) nodes.elementAt(i);
       b = base.size();

       for (int j=0;j<b;j++) {
      	 if (base.getType(j) == XmlPullParser.START_TAG) {
      	   node = (XmlElement) base.getElement(j);
      	   val= localName(node.name);
      	   if (nodeName.equals("*") ||
      	     nodeName.equals(val) ||
      	     nodeName.equals("node()")) {
      	     // localName gives null for a tag with another prefix, so "*" and "node()" skip such
      	     // tags.
      	     if (val != null) {
      	        retVal.addElement(node);
      	     }
      	   }
      	    else {
      		   // For text(), each child element adds its first text, and the base's own text
      		   // entries are added below.
      		   if (nodeName.equals("text()")) {
      		   	   retVal.addElement(node.getText(0));
      		   }
      	   }
       	if (axis.equals("descendant")) {
          	collectDescendants(node, retVal);
           }
         }
         else {
	       if ((base.getType(j) == XmlPullParser.TEXT) &&
	        nodeName.equals("text()")) {
	        retVal.addElement(base.getText(j));
	       }
         }
       }

    }
  }

    if (axis.equals("parent")) {
      for (int i = 0; i < size; i++) {
        retVal.addElement(((XmlElement) nodes.elementAt(i)).parent);
      }
    }

    if (axis.equals("attribute")) {
      for (int i = 0; i < size; i++) {
    	node = (XmlElement) nodes.elementAt(i);
        // Attributes are looked up with an empty namespace; nodes without the attribute add
        // nothing, and the results are Strings, not elements.
        if ((val=node.getAttribute("", nodeName))!=null) {
           retVal.addElement(val);
         }
      }
    }

    if(axis.equals("")) {
      if (nodeName.equals("/")) {
         base = null;

         int size1 = nodes.size();
         // find the first element, then climb up to the root
         for (int i=0;i<size1 && !((item = nodes.elementAt(i)) instanceof XmlElement);i++) {
         }
         // With no element in the input, the input vector is returned unchanged and is not
         // emptied.
         if (!(item instanceof XmlElement)) {
        	 return nodes;
         }
    	 // Climbs parent links while the node is an XmlElement and keeps the topmost one.
    	 while (item instanceof XmlElement && (base=((XmlElement)item).parent)!=null){
    		 item=base; 
    	 }
	        retVal.addElement(item);
      }
	  else if (nodeName.equals(".")){
		  Enumeration e=nodes.elements();
	      while(e.hasMoreElements()){
	        retVal.addElement(e.nextElement());
	      } 
	  }
    }
    // The filter is given retVal before that vector is emptied; its items become the result.
    if (predicate!=null){
		  ItemFilter selectItems=new ItemFilter(retVal,predicate);
		  retVal.removeAllElements();
		  retVal=selectItems.items;
    }
    // The input is cleared, so callers can't rely on the vector they passed in still holding its
    // nodes.
    nodes.removeAllElements();
    return retVal;
  }

  

  // Namespaces are not processed, so a tag's name keeps its prefix: the name after the step's
  // prefix, or null where the tag has another one
  private String localName(String val) {
	  if (prefix == null)
		  return val;
	  return val.startsWith(prefix + ":") ? val.substring(prefix.length() + 1) : null;
  }

  /**
   * Adds matching elements below node in preorder, each before its own descendants; elements that
   * don't match are still searched.
   */
  private void collectDescendants(Element node, Vector retVal) {
	  int count = node.size();
	  Element base;
	  for (int i=0;i<count;i++) {
		  if (node.getType(i) == XmlPullParser.START_TAG) {
			  base = (Element) node.getElement(i);
			  String val=localName(((XmlElement)base).name);
			  if (val == null || !nodeName.equals("*") &&
					  !nodeName.equals(val)) {
				  collectDescendants(base, retVal);
			  }
			  else {
				  retVal.addElement(base);
				  collectDescendants(base, retVal);
			  }
		  }
	  }
  }
}
