/*
 * Base for a rectangular item drawn as a layer of a Screen, whose position and size live in the
 * host theme's bounds array, read and changed in place by painting, resizing and anchoring. attach
 * links it to a viewport and sets currentBounds, detach clears those links, and refreshBounds
 * repaints only while a viewport is set. applyUpdate takes animated changes to Width, Height and
 * paints, with alignBounds keeping the anchored side fixed; subclasses draw through paintContent
 * and paintOverlay.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Widget extends ActorDelegate
{
	public int scrollX = 0;
	
	public int scrollY = 0;
	
	public int step = 0;
	
	public Screen viewport;
	
	public ScrollBar scrollBars; // Vertical/Horizontal
	
	public int[] currentBounds;
	
	public int[] startBounds;
	
	/**
	 * Copy of the theme bounds taken at construction; alignBounds measures from it, so every
	 * resize is placed relative to the first size.
	 */
	public int[] origBounds;
	
	public boolean active = false; 
	
	/**
	 * Read from the surface in readSettings; alignBounds keeps the right edge for 1 and 3, the bottom
	 * edge for 2 and 3, centres for 4, and moves nothing for 0.
	 */
	private int anchor = 0;
	
	public final boolean isShown()
	{
		if (viewport == null || !viewport.containsLayer(this))
			return false;
		
		return true;
	}
	public Widget(Host host)
	{
		super(host);
		
		int[] rect = this.host.getTheme().bounds;
		origBounds = new int[rect.length];
		for (int ii = 0; ii < rect.length; ii++)
			origBounds[ii] = rect[ii];
			
	}
	public final boolean isWidget()
	{
		return true;
	}
	
	public void detach()
	{
		super.detach();
		if ( scrollBars != null )
		{
			scrollBars.removeCommands();
			scrollBars = null;
		}
		viewport     = null;
		currentBounds = null;
		startBounds   = null;
		origBounds = null;
	}
	
	public void setArrowsEnabled(boolean active){}
	
	public void attach(Screen p, long t) 
	{
		int[] rect = this.host.getTheme().bounds;
		// For a busy screen currentBounds shares the theme array, so later edits show through;
		// otherwise it is a five-element copy, so the theme bounds must hold at least five values.
		if (p.isBusy())
		{
			currentBounds = rect;
		}
		else
		{
			currentBounds = new int[5];
			currentBounds[0] = rect[0];
			currentBounds[1] = rect[1];
			currentBounds[2] = rect[2];
			currentBounds[3] = rect[3];
			currentBounds[4] = rect[4];
			startBounds = new int[5];
		}
		super.activate();
		this.viewport = p;
		this.viewport.repaintArea(rect[0], rect[1], rect[2] + 1, rect[3] + 2);
	}
	
	// Moves the widget after a size change so that its anchored side stays in place
	private void alignBounds(String tag, int[] rect) 
	{
		if ( tag.equals("Width") ) 
		{	
			switch ( anchor ) 
			{
				case 0:
				case 2:
				break;	
				
				case 1:
				case 3:
				{
					// Keeps the right edge fixed: origX 10, origW 50 and a new width of 30 give x
					// 30, so the right edge stays at 60; anchor 4 would give 10 + 20 / 2 = 20.
					rect[0] = origBounds[0] + (origBounds[2] - rect[2]);
				}
				break;		
				
				case 4:
					rect[0] = origBounds[0] + (origBounds[2] - rect[2]) / 2;
				break;		
			}
		} 
		else if ( tag.equals("Height") ) 
		{
			switch ( anchor ) 
			{
				case 0:
				case 1:
				break;	
				
				case 2:
				case 3:
				{
					rect[1] = origBounds[1] + (origBounds[3] - rect[3]);
				}
				break;	
				
				case 4:
					rect[1] = origBounds[1] + (origBounds[3] - rect[3]) / 2;
				break;		
			}
		}
	}
	
	public final void refreshBounds()
	{
		if (viewport != null)
		{
			// Pads currentBounds by a pixel on each side so edge pixels, such as those of the
			// selection frame, are repainted too.
			viewport.repaintArea(currentBounds[0] - 1, currentBounds[1] - 1, currentBounds[2] + 2, currentBounds[3] + 3);
		}
	}
	
	public final void paint(Graphics g)
	{
		int dx = g.getClipX();
    	int dy = g.getClipY();
    	int width = g.getClipWidth();
    	int height = g.getClipHeight();	 	
		int[] rect = this.host.getTheme().bounds;
		
	 	paintScreen(g, rect);
	 	// An active widget shows the red selection frame instead of its content; the background
	 	// and overlay are drawn either way.
	 	if (active)
	 	{
	 		drawSelection(g, rect);
	 	} 
	 	else 
	 	{
	 		paintContent(g, rect);
	 	}
	 	paintOverlay(g, rect);
	 	g.setClip(dx,dy,width,height);
	}
	
	public final void paintScreen(Graphics g, int[] rect)
	{
		// Trims rect to the viewport's clip bounds, changing the array in place; x -5 and width 20
		// against a clip starting at 0 become x 0 and width 15.
		if (!viewport.isBusy())
		{
			int[] bounds = viewport.getClipBounds();		
			if (rect[0] < bounds[0])
			{
				rect[2] = rect[2] - (bounds[0] - rect[0]);		
				rect[0] = bounds[0];
			}			
			if (rect[1] < bounds[1])
			{
				rect[3] = rect[3] - (bounds[1] - rect[1]);			
				rect[1] = bounds[1];	
			}		
			if (bounds[0] + bounds[2] < rect[0] + rect[2])
			{
				rect[2] = rect[2] - ((rect[0] + rect[2]) - (bounds[0] + bounds[2]));
			}			
			if (bounds[1] + bounds[3] < rect[1] + rect[3])
			{
				rect[3] = rect[3] - ((rect[1] + rect[3]) - (bounds[1] + bounds[3]));
			}
		}
	
	 	viewport.getKeyHandler().clipTo(g, rect);
	}	
	public static void drawSelection(Graphics g, int[] rect)
	{
	 	g.setColor(0xff0000);
	 	g.drawRect(rect[0], rect[1], rect[2], rect[3]);
	 	g.drawRect(rect[0] + 1, rect[1] + 1, rect[2] - 2, rect[3] - 2);
	}
	
	public void paintContent(Graphics g, int[] rect){}
	
	public void paintOverlay(Graphics g, int[] rect){}
	
	public static void drawLabel(Graphics g, int x, int y, String tag)
	{
		g.setColor(0xff0000);
	 	g.drawString(tag, x, y, Graphics.TOP | Graphics.LEFT);
	}
	
	public final void reset()
	{
		super.reset();
		int[] rect = this.host.getTheme().bounds;
		viewport.removeLayer(this, rect[0], rect[1], rect[2], rect[3]);
		if ( scrollBars != null )
		{
			scrollBars.addCommands();			
		}	
	}
	
	public final void moveTo(int[] rect)
	{
		int[] bounds = this.host.getTheme().bounds;
		// Moves the widget to rect's x and y, then repaints the union of the old and new
		// positions: old x 10, new x 25 and width 40 give a repaint from 10 that is 55 wide.
		int x = bounds[0] < rect[0] ? bounds[0] : rect[0];
		int y = bounds[1] < rect[1] ? bounds[1] : rect[1];
		int width  = bounds[2] + Math.abs(rect[0] - bounds[0]);
		int height = bounds[3] + Math.abs(rect[1] - bounds[1]);
		
		bounds[0] = rect[0];
		bounds[1] = rect[1];
		
		if (viewport != null)
			viewport.repaintArea(x - 1, y - 1, width + 2, height + 2);
	}
	
	public final void applyUpdate(String attributeName, 
							String type,
							int value)
	{
		// 1: repaint the old area, 2: refresh the current bounds
		int hint = 0;		
		if (attributeName.equals("Width"))
		{
			int[] rect = this.host.getTheme().bounds;
			int oldWidth = rect[2];  	 	
			// Types other than sum and replace leave the size unchanged, which counts as growth
			// and only refreshes.
			if (type.equals("sum"))
			{
				rect[2] += value;
			}
			else if (type.equals("replace"))
			{
				rect[2] = value;
			}			
			// On shrinking, the old, wider area is repainted before alignBounds moves x, because
			// the smaller new bounds would leave the freed strip unpainted; this branch does not
			// also call refreshBounds.
			hint = oldWidth > rect[2] ? 1 : 2;			
			if (hint == 1 && viewport != null)
			{
				viewport.repaintArea(rect[0] - 1, rect[1] - 1, oldWidth + 2, rect[3] + 2);
			}
			alignBounds(attributeName, rect);
		}
		else if (attributeName.equals("Height"))
		{
			int[] rect = this.host.getTheme().bounds;
			int oldHeight = rect[3];   			
			if (type.equals("sum"))
			{
				rect[3] += value;
			} 
			else if (type.equals("replace"))
			{
				rect[3] = value;
			}						
			hint = oldHeight > rect[3] ? 1 : 2;			
			if (hint == 1 && viewport != null)
			{
				viewport.repaintArea(rect[0] - 1, rect[1] - 1, rect[2] + 2, oldHeight + 2);
			}
			alignBounds(attributeName, rect);
		}		
		else if (attributeName.equals("FillPaint"))
		{
			hint = 2;
			onFillPaint(value);
		}
		else if (attributeName.equals("LinePaint"))
		{
			hint = 2;
			onLinePaint(value);
		}
		
		if (hint == 2)
		{
			refreshBounds();
		}
	}
	
	public void readSettings(String name)
	{
		// A null name re-reads every setting. One ScrollBar serves both directions, with a flag
		// for each, and it is dropped only when the other direction's flag is not set.
		if ( name == null || name.equals("VScroll") ) // Vertical ScrollBar
		{	
			if (surface.getRootAttribute("VScroll").equals("true"))
			{
				if ( scrollBars == null )
					scrollBars = new ScrollBar(this);	
				scrollBars.vertical = true;
			}
			else if ( scrollBars != null && scrollBars.horizontal )
			{
				scrollBars.vertical = false;
			}
			else
			{
				scrollBars = null;
			}
		}
		
		if ( name == null || name.equals("HScroll") ) // Horizontal ScrollBar
		{
			if (surface.getRootAttribute("HScroll").equals("true"))
			{
				if ( scrollBars == null )
					scrollBars = new ScrollBar(this);	
				scrollBars.horizontal = true;
			}
			else if ( scrollBars != null && scrollBars.vertical )
			{
				scrollBars.horizontal = false;
			}
			else
			{
				scrollBars = null;
			}
		}
		
		if ( name == null || name.equals("anchor") ) // Anchor
		{
			anchor = surface.getRootIntAttribute("anchor");
		}
	}
	
	public void activate()
	{
		active = true;
		refreshBounds();
	}
	public final void deactivate()
    {
        active = false;
        refreshBounds();
    }
	
	public boolean handleKey(int keyCode)
	{
		return false;
	}
	
	public void onKey(int code){}
	
	public final javax.microedition.lcdui.Image loadImage(String path) 
	{
		return loadImageWith(path, this);
    }
    
    public final javax.microedition.lcdui.Image loadImageWith(String path, ImageListener listener) 
    {
    	javax.microedition.lcdui.Image img = null;		
    	
    	// http and https paths load asynchronously and report to listener. With useStoredResources set, a path
    	// that evaluates to a resource index is decoded from its bytes, and a Res/ path is
    	// resolved and loaded asynchronously; otherwise ImageCache.load loads it directly. Decode
    	// errors and unmatched paths there return null.
    	path = surface.expandExpressions(path, this, null).trim();	
    	if ( path.startsWith("http://") || path.startsWith("https://") ) 
    	{		
    		loading = true;
    		img = ImageCache.loadAsync(path, listener);
		}
		else if (useStoredResources)
		{
			int index = surface.evaluateInt(path, this);
			if ( index != -1 )
			{
				byte[] data = surface.document.getResource(index, false);
				if ( data != null )
				{
					try
					{
						ByteArrayInputStream bais = new ByteArrayInputStream(data);
						img = Image.createImage(bais);
						bais.close();
					}
					catch(Exception e){}
				}
			}
			else if ( path.startsWith("Res/") )
			{									
				loading = true;	
				path = surface.document.resources.resolveUrl(path);	
				img = ImageCache.loadAsync(path, listener);
			}
		}
		else
		{
			img = ImageCache.load(path);
		}
		
		return img;
    }
    
	public void onFillPaint(int paint){}
	
	public void onLinePaint(int paint){}
}
