/*
 * A timed element of the document tree with an offset, a duration and a repeat count; it drives
 * the delegates of the Items bound to it and runs coded actions. Life-cycle changes go through
 * dispatch, which looks up TransitionTable by current state and event and runs the step it names.
 * Each step sets a new state, and the loop continues until the table gives 516. Start and end
 * times run on a java.util.Timer with AnimationTask, and dueAt and dueMode let proceed reschedule
 * after a pause. addAction fills four action slots (0 by default, 1 for keyed events, 2 for start,
 * 3 for end), and performAction runs a slot code by code.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public class ExecGroupElement extends XmlNode {
    /**
     * Start offset. Integer.MAX_VALUE counts as unset: it adds 0 in sumSequenceOffsets and does
     * not force a new timer in restartTimer.
     */
    public int offset;
    /**
     * Length in milliseconds, since schedule adds delays to currentTimeMillis. Integer.MAX_VALUE
     * means begin schedules no end task.
     */
    public int duration;
    public Timer timer;
    /**
     * Items added by bindActor; created lazily and set to null by clearChildren.
     */
    public Vector bindings;
    /**
     * Milliseconds already past the start when scheduleStart starts the element. begin hands
     * delegates the duration minus this value.
     */
    public int elapsed;
    /**
     * Row index into TransitionTable. Each life-cycle step writes its own value, and 5 is both the
     * starting value and the value after clearChildren.
     */
    public int state;
    public int iterations;
    /**
     * Counts plays from 1 up to iterations inside advance.
     */
    private int iteration = 1;
    /**
     * Parallel to eventCodes and eventArgs: entry i is the key whose codes and arguments sit at
     * index i of those two vectors.
     */
    private Vector eventKeys;
    private Vector eventCodes;
    private Vector eventArgs;
    /**
     * Set by a '200$' target in addAction; the slot 2 actions then run when the element starts.
     */
    public boolean startFlag = false;
    /**
     * Set by a '201$' target; performEndAction then runs slot 3.
     */
    public boolean endFlag = false;
    public boolean scripted = false;
    /**
     * True while a bound delegate plays media. begin then sets no end timer, and the start actions
     * wait for onMediaStarted.
     */
    private boolean busy = false;
    public String condition;
    /**
     * Slot j holds the codes of one action list. Slot 1 is reloaded from the event vectors before
     * each keyed run.
     */
    private byte[][] actionCodes = new byte[4][];
    private String[][] actionArgs = new String[4][];
    private String[] targetIds; // ids given in brackets after a scripted action's target
    /**
     * Set when an interval hands this element to its parent. begin then schedules a repeating mode
     * 2 task, and prepare passes the interval's bindings to Animator delegates.
     */
    private ExecGroupElement previousElem;
    private long dueAt; // when the task on timer runs
    /**
     * Mode of the last scheduled task, which proceed reuses.
     */
    private byte dueMode;
    
    /**
     * The key 'ExecInterval' makes appendChild hand children over to the parent.
     */
    private ExecGroupElement(ContentView v) {
        super(v, "ExecInterval");
        this.state = 5;
    }
    
    public ExecGroupElement(ContentView v, String name) {
        super(v, name);
        this.state = 5;
    }
    
    private ExecGroupElement(ContentView v, int b, int e) {
        this(v);
        this.duration = e; this.offset = b;
    }
    
    /**
     * i holds the offset, the duration and the iteration count, in that order.
     */
    public ExecGroupElement(ContentView v, int[] i, String n) {
        this(v, i[0], i[1]);
        this.iterations = i[2];
        this.setAttribute("ID", n);
    }

    /**
     * Works on the primary binding chosen in addAction and needs bindings to be non-null.
     */
    public void release() {
        Widget m;
        if ((m = (Widget)findActiveItem()) != null) {
            m.deactivate();
            this.document.screen.activeWidget = null;
        }
    }
    
    /**
     * Counterpart of release: it activates the primary widget and makes it the screen's active
     * widget.
     */
    public void acquire() {
        Widget m;
        if ((m = (Widget)findActiveItem()) != null) {
            m.activate();
            this.document.screen.activeWidget = m;
        }
    }   
    
    /**
     * Passes progress p to every bound delegate whose isAnimator is true; other delegates are
     * skipped.
     */
    public final void showProgress(double p) {
        if (this.bindings != null) {
            Item b;
            for (int i = 0; i < this.bindings.size(); i++) {
                if ((b = (Item)this.bindings.elementAt(i)).delegate != null && b.delegate.isAnimator())
                    ((Animator)b.delegate).setProgress(p);
            }
        }
    }
 
    private boolean checkCondition() {
        boolean d = false;
        // Substitutes variables, then indexes, then expands expressions before evaluating. Only an
        // integer result above 0 passes, and an evaluation error counts as false.
        String wsc = this.expandExpressions(this.substituteIndexes(this.substituteVariables(this.condition, null), null), null, null);
        try {
            d = (new Expression(wsc, true)).intValue() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }
    
    /**
     * Returns the delegate of the first Item flagged primary, or null if none is.
     */
    private ActorDelegate findActiveItem() {
        for (int i = 0; i < this.bindings.size(); i++) {
            if (((Item)this.bindings.elementAt(i)).primary)
                return ((Item)this.bindings.elementAt(i)).delegate;
        }
        return null;
    }
    
    /**
     * Resolves, through the parent's findById, the i-th id taken from the brackets in addAction.
     */
    public final ExecGroupElement getTarget(int i) {
        return (ExecGroupElement)this.parent.findById(this.targetIds[i]);
    }
    
    /**
     * Parses one action: evt holds '&'-separated byte codes and target the matching '&'-separated
     * arguments. Example: evt '0&4' with target 'a&b' gives codes [0,4] and arguments [a,b]. With
     * target '200$a' the list goes to slot 2 and sets startFlag; '201$a' goes to slot 3 and sets
     * endFlag; '7$a' goes to slot 1 under key '7'. Without '@' or '$' the list stays in slot 0 and
     * marks the last bound Item primary.
     */
    public final void addAction(String evt, String target) {
        int j = 0;
        int k;
        // Scripted form, used only under a container parent. Example: evt '@0' with target
        // 't[a,b]' registers with the Scene, keeps ids a and b in targetIds and leaves 't' as the
        // argument.
        if (this.parent.isContainer() && evt.startsWith("@")) {
            evt = evt.substring(1);
            ((Scene)this.parent).register(this);
            this.scripted = true;
            if ((k = target.indexOf("[")) != -1) {
                String s = target.substring(k + 1, target.indexOf("]"));
                target = target.substring(0, k);
                // Holds at most four ids; unused entries stay null.
                this.targetIds = new String[4];
                int l, n;
                for (n = 0; (l = s.indexOf(",")) != -1; n++) {
                    this.targetIds[n] = s.substring(0, l);
                    s = s.substring(l + 1);
                }
                this.targetIds[n] = s;
            }
        } else if ((k = target.indexOf('$')) != -1) {
            String s = target.substring(0, k);
            j = 1; int l;
            try {
                if ((l = Integer.parseInt(s)) == 200) {
                    this.startFlag = true;
                    j = 2;
                } else if (l == 201) {
                    this.endFlag = true;
                    j = 3;
                } else {
                    if (this.eventKeys == null) {
                        this.eventKeys = new Vector();
                        this.eventCodes = new Vector();
                        this.eventArgs = new Vector();
                    }
                    this.eventKeys.addElement(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            target = target.substring(k + 1);
        } else {
            ((Item)bindings.elementAt(bindings.size() - 1)).primary = true;
        }
        Vector v = new Vector(3);
        for (k = evt.indexOf('&'); k != -1; k = evt.indexOf('&')) {
            v.addElement(evt.substring(0, k));
            evt = evt.substring(k + 1);
        }
        v.addElement(evt);
        // Each code must parse as a byte, or a NumberFormatException leaves addAction.
        byte[] bb = this.actionCodes[j] = new byte[k = v.size()];
        for (int i = 0; i < k; i++)
            bb[i] = Byte.parseByte((String)v.elementAt(i));
        // Sized by the code count, so target may have no more '&' parts than evt. Missing parts
        // stay null.
        String[] ss = this.actionArgs[j] = new String[k];
        k = 0;
        for (int i = target.indexOf('&'); i != -1; i = target.indexOf('&')) {
            ss[k++] = target.substring(0, i);
            target = target.substring(i + 1);
        }
        ss[k] = target;
        // Every keyed action shares slot 1, so each list is also kept in the event vectors under
        // its key.
        if (j == 1) {
            eventCodes.addElement(actionCodes[j]);
            eventArgs.addElement(actionArgs[j]);
        }
    }

    /**
     * Only the first matching key runs. An unknown key, or having no keyed actions, does nothing.
     */
    public final void triggerEvent(String key) {
        if (this.eventKeys != null) {
            int l = this.eventKeys.size();
            for (int i = 0; i < l; i++) {
                if (this.eventKeys.elementAt(i).equals(key)) {
                    this.actionCodes[1] = (byte[])this.eventCodes.elementAt(i);
                    this.actionArgs[1] = (String[])this.eventArgs.elementAt(i);
                    this.performAction(1);
                    return;
                }
            }
        }
    }
    
    public boolean isSelectable() {
        return false;
    }
     
    private void switchTo(ExecGroupElement e) {
        // computeOffset(0) gives e's start relative to the outermost ExecGroupElement. The
        // document enters e and flushes, then restores to that time and drops its pending items.
        int pos = e.computeOffset(0);
        
        this.document.enterElement(e);
        this.document.flush();
        this.document.restore(pos);
        this.document.pendingItems.removeAllElements();
    }
    
    /**
     * Runs each code of slot evtCode in order. An uncaught exception ends the rest of the list,
     * while cases 1, 2 and 4 catch their own errors. Codes with no case, such as 5, are ignored.
     * The method is synchronized, so calls on one element do not interleave.
     */
    public final synchronized void performAction(int evtCode) {
        if (this.actionCodes == null || this.actionCodes[evtCode] == null) {
            System.out.println(new StringBuffer().append("ATTENTION !!! [NavigableExecutionTGroupElem] performAction() p_EvtCode=").append(evtCode).toString());
            return;
        }
        try {
            String text;
            ExecGroupElement e;
            int l = this.actionCodes[evtCode].length;
            for (int j = 0; j < l; j++) {
                switch (this.actionCodes[evtCode][j]) {
                    case 0:
                        // Jump: when the target is selectable, the document is marked busy while
                        // the page becomes the group and the switch happens.
                        if ((e = (ExecGroupElement)document.current.findById(expandExpressions(actionArgs[evtCode][j], null, null))) != null) {
                            if (e.isSelectable()) {
                                TimingGroup page;
                                this.document.setBusy(true);
                                if ((page = this.findPage()) != null)
                                    this.document.setGroup(page);
                                switchTo(e);
                                this.document.setBusy(false);
                            } else {
                                switchTo(e);
                            }
                        }
                        break;
                    case 1:
                        try {
                            // Places a call through MIDlet.platformRequest with a tel: URL built
                            // from the expanded argument.
                            text = expandExpressions(actionArgs[evtCode][j], null, null);
                            ((MIDlet)document.midlet).platformRequest(new StringBuffer().append("tel:").append(text).toString());
                        } catch (ConnectionNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            // The argument has the form 'number>>message', and both halves are
                            // expanded. Sending runs on its own thread, so this loop does not wait
                            // for it.
                            int i = actionArgs[evtCode][j].indexOf(">>");
                            text = this.expandExpressions(actionArgs[evtCode][j].substring(0, i), null, null);
                            String address = new StringBuffer().append("sms://").append(text).toString();
                            text = this.expandExpressions(actionArgs[evtCode][j].substring(i + 2), null, null);
                            SmsSender sender = new SmsSender();
                            sender.address = address;
                            sender.text = text;
                            Thread th = new Thread(sender);
                            th.start();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case 3:
                        // Deselects the found element within its parent group.
                        if ((e = (ExecGroupElement)this.document.current.findById(this.expandExpressions(this.actionArgs[evtCode][j], null, null))) != null) {
                            TimingGroup grp = (TimingGroup)e.parent;
                            grp.deselectChild(e);
                        }
                        break;
                    case 4:
                        try {
                            // Select: works like code 0, but the parent group selects e instead of
                            // the document switching to it.
                            if ((e = (ExecGroupElement)this.document.current.findById(this.expandExpressions(this.actionArgs[evtCode][j], null, null))) != null) {
                                TimingGroup grp = (TimingGroup)e.parent;
                                if (e.isSelectable()) {
                                    document.setBusy(true);
                                    TimingGroup page;
                                    if ((page = this.findPage()) != null)
                                        this.document.setGroup(page);
                                    grp.select(e);
                                    this.document.setBusy(false);
                                } else {
                                    grp.select(e);
                                }
                                document.pendingItems.removeAllElements();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case 6:
                        // The argument has the form 'id>>operation%operand' and is not expanded.
                        // Example: 'v>>op%3' calls execute("op", "3") on variable v if it exists.
                        int i = this.actionArgs[evtCode][j].indexOf(">>");
                        String variableId = this.actionArgs[evtCode][j].substring(0, i);
                        text = this.actionArgs[evtCode][j].substring(i + 2);
                        i = text.indexOf("%");
                        String operation = text.substring(0, i);
                        String operand = text.substring(i + 1);
                        Variable variable;
                        if ((variable = (Variable)this.document.variables.findById(variableId)) != null)
                            variable.execute(operation, operand);
                        break;
                    case 7:
                        this.document.goBack();
                        break;
                    case 8:
                        text = this.expandExpressions(this.actionArgs[evtCode][j], null, null);
                        this.document.navigateTo(text, false);
                        break;
                    case 9:
                    case 10:
                        // Shows the found element as a Scene only if isExecutable is true; the
                        // flag passed is true only for code 9.
                        if ((e = (ExecGroupElement)this.document.current.findById(this.expandExpressions(this.actionArgs[evtCode][j], null, null))) != null && e.isExecutable())
                            this.document.screen.showScene((Scene)e, this.actionCodes[evtCode][j] == 9);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Adds this element's offset within its parent, then recurses upward while the parent is an
     * ExecGroupElement. Example: offset 100 in a 'seq' parent after siblings lasting 300 and 200
     * adds 600 at that level.
     */
    public final int computeOffset(int offset) {
        if (this.parent instanceof ExecGroupElement)
            return ((ExecGroupElement)this.parent).computeOffset(offset + this.sumSequenceOffsets());
        return offset;
    }
    
    private int sumSequenceOffsets() {
        ExecGroupElement e = (ExecGroupElement)this.parent;
        int o = this.offset == Integer.MAX_VALUE ? 0 : this.offset;
        // Siblings count only in a 'seq' parent, and only those whose condition passes; in other
        // parents only the element's own offset counts.
        if ("seq".equals(e.key)) {
            e = (ExecGroupElement)this.getPreviousSibling();
            while (e != null) {
                o += e.canStart() ? e.duration : 0;
                e = (ExecGroupElement)e.getPreviousSibling();
            }
        }
        return o;
    }
    
    public final void restartTimer() {
        // A fresh Timer is made only when a finite positive duration or offset exists, and the old
        // one is cancelled first so its pending tasks no longer fire. Otherwise the existing
        // timer, possibly null, stays.
        if ((this.duration > 0 && this.duration != Integer.MAX_VALUE) || (this.offset > 0 && this.offset != Integer.MAX_VALUE)) {
            if (this.timer != null)
                this.timer.cancel();
            this.timer = new Timer();
        }
    }
    
    /**
     * Climbs through parents until isGroup is true, and returns null past the root.
     */
    public final TimingGroup findPage() {
        if (this.isGroup())
            return (TimingGroup)this;
        if (this.parent != null)
            return ((ExecGroupElement)this.parent).findPage();
        return null;        
    }
    
    public final boolean isCurrent() {
        if (this.document.current == this)
            return true;
        return false;
    }
    
    public void refresh() {
        // Dispatches event 5, then drops the attributes, parent, timer and all action data;
        // afterwards performAction only prints a warning.
        this.dispatch(5);
        this.attributes.clearAll();
        this.attributes = null;
        this.parent = null;
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.eventKeys != null) {
            this.eventKeys.removeAllElements(); this.eventKeys = null;
            this.eventCodes.removeAllElements(); this.eventCodes = null;
            this.eventArgs.removeAllElements(); this.eventArgs = null;
        }
        this.actionCodes = null;
        this.actionArgs = null;
    }
    
    public final void pause() {this.dispatch(4);}
    public void prepareAll() {this.prepare();}
    
    /**
     * Starts only from states 5, 6 or 0, and only when the condition passes. A negative pb delays
     * the start: scheduleStart(-300) queues a mode 0 task after 300 ms. A pb of 0 or more starts
     * now with pb as elapsed and runs the start actions at once unless media is pending.
     */
    public final void scheduleStart(int pb) {
        if ((this.state == 5 || this.state == 6 || this.state == 0)
            && (this.condition == null || this.checkCondition()))
        {
            this.restartTimer();
            if (pb < 0)
                this.schedule((byte)0, -1 * pb);
            else {
                this.elapsed = pb;
                this.dispatch(2);
                if (this.startFlag && !busy)
                    this.performAction(2);
            }
        }
    }
    
    public final boolean canStart() {
        if (condition != null && !checkCondition()) return false;
        return true;
    }
    
    /**
     * With a parent, the owning TimingGroup selects this child; a root element starts at time 0.
     */
    public final void enter() {
        if (this.parent != null)
            ((TimingGroup)this.parent).selectChild(this);
        else
            this.scheduleStart(0);
    }
    
    /**
     * Runs the start actions that scheduleStart held back while busy.
     */
    public final void onMediaStarted() {
        if (this.startFlag && this.busy)
            this.performAction(2);
    }
    
    public final void fire() {this.advance();}
    /**
     * Repeats until iterations is reached. Example with iterations 3: the first two calls
     * deactivate, raise iteration to 2 and then 3, and reselect; the third call deselects and
     * resets iteration to 1. A group uses its parent's page, because findPage would return the
     * group itself. When this is the document's current element, it is deactivated and the
     * document is restored to time 0.
     */
    public final void advance() {
        if (!isCurrent()) {
           TimingGroup p = null;
           if (this.isGroup())
               p = ((ExecGroupElement)this.parent).findPage();
           else
               p = this.findPage();
           if (iteration >= iterations) p.deselectChild(this); else this.deactivate();
           if (iteration >= iterations) {
               iteration = 1;
               return;
           }
           ++iteration;
           p.select(this);
        } else {
           this.deactivate();
           this.document.restore(0);
        }
    }
    
    /**
     * findPage stops at the first node for which this returns true.
     */
    public boolean isGroup() {return false;}
    
    /**
     * An unknown name adds nothing, but the Vector is still created.
     */
    public final void bindActor(String name) {
        if (this.bindings == null)
            this.bindings = new Vector();
        Item i;
        if ((i = this.document.findItem(name)) != null)
            this.bindings.addElement(i);
    }
    
    /**
     * Dispatches event 0 and then, for a non-scripted element with slot 0 or 1 actions, removes
     * the screen registration: by key for keyed events, otherwise the whole element unless it has
     * a start or end flag. Cancelling the timer keeps pending tasks from firing later.
     */
    public void deactivate() {
        this.dispatch(0);
        if ((actionArgs[0] != null || actionArgs[1] != null) && !this.parent.isContainer()) {
            if (eventKeys != null)
                this.document.screen.unregisterEvents(eventKeys, this);
            else if (!this.startFlag && !this.endFlag)
                this.document.screen.unregisterElement(this);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    public final void dispatch(int e) {
        int r;
        // run the table's actions until it reports nothing left to do (516)
        while ((r = this.lookupTransition(e)) != 516) {
            switch (r) {
                case 511: this.pauseAll(); break;
                case 513: this.activate(); break;
                case 515: this.resetAll(); break;
                case 517: this.prepare(); break;
                case 54: this.begin(); break;
                case 61: this.finish(); break;
                case 56: this.resumeAll(); break;
                case 59: this.stopAll(); break;
                case 60: this.clearChildren(); break;
            }
        }
    }
    
    public void clearChildren() {
        Item i;
        if (this.bindings != null) {
            // Walks backwards because it removes while iterating; each Item's delegate is stopped
            // before its removal.
            for (int j = this.bindings.size() - 1; j >= 0; j--) {
                if ((i = (Item)this.bindings.elementAt(j)) != null) {
                    i.stopDelegate();
                    this.bindings.removeElement(i);
                }
            }
            this.bindings = null;
        }
        this.state = 5;
    }
    
    public void prepare() {
        Item i;
        ActorDelegate e;
        if (bindings != null) {
            for (int j = 0; j < this.bindings.size(); j++) {
                if ((i = (Item)this.bindings.elementAt(j)) != null && (e = i.getDelegate()) != null) {
                    // Animator delegates get the bindings of the interval that handed this element
                    // over. If one is not ready, the link is dropped, so begin falls back to a
                    // single mode 1 task.
                    if (e.isAnimator() && this.previousElem != null) {
                        Animator s = (Animator)e;
                        s.setItems(previousElem.bindings);
                        if (!s.isReady()) this.previousElem = null;
                    }
                    e.prepare();
                }
            }
        }
        this.state = 6;
    }
    
    public final void appendChild(XmlNode child) {
        if (this.key.equals("ExecInterval")) {
            // an interval hands its child over to the parent, placed after itself
            ((ExecGroupElement)child).previousElem = this;
            this.parent.insertChildBefore(child, (XmlNode)this.getNextSibling());
            return;
        }
        super.appendChild(child);
    }
    
    public final Screen getRenderer(boolean scene, int depth) {
        TimingGroup page;
        // Checks at most two pages upward, at depth 0 and 1. A page that is neither selectable nor
        // current gives its layout's renderer, its Scene's renderer when scene is set, or its
        // parent's result. Otherwise the document's screen is used.
        if (!(page = this.findPage()).isSelectable() && !page.isCurrent() && depth <= 1) {
            if (page.isLayout())
                return ((LayoutWidget)page).layout.layout;
            if (scene && page.isContainer())
                return ((Scene)page).findRenderer(scene);
            return ((ExecGroupElement)page.parent).getRenderer(scene, ++depth);
        }
        return this.document.screen;
    }
    
    /**
     * Widget delegates that have user data are attached to the renderer at the elapsed time; other
     * delegates are activated directly. An element with slot 0 or 1 actions then registers with
     * the screen, per key if it has keyed events.
     */
    public void activate() {
        Item i;
        Screen m;
        if (this.bindings != null) {
            for (int j = 0; j < this.bindings.size(); j++) {
                if ((i = (Item)this.bindings.elementAt(j)).delegate != null) {
                    if (i.delegate.isWidget()) {
                        if (i.getUserData() != null) {
                            m = this.getRenderer(false, 0);
                            m.attachWidget((Widget)i.delegate, this.elapsed);
                        }
                    } else
                        i.delegate.activate();
                }
            }
        }
        if (this.actionArgs[0] != null || this.actionArgs[1] != null) {
            if (this.eventKeys != null)
                this.document.screen.registerEvents(this.eventKeys, this);
            else if (!this.startFlag && !this.endFlag && !this.parent.isContainer())
                this.document.screen.registerElement(this);
        }
        this.state = 1;
    }
    
    public final void pauseAll() {
        if (this.bindings != null) {
            Item i;
            for (int j = 0; j < this.bindings.size(); j++) {
                if ((i = (Item)this.bindings.elementAt(j)).delegate != null)
                    i.delegate.pause();
            }            
        }
        this.state = 4;
    }
    
    /**
     * Each delegate receives the remaining time and elapsed, and a media delegate gets this
     * element as its listener.
     */
    public void begin() {
        int d;
        Item i;
        this.busy = false;
        if (this.bindings != null) {
            for (int j = 0; j < this.bindings.size(); j++) {
                if ((i = (Item)this.bindings.elementAt(j)).delegate != null) {
                    if (i.delegate.playsMedia()) {
                        busy = true;
                        ((MediaSoundPlayer)i.delegate).listener = this;
                    }
                    i.delegate.begin(this.duration - this.elapsed, this.elapsed);                    
                }
            }
        }
        this.state = 2;
        // Example: duration 5000 with elapsed 1200 schedules the end 3800 ms later, but only when
        // no media delegate set busy.
        if (((d = this.duration) != Integer.MAX_VALUE && !busy) && (d -= this.elapsed) > 0) {
            this.schedule(previousElem == null ? (byte)1 : (byte)2, d);
        }
    }

    /**
     * dueAt and dueMode are kept so proceed can reschedule. Mode 2 runs a task at once and then
     * every 100 ms; other modes run once after delay.
     */
    private void schedule(byte mode, int delay) {
        this.dueMode = mode;
        this.dueAt = System.currentTimeMillis() + delay;
        if (mode == 2)
            this.timer.schedule(new AnimationTask(this, mode, delay), 0L, 100L);
        else
            this.timer.schedule(new AnimationTask(this, mode), delay);
    }

    // Started again after a pause: a paused element goes on (56), a timer cancelled by the pause runs for the time it had left
    public final void proceed(long pausedAt) {
        if (this.state == 4)
            this.dispatch(2);
        // A cancelled Timer cannot take new tasks, so a new one receives the remaining time.
        // Example: a dueAt 700 ms after pausedAt reschedules with delay 700; a task that was
        // already due is not queued again.
        if (this.timer != null && this.dueAt > pausedAt) {
            this.timer = new Timer();
            this.schedule(this.dueMode, (int)(this.dueAt - pausedAt));
        }
    }
    
    public void finish() {
        if (this.bindings != null) {
            Item i;
            for (int j = 0; j < this.bindings.size(); j++) {
                if ((i = (Item)this.bindings.elementAt(j)).delegate != null) {
                    i.delegate.destroy();
                }
            }
        }
        this.state = 6;
    }
    
    public final void resumeAll() {
        Item i;
        if (this.bindings != null) {
            for (int j = 0; j < this.bindings.size(); j++) {
                if ((i = (Item)this.bindings.elementAt(j)).delegate != null)
                    i.delegate.resume();
            }
        }
        this.state = 2;
    }

    public final void stopAll() {
        Item i;
        if (this.bindings != null) {
            for (int j = 0; j < this.bindings.size(); j++) {
                if ((i = (Item)this.bindings.elementAt(j)).delegate != null)
                    i.delegate.stop();
            }
        }
        this.state = 3;
    }
    
    /**
     * Each reset is caught on its own, so one failing Item, including one without a delegate, does
     * not stop the rest.
     */
    public void resetAll() {
        if (this.bindings != null) {
            for (int i = 0; i < this.bindings.size(); i++) {
                try {
                    ((Item)this.bindings.elementAt(i)).delegate.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }                
        }
        this.state = 0;
    }
    
    /**
     * The row is the current state and the column is the event number passed to dispatch.
     */
    public final int lookupTransition(int e) {
        return TransitionTable.table[this.state][e];
    }
    
    /**
     * Runs slot 3 only when a '201$' action set endFlag.
     */
    public final void performEndAction() {
        if (this.endFlag) this.performAction(3);
    }
    
    /**
     * performAction codes 9 and 10 show an element only when this returns true.
     */
    public boolean isExecutable() {return false;}
}
