/*
 * Drives scrolling for its owning Widget. paintScrollBar draws a track and a thumb sized in
 * proportion to the content inside the given bounds. It works out from the thumb position which
 * directions can still scroll and rebinds the arrow and number keys in the viewport's KeyHandler
 * to match. handleKey then moves the owner's scrollX or scrollY by the owner's step in any
 * direction those flags allow, and calls the owner's refreshBounds. The flags are only as current
 * as the last paint, so handleKey relies on paintScrollBar having run; removeCommands calls the
 * one-argument bind on all eight keys and detaches the owner.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollBar implements Navigable {
   /**
    * Each key reaches KeyHandler.bind as the String form of its code: one set comes from the
    * number keys and one from the game actions.
    */
   private static final String KEY_UP_2 = String.valueOf(Canvas.KEY_NUM2);
   private static final String KEY_DOWN_8 = String.valueOf(Canvas.KEY_NUM8);
   private static final String KEY_LEFT_4 = String.valueOf(Canvas.KEY_NUM4);
   private static final String KEY_RIGHT_6 = String.valueOf(Canvas.KEY_NUM6);
   private static final String KEY_UP_1 = String.valueOf(Canvas.UP);
   private static final String KEY_DOWN_6 = String.valueOf(Canvas.DOWN);
   private static final String KEY_LEFT_2 = String.valueOf(Canvas.LEFT);
   private static final String KEY_RIGHT_5 = String.valueOf(Canvas.RIGHT);
   private Widget owner;
   /**
    * Only paintScrollBar sets these four flags; handleKey and addCommands read them.
    */
   public boolean canScrollDown = false;
   public boolean canScrollUp = false;
   public boolean canScrollRight = false;
   public boolean canScrollLeft = false;
   public boolean vertical = false;
   public boolean horizontal = false;
   /**
    * Added to the computed thumb position before the direction flags are derived.
    */
   public int verticalOffset = 0;
   public int horizontalOffset = 0;
   /**
    * When false, paintScrollBar still draws and updates the flags but makes no bind calls.
    */
   public boolean arrowsEnabled;

   public ScrollBar(Widget owner) {
      this.owner = owner;
      this.arrowsEnabled = true;
   }

   /**
    * Returns true when the key is not a scroll key; a scroll key pressed in a blocked direction
    * returns false and does nothing.
    */
   public final boolean handleKey(int key) {
      boolean unhandled = false;
      switch(key) {
      case Canvas.UP:
      case Canvas.KEY_NUM2:
         if (this.canScrollUp) {
            // Scrolling up lowers scrollY by one step, and the owner's refreshBounds is called
            // after each change.
            this.owner.scrollY = this.owner.scrollY - this.owner.step;
            this.owner.refreshBounds();
         }
         break;
      case Canvas.LEFT:
      case Canvas.KEY_NUM4:
         if (this.canScrollLeft) {
            this.owner.scrollX = this.owner.scrollX - this.owner.step;
            this.owner.refreshBounds();
         }
         break;
      case Canvas.RIGHT:
      case Canvas.KEY_NUM6:
         if (this.canScrollRight) {
            this.owner.scrollX = this.owner.scrollX + this.owner.step;
            this.owner.refreshBounds();
         }
         break;
      case Canvas.DOWN:
      case Canvas.KEY_NUM8:
         if (this.canScrollDown) {
            this.owner.scrollY = this.owner.scrollY + this.owner.step;
            this.owner.refreshBounds();
         }
         break;
      default:
         unhandled = true;
      }

      return unhandled;
   }

   /**
    * bounds holds x, y, width and height, and scrollable is the full content length along the axis
    * chosen by the vertical parameter, which shadows the field of the same name. Nothing is drawn
    * and no flag changes unless the content is longer than the visible span.
    */
   public final void paintScrollBar(int scrollable, int[] bounds, Graphics g, boolean vertical) {
      KeyHandler keys = this.owner.viewport.getKeyHandler();
      if (vertical) {
         int visible = bounds[3];
         if (scrollable > visible) {
            g.setColor(13421772);
            g.drawRect(bounds[0] + bounds[2] - 1, bounds[1], 1, visible);
            // The thumb position is the scroll offset scaled to the track, plus verticalOffset;
            // e.g. scrollY 50, visible 100 and scrollable 400 give 50*100/400 = 12.
            int thumbPos = this.owner.scrollY * visible / scrollable + this.verticalOffset;
            this.canScrollUp = thumbPos > 0;
            if (!this.canScrollUp) {
               thumbPos = 0;
            }

            // The thumb length is the visible share of the track; with the numbers above it is
            // 100*100/400 = 25, and 12 + 25 < 100, so scrolling down stays possible.
            int thumbSize = visible * visible / scrollable;
            g.setColor(-10079488);
            g.drawRect(bounds[0] + bounds[2] - 1, bounds[1] + thumbPos, 1, thumbSize);
            this.canScrollDown = thumbPos + thumbSize < visible;
            // Keys for an open direction are bound with this scroll bar as target; for a blocked
            // direction the one-argument bind is called instead.
            if (this.arrowsEnabled) {
               if (this.canScrollDown) {
                  keys.bind(KEY_DOWN_8, this);
                  keys.bind(KEY_DOWN_6, this);
               } else {
                  keys.bind(KEY_DOWN_8);
                  keys.bind(KEY_DOWN_6);
               }

               if (thumbPos > 0) {
                  keys.bind(KEY_UP_2, this);
                  keys.bind(KEY_UP_1, this);
               } else {
                  keys.bind(KEY_UP_2);
                  keys.bind(KEY_UP_1);
               }
            }
         }
      } else {
         int visible = bounds[2];
         if (scrollable > visible) {
            g.setColor(13421772);
            g.drawRect(bounds[0], bounds[1] + bounds[3] - 1, visible, 1);
            // The same computation as the vertical case, on the x axis, with the width as the
            // visible span.
            int thumbPos = this.owner.scrollX * visible / scrollable + this.horizontalOffset;
            this.canScrollLeft = thumbPos > 0;
            if (!this.canScrollLeft) {
               thumbPos = 0;
            }

            int thumbSize = visible * visible / scrollable;
            g.setColor(-10079488);
            g.drawRect(bounds[0] + thumbPos, bounds[1] + bounds[3] - 1, thumbSize, 1);
            this.canScrollRight = thumbPos + thumbSize < visible;
            if (this.arrowsEnabled) {
               if (this.canScrollRight) {
                  keys.bind(KEY_RIGHT_6, this);
                  keys.bind(KEY_RIGHT_5, this);
               } else {
                  keys.bind(KEY_RIGHT_6);
                  keys.bind(KEY_RIGHT_5);
               }

               if (thumbPos > 0) {
                  keys.bind(KEY_LEFT_4, this);
                  keys.bind(KEY_LEFT_2, this);
               } else {
                  keys.bind(KEY_LEFT_4);
                  keys.bind(KEY_LEFT_2);
               }
            }
         }
      }

   }

   /**
    * Up and left are tested against the owner's scroll offsets being positive rather than against
    * the canScrollUp and canScrollLeft flags, and only one key per direction is passed here.
    */
   public final void addCommands() {
      KeyHandler keys = this.owner.viewport.getKeyHandler();
      if (this.canScrollDown) {
         keys.bind(KEY_DOWN_8);
      }

      if (this.owner.scrollY > 0) {
         keys.bind(KEY_UP_2);
      }

      if (this.canScrollRight) {
         keys.bind(KEY_RIGHT_6);
      }

      if (this.owner.scrollX > 0) {
         keys.bind(KEY_LEFT_4);
      }

   }

   /**
    * If the owner or its viewport is missing, no bind calls are made, so a second call after the
    * owner has been cleared only sets it to null again.
    */
   public final void removeCommands() {
      if (this.owner != null && this.owner.viewport != null) {
         KeyHandler keys;
         (keys = this.owner.viewport.getKeyHandler()).bind(KEY_DOWN_8);
         keys.bind(KEY_DOWN_6);
         keys.bind(KEY_UP_2);
         keys.bind(KEY_UP_1);
         keys.bind(KEY_RIGHT_6);
         keys.bind(KEY_RIGHT_5);
         keys.bind(KEY_LEFT_4);
         keys.bind(KEY_LEFT_2);
      }

      this.owner = null;
   }
}
