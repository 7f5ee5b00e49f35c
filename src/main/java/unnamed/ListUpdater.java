/*
 * Drives an Animation over a list of items: each progress step takes the animation's value there
 * and passes it, with the attribute name and additive mode, to each item's delegate. When fill is
 * "remove", readSettings captures a value before playback and reset puts it back; otherwise reset
 * applies the animation's last value. setItems must come before the other calls that walk the
 * list.
 */
package unnamed;

import java.util.Vector;

public final class ListUpdater extends ActorDelegate implements Animator {
	private Animation animation;
	private Vector items;
	private int value;
	
	public ListUpdater(Item item) {
		super(item);
		// The surface inherited from ActorDelegate must be an Animation, or this cast throws.
		this.animation = (Animation)surface;
	}
	
	public final boolean isAnimator() {
		return true;
	}
	
	public final void setItems(Vector items) {
		this.items = items;
	}
	
	public final void readSettings(String defaultValue) {
		if (animation.getFill().equals("remove")) {
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item)items.elementAt(i);
				int[] coords = item.shape.bounds;
				String prop;
				if ((prop = animation.getAttributeName()).equals("Width")) {
					value = coords[2];
				} else if (prop.equals("Height")) {
					value = coords[3];
				} else {
					value = item.model.getRootHexAttribute(prop);
				}
			}
		}
	}

	public final void setProgress(double progress) {
		try {
			int value = animation.valueAt(progress);
			String property = animation.getAttributeName();
			String operation = animation.getAdditive();
			for (int i = 0; i < items.size(); i++) {
				ActorDelegate target = ((Item)items.elementAt(i)).delegate;
				target.applyUpdate(property, operation, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final boolean isReady() {
		return true;
	}
	
	public final void begin(int duration, long since) {
		// The start value is applied before the base begin runs.
		setProgress(0.0);
		super.begin(duration, since);
	}
	
	public final void reset() {
		String property = animation.getAttributeName();
		if (animation.getFill().equals("remove")) {
			for (int i = 0; i < items.size(); i++) {
				ActorDelegate target = ((Item)items.elementAt(i)).delegate;
				// Restores the captured value with "replace", whatever the additive mode.
				target.applyUpdate(property, "replace", value);
			}
		} else {
			String operation = animation.getAdditive();
			for (int i = 0; i < items.size(); i++) {
				ActorDelegate target = ((Item)items.elementAt(i)).delegate;
				target.applyUpdate(property, operation, animation.lastValue());
			}
		}
		super.reset();
	}
}
