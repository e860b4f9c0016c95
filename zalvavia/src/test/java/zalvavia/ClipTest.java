/*
 * Checks Clip's measures, title, filter and text toggles, CheckClipboardChange's detection of new
 * clipboard contents and the limit applied when ClipList is saved. The change-detection test
 * writes to the real system clipboard, so it needs a clipboard and a non-headless AWT. The save
 * test writes a file in the user's data folder and clears the shared clip list.
 */
package zalvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import arcommon.ApplicationUtil;
import arcommon.ClipboardUtil;
import arcommon.persistens.SerializableUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import org.junit.Test;

/**
 * The rules that the window rests on: Clip's measures and transforms, change detection and the
 * clip list's limit.
 */
public class ClipTest {

	@Test
	public void measuresOfTextAndImage() {
		Clip text = new Clip("ab\ncde\n");
		// The width is the longest line, 3 for "cde". The trailing newline adds an empty third
		// line, so the height is 3. The length counts all 7 characters.
		assertEquals(List.of(3, 3, 7), List.of(text.getWidth(), text.getHeight(), text.getLength()));
		Clip empty = new Clip("");
		// An empty text still counts as one line.
		assertEquals(List.of(0, 1, 0), List.of(empty.getWidth(), empty.getHeight(), empty.getLength()));
		Clip image = new Clip(new BufferedImage(4, 5, BufferedImage.TYPE_INT_ARGB));
		// For an image, the length is its pixel count: 4 × 5 = 20.
		assertEquals(List.of(4, 5, 20), List.of(image.getWidth(), image.getHeight(), image.getLength()));
	}

	@Test
	public void titleIsCutAndHtmlEscaped() {
		assertEquals("x".repeat(100) + "...", new Clip("x".repeat(150)).getTitle());
		// The expected title has the surrounding spaces trimmed and the markup escaped after an
		// "<html>" prefix, so a clip's text is never rendered as HTML.
		assertEquals("<html>&lt;html&gt;&lt;b&gt;x", new Clip(" <html><b>x ").getTitle());
	}

	@Test
	public void filterMatchesAnyCaseAndImagesOnlyTheEmptyFilter() {
		assertTrue(new Clip("Big APPLE").contains("apple"));
		Clip image = new Clip(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		assertTrue(image.contains(""));
		// An image matches only the empty filter, so any typed filter hides all images.
		assertFalse(image.contains("image"));
	}

	@Test
	public void camelCaseTogglesBackIntoWordsKeepingAcronyms() {
		Clip clip = new Clip("parse the HTTP server");
		clip.toCamelCase();
		assertEquals("parseTheHttpServer", clip.getText());
		clip.setText("parseHTTPServer");
		clip.toCamelCase();
		// A second call on camel-case text splits it back into words and keeps the all-capital run
		// "HTTP" as one word.
		assertEquals("parse HTTP server", clip.getText());
	}

	@Test
	public void listsLeaveNumbersUnquotedAndSingleLinesAlone() {
		Clip numbers = new Clip("1\n2");
		numbers.toDbListString();
		assertEquals("(1, 2)", numbers.getText());
		numbers.toDbListString();
		// Each list conversion toggles: a second call restores the lines. Numbers stay unquoted in
		// both the SQL form and the Java array form.
		assertEquals("1\n2", numbers.getText());
		numbers.toJavaListString();
		assertEquals("new int[] {1, 2}", numbers.getText());
		numbers.toJavaListString();
		assertEquals("1\n2", numbers.getText());
		Clip single = new Clip("one line");
		single.toDbListString();
		assertEquals("one line", single.getText());
	}

	@Test
	public void changeDetectionReportsEachNewClipOnce() {
		ClipboardUtil.writeTextToClipboard("copied elsewhere");
		assertEquals("copied elsewhere", CheckClipboardChange.readTextFromClipboard());
		assertNull(CheckClipboardChange.readTextFromClipboard());
		CheckClipboardChange.setClipboardText("written by the app");
		// Text that the app itself set through setClipboardText is not reported as a new clip.
		assertNull(CheckClipboardChange.readTextFromClipboard());

		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
		ClipboardUtil.writeImageToClipboard(image);
		assertSame(image, CheckClipboardChange.readImageFromClipboard());
		ClipboardUtil.writeImageToClipboard(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB));
		// A different image object with pixels equal to the last one is not reported as new.
		// Changing one pixel in the next image makes it count as new.
		assertNull(CheckClipboardChange.readImageFromClipboard());
		BufferedImage changed = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
		changed.setRGB(1, 1, 0xff0000ff);
		ClipboardUtil.writeImageToClipboard(changed);
		assertSame(changed, CheckClipboardChange.readImageFromClipboard());
	}

	@Test
	public void saveKeepsTheNewest200Clips() {
		new File(ApplicationUtil.USER_DATA_PATH).mkdirs();
		ClipList clipList = ClipList.getClipList();
		// getClipList gives a shared list, so the test clears it before and after, keeping other
		// tests independent.
		clipList.clear();
		for (int i = 0; i < 250; i++) {
			clipList.add(new Clip("clip " + i));
		}
		ClipList.save();
		ClipList saved = (ClipList) SerializableUtil.loadObjectFromFile(ClipList.FILE_NAME);
		assertEquals(200, saved.size());
		// Of the 250 clips added, the first saved is "clip 50". The 50 oldest are dropped and the
		// newest 200 keep their order.
		assertEquals("clip 50", saved.get(0).getText());
		clipList.clear();
	}
}
