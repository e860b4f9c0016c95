// Replacement for the maker's common library (stubs/, see README.md): case conversions and Java string literals.
package arcommon;

public class StringUtil {

	/**
	 * Each line's words, split on spaces, are joined: the first in lower case, the others
	 * capitalised. "hello big world" becomes "helloBigWorld".
	 */
	public static String toCamelCase(String text) {
		String[] lines = text.split("\n", -1);
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				result.append('\n');
			}
			boolean first = true;
			for (String word : lines[i].split(" ")) {
				if (word.isEmpty()) {
					continue;
				}
				result.append(first ? word.toLowerCase() : capitalise(word));
				first = false;
			}
		}
		return result.toString();
	}

	/**
	 * Spaces and camel humps become "_" and letters are lowered: "helloWorld" and "Hello world"
	 * both become "hello_world".
	 */
	public static String toUnderscoreCase(String text) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == ' ') {
				result.append('_');
			} else {
				if (Character.isUpperCase(c) && i > 0 && Character.isLowerCase(text.charAt(i - 1))) {
					result.append('_');
				}
				result.append(Character.toLowerCase(c));
			}
		}
		return result.toString();
	}

	/**
	 * The first letter of each sentence, after ".", "!" or "?", in upper case, the rest lower.
	 */
	public static String toSentenceCase(String text) {
		StringBuilder result = new StringBuilder();
		boolean start = true;
		for (char c : text.toCharArray()) {
			if (Character.isLetter(c)) {
				result.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
				start = false;
			} else {
				result.append(c);
				start |= c == '.' || c == '!' || c == '?';
			}
		}
		return result.toString();
	}

	/**
	 * The first letter of each word in upper case, the rest lower.
	 */
	public static String toWordCase(String text) {
		StringBuilder result = new StringBuilder();
		boolean start = true;
		for (char c : text.toCharArray()) {
			result.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
			start = Character.isWhitespace(c);
		}
		return result.toString();
	}

	private static String capitalise(String word) {
		return Character.toUpperCase(word.charAt(0)) + word.substring(1).toLowerCase();
	}

	private static final String SPECIALS = "\\\"\n\r\t";
	private static final String ESCAPES = "\\\"nrt";

	/**
	 * The text as one Java string literal in double quotes.
	 */
	public static String javaConstantEncodeString(String text) {
		StringBuilder result = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			int special = SPECIALS.indexOf(c);
			if (special == -1) {
				result.append(c);
			} else {
				result.append('\\').append(ESCAPES.charAt(special));
			}
		}
		return result.append('"').toString();
	}

	/**
	 * The inverse of javaConstantEncodeString; an unknown escape is kept as it is.
	 */
	public static String javaConstantDecodeString(String text) {
		if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
			text = text.substring(1, text.length() - 1);
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int escape = i + 1 < text.length() && c == '\\' ? ESCAPES.indexOf(text.charAt(i + 1)) : -1;
			if (escape == -1) {
				result.append(c);
			} else {
				result.append(SPECIALS.charAt(escape));
				i++;
			}
		}
		return result.toString();
	}
}
