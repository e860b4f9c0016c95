// Stand-in for the maker's update checker (stubs/, see README.md): it would ask the maker's server; this one makes no network call.
package abtupdatechecker;

public class AbtUpdateChecker {
	public static void checkForUpdatesInGUIApplicationInTheBackground() {
		System.out.println("No update check is made: the update checker is a stand-in.");
	}
}
