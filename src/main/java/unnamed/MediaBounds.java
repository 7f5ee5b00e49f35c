/*
 * Turns a comma-separated bounds string into an int array in screen pixels, evaluating coordinates
 * that are not plain integers as expressions against the active node.
 */
package unnamed;

public final class MediaBounds
{
	public boolean dirty = false;
	
	public int[] bounds;   // 5 elements (x, y, width, height and an unscaled fifth value)
	
	private MediaBounds(int[] rect)
	{
		bounds = rect;
	}
	
	public MediaBounds(ContentView surface, String value)
	{
		bounds = new int[5];
		
		int p = 0;
		int n = value.indexOf(',');
		// Adding designWidth before dividing by twice designWidth rounds to the nearest pixel: 100
		// with screen 240 and design 176 gives 48176 / 352 = 136. The string needs at least four
		// commas, or substring throws.
		bounds[0] = ( (surface.screenWidth * 2) * (parseCoord(surface, value.substring(p, n))) + (surface.designWidth) ) / (surface.designWidth * 2);
		p = n + 1;
		n = value.indexOf(',', p);
		bounds[1] = ( (surface.screenHeight * 2) * (parseCoord(surface, value.substring(p, n))) + (surface.designHeight) ) / (surface.designHeight * 2);
		p = n + 1;
		n = value.indexOf(',', p);
		bounds[2] = ( (surface.screenWidth * 2) * (parseCoord(surface, value.substring(p, n))) + (surface.designWidth) ) / (surface.designWidth * 2);
		p = n + 1;
		n = value.indexOf(',', p);
		bounds[3] = ( (surface.screenHeight * 2) * (parseCoord(surface, value.substring(p, n))) + (surface.designHeight) ) / (surface.designHeight * 2);
		p = n + 1;

		bounds[4] = Integer.parseInt(value.substring(p));
	}
	
	public final void clear()
	{
		this.bounds = null;
	}
	
	private static int parseCoord(ContentView surface, String coord)
	{
		int value = 0;
		try
		{
			value = Integer.parseInt(coord);
		}
		catch(Exception e)	
		{
			// A coordinate that is not an integer has its variables substituted from the active
			// node and is evaluated as an expression; with no active node it becomes 0.
			XmlNode wnd = surface.activeNode;
			if ( wnd != null )
			{							
				String rpl = wnd.substituteVariables(coord, null);
				Expression exp = new Expression(rpl, false);
				value = exp.intValue();
			}
		}
		
		return value;
	}
	
	public final MediaBounds copy()
	{
		int length = bounds.length;
		int[] newBounds = new int[length];
		for (int ii = 0; ii < length; ii++)
			newBounds[ii] = bounds[ii];
		
		return new MediaBounds(newBounds);		
	} 
}
