/*
 * Models a node of a document tree, with a parent link, an ordered child list and a keyed
 * attribute list, plus lookup by the ID attribute and typed attribute reads. It also expands text.
 * expandExpressions replaces {$id} and count(...) tokens. evaluateQuery runs an XPath over a
 * loaded document after substituteVariables has resolved $name tokens and substituteIndexes has
 * resolved index(name) tokens. Each node whose value is read gets the caller's listener through
 * addListener; name lookups go through document.root, document.menus and document.sysVars, so a
 * node needs its document set before any expansion.
 */
package unnamed;

import java.util.Vector;

public class XmlNode extends KeyedItem {
   public ContentView document;
   public XmlNode parent;
   public ItemList children;
   public ItemList attributes;

   public XmlNode(ContentView document, String key) {
      this.document = document;
      this.attributes = new ItemList();
      this.key = key;
   }

   /**
    * Tears down the subtree depth-first and clears document, parent and key; no method that reads
    * attributes or document may follow.
    */
   public void refresh() {
      if (this.children != null) {
         int count = this.children.size();

         for(int index = 0; index < count; ++index) {
            XmlNode child = (XmlNode)this.children.getAt(index);
            child.refresh();
         }

         this.children.removeAllElements();
         this.children = null;
      }

      if (this.attributes != null) {
         this.attributes.clearAll();
         this.attributes = null;
      }

      this.document = null;
      this.parent = null;
      this.key = null;
   }

   /**
    * Creates the child list on first use and sets the parent link before appendChild, which
    * subclasses can override because it is not final.
    */
   public void addChild(XmlNode child) {
      if (this.children == null) {
         this.children = new ItemList();
      }

      child.parent = this;
      this.appendChild(child);
   }

   public final void insertChildBefore(XmlNode child, XmlNode before) {
      // With no child list yet or no reference node, the child is appended instead, and a
      // reference node that is not a child also means appending at the end.
      if (this.children == null || before == null) {
         this.addChild(child);
         return;
      }

      child.parent = this;
      int index;
      if ((index = this.children.indexOf(before)) != -1) {
         this.children.insertElementAt(child, index);
      } else {
         this.children.moveToEnd(child);
      }
   }

   public void appendChild(XmlNode child) {
      // Expects children to exist; addChild and insertChildBefore create it before calling here.
      this.children.moveToEnd(child);
   }

   /**
    * Creates the attribute if it is missing and then overwrites its text, so repeated calls keep
    * one attribute per name.
    */
   public void setAttribute(String str, String val) {
      (this.getOrCreateAttribute(str)).text = val;
   }

   private StringAttribute getOrCreateAttribute(String name) {
      StringAttribute attribute;
      if ((attribute = this.getAttribute(name)) == null) {
         attribute = new StringAttribute(name);
         this.attributes.addOrReplace(attribute);
      }

      return attribute;
   }

   public final String getAttributeValue(String name) {
      KeyedItem attribute;
      // An absent attribute reads as the empty string, so callers cannot tell it apart from an
      // empty value.
      return (attribute = this.attributes.findByKey(name)) != null ? attribute.describe() : "";
   }

   public final StringAttribute getAttribute(String name) {
      return (StringAttribute)this.attributes.findByKey(name);
   }

   public final KeyedItem getFirstChild() {
      return this.hasChildren() ? this.children.getAt(0) : null;
   }

   public final int getIntAttribute(String name) {
      StringAttribute attribute;
      // Returns -1 when the attribute is absent.
      return (attribute = (StringAttribute)this.attributes.findByKey(name)) != null ? attribute.toInt() : -1;
   }

   /**
    * Parses the text as base 16, e.g. "ff" gives 255; absent or unparsable text gives -1.
    */
   public final int getHexAttribute(String name) {
      int value = -1;
      StringAttribute attribute = (StringAttribute)this.attributes.findByKey(name);
      if (attribute != null) {
         try {
            value = Integer.parseInt(attribute.text, 16);
         } catch (Exception e) {
            value = -1;
         }
      }

      return value;
   }

   public boolean isContainer() {
      return false;
   }

   /**
    * Requires a parent. The position comes from indexOf on the parent's list, so the cost grows
    * with the number of siblings; the last child has no next sibling.
    */
   public final KeyedItem getNextSibling() {
      ItemList siblings;
      int index;
      return (index = (siblings = this.parent.children).indexOf(this)) < siblings.size() - 1 ? siblings.getAt(index + 1) : null;
   }

   public final KeyedItem getPreviousSibling() {
      ItemList siblings;
      int index;
      return (index = (siblings = this.parent.children).indexOf(this)) - 1 >= 0 ? siblings.getAt(index - 1) : null;
   }

   /**
    * Blank or whitespace-only ids match nothing; otherwise the search goes depth-first, this node
    * before its children, and returns the first node whose ID attribute equals id.
    */
   public final XmlNode findById(String id) {
      if (id.trim().equals("")) {
         return null;
      } else {
         if (id.equals(this.getAttributeValue("ID"))) {
            return this;
         } else if (this.hasChildren()) {
            XmlNode found = null;
            int count = this.children.size();

            for(int index = 0; index < count; ++index) {
               if ((found = ((XmlNode)this.children.getAt(index)).findById(id)) != null) {
                  return found;
               }
            }

            return null;
         } else {
            return null;
         }
      }
   }

   public final boolean hasChildren() {
      return this.children != null && this.children.size() > 0;
   }

   // Replaces {$id} references and count(...) expressions with their values.
   public final String expandExpressions(String message, Listener listener, Element trace) {
      // A message with neither token is returned unchanged.
      if (message.indexOf("{$") != -1 || message.indexOf("count(") != -1) {
         int i = -1;
         int n;
         int j = -1;
         // k is the length of the opening token, 2 for "{$" and 6 for "count(", and it also
         // records which kind of token is being replaced.
         int k = 2;
         StringBuffer sb = new StringBuffer("");

         // the first of the two in the message is replaced first
         while((n = message.indexOf("{$")) != -1 | (j = message.indexOf("count(")) != -1) {
            // The loop test uses the non-short-circuit |, so both n and j are recomputed on every
            // pass even when "{$" is found.
            if (n != -1 && (j == -1 || n < j)) {
               i = message.indexOf("}", n + 2);
               k = 2;
            } else if (j != -1) {
               n = j;
               k = 6;
               // q starts on the opening parenthesis and p counts open parentheses, so nested ones
               // are skipped; e.g. in "count(a(b))" p goes 1, 2, 1, 0 and i lands on the last ')'.
               // If the message ends first, i is -1.
               int q = n + 5;
               int p = 1;

               // Find the parenthesis that closes count(
               while(q < message.length() - 1 && p > 0) {
                  q++;
                  if (message.charAt(q) == '(') {
                     p++;
                  } else if (message.charAt(q) == ')') {
                     p--;
                  }
               }

               i = p == 0 ? q : -1;
            }

            // A token with no closing character stops expansion, and the rest of the message is
            // appended unchanged.
            if (n != -1 && i != -1) {
               String name = message.substring(n + k, i);
               String value = "";
               // A plain {$id} reads the value attribute of the node with that ID under
               // document.root; e.g. "a{$x}b" with x valued 5 gives "a5b", and an unknown id gives
               // an empty string.
               if (!name.startsWith("XPath:") && k != 6) {
                  XmlNode node = null;
                  if (this.document.root != null) {
                     node = this.document.root.findById(name);
                  }

                  if (node != null) {
                     value = node.getAttributeValue("value");
                     if (listener != null) {
                        node.addListener(listener);
                     }
                  } else {
                     System.out.println(" ******* ATTENTION var name = " + name + " not exsite");
                  }
               } else {
                  if (k != 6) {
                     // Strips the six-character XPath: prefix; for count( the name is already the
                     // text inside the parentheses.
                     name = name.substring(6);
                  }

                  Vector vector;
                  if ((vector = this.evaluateQuery(name, listener, trace)) != null && vector.size() > 0) {
                     // A count( token gives the number of results, e.g. "3". Otherwise the value
                     // is the first result's plain text if that result is an Element, or the
                     // result itself as a String; the vector is emptied after use.
                     value = k == 6 ? String.valueOf(vector.size()) : (vector.elementAt(0) instanceof Element ? ((Element)vector.elementAt(0)).getPlainText() : (String)vector.elementAt(0));
                     vector.removeAllElements();
                  }
               }

               sb.append(message.substring(0, n)).append(value);
               if (i + 1 < message.length()) {
                  // Scanning resumes after the closing character, so replaced values are never
                  // expanded again.
                  message = message.substring(i + 1);
               } else {
                  message = "";
               }
            } else {
               break;
            }
         }

         sb.append(message);
         message = sb.toString();
      }

      return message;
   }

   /**
    * A path of the form document(name)rest queries the document registered under name with rest,
    * and any other path runs whole against firstDocument. A non-null context replaces either
    * source and nothing is loaded. Any exception, for example from load, makes the result null.
    */
   public final Vector evaluateQuery(String path, Listener listener, Element context) {
      String query = "";
      Element source = null;

      try {
         if (path.startsWith("document(")) {
            int end;
            if ((end = path.indexOf(")")) != -1) {
               String name = path.substring("document(".length(), end);
               query = path.substring(end + 1);
               if (context == null && this.document.documentsById.get(name) != null) {
                  source = ((XmlDocument)this.document.documentsById.get(name)).load(listener);
               }
            }
         } else {
            query = path;
            if (context == null && this.document.documentsById != null && this.document.firstDocument != null) {
               source = this.document.firstDocument.load(listener);
            }
         }

         // Variables are substituted before index tokens, so a $name inside index(...) is resolved
         // first.
         query = this.substituteVariables(query, listener);
         query = this.substituteIndexes(query, listener);
         if (context != null) {
            source = context;
         }
      } catch (Exception e) {
         source = null;
      }

      if (source != null) {
         return XPathEvaluator.getInstance().evaluate(source, query);
      } else {
         return null;
      }
   }

   // Replaces index(name) tokens with the index attribute of the named node.
   public final String substituteIndexes(String message, Listener listener) {
      // Each index(name) becomes the index attribute of the node stored under name in
      // document.menus; e.g. "item[index(m)]" with m at index 2 gives "item[2]". A name that is
      // not found gives an empty string, and an index( with no closing ')' is left as it is.
      int i = -1;
      int j = -1;
      StringBuffer sb = new StringBuffer("");

      while((i = message.indexOf("index(")) != -1 && (j = message.indexOf(")", i + 6)) != -1 && i + 1 < message.length()) {
         String paramName = message.substring(i + 6, j);
         String paramValue = "";
         XmlNode value = null;
         if (this.document.menus != null) {
            value = (XmlNode)this.document.menus.get(paramName);
         }

         if (value != null) {
            paramValue = value.getAttributeValue("index");
            if (listener != null) {
               value.addListener(listener);
            }
         } else {
            System.out.println(" ******* ATTENTION var name = " + paramName + " not exsite");
         }

         sb.append(message.substring(0, i)).append(paramValue);
         if (j < message.length()) {
            message = message.substring(j + 1);
         } else {
            message = "";
         }
      }

      sb.append(message);
      String result = sb.toString();
      return result;
   }

   // Replaces $name tokens with system variable or node values.
   public final String substituteVariables(final String message, Listener listener) {
      int i = -1;
      int j = -1;
      XmlNode matchingNode = null;
      StringBuffer sb = new StringBuffer("");
      String workingMessage = message;

      // A $ as the last character stops the loop and is kept as plain text.
      while((i = workingMessage.indexOf("$")) != -1 && i + 1 < workingMessage.length()) {
         j = findTokenEnd(workingMessage, i + 1);
         String paramName = workingMessage.substring(i + 1, j);
         String paramValue = "";
         // System variables come from document.sysVars. Any other name is looked up as a node ID
         // under document.root and read from its value attribute; e.g. "$a+1" with a valued 4
         // gives "4+1".
         if (SysVarResolver.isSysVariable(paramName)) {
            paramValue = this.document.sysVars.valueOf(paramName);
         } else {
            matchingNode = null;
            if (this.document.root != null) {
               matchingNode = this.document.root.findById(paramName);
            }

            if (matchingNode != null) {
               paramValue = matchingNode.getAttributeValue("value");
               if (listener != null) {
                  matchingNode.addListener(listener);
               }
            } else {
               System.out.println(" ******* ATTENTION var name = " + paramName + " not exsite");
            }
         }

         sb.append(workingMessage.substring(0, i)).append(paramValue);
         if (j < workingMessage.length()) {
            // The remainder starts at the delimiter itself, so the operator after a name is kept.
            workingMessage = workingMessage.substring(j);
         } else {
            workingMessage = "";
         }
      }

      sb.append(workingMessage);
      String result = sb.toString();
      return result;
   }

   // Returns the position of the first operator or delimiter at or after start.
   private static int findTokenEnd(String text, int start) {
      // Returns text.length() when no delimiter follows, so a name can run to the end of the text.
      int end;
      for(end = start; end < text.length() && "+-*/)([]=! ><'{}".indexOf(text.charAt(end)) == -1; ++end) {
      }

      return end;
   }

   /**
    * Does nothing in this class; the substitution methods call it on every node whose value they
    * read.
    */
   public void addListener(Object listener) {
   }
}
