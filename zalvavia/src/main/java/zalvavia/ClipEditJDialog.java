/*
 * Shows a window for editing one clip's title and text, with OK and Cancel handling from its base
 * frame. The center panel fills a title field and a 500 by 300 text area from the clip, save
 * writes both values back into the same Clip object, and dispose reports the clip to
 * ZalvaViaMain.editClipComplete.
 */
package zalvavia;

import arcommon.ui.component.MyJTextArea;
import arcommon.ui.component.MyJTextField;
import arcommon.ui.window.AbstractOKCancelSettingsJFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ClipEditJDialog extends AbstractOKCancelSettingsJFrame {
	private static final long serialVersionUID = 1562967397678823601L;
	private ZalvaViaMain zalvaViaMain;
	private Clip clip;
	private MyJTextField clipTitleMyJTextField;
	private MyJTextArea clipTextMyJTextArea;

	public ClipEditJDialog(ZalvaViaMain zalvaViaMain, Clip clip) {
		super("Edit clip");
		this.zalvaViaMain = zalvaViaMain;
		this.clip = clip;
		createComponents();
		// Deferred with invokeLater so the focus request runs after the constructor has built the
		// components.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				clipTextMyJTextArea.requestFocusInWindow();
			}
		});
	}

	protected Component createCenterComponent() {
		JPanel centerJPanel = new JPanel();
		centerJPanel.setLayout(new BorderLayout());
		{
			clipTitleMyJTextField = new MyJTextField();
			centerJPanel.add(clipTitleMyJTextField, BorderLayout.NORTH);
			clipTitleMyJTextField.setText(clip.getTitle());
		}
		{
			clipTextMyJTextArea = new MyJTextArea();
			centerJPanel.add(clipTextMyJTextArea, BorderLayout.CENTER);
			clipTextMyJTextArea.setText(clip.getText());
			clipTextMyJTextArea.setPreferredSize(new Dimension(500, 300));
		}
		return centerJPanel;
	}

	protected void save() {
		clip.setTitle(clipTitleMyJTextField.getText());
		// The text is set without rebuilding the title, so the title keeps what the field held.
		clip.setText(clipTextMyJTextArea.getText());
	}

	@Override
	public void dispose() {
		super.dispose();
		// Runs after every dispose of the frame, so zalvaViaMain is told each time it closes.
		zalvaViaMain.editClipComplete(clip);
	}
}
