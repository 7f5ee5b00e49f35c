/*
 * Parses hex color strings into packed RGB integers held in the inherited values, and blends two
 * packed colors channel by channel.
 */
package unnamed;

import java.util.Vector;

public final class ColorAnimation extends Animation {
	
	public ColorAnimation(ContentView path) {
		super(path, "AnimateColor");
	}
	
	public final void applyValues(Vector colors) {
		int size;
		int[] rgbs = new int[size = colors.size()];
		for (int i = 0; i < size; i++) {
			String s = (String)colors.elementAt(i);
			try {
				rgbs[i] = Integer.parseInt(s, 16);
			} catch (Exception e) {
				// A string that fails to parse becomes 0, so the array keeps one entry per input
				// string.
				rgbs[i] = 0;				
			}
		}
		values = rgbs;
	}
	
	public final int interpolateLinear(double scale, double[] timing, int[] values) {
		// Red, green and blue are masked, shifted down and interpolated on their own, then
		// repacked, so a carry in one channel cannot spill into the next.
		int red = (int)interpolate(scale, timing[0], timing[1], (values[0] & 0xff0000) >> 0x10, (values[1] & 0xff0000) >> 0x10);
		int green = (int)interpolate(scale, timing[0], timing[1], (values[0] & 0xff00) >> 0x8, (values[1] & 0xff00) >> 0x8);
		int blue = (int)interpolate(scale, timing[0], timing[1], values[0] & 0xff, values[1] & 0xff);
		return red << 0x10 | green << 0x8 | blue;
	}
}
