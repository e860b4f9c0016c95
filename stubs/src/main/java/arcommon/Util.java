// Replacement for the maker's common library (stubs/, see README.md): small helpers.
package arcommon;

public class Util {
	/**
	 * Thread.sleep with interruption ignored.
	 */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Ignored: the caller only waits.
		}
	}
}
