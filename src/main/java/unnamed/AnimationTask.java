package unnamed;

import java.util.TimerTask;

/**
 * TimerTask driving an {@link unnamed.ExecGroupElement} target.
 *
 * <ul>
 *   <li>mode {@code 1} - advances the target</li>
 *   <li>mode {@code 2} - reports progress over {@code duration} ms, then advances</li>
 *   <li>any other mode - calls the target's {@code enter()}</li>
 * </ul>
 *
 * @see unnamed.ExecGroupElement
 */
public final class AnimationTask extends TimerTask {
    /** The target element driven on each tick. */
    private ExecGroupElement target = null;

    /** The task mode. */
    private byte mode;

    /** The duration in milliseconds (used only in mode {@code 2}). */
    private int duration;

    /** Recorded system time at the first tick, or -1 if not yet started. */
    private long startTime = -1;

    /**
     * Constructs an AnimationTask for the given target and mode.
     *
     * @param target the {@link ExecGroupElement} to drive
     * @param mode   the task mode
     */
    public AnimationTask(ExecGroupElement target, byte mode)
    {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Constructs a timed AnimationTask.
     *
     * @param target   the {@link unnamed.ExecGroupElement} being driven
     * @param mode     the task mode
     * @param duration total duration in milliseconds
     */
    public AnimationTask(ExecGroupElement target, byte mode, int duration)
    {
        this(target, mode);
        this.duration = duration;
    }

    /**
     * Executes one tick.
     *
     * <p>In mode {@code 2} the first tick records the start time; later ticks
     * report the elapsed fraction via {@code advanceProgress} until the
     * duration has passed, and then advance the target.
     */
    public final void run()
    {
        switch (mode) {
        case 1:
            // Immediately advance
            target.advance();
            break;
        case 2:

            if (startTime == -1) {
                // Set current time
                startTime = System.currentTimeMillis();
            }
            else {
                // Check whether end is reached
                int elapsed = (int)(System.currentTimeMillis() - startTime);

                if (elapsed < duration) {
                    // Report progress
                    target.showProgress(elapsed / (double)duration);
                }
                else {
                    target.advance();
                }
            }

            break;
        default:
            target.enter();
            break;
        }
    }
                
}
