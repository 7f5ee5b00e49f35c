/*
 * Keeps a pop-up menu of strings for a ContentView, drawn as a box anchored to the bottom of the
 * screen. initialize must run first: it creates the item list and takes its width from the screen.
 * addItem and removeItem keep the list and its pixel height in step, and paint draws it only while
 * it is expanded. handleKey opens the list on the soft-key codes, moves the highlight with
 * wrap-around, and on FIRE closes the list and hands the chosen string to the screen's
 * applyChoice; each state change ends in a canvas repaint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PopupList {
   public String exitLabel;
   public String backLabel;
   public String previousDocumentLabel;
   private Vector items;
   /**
    * The highlighted row; removeItem clamps it to the last row, which makes it -1 once the list is
    * empty.
    */
   private int selectedIndex;
   private int width;
   private int height;
   /**
    * While false, handleKey ignores every key and returns false.
    */
   public boolean active;
   private boolean expanded = false;
   private ContentView screen;
   private int topOffset;

   public final void initialize(ContentView screen) {
      this.items = new Vector(2);
      this.selectedIndex = 0;
      this.width = 0;
      this.height = 0;
      this.active = true;
      this.expanded = false;
      this.topOffset = 0;
      this.screen = screen;
      new AppStringLoader().loadAppStrings(this);
      this.width = this.screen.screenWidth;
      // Moves the text down when the font is under 70% of the line height, computed in integers;
      // e.g. fontHeight 12 and lineHeight 20 give 120/20 = 6 < 7, so topOffset = 160/10 - 12 = 4.
      if (ContentView.fontHeight * 10 / ContentView.lineHeight < 7) {
         this.topOffset = ContentView.lineHeight * 8 / 10 - ContentView.fontHeight;
      }

   }

   public final void addItem(String item) {
      // Duplicates are ignored, so each label appears at most once; the previous-document label
      // goes just before the current last item, and every other label goes to the front.
      if (!this.items.contains(item)) {
         int count = this.items.size();
         if (item.equals(this.previousDocumentLabel)) {
            this.items.insertElementAt(item, count - 1);
         } else {
            this.items.insertElementAt(item, 0);
         }

         // Height is one line per item plus 10 pixels of frame; e.g. 3 items at lineHeight 20 give
         // 70.
         this.height = this.items.size() * ContentView.lineHeight + 10;
      }

   }

   public final void removeItem(String item) {
      if (this.items.removeElement(item)) {
         int count = this.items.size();
         this.height = count * ContentView.lineHeight + 10;
         if (this.selectedIndex >= count) {
            this.selectedIndex = count - 1;
         }
      }

   }

   public final void paint(Graphics g) {
      if (this.expanded) {
         g.setColor(0, 102, 153);
         // The frame's top sits height + 3 pixels above the screen bottom, so the box grows upward
         // as items are added.
         g.fillRect(1, this.screen.screenHeight - this.height - 3, this.width - 2, this.height + 2);
         g.setColor(0, 0, 102);
         g.drawRect(1, this.screen.screenHeight - this.height - 3, this.width - 2, this.height + 2);
         g.setFont(ContentView.font);
         int count = this.items.size();

         for(int index = 0; index < count; ++index) {
            if (index == this.selectedIndex) {
               g.setColor(128, 197, 202);
               // Row i starts at screenHeight - height + 3 + i * lineHeight; with screenHeight
               // 320, height 70 and lineHeight 20, row 1 starts at y 273.
               g.fillRect(6, this.screen.screenHeight - this.height + 3 + index * ContentView.lineHeight, this.width - 12, ContentView.lineHeight);
               g.setColor(0, 0, 0);
            } else {
               g.setColor(255, 255, 255);
            }

            // topOffset shifts only the text, not the highlight bar.
            g.drawString((String)this.items.elementAt(index), 10, this.screen.screenHeight - this.height + 3 + this.topOffset + index * ContentView.lineHeight, Graphics.TOP | Graphics.LEFT);
         }
      }

   }

   /**
    * Returns true when the key was consumed; while collapsed only the soft-key codes are consumed,
    * and they open the list, while expanded every key is consumed.
    */
   public final boolean handleKey(int keyCode, int type) {
      boolean handled = false;
      boolean repaint = false;
      if (this.active) {
         if (this.expanded) {
            handled = true;
            switch(type) {
            case Canvas.UP:
               if (this.selectedIndex > 0) {
                  --this.selectedIndex;
               } else {
                  // Up from the first row wraps to the last, and Down from the last wraps to the
                  // first.
                  this.selectedIndex = this.items.size() - 1;
               }

               repaint = true;
               break;
            case Canvas.DOWN:
               if (this.selectedIndex < this.items.size() - 1) {
                  ++this.selectedIndex;
               } else {
                  this.selectedIndex = 0;
               }

               repaint = true;
               break;
            case Canvas.FIRE:
               // The list is closed before applyChoice runs, so the choice is made with the list
               // already collapsed.
               this.expanded = false;
               repaint = true;
               this.screen.applyChoice((String)this.items.elementAt(this.selectedIndex));
               break;
            default:
               // Soft keys close the list
               if (type == 0 && (keyCode == -6 || keyCode == -7 || keyCode == -21 || keyCode == -22)) {
                  repaint = true;
                  this.expanded = false;
               }
            }
         } else if (type == 0 && (keyCode == -6 || keyCode == -7 || keyCode == -21 || keyCode == -22)) {
            handled = true;
            repaint = true;
            this.expanded = true;
         }
      }

      if (repaint) {
         this.screen.canvas.repaint();
      }

      return handled;
   }

   public final void setLoadingText(String name) {
      this.screen.setLoadingText(name);
   }
}
