package zalvavia;

import java.awt.datatransfer.Transferable;

/**
 * Defines what method called when the clipboard changes<br>
 */
public interface ClipboardListener {

	/**
	 * Calling this method when an application has sat a new contents to the
	 * clipboard and the method has loosed the ownership of the clipboard<br>
	 * When implementing this mathod it is neseseecary to hans the
	 * <code>contents</code> that is set to the clipboard if (one is) is
	 * sat back to the clipboard
	 * 
	 * @param contents -
	 *            <code>Transferable</code> the new contents on the clipboard
	 */
	public void clipboardChanged(Transferable contents);

}
