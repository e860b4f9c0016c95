// Replacement for the maker's common library (stubs/, see README.md): a frame with OK and Cancel buttons.
package arcommon.ui.window;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class AbstractOKCancelSettingsJFrame extends AbstractSettingsJFrame {
	private static final long serialVersionUID = 1L;

	public AbstractOKCancelSettingsJFrame(String title) {
		super(title);
	}

	protected abstract Component createCenterComponent();

	protected abstract void save();

	/**
	 * The centre component above OK, which saves and closes, and Cancel, which only closes.
	 */
	protected void createComponents() {
		setLayout(new BorderLayout());
		add(createCenterComponent(), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		add(buttonPanel, BorderLayout.SOUTH);
		JButton okJButton = new JButton("OK");
		buttonPanel.add(okJButton);
		okJButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				save();
				dispose();
			}
		});
		JButton cancelJButton = new JButton("Cancel");
		buttonPanel.add(cancelJButton);
		cancelJButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				dispose();
			}
		});
	}
}
