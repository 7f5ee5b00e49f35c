package unnamed;

/**
 * Geometry helper of ShapeRenderer: the right triangle of a width and a height and its diagonal,
 * in integer math. flatten picks the width as the measured leg, inflate the height. After
 * applyWidth(w) measureOffset gives the part of a line w wide along the diagonal that lies across
 * that leg's direction, divided in height parts of which step are taken (step 1 of height 2 is the
 * half each side of the line): w * leg * step / (diagonal * height). After setStrokeWidth(w) it
 * gives how far an outline w wide reaches along the picked leg where it meets the diagonal:
 * w * diagonal / leg.
 */
public final class Path
{
	private int width;
	private int height;
	private int length;
	private int leg;
	private int stroke;
	private int step = 1;
	private boolean across;

	public final void setWidth(int width)
	{
		this.width = width;
	}

	public final void setHeight(int height)
	{
		this.height = height;
	}

	public final void setStep(int step)
	{
		this.step = step;
	}

	// Measures the diagonal of width x height
	public final void build()
	{
		int n = width * width + height * height, x = n, y = (n + 1) / 2;
		while (y < x)
		{
			x = y;
			y = (x + n / x) / 2;
		}
		length = n > 0 ? x : 0;
	}

	public final void copyFrom(Path p)
	{
		width = p.width;
		height = p.height;
		length = p.length;
		leg = p.leg;
		stroke = p.stroke;
		step = p.step;
		across = p.across;
	}

	public final void flatten()
	{
		leg = width;
	}

	public final void inflate()
	{
		leg = height;
	}

	public final void applyWidth(int width)
	{
		stroke = width;
		across = true;
	}

	public final void setStrokeWidth(int width)
	{
		stroke = width;
		across = false;
	}

	// Rounded to the nearest pixel; 0 for an empty diagonal or leg
	public final int measureOffset()
	{
		int num = across ? stroke * leg * step : stroke * length;
		int den = across ? length * height : leg;
		return den == 0 ? 0 : (2 * num + den) / (2 * den);
	}
}
