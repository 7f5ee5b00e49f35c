/*
 * Schedules the children of a timed container, with the key picking the mode. "par" starts every
 * child still running at the current elapsed time. "seq" runs one child at a time and starts the
 * next startable sibling when one ends. "excl" keeps at most one selected child and restores an
 * earlier choice saved in the document. The selected vector holds the started children and is
 * created in prepare, so prepare must run before begin, select or resetAll; optional rowData is
 * attached to the document as children during preparation and released again in resetAll.
 */
package unnamed;

import java.util.Vector;

public class TimingGroup extends ExecGroupElement {
   public Vector selected;
   public String[][] rowData = null;

   private TimingGroup(ContentView document, String key, int offset, int duration) {
      super(document, key);
      this.duration = duration;
      this.offset = offset;
   }

   /**
    * timing holds the offset, duration and iteration count at indexes 0, 1 and 2; the id becomes
    * the ID attribute that savedIndexes is keyed by.
    */
   public TimingGroup(ContentView document, String key, int[] timing, String id) {
      this(document, key, timing[0], timing[1]);
      this.iterations = timing[2];
      this.setAttribute("ID", id);
   }

   public final boolean isGroup() {
      return true;
   }

   /**
    * In exclusive mode, moves the selection back to the first child.
    */
   public final void release() {
      if (this.isExclusive()) {
         this.select((ExecGroupElement)this.getFirstChild());
      }
   }

   public void acquire() {
      if (this.isExclusive()) {
         ExecGroupElement child;

         // Starts at position 1 of the children and stops at the first child that is itself a
         // group, or at null if none is.
         for(child = (ExecGroupElement)this.children.getAt(1); child != null && !child.isGroup(); child = (ExecGroupElement)child.getNextSibling()) {
         }

         this.select(child);
      }
   }

   public final boolean isExclusive() {
      return this.key.equals("excl");
   }

   public final void selectChild(ExecGroupElement child) {
      this.select(child);
   }

   public final void deselectChild(ExecGroupElement child) {
      // Acts only in state 2; in any other state the child stays in selected and its end action is
      // not run.
      if (this.state == 2) {
         this.selected.removeElement(child);
         child.deactivate();
         if (!this.key.equals("par")) {
            if (this.key.equals("seq")) {
               ExecGroupElement next;
               // Skips siblings that cannot start; if none is left, the sequence has no running
               // child.
               for (next = (ExecGroupElement)child.getNextSibling(); next != null && !next.canStart(); next = (ExecGroupElement)next.getNextSibling());
               if (next != null) {
                  this.selected.addElement(next);
                  next.scheduleStart(0);
               }
            } else {
               this.isExclusive();
            }
         }

         // The end action runs after the selection change, whatever the mode.
         child.performEndAction();
      }
   }

   public void clearChildren() {
      // Each child is refreshed before the superclass clears the list.
      if (this.children != null) {
         int count = this.children.size();

         for(int index = 0; index < count; ++index) {
            ExecGroupElement child = (ExecGroupElement)this.children.getAt(index);
            child.refresh();
         }
      }

      super.clearChildren();
   }

   public final void prepare() {
      // Row data is attached before the superclass prepare, so the attached children are already
      // in the list when that runs.
      this.applyData();
      super.prepare();
      if (this.selected == null) {
         if (this.key.equals("par") && this.children != null) {
            // A par group can start every child at once, so the vector is sized to the child
            // count; the other modes hold one child at a time.
            this.selected = new Vector(this.children.size());
         } else {
            this.selected = new Vector(1);
         }
      }

   }

   public boolean isLayout() {
      return false;
   }

   public final void prepareAll() {
      this.prepare();
      if (this.hasChildren()) {
         int count = this.children.size();

         for(int index = 0; index < count; ++index) {
            ExecGroupElement child = (ExecGroupElement)this.children.getAt(index);
            child.prepareAll();
         }
      }

   }

   /**
    * Acts only when rowData is set: the document attaches the rows to this group, and each
    * resulting child is then fully prepared.
    */
   private void applyData() {
      if (this.rowData != null) {
         this.document.attachRows(this.rowData, this);
         if (this.hasChildren()) {
            int count = this.children.size();

            for(int index = 0; index < count; ++index) {
               ExecGroupElement child = (ExecGroupElement)this.children.getAt(index);
               child.prepareAll();
            }
         }
      }

   }

   public final boolean isSelectable() {
      return this.rowData != null;
   }

   /**
    * Undoes applyData: it releases the document rows, refreshes every child and drops the whole
    * list, so the group has no children until rows are attached again.
    */
   private void releaseData() {
      if (this.rowData != null) {
         this.document.releaseRows();

         for(int index = 0; index < this.children.size(); ++index) {
            ExecGroupElement child = (ExecGroupElement)this.children.getAt(index);
            child.refresh();
         }

         this.children.removeAllElements();
         this.children = null;
         System.gc();
      }
   }

   public final void finish() {
      this.applyData();
      super.finish();
   }

   public void begin() {
      super.begin();
      if (this.hasChildren()) {
         int count = this.children.size();
         if (this.key.equals("par")) {
            for(int index = 0; index < count; ++index) {
               ExecGroupElement child;
               // A child whose offset is Integer.MAX_VALUE is left out, and a duration of
               // MAX_VALUE makes it open-ended; otherwise it starts only if it has not yet ended.
               // E.g. elapsed 5, offset 2 and duration 10 give 12 > 5, so the call is
               // scheduleStart(3).
               if ((child = (ExecGroupElement)this.children.getAt(index)).offset != Integer.MAX_VALUE && (child.duration == Integer.MAX_VALUE || child.offset + child.duration > this.elapsed)) {
                  child.scheduleStart(this.elapsed - child.offset);
                  this.selected.addElement(child);
               }
            }
         } else if (this.key.equals("seq")) {
            int total = 0;

            for(int index = 0; index < count; ++index) {
               ExecGroupElement child;
               // total adds up offset + duration only over startable children, because canStart is
               // tested first; the first child whose running total passes elapsed starts at its
               // local time. E.g. elapsed 7 with children (0,4) and (0,6) gives totals 4 and then
               // 10, so the second starts at 7 - 10 + 6 = 3.
               if ((child = (ExecGroupElement)this.children.getAt(index)).canStart() && ((total = child.offset + child.duration + total) > this.elapsed || child.duration == Integer.MAX_VALUE)) {
                  this.selected.addElement(this.children.getAt(index));
                  child.scheduleStart(this.elapsed - total + child.duration);
                  break;
               }
            }
         } else if (this.key.equals("excl")) {
            this.selectExclusiveChild();
         }
      }

   }

   /**
    * Chooses in order: a child already listed in document.activeItems, then the index saved under
    * this group's ID if it is in range, then a scan of the children's timing.
    */
   private void selectExclusiveChild() {
      ExecGroupElement chosen = null;
      int count = this.children.size();

      for(int index = 0; index < count; ++index) {
         if (this.document.activeItems.contains(this.children.getAt(index))) {
            chosen = (ExecGroupElement)this.children.getAt(index);
            break;
         }
      }

      if (chosen == null) {
         Object saved;
         int savedIndex;
         if ((saved = this.document.savedIndexes.get(this.getAttributeValue("ID"))) != null && (savedIndex = ((Integer)saved).intValue()) < count) {
            chosen = (ExecGroupElement)this.children.getAt(savedIndex);
         }

         if (chosen == null) {
            for(int index = 0; index < count; ++index) {
               ExecGroupElement child = (ExecGroupElement)this.children.getAt(index);
               if (child.canStart() && child.offset != Integer.MAX_VALUE && (child.duration == Integer.MAX_VALUE || child.offset + child.duration > this.elapsed)) {
                  // The loop does not break, so the last qualifying child that is already due
                  // wins; a child not yet due gets scheduleStart with a negative time, e.g.
                  // elapsed 3 and offset 5 give -2.
                  if (this.elapsed - child.offset >= 0) {
                     chosen = child;
                  } else {
                     child.scheduleStart(this.elapsed - child.offset);
                  }
               }
            }
         }
      }

      if (chosen != null) {
         this.select(chosen);
      }
   }

   /**
    * Acts only in state 2. Exclusive groups deactivate and drop every selected child, seq groups
    * drop the current one, and par groups keep theirs. The child is added only once, but
    * scheduleStart(0) runs even if it was already selected.
    */
   public final void select(ExecGroupElement child) {
      if (this.state == 2) {
         if (this.isExclusive()) {
            int count = this.selected.size();

            for(int index = 0; index < count; ++index) {
               ((ExecGroupElement)this.selected.elementAt(index)).deactivate();
            }

            this.selected.removeAllElements();
         } else if (this.key.equals("seq") && !this.selected.isEmpty()) {
            ((ExecGroupElement)this.selected.elementAt(0)).deactivate();
            this.selected.removeAllElements();
         }

         if (!this.selected.contains(child)) {
            this.selected.addElement(child);
         }

         child.scheduleStart(0);
      }
   }

   public void resetAll() {
      super.resetAll();
      int count = this.selected.size();
      if (this.isExclusive() && count > 0) {
         // Saves the position of the selected child under the ID attribute, where
         // selectExclusiveChild reads it back on a later begin.
         this.document.savedIndexes.put(this.getAttributeValue("ID"), new Integer(this.children.indexOf(this.selected.elementAt(0))));
      }

      for(int index = 0; index < count; ++index) {
         ((ExecGroupElement)this.selected.elementAt(index)).deactivate();
      }

      this.selected.removeAllElements();
      // releaseData runs last, after the selected children have been deactivated.
      this.releaseData();
   }

   public void refresh() {
      super.refresh();
      // Drops any child list the superclass left in place.
      if (this.children != null) {
         this.children.removeAllElements();
         this.children = null;
      }

   }
}
