package unnamed;

/**
 * The life cycle of a timed element: for each state (0 reset, 1 activated, 2 running, 3 media
 * stopped, 4 paused, 5 new, 6 prepared) and each event (0 stop, 2 start, 4 pause, 5 release) the
 * action ExecGroupElement.dispatch runs next; each action moves the element to a new state, and
 * dispatch goes on until the table answers 516.
 *
 * start: 5 or 0 -> 517 prepare (6) -> 513 activate (1) -> 54 begin (2); from a pause 56 resumes
 * stop: 2 -> 59 stop media (3) -> 515 reset (0)
 * pause: 2 -> 511 pause (4)
 * release: as stop, then 61 free the content (6) and 60 detach the actors (5)
 */
public final class TransitionTable
{
	//                       stop       start      pause      release
	public static final int[][] table = {
		/* 0 reset */     {516, 516, 517, 516, 516, 61},
		/* 1 activated */ {515, 516, 54, 516, 516, 515},
		/* 2 running */   {59, 516, 516, 516, 511, 59},
		/* 3 stopped */   {515, 516, 56, 516, 516, 515},
		/* 4 paused */    {515, 516, 56, 516, 516, 515},
		/* 5 new */       {516, 516, 517, 516, 516, 516},
		/* 6 prepared */  {516, 516, 513, 516, 516, 60},
	};
}
