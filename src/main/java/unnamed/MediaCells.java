/*
 * A cell layout that turns two comma-separated lists of document item ids into template items
 * whose bounds are relative to the cell origin, and creates a MediaCellView for each cell.
 * configure must run before cells copy the templates; attach then refreshes the widgets of every
 * cell.
 */
package unnamed;

import java.util.Vector;

public final class MediaCells extends CellLayout
{
	public Item[] mediaIds;
	public Item[] fMediaIds;
	public int cellLeft;
	public int cellTop;

public MediaCells(Item item) {
		super(item);
	}

public final void configure(){

	this.cellLeft=this.intProperty("cellLeft");
	// Converts design units to screen pixels with integer division, e.g. 20*240/176 = 27, before
	// offsetting by the theme area's origin.
	this.cellLeft = (this.cellLeft * this.surface.document.screenWidth)/this.surface.document.designWidth;
	this.cellTop=this.intProperty("cellTop");
	this.cellTop = (this.cellTop * this.surface.document.screenHeight)/this.surface.document.designHeight;

	int[] b=this.host.getTheme().bounds;
	cellLeft=b[0]+cellLeft;
	cellTop=b[1]+cellTop;
	
	mediaIds=this.parseMediaIds(surface.getRootAttribute("mediaIDs"));
	fMediaIds=this.parseMediaIds(surface.getRootAttribute("FmediaIDs"));
	
}

private Item[] parseMediaIds(String list) {
	Vector media= new Vector();
	String item=null;
	int index=-1;
	Item[] ret=null;
	
	// Splits on every comma, so an empty string or a trailing comma yields an empty id.
	while ((index=list.indexOf(','))!=-1){    
		item=list.substring(0,index);
		media.addElement(item);
		list=list.substring(index+1);
	}
	media.addElement(list);
	
	int ids;
	if ((ids=media.size())>0) {
	 	ret=new Item[ids];
	 	String id=null;
	 	
	 	for(int i=0;i<ids;i++) {
			id=(String)media.elementAt(i);
			ret[i]=this.surface.document.getItem(id);	
			MediaBounds t;
			
				// make the bounds relative to the cell and scale them back to design units
				if (!(t=ret[i].shape).dirty){
					int[] tb;
					(tb=t.bounds)[0] -= this.cellLeft;
					tb[1] -= this.cellTop;
					if (!this.adaptHorizontal) {
						tb[0] = (tb[0] * this.surface.document.designWidth)/this.surface.document.screenWidth;
						tb[2] = (tb[2] * this.surface.document.designWidth)/this.surface.document.screenWidth;				
					}
					if (!this.adaptVertical) {
						tb[1] = (tb[1] * this.surface.document.designHeight)/this.surface.document.screenHeight;
						tb[3] = (tb[3] * this.surface.document.designHeight)/this.surface.document.screenHeight;							
					}
					// The dirty flag makes the conversion run once per shape, even if an item is
					// in both lists. Example: x 100 with cellLeft 27 gives 73, then 73*176/240 =
					// 53 in design units.
					t.dirty=true;
				}
			
		}
		media.removeAllElements();
	}
	return ret;
}

public final Cell createCell(Element node){
   return new MediaCellView(node, this);
}

public final void attach(Screen screen, long timestamp) {
	 super.attach(screen, timestamp);
		if (cells!=null) {
			int size=cells.size();
		    for(int i=0;i<size;i++) {
		       ((MediaCellView)cells.elementAt(i)).update(screen, timestamp);
		    }
	    }
}


public final void destroy(){
	try{
		super.destroy();
		fMediaIds=null;
		mediaIds=null;
	}
	catch (Exception e){
	e.printStackTrace();
	}
}

}
