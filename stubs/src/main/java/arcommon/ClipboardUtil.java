// Replacement for the maker's common library (stubs/, see README.md): reads and writes the AWT system clipboard.
package arcommon;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.util.List;

public class ClipboardUtil {

	private static Clipboard clipboard() {
		return Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	/**
	 * Null when the flavour is absent or the clipboard is busy.
	 */
	private static Object read(DataFlavor flavor) {
		try {
			return clipboard().getData(flavor);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean isAvailable(DataFlavor flavor) {
		try {
			return clipboard().isDataFlavorAvailable(flavor);
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public static String readTextFromClipboard() {
		return (String) read(DataFlavor.stringFlavor);
	}

	/**
	 * Images from other programs arrive as BufferedImage.
	 */
	public static BufferedImage readImageFromClipboard() {
		return (BufferedImage) read(DataFlavor.imageFlavor);
	}

	public static List<?> readFilesFromClipboard() {
		return (List<?>) read(DataFlavor.javaFileListFlavor);
	}

	public static String readHtmlFromClipboard() {
		return (String) read(DataFlavor.allHtmlFlavor);
	}

	public static boolean isTextAvailable() {
		return isAvailable(DataFlavor.stringFlavor);
	}

	public static boolean isImageAvailable() {
		return isAvailable(DataFlavor.imageFlavor);
	}

	public static void writeTextToClipboard(String text) {
		clipboard().setContents(new StringSelection(text), null);
	}

	public static void writeImageToClipboard(final BufferedImage image) {
		clipboard().setContents(new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return image;
			}
		}, null);
	}
}
