/*
 * Holds the application version string and build number as constants.
 */
package zalvavia;

public class ZalvaViaVersion {
	public static final String VERSION = "2.0.9";

	public static final int BUILD = 419;
}
