/*
 * Base delegate of an actor: it holds the host and the host's model node, and an integer lifecycle
 * state set by its calls, leaving most behaviour to empty hooks that subclasses override.
 * Attaching or detaching gives 5, prepare and destroy 6, activate 1, begin, complete and resume 2,
 * pause 4, stop 3 and reset 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class ActorDelegate implements Listener, ImageListener {
	public Host host;
	public boolean loading = false;
	public static boolean useStoredResources = false;
	public Node surface;
	public int state;
	public static String loadingText = "Loading...";
	
	public ActorDelegate(Host host) {
		attach(host);
		state = 5;
	}
	
	public boolean playsMedia() {
		return false;
	}
	
	public void onChanged() {}
	
	public void attach(Host host) {
		this.host = host;
		this.surface = host.getModel();		
	}
	
	public boolean isAnimator() {
		return false;
	}
	
	public boolean isShown() {
		return state == 1;
	}
	
	public boolean isWidget() {
		return false;
	}
	
	public void detach() {
		this.host = null;
		this.surface = null;
		this.state = 5;
	}
	
	public void readSettings(String text) {}
	
	public void prepare() {
		this.reloadSettings();
		this.state = 6;
	}
	
	public void activate() {
		this.state = 1;
	}
	
	public final boolean isActive() {
		// Both shown (1) and running (2) count; paused (4) and stopped (3) do not.
		return state == 1 || state == 2;
	}
	
	public void pause() {
		this.state = 4;
	}
	
	/**
	 * By default begin ignores duration and since and completes at once.
	 */
	public void begin(int duration, long since) {
		this.complete();
	}
	
	public final void complete() {
		this.state = 2;
	}
	
	public final void onLoadStarted() {
		this.loading = true;
	}
	
	public void resume() {
		this.state = 2;
	}
	
	public void stop() {
		this.state = 3;
	}
	
	public void destroy() {
		this.readSettings(null);
		this.state = 6;
	}
	
	public void onImageLoaded(Image image) {}
	
	public void reset() {
		this.state = 0;
	}
	
	public void moveTo(int[] newColors) {}
	
	public void applyUpdate(String property, String newValue, int time) {}
	
	public final void reloadSettings() {
		this.readSettings(null);
	}
}
