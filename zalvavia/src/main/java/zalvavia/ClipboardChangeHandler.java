/*
 * Handles a clipboard change by recording an image only when no text is also offered, then
 * recording any new text; CheckClipboardChange filters out repeats before ZalvaViaMain.addClip is
 * called.
 */
package zalvavia;

import arcommon.ClipboardUtil;

import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;

public class ClipboardChangeHandler implements ClipboardListener {

	private ZalvaViaMain zalvaViaMain;

	public ClipboardChangeHandler(ZalvaViaMain zalvaViaMain) {
		this.zalvaViaMain = zalvaViaMain;
	}

	@Override
	public void clipboardChanged(Transferable contents) {
		if (ClipboardUtil.isImageAvailable()) {
			if (!ClipboardUtil.isTextAvailable()) {
				BufferedImage newImage = CheckClipboardChange.readImageFromClipboard();
				if (newImage != null) {
					zalvaViaMain.addClip(newImage);
				}
			}
		}
		String newText = CheckClipboardChange.readTextFromClipboard();
		if (newText != null) {
			zalvaViaMain.addClip(newText);
		}
	}
}
