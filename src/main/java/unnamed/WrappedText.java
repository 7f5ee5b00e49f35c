/*
 * A widget that word-wraps an item's expanded text value using a font, colour, alignment and
 * optional list image read from root attributes. readSettings lays the lines out once, indenting
 * them past the image while their running height is within it, and onChanged rebuilds them.
 * paintContent draws from the scroll offset and adds scroll bars when the content is taller than
 * the area.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WrappedText extends Widget{

	private Vector lines;
	private int baselineOffset;
	private Font font;
	private int linePaint;
	public int alignment;
	private Image listImage;
	private int spaceWidth=0;
	
public WrappedText(Item item) {
		super(item);
	}

public final void destroy(){
	super.destroy();
	lines.removeAllElements();
	lines=null;
	font=null;
	listImage=null;
}

/**
 * Returns Graphics anchor values: 4 LEFT, 8 RIGHT, 1 HCENTER, and 5, 9 and 17 as LEFT, RIGHT or
 * TOP combined with HCENTER; paintContent decodes those three combinations. Unknown text gives
 * left.
 */
private static int alignmentFromString(String text) {
	String str=text.toLowerCase();
	if (str.equals("right"))
		return 8;
	if (str.equals("left"))
		return 4;
	if (str.equals("center"))
		return 1;
	if (str.equals("left-center"))
		return 5;
	if (str.equals("right-center"))
		return 9;
	if (str.equals("top-center"))
		return 17;
	return 4;
}
/**
 * Values are the Font face constants: system 0, proportional 64, and monospace 32 for any other
 * string; matching is case-sensitive.
 */
public static int fontFaceFromString(String str) {
	int font=64;
	if (str.equals("FACE_SYSTEM"))
		font=0;
	else if (str.equals("FACE_PROPORTIONAL"))
		font=64;
	else
		font=32;
	return font;
}
public static int fontSizeFromString(String str) {
	int size=8; //size_small
	if (str.equals("MEDIUM"))
		size=0;
	else if (str.equals("LARGE"))
		size=16;
	return size;
} 	
public static int fontStyleFromString(String text) {
	String str=text.toLowerCase();
	if (str.equals("bold"))
		return 1; //STYLE_BOLD
	if (str.equals("italic"))
		return 2; //STYLE_ITALIC
	if (str.equals("bold italic"))
		return 3; // STYLE_BOLD | STYLE_ITALIC
	return 0; //Font.STYLE_PLAIN
}

public final void onChanged(){
	// Rebuilds only after a first layout; readSettings lays out only while lines is null, so it is
	// cleared first.
	if (lines!=null){
		lines.removeAllElements();
		lines=null;
		readSettings(null);
		refreshBounds();
	}
	loading=false;
}

public void readSettings(String str){
	super.readSettings(str);

	if (str==null && lines==null) {
        String text=this.getTextValue();

        String lisImageInfo=surface.getRootAttribute("ListImage").trim();
        if (lisImageInfo!=null && !lisImageInfo.equals(""))
        	listImage=loadImage(lisImageInfo);
        
        int fontFamily=fontFaceFromString(surface.getRootAttribute("FontFamily"));
        int style=fontStyleFromString(surface.getRootAttribute("FontStyle"));
        int size=fontSizeFromString(surface.getRootAttribute("FontSize"));       
		
		font=Font.getFont(fontFamily, style, size); 

		baselineOffset=0;
		// Gives the baseline in tenths of the font height, using integer division. Example: height
		// 16 and baseline 10 give 6, so baselineOffset = 12 - 10 = 2.
		int fontPct=font.getBaselinePosition()*10/font.getHeight();

		// push the text down when the baseline sits high in the font's cell
		if (fontPct<7)
			baselineOffset=(font.getHeight()*8/10)-font.getBaselinePosition();
		
        step=font.getHeight();
		spaceWidth=font.charWidth(' ');
                
        Vector text_str = new Vector(3);
        int index=0;
        while ((index=text.indexOf("\n"))!=-1) {
        	text_str.addElement(text.substring(0,index));
        	text=text.substring(index+1);	
        }
       
        text_str.addElement(text);
        
        int wrapWidth=this.host.getTheme().bounds[2];
        
       	int textLength= text_str.size();
   		String line;	
   		lines = new Vector(3);
   		int currentY=0;
   		int imageWidth=0;
   		int imageHeight=0;
   		if (listImage!=null){
   			imageWidth=listImage.getWidth()+spaceWidth;
   			imageHeight=listImage.getHeight();
   		}
   		StringBuffer tLine=new StringBuffer();

   		for(int b=0;b<textLength;b++){
   			// Once the running height passes the image, or the image is wider than the area, the
   			// indent is dropped for all later paragraphs too.
   			if (currentY>imageHeight || wrapWidth-imageWidth<0)
   				imageWidth=0;
   			line = (String) text_str.elementAt(b);
   			currentY=wrapLine(tLine, lines,line,wrapWidth,imageWidth,imageHeight,currentY);
   			tLine.delete(0,tLine.length());
   		}
   		linePaint=surface.getRootHexAttribute("LinePaint");
   		if (linePaint==-1)
   			linePaint=0x0;
   		alignment=alignmentFromString(surface.getRootAttribute("Alignment"));
		text_str.removeAllElements();
    }
  }

	
	/**
	 * Greedily fills tLine with the words of one paragraph, appending each full line and adding
	 * step to currentY, and returns the new currentY. A word that doesn't fit beside the image
	 * starts a new line, but a word on an empty line is always taken; the last line is always
	 * kept, so an empty paragraph gives one empty line.
	 */
	private int wrapLine(StringBuffer tLine, Vector lines, String line, int width, int imageWidth, int imageHeight, int currentY) {
		int totalHeight=0;
   		String word;
		Vector words=new Vector();
		int index=0;
		
    	while ((index=indexOfSpace(line))!=-1) {
    		words.addElement(line.substring(0,index));
    		line=line.substring(index+1, line.length());	
    	}
		words.addElement(line);
    	
		short nbrWords=(short)words.size();
    	
    		for(short b=0;b<nbrWords;b++) {
    			if (currentY>imageHeight || (width-imageWidth<0))
    				imageWidth=0;	//Go full width
    			word=(String) words.elementAt(b);
    			if (tLine.length()==0)
    				tLine.append(word);
		    	else if (font.stringWidth(word)+spaceWidth+font.stringWidth(tLine.toString())<width-imageWidth) //add this word to created line
		    		tLine.append(" ").append(word);
		    	else{
		    		//full line, save and create a new segement with this word
		    		lines.addElement(tLine.toString());
		    		tLine.delete(0,tLine.length());
		    		currentY+=step;
		    		tLine.append(word);
		    	}
    		}
    	lines.addElement(tLine.toString());
    	currentY+=step;
    	return currentY;
	}
	public final void onLinePaint(int linePaint){
		this.linePaint=linePaint;
	}
	// An http list image has arrived: show the text again, wrapped around the image
	public void onImageLoaded(Image image){
		loading=false;
		if (lines!=null && listImage==null && image!=null)
			onChanged();
	}
	
	public final void paintContent(Graphics g,int[] bounds) {
		if (loading | lines==null){	
			drawLabel(g,bounds[0]+2,bounds[1]+2,loadingText);
			return;
		}
		
		int listSize=lines.size();
		int totalHeight=this.step*listSize;
		// A zero height is replaced by the content height, written back into the caller's bounds
		// array.
		if (bounds[3]==0)
			bounds[3]=totalHeight;
		int yLoc, x,y,h;
		int adj= 0;
		int align_str=alignment;
		y=yLoc=bounds[1];
		int w=bounds[2];
		h=bounds[3];

		// The combined values narrow align_str and then fall through to their base case: 17 to
		// HCENTER, 5 to LEFT, 9 to RIGHT.
		switch (alignment) {
		case 17:
			align_str=Graphics.HCENTER;
		case Graphics.HCENTER:
			x=bounds[0]+(w/2);
			break;
		case 5:	
			align_str=Graphics.LEFT;
		default:
		case 4:
			x=bounds[0];
			break;	
		case 9:
			align_str=Graphics.RIGHT;
		case 8:x=bounds[0]+w;
			break;
		}
		// Only HCENTER, left-center and right-center centre vertically. Example: an area 100 high
		// with 3 lines of 16 gives adj (100-48)/2 = 26.
		if ((alignment==Graphics.HCENTER) || (alignment==5) || (alignment==9)){
			if (totalHeight<h)
				adj=(h-totalHeight)/2;
		}
		g.setFont(font);
		g.setColor(linePaint);
		int aW=0;
		int aH=0;
		if (listImage!=null){
			aW=listImage.getWidth()+spaceWidth;
			aH=listImage.getHeight();
			if (scrollY<=aH)
				g.drawImage(listImage, x-0, y-scrollY, Graphics.TOP | Graphics.LEFT);
		}
			
		// y follows each line's position in the unscrolled text and yLoc the next drawing
		// position; lines above scrollY advance only y, so the first visible line is drawn at the
		// top.
		for(int i=0;i<listSize;i++) {
			if (y-bounds[1]>aH)
				aW=0;	//Go full width of screen	
			else if ((w-aW)<0){
				aW=0;	//Go full width of screen	
				while(y-bounds[1]<aH) //keep going until we have cleared the listImage
					y+=step;
				yLoc=y;
			}
			
			if (y-bounds[1]>=scrollY && yLoc-bounds[1]<h){
				try{
					g.drawString(((String)lines.elementAt(i)),x+aW,yLoc+baselineOffset+adj, align_str | Graphics.TOP);
				    yLoc+=this.step;
				}catch (Exception e) {
				}
			}
			y+=step;
		}
		if (this.scrollBars!=null && y-bounds[1]>h){
			scrollBars.paintScrollBar(y-bounds[1],bounds,g,true);
			if (!this.viewport.isBusy()){
				this.currentBounds[0]=bounds[0];
				this.currentBounds[1]=bounds[1];
				this.currentBounds[2]=bounds[2];
				this.currentBounds[3]=bounds[3];
			}
		}
			
		
	}
	/**
	 * Returns the first space that is not part of a run at the start of the line, so leading
	 * spaces stay with the first word. Example: "  ab c" gives 4, and "a  b" leaves " b" as the
	 * next word.
	 */
	private static int indexOfSpace(String line) {
		int length=line.length();
		int index=line.indexOf(" ");
		int tix=0;
		
		while (index==tix && tix<length-1) {
			tix++;
			index=line.indexOf(" ",tix);
		}
		return index;
	}

    public String getTextValue(){

    	try {
			String strVal = surface.getAttributeValue("TextValue").trim();
			return surface.expandExpressions(strVal, this, null);
		} catch (Exception e) {
			return "";
		}
    }
}
