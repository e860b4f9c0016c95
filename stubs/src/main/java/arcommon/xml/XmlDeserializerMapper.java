// Replacement for the maker's common library (stubs/, see README.md): renames of stored XML fields.
package arcommon.xml;

import java.util.HashMap;
import java.util.Map;

public class XmlDeserializerMapper {
	private static final Map<String, String> FIELD_RENAMES = new HashMap<>();

	/**
	 * Stored XML of the class that names oldName is read into newName.
	 */
	public static void addFieldRenameMapping(Class<?> type, String oldName, String newName) {
		FIELD_RENAMES.put(type.getName() + "." + oldName, newName);
	}

	public static String getFieldName(Class<?> type, String storedName) {
		return FIELD_RENAMES.getOrDefault(type.getName() + "." + storedName, storedName);
	}
}
