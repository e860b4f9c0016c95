package zalvavia;

import arcommon.ClipboardUtil;
import arcommon.image.ImageUtil;

import java.awt.image.BufferedImage;

/**
 * Class used for monitoring clipboard changes<br>
 */
public class CheckClipboardChange {

	/**
	 * Last text read or written; a read that returns the same text again yields null, so the
	 * caller sees each change only once.
	 */
	private static String lastClip = null;

	private static BufferedImage lastImage = null;

	/**
	 * Read clip board contents to get out a new string. If the same string is
	 * read again then <code>null</code> is returned
	 * 
	 * @return the new clipboard text, or <code>null</code> if there is none or
	 *         it has not changed
	 */
	public synchronized static String readTextFromClipboard() {
		String clipboardString = ClipboardUtil.readTextFromClipboard();
		if (clipboardString == null) {
			return null;
		}
		if (clipboardString.equals(lastClip)) { // Clip board not changed
			return null;
		}
		lastClip = clipboardString;
		return clipboardString;
	}

	/**
	 * Returns the clipboard image only when it differs from the last one by
	 * ImageUtil.compareImages, else null; null too when there is no image.
	 */
	public synchronized static BufferedImage readImageFromClipboard() {
		BufferedImage clipboardImage = ClipboardUtil.readImageFromClipboard();
		if (clipboardImage == null) {
			return null;
		}
		// With no previous image the first one read is always reported.
		if (lastImage != null && ImageUtil.compareImages(clipboardImage, lastImage)) { // Clip
																						// board
																						// not
																						// changed
			return null;
		}
		lastImage = clipboardImage;
		return clipboardImage;
	}

	/**
	 * Set the clip board text to the text and set the knowledge of that text as
	 * the last clip board value
	 * 
	 * @param text
	 */
	public synchronized static void setClipboardText(String text) {
		ClipboardUtil.writeTextToClipboard(text);
		// Recording our own write means the next read of this text returns null, so it is not
		// caught again as a new clip.
		lastClip = text;
	}

	public synchronized static void setClipboardImage(BufferedImage image) {
		ClipboardUtil.writeImageToClipboard(image);
		lastImage = image;
	}

	/**
	 * Lets callers mark text as already seen without touching the clipboard.
	 */
	public synchronized static void setLastClip(String lastClip) {
		CheckClipboardChange.lastClip = lastClip;
	}

	public synchronized static void setLastImage(BufferedImage lastImage) {
		CheckClipboardChange.lastImage = lastImage;
	}
}
