// Replacement for the maker's common library (stubs/, see README.md): start-up of a GUI application and its data folder.
package arcommon;

import java.io.File;

public class ApplicationUtil {
	/**
	 * Folder of the user's data, under the user.home property, ending in a separator.
	 */
	public static final String USER_DATA_PATH = System.getProperty("user.home") + File.separator + ".appdata"
		+ File.separator;

	public static String applicationName;
	public static Class<?> settingsClass;

	/**
	 * Records the name and settings class that SettingsUtil uses, and creates the data folder.
	 */
	public static void initGuiApplication(String name, String version, int build, Class<?> settingsClass) {
		applicationName = name;
		ApplicationUtil.settingsClass = settingsClass;
		new File(USER_DATA_PATH).mkdirs();
	}
}
