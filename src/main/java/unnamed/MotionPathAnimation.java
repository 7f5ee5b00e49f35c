/*
 * The animateMotion node: its "values" attribute is a path of points "x,y x,y ..." in design units,
 * scaled to the screen by width and height, and interpolate maps a progress between 0 and 1 to a
 * point on that path through keyTimes and calcMode as Animation does for a single value (discrete
 * keeps the segment's start point, the other modes move in a straight line). Without keyTimes, or
 * with keyTimes of another length, the points are spread evenly over the duration.
 */
package unnamed;

import java.util.Vector;

public final class MotionPathAnimation extends Animation
{
	private int[] pathX;
	
	private int[] pathY;
	
	public MotionPathAnimation(ContentView surface)
	{
		super(surface, "AnimateMotion");
		// a path without calcMode moves between its points (SMIL's default for motion is paced)
		calcMode = 1;
	}
	
	// Each string is one "x,y" point; a point that does not parse becomes 0,0
	public final void applyValues(Vector strArray)
	{
		int size = strArray.size();
		pathX = new int[size];
		pathY = new int[size];
		for (int ii = 0; ii < size; ii++)
		{
			String point = ((String)strArray.elementAt(ii)).trim();
			int comma = point.indexOf(',');
			try
			{
				pathX[ii] = Integer.parseInt(point.substring(0, comma).trim()) * document.screenWidth / document.designWidth;
				pathY[ii] = Integer.parseInt(point.substring(comma + 1).trim()) * document.screenHeight / document.designHeight;
			}
			catch (Exception e)
			{
				pathX[ii] = 0;
				pathY[ii] = 0;
			}
		}
	}
	
	public final int[] interpolate(double progress)
	{
		int[] point = new int[2];
		int count = pathX == null ? 0 : pathX.length;
		if (count == 0)
			return point;
		if (count == 1 || progress <= 0.0)
		{
			point[0] = pathX[0];
			point[1] = pathY[0];
			return point;
		}
		if (keyTimes == null || keyTimes.length != count)
		{
			keyTimes = new double[count];
			for (int ii = 0; ii < count; ii++)
				keyTimes[ii] = (double)ii / (count - 1);
		}
		int index = findKeyIndex(progress);
		if (index > count - 1)
			index = count - 1;
		if (calcMode == 0)
		{
			// discrete: the start point of the segment, or the last point once progress reaches it
			if (progress >= keyTimes[index])
				index++;
			point[0] = pathX[index - 1];
			point[1] = pathY[index - 1];
		}
		else
		{
			double[] times = new double[] {keyTimes[index - 1], keyTimes[index]};
			if (progress > times[1])
				progress = times[1];
			if (times[1] <= times[0])
			{
				point[0] = pathX[index];
				point[1] = pathY[index];
				return point;
			}
			point[0] = (int)interpolate(progress, times[0], times[1], pathX[index - 1], pathX[index]);
			point[1] = (int)interpolate(progress, times[0], times[1], pathY[index - 1], pathY[index]);
		}
		return point;
	}
	
	public final int[] lastKeyPoint()
	{
		int[] point = new int[2];
		if (pathX != null && pathX.length > 0)
		{
			point[0] = pathX[pathX.length - 1];
			point[1] = pathY[pathY.length - 1];
		}
		return point;
	}
	
	public final void refresh()
	{
		super.refresh();
		pathX = null;
		pathY = null;
	}
}
