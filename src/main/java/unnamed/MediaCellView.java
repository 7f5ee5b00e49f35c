/*
 * Shows its own copies of a layout's two media item lists in one cell, using one set when
 * highlight is 0 and the other otherwise. init builds the copies with text or file names expanded
 * for this cell's record, setPosition places them at the cell origin plus each template's offset,
 * and update attaches their widget delegates to a screen. paint draws only the active set's active
 * widgets, clipped to the cell and the theme area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MediaCellView extends Cell
{
	private Item[] mediaItems;
	private Item[] fMediaItems;
	private Item[] activeItems;
	private MediaCells owner;
	private int[] clipRect=new int[4];
	private boolean dirty=false;
	
public MediaCellView(Element node, CellLayout layout) {
	super(node,layout);
}

public final void setLayout(CellLayout layout) {
	super.setLayout(layout);
	owner=(MediaCells)layout;
}

public final void init(String p) {

	mediaItems=this.copyItems(owner.mediaIds);
	fMediaItems=this.copyItems(owner.fMediaIds); 
	if (highlight==0){
		activeItems=fMediaItems;
	}
	else activeItems=mediaItems;
}

/**
 * Makes one enabled Item per template, each with a copied model node and shape and a freshly
 * initialised delegate; a null template array gives null. Text and bitmap text get TextValue
 * expanded against this cell's record, images get FileName, and other types keep the copied node
 * unchanged.
 */
private Item[] copyItems(Item[] ids){
	Item[] ret=null;
	Item item;
	
	if (ids!=null){
		int count=ids.length;
		ret=new Item[count]; 
	
		for (int b=0;b<count;b++){
			item=ids[b];
			ret[b]=new Item(this.owner.surface.document);
			ret[b].enabled=true;
			String type,newText=null;
			Node node=item.model;
			type=node.key.toLowerCase();
			if (type.startsWith("text"))
				newText="TextValue";
			else if (type.startsWith("bitmaptext"))
				newText="TextValue";
			else if (type.startsWith("image"))
				newText="FileName";
			else if ("rectangle|roundrectangle|ellipse".indexOf(type)!=-1){
			}
			else if (type.startsWith("var")){
			}
			Node newNode=node.copy();
			ret[b].model=newNode;
			if (newText!=null)
				newNode.setAttribute(newText,node.expandExpressions(node.getAttributeValue(newText), this.owner, record));
			MediaBounds tb=item.shape.copy();		
			ret[b].shape=tb;
			ret[b].initDelegate();
			ret[b].delegate.reloadSettings();
		}
	}
	return ret;
}

public final void setPosition(int left, int top){

	super.setPosition(left,top);
	this.syncBounds(this.mediaItems,owner.mediaIds);
	this.syncBounds(this.fMediaItems,owner.fMediaIds);
}

/**
 * Relies on items having been copied from src in the same order. Example: cellLeft 40 and a
 * template x of 12 put the copy at x 52.
 */
private void syncBounds(Item[] items,Item[] src){

	if (items!=null){
		int count = items.length;
		for (int b=0;b<count;b++){
			Item m=items[b]; 
			int[] tb=m.shape.bounds;
			int[] sb=src[b].shape.bounds;
			tb[0]=this.cellLeft + sb[0];
			tb[1]=this.cellTop + sb[1];
		}
	}
}


	public final void setHighlight(int hilite){
		super.setHighlight(hilite);
		
		Item[] oldActive= this.activeItems;
		Item[] newActive=(highlight == 0?this.fMediaItems:this.mediaItems);
		// Array equals is identity here, so this runs only when the other set is chosen after
		// update has run once; activeItems is null while the repaint is requested, and then the
		// new set's widgets are attached again.
		if (dirty && !newActive.equals(oldActive)){
			activeItems=null;
			this.owner.viewport.repaintArea(owner.scrollX+this.cellLeft, owner.scrollX+this.cellTop, this.owner.cellWidth+1, this.owner.cellHeight+1);
			activeItems=newActive;
			this.update(owner.viewport, 0L);
		}
		else activeItems=newActive;
	 }
	 
	 public final void paint(Graphics g){
		 if (activeItems!=null){
			int clipX=g.getClipX();
			int clipY=g.getClipY();
			int clipW=g.getClipWidth();
			int clipH=g.getClipHeight();
			int[] clipR=this.owner.host.getTheme().bounds;
			int count=this.activeItems.length;

			 for (int b=0;b<count;b++){
				Widget scroll;
				if (activeItems[b].delegate.isWidget()){
					scroll=(Widget)activeItems[b].delegate; 
					if (scroll.isActive()){
						int[] b2=activeItems[b].shape.bounds;
						clipRect[0]=b2[0];
						clipRect[1]=b2[1];
						clipRect[2]=b2[2];
						clipRect[3]=b2[3];
						// The clip starts as the widget's bounds and is cut to the cell, then to
						// the theme area less 2 pixels at the bottom, before the key handler and
						// the widget paint.
						this.intersectClip(this.cellLeft, this.cellTop, this.owner.cellWidth, this.owner.cellHeight);
						this.intersectClip(clipR[0], clipR[1], clipR[2], clipR[3]-2);
						this.owner.viewport.getKeyHandler().paintScreen(g, clipRect);
						scroll.paintContent(g,b2);				    
					}
				 }
			 }
			g.setClip(clipX, clipY, clipW, clipH); //Restore it
		 }
	 }
	 
	 /**
	  * Narrows clipRect (x, y, width, height) to its overlap with the given rectangle without
	  * changing the Graphics clip. Example: 10,10,50,50 cut to 20,0,100,100 becomes 20,10,40,50.
	  */
	 private void intersectClip(int left, int top, int width, int height){
		 if (clipRect[0]<left) {
			 clipRect[2]=clipRect[2]-(left - clipRect[0]);
			 clipRect[0]=left;
		 }
		 if (clipRect[1]<top) {
			 clipRect[3]=clipRect[3]-(top - clipRect[1]);
			 clipRect[1]=top;
		 }
		 if (left+width<clipRect[0]+clipRect[2]) {		
			 clipRect[2]=clipRect[2]-((clipRect[0]+clipRect[2])-(left+width));
		 }
		 if (top+height<clipRect[1]+clipRect[3]) {		
			 clipRect[3]=clipRect[3]-((clipRect[1]+clipRect[3])-(top+height));
		 }
	 }
		 
	 public final void update(Screen screen, long timestamp){
		// Setting dirty lets later highlight changes repaint; both sets are attached, not only the
		// active one.
		dirty=true; 
		this.updateItems(mediaItems, screen, timestamp);
		this.updateItems(fMediaItems, screen, timestamp);
	}
		
	private static void updateItems(Item[] ids, Screen screen, long timestamp){
		Widget sc;
		
		if (ids!=null){
			int total=ids.length;
			for (int b=0;b<total;b++){
				if (ids[b].delegate.isWidget()){
					sc=(Widget)ids[b].delegate;
					sc.attach(screen, timestamp);
				}
			}
		}
	}

	private static void releaseItems(Item[] items){
		if (items!=null){
			for (Item item : items) {
				item.refresh();
			}
		}
	}
	

	public final void dispose(){
		 super.dispose();
		 releaseItems(this.fMediaItems);
		 releaseItems(this.mediaItems);
		 fMediaItems=null; 	
		 mediaItems=null;
		 activeItems=null;
		 clipRect=null;
		 owner=null;
	}
}
