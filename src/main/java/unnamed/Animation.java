/*
 * Holds one animated attribute: setAttribute parses the values, keyTimes and calcMode strings into
 * arrays, and valueAt maps a time to an integer through them. Values are pixel sizes scaled from
 * the design resolution to the screen, by width for the Width attribute and by height for every
 * other attribute. keyTimes and values are read at the same indices, so they need equal lengths
 * and rising times.
 */
package unnamed;

import java.util.Vector;

public class Animation extends Node
{	
	public int calcMode;
	
	/**
	 * setCalcMode matches these names exactly, case included, and stores the matching index.
	 */
	public static final String [] CALC_MODES = new String []
	{
		"discrete",
		"linear",
		"paced",
		"spline"
	};
	public double [] keyTimes;
	
	public int[] values;
	
	public final int lastValue()
	{
		if ( values != null )
			return values[values.length - 1];
		else
			return 0;
	}
	
	public static double interpolate(double x, double x1, double x2, int y1, int y2)
	{
        // Straight-line interpolation; x 0.7 between 0.5 and 1.0 with y from 10 to 20 gives 0.4 *
        // 10 + 10 = 14.
        return (x - x1) / (x2 - x1) * (y2 - y1) + y1;
	}
	
	public static Vector splitValues(String value)
    {
        Vector valuesStr = new Vector(4);
        int pos;
        
        // Splits at every single space, so two adjacent spaces produce an empty string, which the
        // parsers then turn into 0.
        while ((pos = value.indexOf(' ')) != -1)
        {
        		valuesStr.addElement(value.substring(0, pos));
        		value = value.substring(pos + 1);
        }
        valuesStr.addElement(value);
        return valuesStr; 
    }
	
	public final void setAttribute(String name, String value)
	{
		super.setAttribute(name, value);
		if ( name.equals("values")) 
		{
			parseValues(value);
		}
		else 
		if ( name.equals("keyTimes") )
		{
			parseKeyTimes(value);
		}
		else
		if ( name.equals("calcMode"))
		{
			setCalcMode(value);
		}
		else 
		if (name.equals("curveCtrlPoints") )
		{
			parseCurveCtrlPoints(value);
		}
	}
	
	public Animation(ContentView surface)
	{
		super(surface, "Animate");
	}
	
    public Animation(ContentView surface, String tag)
    {
        super(surface, tag);
    }

	public final void parseKeyTimes(String data) 
	{
		Vector strArray = splitValues(data);		
		int size = strArray.size();		
		keyTimes = new double[size];		
		for (int ii = 0; ii < size; ii++ ) 
		{
			try
			{			
				keyTimes[ii] = Double.parseDouble((String)strArray.elementAt(ii));
			}
			catch(NumberFormatException nfe)
			{				
				keyTimes[ii] = 0.0;
			}
		}
		strArray.removeAllElements();		
	}

	public void parseCurveCtrlPoints(String data) 
	{
	}

	private void parseValues(String data) 
	{ 
		Vector strArray = splitValues(data); 		
		applyValues(strArray);		        
		strArray.removeAllElements();
	}

	// Convert string values to number pixel on splitting screen
	public void applyValues(Vector strArray) 
	{
		int size = strArray.size();		
		values = new int[size];
		// Convert the respective values			
		for ( int ii = 0; ii < size; ii++ )
		{
			try
			{
				// convert to fit screen
				if (this.getAttributeName().equals("Width"))
					values[ii] = Integer.parseInt((String)strArray.elementAt(ii)) * document.screenWidth / document.designWidth;
				else
					values[ii] = Integer.parseInt((String)strArray.elementAt(ii)) * document.screenHeight / document.designHeight;
			}
			catch(Exception nfe)
			{					
				nfe.printStackTrace();
				values[ii] = 0;
			}			
		}
    } 
	
	public final String getAdditive() 
	{ 
		return getAttributeValue("additive"); 
	}
	
	public final String getAttributeName() 
	{ 
		return getAttributeValue("attributeName"); 
	}

	public final String getFill() 
	{ 
		return getAttributeValue("fill"); 
	}

	public final int valueAt(double time)
    {
        int value = 0;
        // index is at least 1, so index - 1 and index bound the key segment that time falls in;
        // discrete returns the segment's start value, linear and paced interpolate across it, and
        // spline returns 0.
        int index = findKeyIndex(time);
        
        // calcMode is an index into CALC_MODES
        switch ( calcMode )
        {
        	case 0:
				value  = values[index - 1];
				break;
			
			case 1:
			case 2:
			{
				value = interpolateLinear(time, new double[]{keyTimes[index - 1], keyTimes[index]}, new int[]{values[index - 1], values[index]});
			}
			break;            		
			case 3:
				value = zeroValue();
			break;
        }   
        
        return value;
    }

	public int interpolateLinear(double time, double timeArray[], int[] valueArray) 
	{
		return (int)interpolate(time, timeArray[0], timeArray[1], valueArray[0], valueArray[1]);
	}
    
    private static int zeroValue() 
    {
 	   return 0;
    }
    
    public final void setCalcMode(String calcMode)
    {
    	// Defaults to "linear"
    	int index = 1;
    	for (int ii = 0; ii < CALC_MODES.length; ii++)
    	{
    		if (CALC_MODES[ii].equals(calcMode))
    		{
    			index = ii;
    			break;
    		}
    	}
    	this.calcMode = index;
    }
    
    public final int findKeyIndex(double t) 
    {
        int keyIndex;
        
        // Returns the first index from 1 whose key time is not below t, or keyTimes.length when t
        // is past them all; with keyTimes {0, 0.5, 1} and t 0.7 it returns 2.
        for (keyIndex = 1; keyIndex < keyTimes.length && t > keyTimes[keyIndex]; keyIndex++);
        
        return keyIndex;
    }
    
	
	public void refresh() 
	{
		super.refresh();
		keyTimes = null;
		values = null;		
	}

}
