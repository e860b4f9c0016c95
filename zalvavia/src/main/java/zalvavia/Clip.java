/*
 * Holds one captured clipboard entry, either text or an image, with a display title and capture
 * time, and rewrites its text in place for case changes and list formats. Construction stores the
 * text and derives the title from it, or, when the text is null, keeps the image and titles it
 * with the current date. The case and list methods change the title and the text together, and
 * list formatting calls updateTitle again after rebuilding the text. Serialization carries the
 * image as an int pixel array with its width and height, which readObject turns back into an
 * image.
 */
package zalvavia;

import arcommon.StringUtil;
import arcommon.image.ImageUtil;
import arcommon.xml.XmlUtil;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Clip implements Serializable {
	private String title;
	private String text;
	/**
	 * Transient because BufferedImage is not serializable; writeObject and readObject move it
	 * through imageArray, imageWidth and imageHeight.
	 */
	private transient BufferedImage image;
	/**
	 * Stays null until an image clip is serialized, and readObject uses its being null to mean
	 * there is no image to rebuild.
	 */
	private int imageArray[];
	private int imageWidth;
	private int imageHeight;
	private Date time;

	private static final long serialVersionUID = 4731137134371546780L;

	public Clip(String text) {
		this(text, null);
	}

	public Clip(BufferedImage image) {
		this(null, image);
	}

	/**
	 * Text takes priority: a non-null text means the image argument is ignored, so a newly built
	 * clip holds either text or an image.
	 */
	private Clip(String text, BufferedImage image) {
		if (text != null) {
			this.text = text;
			updateTitle();
		} else {
			this.image = image;
			SimpleDateFormat dateFormat = new SimpleDateFormat();
			this.title = "Image from " + dateFormat.format(new Date());
		}
		this.time = new Date();
	}

	/**
	 * The title is the trimmed text cut to 100 characters plus "...", so 150 characters give a 103
	 * character title; a title starting with <html> is XML-encoded and given a new <html> prefix,
	 * so the markup is shown as literal text.
	 */
	private void updateTitle() {
		title = text.trim();
		if (title.length() > 100) {
			title = title.substring(0, 100) + "...";
		}
		if (title.startsWith("<html>")) {
			title = "<html>" + XmlUtil.encodeXmlString(title);
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Date getTime() {
		return time;
	}

	/**
	 * Get the width of the clip: for an image the image width, for text the
	 * length of the longest line.
	 * 
	 * @return - the width of the clip, or minus 1 (-1) if the type of data is
	 *         unknown
	 */
	public int getWidth() {
		if (image != null) {
			return image.getWidth();
		} else if (text != null) {
			// Splitting with limit -1 keeps trailing empty strings, so "ab\n" gives two lines and
			// width 2, and an empty text gives one empty line and width 0.
			String[] lines = text.split("\n", -1);
			int length = -1;
			for (int i = 0; i < lines.length; i++) {
				if (length < lines[i].length()) {
					length = lines[i].length();
				}
			}
			return length;
		}
		return -1;
	}

	/**
	 * Get the height of the clip: for an image the image height, for text the
	 * number of lines.
	 * 
	 * @return - the height of the clip, or minus 1 (-1) if the type of data is
	 *         unknown
	 */
	public int getHeight() {
		if (image != null) {
			return image.getHeight();
		} else if (text != null) {
			// Uses the same split, so a trailing newline counts as a line: "a\nb\n" has height 3.
			String[] lines = text.split("\n", -1);
			return lines.length;
		}
		return -1;
	}

	/**
	 * This is the length of a clip, of the text is the length of the text, if
	 * an image is it the pixel count
	 * 
	 * @return the length, or -1 if the clip holds neither text nor image
	 */
	public int getLength() {
		// Text is checked before the image here, while getWidth and getHeight check the image
		// first.
		if (text != null) {
			return text.length();
		} else if (image != null) {
			// A 640 by 480 image gives 307200.
			return image.getHeight() * image.getWidth();
		} else {
			return -1;
		}
	}

	public void toUpperCase() {
		title = title.toUpperCase();
		if (text != null) {
			text = text.toUpperCase();
		}
	}

	public void toLowerCase() {
		title = title.toLowerCase();
		if (text != null) {
			text = text.toLowerCase();
		}
	}
	
	/**
	 * Image clips test the title instead of the text; input without spaces is split into words by
	 * unCase with a space, while input with spaces is passed to StringUtil.toCamelCase.
	 */
	public void toCamelCase() {
		String text;
		if (this.text == null) {
			text = title;
		} else {
			text = this.text;
		}
		if (!text.contains(" ")) {	// The text does not contain any spaces
			unCase(' ');
		} else {
			title = StringUtil.toCamelCase(title);
			if (this.text != null) {
				this.text = StringUtil.toCamelCase(this.text);
			}			
		}
	}
	
	private void unCase(char separator) {
		title = unCase(title, separator);
		if (text != null) {
			text = unCase(text, separator);
		}
	}
	
	/**
	 * Inserts the separator at each underscore and at case boundaries; "helloWorld" becomes "hello
	 * world", and "XMLParser" becomes "XML parser" because a capital run keeps its capitals up to
	 * the last one, which starts the next lowered word.
	 */
	private String unCase(String input, char separator) {		
		String result = "";
		boolean lastWasLowerCase = false;
		boolean allUpperCaseState = false;
		for (int i = 0; i < input.length(); i++) {
			char currentChar = input.charAt(i);
			// Resetting lastWasLowerCase keeps a capital right after the underscore from adding a
			// second separator.
			if (currentChar=='_') {
				result += separator;
				lastWasLowerCase=false;
			} else {
				if (Character.isUpperCase(currentChar)) {
					if (lastWasLowerCase) {
						result += separator;
						currentChar = Character.toLowerCase(currentChar);
						allUpperCaseState = false;
						lastWasLowerCase=false;
					} else if (i>0 && allUpperCaseState==false) {
						// On a second capital in a row the previous character, possibly lowered by
						// the branch above, is upper-cased again, so "aBC" ends as "a BC".
						result = result.substring(0, result.length() -1) + //
							Character.toUpperCase(result.charAt(result.length() -1));
						allUpperCaseState = true;
					}
				} else {// Not UpperCase
					// Leaving a capital run, its last capital starts the next word, so it is split
					// off with the separator and lowered.
					if (allUpperCaseState) {
						allUpperCaseState = false;
						result = result.substring(0, result.length()-1) + separator + //
							Character.toLowerCase(result.charAt(result.length()-1));
					}
					lastWasLowerCase = Character.isLowerCase(currentChar);
				}
				result += currentChar;
			}
		}
		return result;
	}

	/**
	 * When the title and any text already contain underscores they become spaces; otherwise both
	 * go through StringUtil.toUnderscoreCase.
	 */
	public void toUnderscoreCase() {
		if (title.contains("_")
			&& (text == null || text.contains("_"))) {
			title = title.replaceAll("_", " ");
			if (text != null) {
				text = text.replaceAll("_", " ");
			}
		} else {
			title = StringUtil.toUnderscoreCase(title);
			if (text != null) {
				text = StringUtil.toUnderscoreCase(text);
			}
		}
	}

	public void toSentenceCase() {
		title = StringUtil.toSentenceCase(title);
		if (text != null) {
			text = StringUtil.toSentenceCase(text);
		}
	}

	public void toWordCase() {
		title = StringUtil.toWordCase(title);
		if (text != null) {
			text = StringUtil.toWordCase(text);
		}
	}

	/**
	 * Database form: single quotes in parentheses, with no prefix.
	 */
	public void toDbListString() {
		toListString("'", "", "", "(", ")");
	}

	/**
	 * Java form: double quotes in braces, prefixed by a String or int array creation depending on
	 * the content.
	 */
	public void toJavaListString() {
		toListString("\"", "new String[] ", "new int[] ", "{", "}");
	}

	/**
	 * Converts one item per line into a list literal, or a list literal back into lines, depending
	 * on the current text; image clips are left unchanged.
	 */
	private void toListString(String quote, String arrayPrefix,
		String intArrayPrefix, String open, String close) {
		if (text == null) {
			return;
		}
		// Both prefixes must be empty or both non-empty, since the two directions assume they come
		// as a pair.
		if (arrayPrefix.length() == 0 && intArrayPrefix.length() != 0 //
			|| arrayPrefix.length() != 0 && intArrayPrefix.length() == 0) {
			throw new RuntimeException("Internal error");
		}
		String[] lines = text.split("\n", -1);
		// Builds a list only from several lines not already starting with a prefix or the opening
		// bracket; anything else goes to the parsing branch.
		if (lines.length > 1 //
			&& (arrayPrefix.length() == 0 || !text.startsWith(arrayPrefix)) //
			&& (intArrayPrefix.length() == 0 || !text.startsWith(intArrayPrefix)) //
			&& !text.startsWith(open)) {
			// Text made only of digits, commas, spaces and line breaks is numeric, so it is listed
			// without quotes and with the int array prefix.
			boolean hasNonNumberChars = false;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (!Character.isDigit(c) && //
					!(c == '\n' || c == '\r' || c == ' ' || c == ',')) {
					hasNonNumberChars = true;
					break;
				}
			}
			if(!hasNonNumberChars) {
				quote = "";
			}
			// Lines "a" and "b " give new String[] {"a", "b"}; lines "1" and "2" give new int[]
			// {1, 2}; the database form of "a" and "b" is ('a', 'b').
			String newText = open + quote;
			for (int i = 0; i < lines.length; i++) {
				newText += (i > 0 ? quote + ", " + quote : "");
				newText += lines[i].trim();
			}
			newText += quote + close;
			if (hasNonNumberChars) {
				text = arrayPrefix + newText;
			} else {
				text = intArrayPrefix + newText;
			}
			updateTitle();
		} else {
			// Parsing needs the text to start with the opening bracket, or for the Java form with
			// either prefix plus the bracket, and to end with the closing bracket; otherwise
			// nothing changes.
			if (arrayPrefix.length() == 0 && intArrayPrefix.length() == 0) {
				if (!text.startsWith(open)) {
					return;
				}
			} else if (!text.startsWith(arrayPrefix + open) //
				&& !text.startsWith(intArrayPrefix + open)//
				&& !text.startsWith(open)) {
				return;
			}
			if (!text.endsWith(close)) {
				return;
			}
			listRemove(arrayPrefix);
			listRemove(intArrayPrefix);
			listRemove(open);
			// Removes one character, which is the whole closing bracket for both callers.
			text = text.substring(0, text.length() - 1);
			lines = text.split(",");
			if (lines.length > 1) {
				String newText = "";
				for (int i = 0; i < lines.length; i++) {
					String line = lines[i].trim();
					// Each trimmed item loses one pair of surrounding double or single quotes, so
					// {"a", "b"} becomes "a\nb".
					if (line.startsWith("\"") && line.endsWith("\"")) {
						line = line.substring(1, line.length() - 1);
					}
					if (line.startsWith("'") && line.endsWith("'")) {
						line = line.substring(1, line.length() - 1);
					}
					newText += (i > 0 ? "\n" : "") + line;
				}
				text = newText;
				updateTitle();
			}
		}
	}

	/**
	 * An empty prefix is skipped, and a prefix is removed only when the text starts with it.
	 */
	private void listRemove(String prefix) {
		if (prefix.length() == 0) {
			return;
		}
		if (text.startsWith(prefix)) {
			text = text.substring(prefix.length(), text.length());
		}
	}

	public void javaConstantEncode() {
		if (text == null) {
			return;
		}
		text = StringUtil.javaConstantEncodeString(text);
	}

	public void javaConstantDecode() {
		if (text == null) {
			return;
		}
		text = StringUtil.javaConstantDecodeString(text);
	}

	/**
	 * A null or empty search matches every clip, image clips included; otherwise only the text is
	 * searched, lower-cased first, with the search string used as given.
	 */
	public boolean contains(String searchString) {
		if (searchString == null || searchString.length()==0) {
			return true;
		}
		if (text == null) {
			return false;
		}
		if (text.toLowerCase().indexOf(searchString) ==-1) {
			return false;
		}
		return true;
	}
	
	/**
	 * Copies the pixels into serializable fields before the default write; write errors reach
	 * the caller.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The pixel array is refreshed on every write so it follows the current image.
		if (image != null) {
			imageArray = ImageUtil.imageToPixelArray(image);
			imageWidth = image.getWidth();
			imageHeight = image.getHeight();
		}
		out.defaultWriteObject();
	}
	
	/**
	 * Read errors reach the caller, and the image is rebuilt only when pixel data came through.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (imageArray!=null) {
			try {
				// A failed rebuild is printed and leaves image null, so the clip still loads with
				// its title and text.
				image = ImageUtil.pixelArrayToImage(imageArray, imageWidth, imageHeight);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		// The title serves as the string form of the clip.
		return title;
	}

}
