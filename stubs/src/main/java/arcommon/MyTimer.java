// Replacement for the maker's common library (stubs/, see README.md): repeating timer callbacks.
package arcommon;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Timer;

/**
 * Calls each listener every delay until it is removed. Swing's timer thread is a daemon, so it
 * keeps no JVM alive.
 */
public class MyTimer {
	private static final Map<ActionListener, Timer> TIMERS = new HashMap<>();

	public static synchronized void addActionListener(int delayMs, ActionListener listener) {
		Timer timer = new Timer(delayMs, listener);
		TIMERS.put(listener, timer);
		timer.start();
	}

	public static synchronized void removeActionListener(ActionListener listener) {
		Timer timer = TIMERS.remove(listener);
		if (timer != null) {
			timer.stop();
		}
	}
}
