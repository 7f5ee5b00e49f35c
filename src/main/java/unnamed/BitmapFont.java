/*
 * Loads a proportional bitmap font from bytes, taken from a ContentView record or a classpath
 * resource, then measures and draws text with it. readFont reads a glyph table and one image
 * strip, cuts the strip into one RGB image per glyph, and sorts the three parallel arrays by
 * character. toGlyphIndices turns text into array indices by binary search, and drawGlyphs paints
 * those indices from left to right. One of the two load methods must run first, because every
 * array is null until then.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * After loading this is in ascending order. Index i of charTable, advanceWidths and
     * glyphImages describes the same glyph, so any reordering must move all three arrays together.
     */
    private char[] charTable;
    private byte[] advanceWidths;
    /**
     * An entry stays null when its advance is not positive, and drawGlyphs skips it.
     */
    private Image[] glyphImages;
    /**
     * Pixel height of the strip image, which every glyph shares.
     */
    public int height;
    
    public BitmapFont() {
    }
    
    /**
     * Gets the font bytes from the ContentView by record id and parses them. A null result raises
     * an IOException that names the id.
     */
    public final void loadFromStore(int recordId, ContentView c) throws IOException {
        byte[] fontData;
        if ((fontData = c.getResource(recordId, false)) != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(fontData);
            readFont(new DataInputStream(bais));
            bais.close();
        } else
            throw new IOException("Bitmap font record doesn't exist -> " + recordId);
    }
    
    private void readFont(DataInputStream dis) throws IOException {
        int size;
        int capacity;
        byte[] imageContent;
        int i, j;
        char c;
        byte w;
        int[] glyphPixels;
        Image src, glyph;

        // Layout: an int glyph count, then a char and a signed byte advance for each glyph, then
        // an int byte length followed by the encoded strip image.
        size = dis.readInt();
        
        // capacity keeps the glyph count because size is reused below for other values.
        charTable = new char[capacity = size];
        glyphImages = new Image[size];
        advanceWidths = new byte[size];
        for (i = 0; i < size; i++) {
            charTable[i] = dis.readChar();
            advanceWidths[i] = dis.readByte();
        }
        
        imageContent = new byte[dis.readInt()];
        dis.readFully(imageContent);
        if ((src = Image.createImage(imageContent, 0, imageContent.length)) != null) {
            height = src.getHeight();
            size = src.getWidth();
            // glyphs lie side by side in the strip image, each as wide as its advance
            for (j = 0, i = 0; i < capacity; i++) {
                // An advance of zero or less gets no image and takes no strip columns; byte values
                // above 127 read as negative and fall in this case. Example: advances 5, 0, 7 cut
                // columns 0-4 and 5-11.
                if ((w = advanceWidths[i]) > 0) {
                    size = w * this.height;
                    glyphPixels = new int[size];
                    // Copies a w-by-height block starting at column j, with scanlength w, into
                    // glyphPixels.
                    src.getRGB(glyphPixels, 0, (int)w, j, 0, (int)w, this.height);
                    // If image creation fails, that glyph stays null but j still moves by w, so
                    // later glyphs stay aligned with the strip.
                    try {
                        glyphImages[i] = Image.createRGBImage(glyphPixels, w, this.height, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    j += w;
                }
            }
            
            // sort by character so lookups can use binary search
            for (i = 0; i < capacity; i++) {
                // Exchange sort, quadratic in the glyph count. It runs after cutting because the
                // strip follows file order.
                for (j = i + 1; j < capacity; j++) {
                    if (charTable[j] < charTable[i]) {
                        c = charTable[i];
                        charTable[i] = charTable[j];
                        charTable[j] = c;
                        w = advanceWidths[i];
                        advanceWidths[i] = advanceWidths[j];
                        advanceWidths[j] = w;
                        glyph = glyphImages[i];
                        glyphImages[i] = glyphImages[j];
                        glyphImages[j] = glyph;
                    }
                }
            }
        }
    }
    
    /**
     * Same parsing as loadFromStore, reading from a classpath resource; a missing resource raises
     * an IOException that names it.
     */
    public final void loadFromResource(String resourceName) throws IOException {
        InputStream is;
        if ((is = this.getClass().getResourceAsStream(resourceName)) != null) {
            readFont(new DataInputStream(is));
            is.close();
        } else
            throw new IOException(new StringBuffer().append("Bitmap font file doesn't exist -> ").append(resourceName).toString());
    }
    
    /**
     * Each character maps to its glyph index, and unknown characters get the last index.
     */
    public final int[] toGlyphIndices(String line) {
        int l;
        int[] charIndexes = new int[l = line.length()];
        for (int i = 0; i < l; i++)
            charIndexes[i] = this.findGlyphIndex(line.charAt(i));
        return charIndexes;
    }
    
    /**
     * Anchor 20 is Graphics.TOP|Graphics.LEFT. x moves only for glyphs that are drawn, so index -1
     * or a missing image takes no space.
     */
    public final void drawGlyphs(Graphics g, int[] charIndexes, int startX, int y) {
        for (int j, x = startX, i = 0; i < charIndexes.length; i++) {
            if ((j = charIndexes[i]) != -1 && glyphImages[j] != null) {
                g.drawImage(glyphImages[j], x, y, 20);
                x += advanceWidths[j];
            }
        }
    }
    
    // unknown characters map to the last glyph
    private int findGlyphIndex(char k) {
        int p;
        int p1, p2, p3;
        int n;
        
        // p1 and p2 are exclusive bounds with charTable[p1] < k <= charTable[p2], and the loop
        // leaves p2 at the first entry not below k. Example: for table A,B,D and k = C, p3=1 sets
        // p1=1 and p3=2 sets p2=2; D is not C, so index 2 is returned. An empty table returns -1.
        p1 = -1;
        p2 = n = charTable.length;
        while (p2 - p1 > 1) {
            p3 = (p2 + p1) / 2;
            if (charTable[p3] < k)
                p1 = p3;
            else
                p2 = p3;
        }
        if (p2 != n && charTable[p2] == k)
            p = p2;
        else
            p = n - 1;
        return p;
    }
    
    private int getAdvance(char c) {
        return advanceWidths[this.findGlyphIndex(c)];
    }
    
    /**
     * Sums the pixel advances of the looked-up glyphs, fallback glyphs included.
     */
    public final int measureWidth(String s) {
        int i;
        int l = 0;
        
        int j = s.length();
        for (i = 0; i < j; i++)
            l += getAdvance(s.charAt(i));
        return l;
    }
}
