/*
 * Polls the clipboard every 500 ms on its own thread, with the same image-then-text order as the
 * change handler, until stopClipCatching clears the volatile flag. setZalvaViaMain must be called
 * before start, since the loop uses the field without a null check.
 */
package zalvavia;

import arcommon.ClipboardUtil;
import arcommon.Util;

import java.awt.image.BufferedImage;

public class ZalvaViaThread extends Thread {

	private static int threadNumber = 0;

	private volatile boolean catchClips;

	private ZalvaViaMain zalvaViaMain;

	public ZalvaViaThread() {
		// The pre-increment numbers thread names from 1.
		super("ZalvaViaThread " + ++threadNumber);
		catchClips = true;
	}

	@Override
	public void run() {
		while (catchClips) {
			Util.sleep(500);
			try {
				if (ClipboardUtil.isImageAvailable() && !ClipboardUtil.isTextAvailable()) {
					BufferedImage newImage = CheckClipboardChange.readImageFromClipboard();
					if (newImage != null) {
						zalvaViaMain.addClip(newImage);
					}
				}
				String newText = CheckClipboardChange.readTextFromClipboard();
				if (newText != null) {
					zalvaViaMain.addClip(newText);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void stopClipCatching() {
		this.catchClips = false;
	}

	public void setZalvaViaMain(ZalvaViaMain zalvaViaMain) {
		this.zalvaViaMain = zalvaViaMain;
	}
}
