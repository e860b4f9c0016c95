// Replacement for the maker's common library (stubs/, see README.md): base of an application's settings.
package arcommon.persistens;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Serializable base of the settings; keeps the table ids that MyJTableWithSettings accepts.
 */
public abstract class AbstractSettingWithFrameDialogAndTableSettings implements Serializable {
	private static final long serialVersionUID = 1L;
	private static String[] validTableSettingsIds = new String[0];

	public static void setValidTableSettingsIds(String[] ids) {
		validTableSettingsIds = ids;
	}

	public static boolean isValidTableSettingsId(String id) {
		return Arrays.asList(validTableSettingsIds).contains(id);
	}
}
