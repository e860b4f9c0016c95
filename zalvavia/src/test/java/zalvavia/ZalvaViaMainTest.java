/*
 * Drives the clip catcher end to end through its own window: each test saves clips and settings to
 * disk, starts the app with start(), acts on Swing components found by type and label, and checks
 * the table, the clip view, the title and the system clipboard. Every Swing read or action runs on
 * the event thread through edt(), and conditions that depend on the background catch thread are
 * polled with waitFor(). The static clip list and settings are reset by reflection before each
 * start, so the app rebuilds them from the saved files. After each test the windows are disposed
 * and the test waits until no catch thread is left.
 */
package zalvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import arcommon.ApplicationUtil;
import arcommon.ClipboardUtil;
import arcommon.image.SimpleImageJComponent;
import arcommon.persistens.SettingsUtil;
import arcommon.ui.component.MyJTextArea;
import arcommon.ui.component.MyJTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test for each thing a user does: the app is started through ZalvaViaMain.main under a
 * display, with its data in the user.home that the build points at target/home. Other programs'
 * copies are played by writes to the system clipboard that the app did not make.
 */
public class ZalvaViaMainTest {
	/**
	 * The window that the latest start() found showing; it still points at the disposed one after
	 * a close, until start() runs again.
	 */
	private ZalvaViaMain window;
	/**
	 * The clip table of that window, looked up again after each start().
	 */
	private JTable table;

	@Before
	public void clearDataAndClipboard() throws Exception {
		// Writes a null text so that clipboard content left by the previous test is not taken as a
		// new copy.
		ClipboardUtil.writeTextToClipboard(null);
		File folder = new File(ApplicationUtil.USER_DATA_PATH);
		folder.mkdirs();
		// Removes saved clips and settings, so the app sees only what the test saves next.
		for (File file : folder.listFiles()) {
			file.delete();
		}
		// Drops the clip list held in memory, because saveClips() and the app would otherwise
		// still see the previous test's clips.
		setStatic(ClipList.class, "clipList", null);
	}

	@After
	public void closeWindows() throws Exception {
		for (Window open : Window.getWindows()) {
			if (open instanceof ClipEditJDialog) {
				edt(open::dispose);
			}
		}
		// A test may already have closed the window, so it is only disposed while still
		// displayable.
		if (window != null && window.isDisplayable()) {
			edt(window::dispose);
		}
		// A stopped poll thread may still read once, which would take the next test's first copy.
		waitFor(() -> pollThreads() == 0);
	}

	@Test
	public void startShowsSavedClipsAndSettings() throws Exception {
		// The image clip is saved first and the text second; the later clip sits in the last row
		// and is the one selected at start.
		saveClips(new Clip(image(30, 20)), new Clip("newest text"));
		Files.writeString(new File(ApplicationUtil.USER_DATA_PATH + "Clip Catch settings.xml").toPath(),
			"<settings><zalvaViaIndex>0</zalvaViaIndex><scale>false</scale><autoPlain>true</autoPlain></settings>");
		start();
		assertEquals("Clip Catch - 2 clips - (Version 2.0.9)", window.getTitle());
		assertEquals("Title", table.getColumnName(0));
		// Column 1 of the image row holds its width, 30.
		assertEquals(30, table.getValueAt(0, 1));
		assertSelected(1);
		assertEquals("newest text", clipView().getText());
		assertEquals(0, find(window, JComboBox.class, null).getSelectedIndex());
		assertFalse(find(window, JCheckBox.class, "Scale").isSelected());
		assertTrue(find(window, JCheckBox.class, "Autoplain").isSelected());
	}

	@Test
	public void pollCatchesCopiedTextOnce() throws Exception {
		start();
		copy("caught once");
		// Both the row and the view are awaited, because the row can appear before the view shows
		// the clip.
		waitFor(() -> table.getRowCount() == 1 && "caught once".equals(clipView().getText()));
		assertSelected(0);
		copy("caught once");
		// Copying the same text again must not add a second row; the fixed wait gives the catch
		// thread time to act on it.
		Thread.sleep(1200);
		assertEquals(1, table.getRowCount());
	}

	@Test
	public void pollCatchesImageAndScaleTogglesScrolling() throws Exception {
		start();
		ClipboardUtil.writeImageToClipboard(image(2000, 1000));
		waitFor(() -> table.getRowCount() == 1);
		assertTrue(((String) table.getValueAt(0, 0)).startsWith("Image from "));
		// Width, height and pixel count: 2000 × 1000 = 2000000.
		assertEquals(Arrays.asList(2000, 1000, 2000000),
			Arrays.asList(table.getValueAt(0, 1), table.getValueAt(0, 2), table.getValueAt(0, 3)));
		SimpleImageJComponent imageView = find(window, SimpleImageJComponent.class, null);
		JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, imageView);
		// A 2000-pixel-wide image shows no horizontal scroll bar, so it starts out scaled;
		// clicking Scale then shows it at full size and the bar appears.
		waitFor(() -> imageView.isShowing() && !scrollPane.getHorizontalScrollBar().isShowing());
		click("Scale");
		waitFor(() -> scrollPane.getHorizontalScrollBar().isShowing());
	}

	@Test
	public void catchModesRunOneAtATime() throws Exception {
		start();
		JComboBox<?> modes = find(window, JComboBox.class, null);
		edt(() -> modes.setSelectedIndex(2));
		// Switching to mode 2 must end the poll thread before anything is copied.
		waitFor(() -> pollThreads() == 0);
		copy("taken by ownership");
		waitFor(() -> table.getRowCount() == 1);
		edt(() -> modes.setSelectedIndex(0));
		// Mode 0 is expected to catch nothing and to leave no poll thread running.
		copy("not caught");
		Thread.sleep(1200);
		assertEquals(1, table.getRowCount());
		assertEquals(0, pollThreads());
	}

	@Test
	public void selectingPutsClipOnClipboardWithoutCatchingIt() throws Exception {
		saveClips(new Clip("first"), new Clip("second"), new Clip(image(3, 2)));
		start();
		select(0);
		assertEquals("first", clipView().getText());
		assertEquals("first", ClipboardUtil.readTextFromClipboard());
		select(2);
		assertEquals(3, ClipboardUtil.readImageFromClipboard().getWidth());
		// The clips the app itself put on the clipboard while selecting must not come back as new
		// rows.
		Thread.sleep(1200);
		assertEquals(3, table.getRowCount());
		select(0, 1);
		assertEquals("<Multi select>", clipView().getText());
	}

	@Test
	public void removeByButtonDeleteAndBackspace() throws Exception {
		saveClips(new Clip("a"), new Clip("b"), new Clip("c"), new Clip("d"));
		start();
		// Rows 1 and 2 hold "b" and "c"; removing them leaves "a" and "d", and the selection moves
		// to "d" in row 1.
		select(1, 2);
		click("Remove");
		assertEquals(2, table.getRowCount());
		assertEquals("d", table.getValueAt(1, 0));
		assertSelected(1);
		press(table, KeyEvent.VK_DELETE, 0);
		assertEquals(1, table.getRowCount());
		assertEquals("a", clipView().getText());
		press(table, KeyEvent.VK_BACK_SPACE, 0);
		assertEquals(0, ClipList.getClipList().size());
	}

	@Test
	public void filterShowsMatchingClipsAndCtrlFFocusesIt() throws Exception {
		saveClips(new Clip("Apple pie"), new Clip("banana"), new Clip("APPLE juice"));
		start();
		MyJTextField filter = find(window, MyJTextField.class, null);
		edt(() -> {
			filter.setText("apple");
			// The Enter key typed after setText applies the filter; it matches case-insensitively,
			// so two of the three clips stay.
			filter.dispatchEvent(new KeyEvent(filter, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
		});
		assertEquals(2, table.getRowCount());
		assertEquals("APPLE juice", table.getValueAt(1, 0));
		assertEquals("Clip Catch - 2 of 3 clips - (Version 2.0.9)", window.getTitle());
		press(table, KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
		waitFor(filter::isFocusOwner);
	}

	@Test
	public void caseButtonsTransformAndCopy() throws Exception {
		saveClips(new Clip("hello big world"));
		start();
		// Pressing camel or underscore case twice turns the text back into spaced words, as the
		// step pairs check.
		String[][] steps = { { "To upper case", "HELLO BIG WORLD" }, { "To lower case", "hello big world" },
			{ "To camel case", "helloBigWorld" }, { "To camel case", "hello big world" },
			{ "To underscore case", "hello_big_world" }, { "To underscore case", "hello big world" },
			{ "To sentence case", "Hello big world" }, { "To word case", "Hello Big World" } };
		for (String[] step : steps) {
			click(step[0]);
			assertEquals(step[0], step[1], ClipboardUtil.readTextFromClipboard());
		}
		// The transforms change the stored clip as well as the clipboard, so the row title shows
		// the last result.
		assertEquals("Hello Big World", table.getValueAt(0, 0));
	}

	@Test
	public void listButtonsToggle() throws Exception {
		saveClips(new Clip("a\nb"));
		start();
		// Each list button, pressed again, turns the list string back into its lines.
		String[][] steps = { { "To db list string", "('a', 'b')" }, { "To db list string", "a\nb" },
			{ "To Java list string", "new String[] {\"a\", \"b\"}" }, { "To Java list string", "a\nb" } };
		for (String[] step : steps) {
			click(step[0]);
			assertEquals(step[0], step[1], ClipboardUtil.readTextFromClipboard());
		}
	}

	@Test
	public void javaStringEncodeAndDecode() throws Exception {
		saveClips(new Clip("say \"hi\"\n\tbye\\"));
		start();
		click("Java string encode");
		// Encoding adds surrounding quotes and escapes the quotes, newline, tab and backslash;
		// decoding gives back the exact input.
		assertEquals("\"say \\\"hi\\\"\\n\\tbye\\\\\"", ClipboardUtil.readTextFromClipboard());
		click("Java string decode");
		assertEquals("say \"hi\"\n\tbye\\", ClipboardUtil.readTextFromClipboard());
	}

	@Test
	public void plainTextAndAutoplain() throws Exception {
		start();
		click("Autoplain");
		copyHtml("web words", "<b>web words</b>");
		// With Autoplain on, the caught HTML copy is replaced by its text alone.
		waitFor(() -> table.getRowCount() == 1 && ClipboardUtil.readHtmlFromClipboard() == null);
		assertEquals("web words", ClipboardUtil.readTextFromClipboard());
		// This HTML carries a generator meta tag and keeps its HTML after the catch, until To
		// plain text removes it.
		copyHtml("cell", "<meta name=\"generator\" content=\"LibreOffice 7.4\"><td>cell</td>");
		waitFor(() -> table.getRowCount() == 2);
		assertNotNull(ClipboardUtil.readHtmlFromClipboard());
		click("To plain text");
		assertNull(ClipboardUtil.readHtmlFromClipboard());
		assertEquals("cell", ClipboardUtil.readTextFromClipboard());
	}

	@Test
	public void editSavesOnOkAndKeepsOnCancel() throws Exception {
		saveClips(new Clip("draft"));
		start();
		ClipEditJDialog dialog = edit();
		// While the edit window is open the transform buttons are disabled, and OK enables them
		// again.
		assertFalse(find(window, AbstractButton.class, "To upper case").isEnabled());
		edt(() -> {
			find(dialog, MyJTextField.class, null).setText("final title");
			find(dialog, MyJTextArea.class, null).setText("final text");
			find(dialog, AbstractButton.class, "OK").doClick();
		});
		assertEquals("final title", table.getValueAt(0, 0));
		assertEquals("final text", clipView().getText());
		assertTrue(find(window, AbstractButton.class, "To upper case").isEnabled());
		ClipEditJDialog second = edit();
		edt(() -> {
			find(second, MyJTextArea.class, null).setText("thrown away");
			find(second, AbstractButton.class, "Cancel").doClick();
		});
		assertEquals("final text", clipView().getText());
	}

	@Test
	public void closeAsksForOpenEditsAndSavesClipsAndSettings() throws Exception {
		saveClips(new Clip("one"), new Clip("two"));
		start();
		edt(() -> {
			find(window, JComboBox.class, null).setSelectedIndex(0);
			// Mode, filter text and both check boxes are changed from their start state so the
			// restart can show they were saved.
			find(window, MyJTextField.class, null).setText("o");
			find(window, AbstractButton.class, "Scale").doClick();
			find(window, AbstractButton.class, "Autoplain").doClick();
		});
		select(0, 1);
		edit();
		// Posted with invokeLater and not edt(), since edt() waits for the close handler, which
		// stays busy until the modal question gets its answer.
		SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		// Cancel keeps the window open with the edit still pending.
		answer("Cancel");
		assertTrue(window.isShowing());
		SwingUtilities.invokeLater(() -> find(window, AbstractButton.class, "Close").doClick());
		// No closes without saving the open edit; clips and settings are still written.
		answer("No");
		waitFor(() -> !window.isDisplayable());

		start();
		assertEquals(0, find(window, JComboBox.class, null).getSelectedIndex());
		assertEquals("o", find(window, MyJTextField.class, null).getText());
		assertFalse(find(window, JCheckBox.class, "Scale").isSelected());
		assertTrue(find(window, JCheckBox.class, "Autoplain").isSelected());
		select(0, 1);
		ClipEditJDialog dialog = edit();
		edt(() -> find(dialog, MyJTextArea.class, null).setText("edited too"));
		SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		// Yes saves the open edit before closing.
		answer("Yes");
		waitFor(() -> !window.isDisplayable());

		start();
		String[] texts = new String[2];
		for (int row = 0; row < 2; row++) {
			select(row);
			texts[row] = clipView().getText();
		}
		// Two rows were selected when the edit opened, so either row may hold the edited text, and
		// both orders are accepted.
		assertTrue(Arrays.asList(Arrays.asList("edited too", "two"), Arrays.asList("one", "edited too"))
			.contains(Arrays.asList(texts)));
	}

	@Test
	public void arrowAndPageKeysOnControlsMoveTheSelection() throws Exception {
		saveClips(new Clip("a"), new Clip("b"), new Clip("c"));
		start();
		// With three clips the start selection is row 2; Up on a button, Page Up on a check box
		// and Down in the filter all move the table selection.
		press(find(window, AbstractButton.class, "Remove"), KeyEvent.VK_UP, 0);
		assertSelected(1);
		press(find(window, JCheckBox.class, "Scale"), KeyEvent.VK_PAGE_UP, 0);
		assertSelected(0);
		press(find(window, MyJTextField.class, null), KeyEvent.VK_DOWN, 0);
		assertSelected(1);
		assertEquals("b", ClipboardUtil.readTextFromClipboard());
	}

	/**
	 * Starts the app as a user does, on the data saved so far, and waits for its first selection.
	 */
	private void start() throws Exception {
		// Both statics are reset so that the app reads its clips and settings from the saved
		// files.
		setStatic(ClipList.class, "clipList", null);
		setStatic(SettingsUtil.class, "settings", null);
		ZalvaViaMain.main(new String[0]);
		waitFor(() -> {
			// Frames disposed by earlier starts are still listed, so only a showing ZalvaViaMain
			// is taken.
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof ZalvaViaMain && frame.isShowing()) {
					window = (ZalvaViaMain) frame;
				}
			}
			return window != null && window.isShowing();
		});
		table = find(window, JTable.class, null);
		Thread.sleep(300);
		// An empty call on the event thread returns only after the events queued before it,
		// including the first selection.
		edt(() -> {
		});
	}

	private static void saveClips(Clip... clips) {
		// The list is saved in argument order, and the last clip given is the newest.
		ClipList.getClipList().addAll(Arrays.asList(clips));
		ClipList.save();
	}

	private static BufferedImage image(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// One opaque green pixel in the bottom-right corner; every other pixel stays transparent.
		image.setRGB(width - 1, height - 1, 0xff00ff00);
		return image;
	}

	private static void copy(String text) {
		// A null owner makes this look like a copy from another program.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}

	private static void copyHtml(String text, String html) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				// Offers plain text and HTML, like a copy from a web page.
				return new DataFlavor[] { DataFlavor.stringFlavor, DataFlavor.allHtmlFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return Arrays.asList(getTransferDataFlavors()).contains(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				// The text goes to stringFlavor and the HTML to the only other flavor offered.
				return DataFlavor.stringFlavor.equals(flavor) ? text : html;
			}
		}, null);
	}

	private static long pollThreads() {
		// Counts the live threads named like the app's catch thread; 0 means no catch is running.
		return Thread.getAllStackTraces().keySet().stream()
			.filter(thread -> thread.getName().startsWith("ZalvaViaThread")).count();
	}

	private MyJTextArea clipView() {
		return find(window, MyJTextArea.class, null);
	}

	private void assertSelected(int... rows) throws Exception {
		// Read on the event thread, so selection changes already queued there are applied first.
		edt(() -> org.junit.Assert.assertArrayEquals(rows, table.getSelectedRows()));
	}

	private void select(int... rows) throws Exception {
		edt(() -> {
			table.clearSelection();
			for (int row : rows) {
				// Rows are added one at a time, so non-adjacent selections such as rows 0 and 2
				// are possible.
				table.addRowSelectionInterval(row, row);
			}
		});
	}

	private void click(String text) throws Exception {
		edt(() -> find(window, AbstractButton.class, text).doClick());
	}

	private static void press(Component component, int keyCode, int modifiers) throws Exception {
		// The key press goes straight to the component, whatever holds the focus; no release or
		// typed event follows.
		edt(() -> component.dispatchEvent(
			new KeyEvent(component, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
	}

	private ClipEditJDialog edit() throws Exception {
		click("Edit");
		// Returns the first showing edit window once the Edit click has been handled.
		for (Window open : Window.getWindows()) {
			if (open instanceof ClipEditJDialog && open.isShowing()) {
				return (ClipEditJDialog) open;
			}
		}
		throw new AssertionError("No edit window opened");
	}

	/**
	 * Clicks the button of the question dialog that the window shows.
	 */
	private static void answer(String button) throws Exception {
		JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			// Keeps the last showing JDialog in the window list.
			for (Window open : Window.getWindows()) {
				if (open instanceof JDialog && open.isShowing()) {
					dialog[0] = (JDialog) open;
				}
			}
			return dialog[0] != null;
		});
		edt(() -> find(dialog[0], AbstractButton.class, button).doClick());
	}

	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			// A non-null text is compared with the label of an AbstractButton, so it is only given
			// for button types; null matches the first component of the type, searched depth
			// first.
			if (type.isInstance(component)
				&& (text == null || text.equals(((AbstractButton) component).getText()))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		boolean[] met = new boolean[1];
		// Checks up to 100 times, 50 ms apart, about five seconds, and reads the condition on the
		// event thread.
		for (int i = 0; i < 100 && !met[0]; i++) {
			edt(() -> met[0] = condition.call());
			Thread.sleep(50);
		}
		assertTrue("timed out", met[0]);
	}

	/**
	 * Like Runnable, but it may throw checked exceptions, so Callable.call and reflection fit in a
	 * lambda.
	 */
	private interface EdtAction {
		void run() throws Exception;
	}

	/**
	 * Runs the action on the event thread and waits for it to finish. Exceptions are rethrown on
	 * the caller's thread; errors such as failed asserts come back wrapped in
	 * InvocationTargetException.
	 */
	private static void edt(EdtAction action) throws Exception {
		Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		if (thrown[0] != null) {
			throw thrown[0];
		}
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// Needed because the fields are private.
		field.setAccessible(true);
		field.set(null, value);
	}
}
