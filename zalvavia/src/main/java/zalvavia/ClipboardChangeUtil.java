/*
 * Detects clipboard changes by owning the system clipboard: each registration puts the current
 * contents back with a shared ClipboardOwner, so lostOwnership fires when another program copies.
 * It then waits 250 ms, reads the new contents, passes them to every listener and takes ownership
 * again. The listener list and the owner are created on first registration.
 */
package zalvavia;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

public class ClipboardChangeUtil {
	private static final Clipboard CLIPBOARD = Toolkit.getDefaultToolkit()
		.getSystemClipboard();
	private static ClipboardOwner clipboardOwner;
	private static List<ClipboardListener> clipboardListeners;

	/**
	 * Register a clipboard listener
	 * 
	 * @param listener
	 *            a object that implement the ClipboardListener interface that
	 *            get notification when the clip board are changed
	 */
	public static void addClipboardListener(ClipboardListener listener) {
		if (listener == null) {
			return;
		}
		if (clipboardListeners == null) {
			clipboardListeners = new ArrayList<ClipboardListener>();
		}
		clipboardListeners.add(listener);
		if (clipboardOwner == null) {
			clipboardOwner = new ClipboardOwner() {
				@Override
				public void lostOwnership(Clipboard clipboard, Transferable transferable) {
					try {
						// Pauses before reading the contents the other program has just set.
						Thread.sleep(250);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (clipboardListeners != null && clipboardListeners.size() > 0) {
						Transferable contents = CLIPBOARD.getContents(null);
						for (ClipboardListener listener : clipboardListeners) {
							// A failing listener is printed and the remaining listeners still run.
							try {
								listener.clipboardChanged(contents);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Taking ownership again is what lets lostOwnership fire on the next copy.
						takeOwnership(contents);
					}
				}
			};
		}
		takeOwnership(CLIPBOARD.getContents(null));
	}

	private static void takeOwnership(Transferable contents) {
		CLIPBOARD.setContents(contents, clipboardOwner);
	}

	/**
	 * removeClipboardListener
	 * 
	 * @param listener
	 */
	public static void removeClipboardListener(ClipboardListener listener) {
		clipboardListeners.remove(listener);
	}
}
