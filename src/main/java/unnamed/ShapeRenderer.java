/*
 * Draws a shape for an item in its line and fill colours: a rectangle, round rectangle or ellipse,
 * a diagonal, vertical or horizontal line, or a triangle or diamond. readSettings() fixes the
 * numeric shape type once from the item's key, with GeoForm reading it from the FormType
 * attribute, and loads both colours; onFillPaint() and onLinePaint() can replace those colours
 * later. paintContent() reads the line width and arc sizes on every paint and branches on the
 * type: 3 to 6 are line shapes, types below 3 are box shapes, and 7 to 11 are triangles and a
 * diamond. A colour of -1 means that part is not drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ShapeRenderer extends Widget
{
	/**
	 * shapeType starts at -1 so that readSettings() can tell no type has been chosen yet, and a
	 * fillColor of -1 means no fill.
	 */
	private int shapeType = -1, lineColor, fillColor = -1;
	/**
	 * Created only in the GeoForm branch, which is the only branch that can set a type of 3 or
	 * above, and only those types use these paths.
	 */
	private Path outline, scratch;

	public ShapeRenderer(Item vi)
	{
		super(vi);
	}

	public final void onFillPaint(int fillColor)
	{
		this.fillColor = fillColor;
	}

	public final void onLinePaint(int lineColor)
	{
		this.lineColor = lineColor;
	}

	public final void readSettings(String name)
	{
		String shapeName;
		// The type is chosen only on a call with a null name while it is still -1, so later calls
		// keep it; super.readSettings() runs on every call.
		if ((name == null) && (shapeType == -1))
		{
			shapeName = surface.key;
			if (shapeName.equals("RoundRectangle"))
			{
				shapeType = 1;
			}
			else if (shapeName.equals("Ellipse"))
			{
				shapeType = 2;
	  	}
			else if (shapeName.equals("GeoForm"))
			{
	     		shapeType = surface.getIntAttribute("FormType");
		    	// A FormType of Integer.MAX_VALUE falls back to type 0, which paints as a plain
		    	// rectangle.
		    	if (shapeType == Integer.MAX_VALUE) shapeType = 0;
		  	outline = new Path();
		  	scratch = new Path();
		  }
		  else
		  {
		  	// Any other key becomes type 0.
		  	shapeType = 0;
		  }
      // Both colours are read once, together with the type; onFillPaint() and onLinePaint() can
      // overwrite them afterwards.
      fillColor = surface.getRootHexAttribute("FillPaint");
      lineColor = surface.getRootHexAttribute("LinePaint");
	}
	super.readSettings(name);
}

public final void paintContent(Graphics g, int[] bounds)
{
	// bounds holds x, y, width and height; a zero height is replaced with the host theme's height,
	// and the change is written into the caller's array.
	if (bounds[3]==0)
	bounds[3] = super.host.getTheme().bounds[3];
	// These attributes are read on every paint, so a changed line width or arc size applies
	// without another readSettings() call.
	int offset1,
			offset2,
			thickness = surface.getIntAttribute("LineWidth"),
			width = surface.getIntAttribute("ArcWidth"),
			height = surface.getIntAttribute("ArcHeight");
	// Types above 11 reach the last branch and match no case, so nothing is drawn; the initial -1
	// falls into the box branch and draws as a rectangle.
	if ((shapeType >= 3) && (shapeType <= 6))
	{
		// line shapes: drawn only when a line is set
		if ((thickness > 0) && (lineColor != -1))
		{
			g.setColor(lineColor);
			switch (shapeType)
			{
				// Diagonal from top-left to bottom-right. offset1 and offset2 are measured from
				// two copies of scratch, one flattened and one inflated, each with the line width
				// applied. The two triangles share the edge from (x + offset2, y - offset1) to (x
				// + w - offset2, y + h + offset1), so together they form a band around the
				// diagonal, and drawLine() adds the one-pixel centre line.
				case 3:
		    		scratch.setWidth(bounds[2]);
		    		scratch.setHeight(bounds[3]);
		    		scratch.build();
		    		outline.copyFrom(scratch);
		    		outline.flatten();
		    		outline.applyWidth(thickness);
		    		outline.setStep(1);
		    		outline.setHeight(2);
		    		offset1 = outline.measureOffset();
		    		outline.copyFrom(scratch);
		    		outline.inflate();
		    		outline.applyWidth(thickness);
		    		outline.setStep(1);
		    		outline.setHeight(2);
		    		offset2 = outline.measureOffset();
		    		g.fillTriangle(bounds[0] + offset2, bounds[1] - offset1, bounds[0] + bounds[2] - offset2, bounds[1] + bounds[3] + offset1, bounds[0] - offset2, bounds[1] + offset1);
		    		g.fillTriangle(bounds[0] + offset2, bounds[1] - offset1, bounds[0] + bounds[2] - offset2, bounds[1] + bounds[3] + offset1, bounds[0] + bounds[2] + offset2, bounds[1] + bounds[3] - offset1);
		    		g.drawLine(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3]);
					break;
				// The same band for the other diagonal, from top-right to bottom-left, with the
				// horizontal offsets mirrored.
				case 4:
		    		scratch.setWidth(bounds[2]);
		    		scratch.setHeight(bounds[3]);
		    		scratch.build();
		    		outline.copyFrom(scratch);
		    		outline.flatten();
		    		outline.applyWidth(thickness);
		    		outline.setStep(1);
		    		outline.setHeight(2);
		    		offset1 = outline.measureOffset();
		    		outline.copyFrom(scratch);
		    		outline.inflate();
		    		outline.applyWidth(thickness);
		    		outline.setStep(1);
		    		outline.setHeight(2);
		    		offset2 = outline.measureOffset();
		    		g.fillTriangle(bounds[0] + bounds[2] - offset2, bounds[1] - offset1, bounds[0] - offset2, bounds[1] + bounds[3] - offset1, bounds[0] + offset2, bounds[1] + bounds[3] + offset1);
		    		g.fillTriangle(bounds[0] + bounds[2] - offset2, bounds[1] - offset1, bounds[0] + bounds[2] + offset2, bounds[1] + offset1, bounds[0] + offset2, bounds[1] + bounds[3] + offset1);
		    		g.drawLine(bounds[0] + bounds[2], bounds[1], bounds[0], bounds[1] + bounds[3]);
					break;
				case 5:
				  	// Vertical bar centred across the width: with width 20 and line width 4 it
				  	// starts at x + 8 and covers x + 8 to x + 11.
				  	g.fillRect(bounds[0] + (bounds[2] - thickness) / 2, bounds[1], thickness, bounds[3]);
					break;
				case 6:
				  	// Horizontal bar, centred down the height by the same arithmetic.
				  	g.fillRect(bounds[0], bounds[1] + (bounds[3] - thickness) / 2, bounds[2], thickness);
					break;
			}
		}
	}
	else if (shapeType < 3)
	{
	    if (fillColor != -1)
	    {
	    	// if there's a line, then draw in the piece exactly on top, before centering and stroking the shape...
	        if ((thickness > 0) && (lineColor != -1))
	        {
	            g.setColor(lineColor);
	            switch (shapeType)
	            {
                case 1:
		    	            // Fills the whole shape in the line colour first. The fill below is
		    	            // inset by the line width on every side, so the uncovered rim becomes
		    	            // the border.
		    	            g.fillRoundRect(bounds[0], bounds[1], bounds[2], bounds[3], width, height);
                    break;
                case 2:
                    g.fillArc(bounds[0], bounds[1], bounds[2], bounds[3], 0, 360);
                    break;
                default:
                    g.fillRect(bounds[0], bounds[1], bounds[2], bounds[3]);
                    break;
	            }
	       	}
	        g.setColor(fillColor);
	        switch (shapeType)
	        {
	            case 1:
		    	        // Example: bounds (10, 10, 50, 30) with line width 2 give a fill at (12,
		    	        // 12, 46, 26), and the round rectangle's arc sizes shrink by the line
		    	        // width as well. With line width 0 the fill covers the full bounds.
		    	        g.fillRoundRect(bounds[0] + thickness, bounds[1] + thickness, bounds[2] - 2 * thickness, bounds[3] - 2 * thickness, width - thickness, height - thickness);
	                break;
		        case 2:
		            g.fillArc(bounds[0] + thickness, bounds[1] + thickness, bounds[2] - 2 * thickness, bounds[3] - 2 * thickness, 0, 360);
	                break;
	            default:
	                g.fillRect(bounds[0] + thickness, bounds[1] + thickness, bounds[2] - 2 * thickness, bounds[3] - 2 * thickness);
	                break;
	        }
	  	}
      else if ((thickness > 0) && (lineColor != -1))
      {
          // Outline only: the round rectangle and ellipse are stroked once at any line width,
          // while the rectangle is drawn as that many nested outlines, each one pixel further in.
          g.setColor(lineColor);
          switch (shapeType)
          {
	            case 1:
	                g.drawRoundRect(bounds[0], bounds[1], bounds[2], bounds[3], width, height);
	                break;
	            case 2:
	                g.drawArc(bounds[0], bounds[1], bounds[2], bounds[3], 0, 360);
	                break;
	        default:
                // For line width 3 the loop draws outlines inset by 0, 1 and 2 pixels.
                for (int i = 0; i < thickness; i++)
           	    g.drawRect(bounds[0] + i, bounds[1] + i, bounds[2] - 2 * i, bounds[3] - 2 * i);
          }
      }
	  }
	  else
	  {
	    if (fillColor != -1)
	    {
	    	// Type 7 spans the top edge with its apex at bottom centre, 8 is the reverse with its
	    	// apex at top centre, 9 points right from the left edge, 10 points left from the right
	    	// edge, and 11 is a diamond made of two halves split at x + w / 2. Integer halves
	    	// round down, so with width 51 the centre sits at x + 25.
	    	g.setColor(fillColor);
	    	switch (shapeType)
	    	{
	    		case 7:
			    	g.fillTriangle(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1], bounds[0] + bounds[2] / 2, bounds[1] + bounds[3]);
	    			break;
	    		case 8:
	    			g.fillTriangle(bounds[0], bounds[1] + bounds[3], bounds[0] + bounds[2] / 2, bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3]);
	    			break;
	    		case 9:
	    			g.fillTriangle(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3] / 2, bounds[0], bounds[1] + bounds[3]);
	    			break;
	    		case 10:
	    			g.fillTriangle(bounds[0], bounds[1] + bounds[3] / 2, bounds[0] + bounds[2], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3]);
	    			break;
	    		case 11:
	    			width = bounds[2] / 2;
	    			height = bounds[3] / 2;
	    			g.fillTriangle(bounds[0] + width, bounds[1], bounds[0] + bounds[2], bounds[1] + height, bounds[0] + width, bounds[1] + bounds[3]);
	    			g.fillTriangle(bounds[0], bounds[1] + height, bounds[0] + width, bounds[1], bounds[0] + width, bounds[1] + bounds[3]);
	    			break;
	    	}
	    }
      // The outline is stroked after the fill, so it lies on top of the fill.
      if ((thickness > 0) && (lineColor != -1))
      {
          g.setColor(lineColor);
          switch (shapeType)
          {
	            case 7:
	            	// Thick outline: scratch takes twice the height as its width and the shape's
	            	// width as its height, and the two offsets come from an inflated and a
	            	// flattened copy with the stroke width set. A bar as thick as the line runs
	            	// along the top edge, shortened by offset2 at each end, and four triangles
	            	// cover the two slanted sides, reaching inner points offset1 above the apex
	            	// and offset2 in from each top corner.
	            	if (thickness > 1)
	              {
					    		scratch.setWidth(2 * bounds[3]);
					    		scratch.setHeight(bounds[2]);
					    		scratch.build();
					    		outline.copyFrom(scratch);
					    		outline.inflate();
					    		outline.setStrokeWidth(thickness);
					    		offset1 = outline.measureOffset();
					    		outline.copyFrom(scratch);
					    		outline.flatten();
					    		outline.setStrokeWidth(thickness);
					    		offset2 = outline.measureOffset();
				 					g.fillRect(bounds[0] + offset2, bounds[1], bounds[2] - (2 * offset2), thickness);
						    	g.fillTriangle(bounds[0], bounds[1], bounds[0] + bounds[2] / 2, bounds[1] + bounds[3], bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] - offset1);
						    	g.fillTriangle(bounds[0], bounds[1], bounds[0] + offset2, bounds[1], bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] - offset1);
	   				 		g.fillTriangle(bounds[0] + bounds[2], bounds[1], bounds[0] + bounds[2] / 2, bounds[1] + bounds[3], bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] - offset1);
							    g.fillTriangle(bounds[0] + bounds[2], bounds[1], bounds[0] + bounds[2] - offset2, bounds[1], bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] - offset1);
							    g.drawLine(bounds[0] + bounds[2], bounds[1], bounds[0] + bounds[2] / 2, bounds[1] + bounds[3]);
							    g.drawLine(bounds[0], bounds[1], bounds[0] + bounds[2] / 2, bounds[1] + bounds[3]);
	            }
	            // The one-pixel outline of all three edges is drawn at every line width, including
	            // width 1, where no band is filled.
	            g.drawLine(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1]);
					    g.drawLine(bounds[0] + bounds[2], bounds[1], bounds[0] + bounds[2] / 2, bounds[1] + bounds[3]);
					    g.drawLine(bounds[0], bounds[1], bounds[0] + bounds[2] / 2, bounds[1] + bounds[3]);
	                break;
	            case 8:
	            	// Type 7 turned upside down, with the inner point offset1 below the top apex.
	            	if (thickness > 1)
	              {
					    		scratch.setWidth(2 * bounds[3]);
					    		scratch.setHeight(bounds[2]);
					    		scratch.build();
					    		outline.copyFrom(scratch);
					    		outline.inflate();
					    		outline.setStrokeWidth(thickness);
					    		offset1 = outline.measureOffset();
					    		outline.copyFrom(scratch);
					    		outline.flatten();
					    		outline.setStrokeWidth(thickness);
					    		offset2 = outline.measureOffset();
				 					// The bar is placed so that its last row lands on y + h: for
				 					// height 30 and line width 3 it covers rows y + 28 to y + 30.
				 					g.fillRect(bounds[0] + offset2, bounds[1] + bounds[3] - thickness + 1, bounds[2] - (2 * offset2), thickness);
						    	g.fillTriangle(bounds[0], bounds[1] + bounds[3], bounds[0] + bounds[2] / 2, bounds[1], bounds[0] + bounds[2] / 2, bounds[1] + offset1);
						    	g.fillTriangle(bounds[0], bounds[1] + bounds[3], bounds[0] + offset2, bounds[1] + bounds[3], bounds[0] + bounds[2] / 2, bounds[1] + offset1);
	   				 		g.fillTriangle(bounds[0] + bounds[2], bounds[1] + bounds[3], bounds[0] + bounds[2] / 2, bounds[1], bounds[0] + bounds[2] / 2, bounds[1] + offset1);
							    g.fillTriangle(bounds[0] + bounds[2], bounds[1] + bounds[3], bounds[0] + bounds[2] - offset2, bounds[1] + bounds[3], bounds[0] + bounds[2] / 2, bounds[1] + offset1);
	            }
					    g.drawLine(bounds[0], bounds[1] + bounds[3], bounds[0] + bounds[2], bounds[1] + bounds[3]);
					    g.drawLine(bounds[0] + bounds[2], bounds[1] + bounds[3], bounds[0] + bounds[2] / 2, bounds[1]);
	            g.drawLine(bounds[0], bounds[1] + bounds[3], bounds[0] + bounds[2] / 2, bounds[1]);
	                break;
	            case 9:
	            	// Side-pointing triangle: scratch takes twice the shape's width as its width
	            	// and the height as its height. The bar runs down the left edge, and the inner
	            	// point sits offset1 left of the right apex.
	            	if (thickness > 1)
	              {
					    		scratch.setWidth(2 * bounds[2]);
					    		scratch.setHeight(bounds[3]);
					    		scratch.build();
					    		outline.copyFrom(scratch);
					    		outline.inflate();
					    		outline.setStrokeWidth(thickness);
					    		offset1 = outline.measureOffset();
					    		outline.copyFrom(scratch);
					    		outline.flatten();
					    		outline.setStrokeWidth(thickness);
					    		offset2 = outline.measureOffset();
				 					g.fillRect(bounds[0], bounds[1] + offset2, thickness, bounds[3] - (2 * offset2));
						    	g.fillTriangle(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3] / 2, bounds[0] + bounds[2] - offset1, bounds[1] + bounds[3] / 2);
						    	g.fillTriangle(bounds[0], bounds[1], bounds[0], bounds[1] + offset2, bounds[0] + bounds[2] - offset1, bounds[1] + bounds[3] / 2);
	   				 		g.fillTriangle(bounds[0], bounds[1] + bounds[3], bounds[0] + bounds[2], bounds[1] + bounds[3] / 2, bounds[0] + bounds[2] - offset1, bounds[1] + bounds[3] / 2);
							    g.fillTriangle(bounds[0], bounds[1] + bounds[3], bounds[0], bounds[1] + bounds[3] - offset2, bounds[0] + bounds[2] - offset1, bounds[1] + bounds[3] / 2);
	            }
					    g.drawLine(bounds[0], bounds[1] + bounds[3], bounds[0] + bounds[2], bounds[1] + bounds[3] / 2);
					    g.drawLine(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3] / 2);
	            g.drawLine(bounds[0], bounds[1], bounds[0], bounds[1] + bounds[3]);
	                break;
	            case 10:
	            	// Mirror of type 9: the bar runs down the right edge, placed as in type 8 so
	            	// that its last column is x + w, and the inner point sits offset1 right of the
	            	// left apex.
	            	if (thickness > 1)
	              {
					    		scratch.setWidth(2 * bounds[2]);
					    		scratch.setHeight(bounds[3]);
					    		scratch.build();
					    		outline.copyFrom(scratch);
					    		outline.inflate();
					    		outline.setStrokeWidth(thickness);
					    		offset1 = outline.measureOffset();
					    		outline.copyFrom(scratch);
					    		outline.flatten();
					    		outline.setStrokeWidth(thickness);
					    		offset2 = outline.measureOffset();
				 					g.fillRect(bounds[0] + bounds[2] - thickness + 1, bounds[1] + offset2, thickness, bounds[3] - (2 * offset2));
						    	g.fillTriangle(bounds[0] + bounds[2], bounds[1], bounds[0], bounds[1] + bounds[3] / 2, bounds[0] + offset1, bounds[1] + bounds[3] / 2);
						    	g.fillTriangle(bounds[0] + bounds[2], bounds[1], bounds[0] + bounds[2], bounds[1] + offset2, bounds[0] + offset1, bounds[1] + bounds[3] / 2);
	   				 		g.fillTriangle(bounds[0] + bounds[2], bounds[1] + bounds[3], bounds[0], bounds[1] + bounds[3] / 2, bounds[0] + offset1, bounds[1] + bounds[3] / 2);
							    g.fillTriangle(bounds[0] + bounds[2], bounds[1] + bounds[3], bounds[0] + bounds[2], bounds[1] + bounds[3] - offset2, bounds[0] + offset1, bounds[1] + bounds[3] / 2);
	            }
					    g.drawLine(bounds[0] + bounds[2], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3]);
					    g.drawLine(bounds[0] + bounds[2], bounds[1] + bounds[3], bounds[0], bounds[1] + bounds[3] / 2);
	            g.drawLine(bounds[0] + bounds[2], bounds[1], bounds[0], bounds[1] + bounds[3] / 2);
	                break;
	            case 11:
	              // Diamond: scratch uses the plain width and height. Eight triangles, four per
	              // half, band the edges inward to x + w - offset1 on the right and x + offset1 on
	              // the left along the middle row; the diamond has no straight edge, so there is
	              // no bar.
	              if (thickness > 1)
	              {
					    		scratch.setWidth(bounds[2]);
					    		scratch.setHeight(bounds[3]);
					    		scratch.build();
					    		outline.copyFrom(scratch);
					    		outline.inflate();
					    		outline.setStrokeWidth(thickness);
					    		offset1 = outline.measureOffset();
					    		outline.copyFrom(scratch);
					    		outline.flatten();
					    		outline.setStrokeWidth(thickness);
					    		offset2 = outline.measureOffset();
				 					g.fillTriangle(bounds[0] + bounds[2] / 2, bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3] / 2, bounds[0] + bounds[2] - offset1, bounds[1] + bounds[3] / 2);
						    	g.fillTriangle(bounds[0] + bounds[2] / 2, bounds[1], bounds[0] + bounds[2] / 2, bounds[1] + offset2, bounds[0] + bounds[2] - offset1, bounds[1] + bounds[3] / 2);
	   				 		g.fillTriangle(bounds[0] + bounds[2] / 2, bounds[1] + bounds[3], bounds[0] + bounds[2], bounds[1] + bounds[3] / 2, bounds[0] + bounds[2] - offset1, bounds[1] + bounds[3] / 2);
							    g.fillTriangle(bounds[0] + bounds[2] / 2, bounds[1] + bounds[3], bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] - offset2, bounds[0] + bounds[2] - offset1, bounds[1] + bounds[3] / 2);
						    g.fillTriangle(bounds[0] + bounds[2] / 2, bounds[1], bounds[0], bounds[1] + bounds[3] / 2, bounds[0] + offset1, bounds[1] + bounds[3] / 2);
						    g.fillTriangle(bounds[0] + bounds[2] / 2, bounds[1], bounds[0] + bounds[2] / 2, bounds[1] + offset2, bounds[0] + offset1, bounds[1] + bounds[3] / 2);
	   				 		g.fillTriangle(bounds[0] + bounds[2] / 2, bounds[1] + bounds[3], bounds[0], bounds[1] + bounds[3] / 2, bounds[0] + offset1, bounds[1] + bounds[3] / 2);
							    g.fillTriangle(bounds[0] + bounds[2] / 2, bounds[1] + bounds[3], bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] - offset2, bounds[0] + offset1, bounds[1] + bounds[3] / 2);
						    }
					    // The four one-pixel edges joining the top, right, bottom and left
					    // midpoints are drawn at every line width.
					    g.drawLine(bounds[0] + bounds[2] / 2, bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3] / 2);
					    g.drawLine(bounds[0] + bounds[2], bounds[1] + bounds[3] / 2, bounds[0] + bounds[2] / 2, bounds[1] + bounds[3]);
					    g.drawLine(bounds[0], bounds[1] + bounds[3] / 2, bounds[0] + bounds[2] / 2, bounds[1]);
					    g.drawLine(bounds[0], bounds[1] + bounds[3] / 2, bounds[0] + bounds[2] / 2, bounds[1] + bounds[3]);
	                break;
	          }
	       }
	  }
	}
}
