// Replacement for the maker's common library (stubs/, see README.md): XML text escaping.
package arcommon.xml;

public class XmlUtil {
	/**
	 * Escapes & < > " and ' as XML entities.
	 */
	public static String encodeXmlString(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
			.replace("'", "&apos;");
	}
}
