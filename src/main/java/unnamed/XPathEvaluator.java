/*
 * Splits a path expression into steps and applies them in turn through one reused XPathStep,
 * starting from a vector that holds the context node; each step's selection is the input to the
 * next step. The shared paths vector is emptied after every call, and any exception returns null.
 */
package unnamed;

import java.util.Vector;

public final class XPathEvaluator
{

public Vector paths=null;

  /**
  * the singlet
  */
  private static final XPathEvaluator instance = new XPathEvaluator();

  /**
  * evaluates a XPathExpression in a given Context
  * @param node, the Record
  * @param expression, the expression
  */

  public final Vector evaluate(Element node, String expression) {
	    Vector response = null;
	    int b=-1;
	    try {
	      if (paths==null)
				paths=new Vector();
	      int index=0;
	      int len=0;
	      if (!expression.startsWith("//") && expression.startsWith("/")){
	    	  paths.addElement("/");
			  expression=expression.substring(1);
	      }
	      	// Each segment runs to the next slash, but an empty segment from "//" is rejoined with
	      	// its slashes, so "a//b" gives "a" and "//b".
	      	while(index < expression.length() && index != -1){
		    	  if ((index = expression.indexOf("/",len))==len) {
		    		  if (len>0)
		    			  len--;
		    		  else if (index==0)
		    			  index++;
		    		  index = expression.indexOf("/", index + 1);
		    		  paths.addElement(expression.substring(len, index != -1 ? index : expression.length()));
		    	  }
		    	  else paths.addElement(expression.substring(len, index != -1 ? index : expression.length()));
		    	  	len= index + 1;
		      }
	      
	      XPathStep step = null;

	      response = new Vector();
	      response.addElement(node);

	      step = new XPathStep();
	      
	      b=paths.size();
	      for (int i=0;i<b;i++) {
	        step.parseStep((String)paths.elementAt(i));
	        response = step.select(response);
	      }
	      paths.removeAllElements();
	    }

	    catch (Exception e) {
	    	response = null;
	    	paths.removeAllElements();
	    	System.out.println("ERROR: p_expression= "+expression+" size="+b);
	    	e.printStackTrace();
	    }
	    return response;
	    }

  /**
  * gets instance of XPathEvaluator
  */

  public static XPathEvaluator getInstance() {
    return instance;
  }
}
