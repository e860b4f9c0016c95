/*
 * Main window of a clipboard history tool: it keeps captured text and image clips in ClipList,
 * lists them in a filterable read-only table with a preview pane below, and lets the user
 * transform text clips or put the selected clip back on the clipboard. Capture runs either through
 * a polling ZalvaViaThread or a ClipboardChangeHandler, both given this frame, and new clips enter
 * through the public addClip overloads, which queue the work onto the event thread. Table rows map
 * to list positions through clipListIndexes, which update() rebuilds whenever the list or filter
 * changes. The ignoreSelectionsChange flag is raised around programmatic selection changes so that
 * only user selections rewrite the clipboard. Clips with an open edit dialog are tracked in
 * editClipMap and skipped by every transform, and dispose() settles those dialogs before saving
 * settings and the clip list.
 */
package zalvavia;

import abtupdatechecker.AbtUpdateChecker;

import arcommon.ApplicationUtil;
import arcommon.ClipboardUtil;
import arcommon.MyTimer;
import arcommon.exception.ExceptionUtil;
import arcommon.image.SimpleImageJComponent;
import arcommon.persistens.AbstractSettingWithFrameDialogAndTableSettings;
import arcommon.persistens.MyJTableSettings;
import arcommon.ui.component.MyJComboBox;
import arcommon.ui.component.MyJTableWithSettings;
import arcommon.ui.component.MyJTextArea;
import arcommon.ui.component.MyJTextField;
import arcommon.ui.other.GUIUtil;
import arcommon.ui.window.AbstractSettingsJFrame;
import arcommon.xml.XmlDeserializerMapper;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Builds the whole UI in the constructor and then starts the capture mode stored in the settings;
 * all table and list changes run on the Swing event thread.
 */
public class ZalvaViaMain extends AbstractSettingsJFrame {

	/**
	 * The same id is registered as a valid table-settings id in main and passed to
	 * MyJTableWithSettings, so both places must keep using this constant.
	 */
	private static final String CLIP_TABLE_ID = "clipsTable";
	/**
	 * Card names are used both when the cards are added to clipContentPanel and when
	 * updateTextAreaAndButtons switches between them, so they must match exactly.
	 */
	private static final String TEXT_AREA_CARD_NAME = "TextArea";
	private static final String IMAGE_PANEL_CARD_NAME = "ImagePanel";

	private MyJTableWithSettings clipsTable;
	private DefaultTableModel model;
	/**
	 * While true, the table selection listener does nothing, so rebuilding rows or selecting a row
	 * from code neither refreshes the preview twice nor pushes an older clip onto the clipboard.
	 */
	private boolean ignoreSelectionsChange;

	private JPanel clipContentPanel;
	private CardLayout clipCardLayout;
	private MyJTextArea clipMyJTextArea;
	private SimpleImageJComponent clipSimpleImageJComponent;

	/**
	 * At most one of zalvaViaThread and clipboardChangeHandler is non-null after
	 * startClipCatching, because stopClipCatching clears both before a new mode is created.
	 */
	private ZalvaViaThread zalvaViaThread;
	
	private ClipboardChangeHandler clipboardChangeHandler;

	/**
	 * Wraps button handlers so any exception is logged and shown to the user by ExceptionUtil
	 * instead of escaping into the event dispatch; actionPerformed is final so subclasses can only
	 * supply actionPerformedSafe.
	 */
	private abstract class SafeActionListener implements ActionListener {
		@Override
		public final void actionPerformed(ActionEvent actionEvent) {
			try {
				actionPerformedSafe(actionEvent);
			} catch (Exception e) {
				ExceptionUtil.printLogAndShowException(e);
			}
		}
		
		public abstract void actionPerformedSafe(ActionEvent actionEvent);
	}
	
	/**
	 * Order matters here: the application and settings class are initialised first, the
	 * table-settings id is registered before the table that uses it is built, and the rename
	 * mapping between autoPlain and autoplain is added before any settings are read.
	 */
	public static void main(String[] args) {
		ApplicationUtil.initGuiApplication("Clip Catch", ZalvaViaVersion.VERSION, ZalvaViaVersion.BUILD, ZalvaViaSettings.class);
		AbstractSettingWithFrameDialogAndTableSettings.setValidTableSettingsIds(new String[] {CLIP_TABLE_ID});
		XmlDeserializerMapper.addFieldRenameMapping(ZalvaViaSettings.class, "autoPlain", "autoplain");
		
		System.out.println("ClipList.FILE_NAME: " + ClipList.FILE_NAME);
		ClipList clipList = ClipList.getClipList();

		// New clips are appended at the end of the list, so the last entry is the newest; its text
		// and image are handed to CheckClipboardChange before any capturing starts.
		if (clipList.size() > 0) {
			Clip clip = clipList.get(clipList.size() - 1);
			CheckClipboardChange.setLastClip(clip.getText());
			CheckClipboardChange.setLastImage(clip.getImage());
		}

		// The frame is created and shown on the event thread, and the update check is only started
		// once the window exists.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new ZalvaViaMain().setVisible(true);
				AbtUpdateChecker.checkForUpdatesInGUIApplicationInTheBackground();
			}
		});
	}

	/**
	 * Row i of the table shows the clip at ClipList position clipListIndexes.get(i); with 5 clips
	 * and a filter matching clips 1 and 3 this holds [1, 3], so row 1 shows clip 3. It is
	 * ascending because update() and addClip fill it in list order.
	 */
	private ArrayList<Integer> clipListIndexes = new ArrayList<Integer>();
	private JButton removeButton;
	private MyJTextField filterMyJTextField;
	/**
	 * Lower-cased copy of the filter field, refreshed only when Enter is typed, so typing alone
	 * never changes the table.
	 */
	private String filterText;
	private MyJComboBox zalvaViaMyJComboBox;
	private JCheckBox scaleJCheckBox;
	private JCheckBox autoplainJCheckBox;
	private JButton plainTextButton;
	private JButton upperCaseButton;
	private JButton lowerCaseButton;
	private JButton camelCaseButton;
	private JButton underscoreCaseButton;
	private JButton sentenceCaseButton;
	private JButton wordCaseButton;
	private JButton dbListStringButton;
	private JButton javaListStringButton;
	private JButton javaStringEncodeButton;
	private JButton javaStringDecodeButton;
	private JButton editButton;
	/**
	 * Clips that currently have an open ClipEditJDialog; transforms skip these clips and an entry
	 * is removed again in editClipComplete.
	 */
	private Map<Clip, ClipEditJDialog> editClipMap = new HashMap<>();

	/**
	 * Set in dispose() so late editClipComplete callbacks neither touch editClipMap nor refresh
	 * the closing window.
	 */
	private boolean shutdownInProgress;

	private static final long serialVersionUID = 5294607157583284211L;

	public ZalvaViaMain() {
		setIconImage(new ImageIcon("Images" + File.separator + "Clip Catch.gif").getImage());
		setLayout(new BorderLayout());

		// Columns 1 to 3 (Width, Height, Length) report Integer so JTable renders them with its
		// number renderer; every cell is read-only because rows are rebuilt from ClipList and
		// changes go through the transforms or the edit dialog.
		model = new DefaultTableModel(new Object[] { "Title", "Width", "Height", "Length", "Time" }, 0) {

			private static final long serialVersionUID = -8210329197922574349L;

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				if (columnIndex >= 1 && columnIndex <= 3) {
					return Integer.class;
				}
				return String.class;
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
		};

		JSplitPane splitPane = new JSplitPane();
		add(splitPane, BorderLayout.CENTER);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// The clip table gets the top 300 pixels and the preview pane takes the rest.
		splitPane.setDividerLocation(300);

		JPanel clipsPanel = new JPanel();
		splitPane.setLeftComponent(clipsPanel);
		clipsPanel.setLayout(new BorderLayout());

		JLabel clipsJLabel = new JLabel("Clips");
		clipsPanel.add(clipsJLabel, BorderLayout.NORTH);
		clipsJLabel.setDisplayedMnemonic(KeyEvent.VK_C);

		// Default widths for the five columns, in the order Title, Width, Height, Length, Time.
		MyJTableSettings myJTableSettings = new MyJTableSettings(new int[] { 850, 40, 40, 55, 180 });
		clipsTable = new MyJTableWithSettings(CLIP_TABLE_ID, model, myJTableSettings);
		clipsPanel.add(clipsTable, BorderLayout.CENTER);
		clipsJLabel.setLabelFor(clipsTable);
		// Delete and Backspace both remove the selected clips while the table has focus.
		clipsTable.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent keyEvent) {
				if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE) {
					remove();
				}
				if (keyEvent.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					remove();
				}
			}
		});

		// Only user-driven selection changes get here with the flag clear; they refresh the
		// preview and then copy a single selected clip back to the clipboard.
		clipsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent listSelectionEvent) {
				if (ignoreSelectionsChange) {
					return;
				}
				updateTextAreaAndButtons();
				setClipboardToSelected();
			}
		});

		clipContentPanel = new JPanel();
		splitPane.setRightComponent(clipContentPanel);
		clipCardLayout = new CardLayout();
		clipContentPanel.setLayout(clipCardLayout);

		clipMyJTextArea = new MyJTextArea();
		clipContentPanel.add(clipMyJTextArea, TEXT_AREA_CARD_NAME);
		clipMyJTextArea.setTabSize(4);
		clipMyJTextArea.setEditable(false);

		JScrollPane jScrollPane = new JScrollPane();
		clipContentPanel.add(jScrollPane, IMAGE_PANEL_CARD_NAME);

		clipSimpleImageJComponent = new SimpleImageJComponent();
		jScrollPane.setViewportView(clipSimpleImageJComponent);

		JPanel bottomButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(bottomButtonPanel, BorderLayout.SOUTH);

		removeButton = new JButton("Remove");
		bottomButtonPanel.add(removeButton);
		removeButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				remove();
			}
		});

		JLabel filterJLabel = new JLabel("Filter");
		bottomButtonPanel.add(filterJLabel);
		filterJLabel.setDisplayedMnemonic(KeyEvent.VK_F);

		filterMyJTextField = new MyJTextField(10);
		bottomButtonPanel.add(filterMyJTextField);
		// filterText is initialised from the restored filter as well, so the first update()
		// already applies the saved filter.
		filterMyJTextField.setText(ZalvaViaSettings.load().filter);
		filterText = filterMyJTextField.getText().toLowerCase();
		filterJLabel.setLabelFor(filterMyJTextField);
		filterMyJTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent keyEvent) {
				// Only Enter applies the filter; other keys just edit the field.
				if (keyEvent.getKeyChar() != '\n') {
					return;
				}
				filterText = filterMyJTextField.getText().toLowerCase();
				update();
			}
		});

		zalvaViaMyJComboBox = new MyJComboBox(new String[] { "No clip catch", "Poll", "Take ownership" });
		bottomButtonPanel.add(zalvaViaMyJComboBox);
		// The stored index is set before the listener is added, so restoring it does not start
		// capture; the constructor calls startClipCatching itself later.
		zalvaViaMyJComboBox.setSelectedIndex(ZalvaViaSettings.load().zalvaViaIndex);
		// A combo change fires a deselect and a select event, so startClipCatching runs twice;
		// because it stops the previous mode first, only one mode ends up active.
		zalvaViaMyJComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				startClipCatching();
			}
		});

		scaleJCheckBox = new JCheckBox("Scale");
		bottomButtonPanel.add(scaleJCheckBox);
		scaleJCheckBox.setSelected(ZalvaViaSettings.load().scale);
		clipSimpleImageJComponent.setScaleImage(ZalvaViaSettings.load().scale);
		scaleJCheckBox.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				// getSelectedObjects returns null exactly when the check box is unticked, which is
				// how every check box state is read in this class.
				if (scaleJCheckBox.getSelectedObjects() != null) {
					clipSimpleImageJComponent.setScaleImage(true);
				} else {
					clipSimpleImageJComponent.setScaleImage(false);
				}
			}
		});

		autoplainJCheckBox = new JCheckBox("Autoplain");
		bottomButtonPanel.add(autoplainJCheckBox);
		autoplainJCheckBox.setSelected(ZalvaViaSettings.load().autoplain);
		// Ticking the box applies autoplain at once to the single selected clip, since a null clip
		// makes getTextToTransform use the selection; unticking does nothing.
		autoplainJCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				autoplain(null);
			}
		});

		plainTextButton = new JButton("To plain text");
		bottomButtonPanel.add(plainTextButton);
		plainTextButton.setMnemonic('p');
		plainTextButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				Clip[] selectedClips = getSelectedClips();
				// The button is only enabled for a single editable text clip, so this guard only
				// returns on selections that updateTextAreaAndButtons already rules out.
				if (selectedClips == null || selectedClips.length != 1 || selectedClips[0].getText() == null) {
					return; // Should not happen.
				}
				CheckClipboardChange.setClipboardText(selectedClips[0].getText());
			}
		});

		upperCaseButton = new JButton("To upper case");
		bottomButtonPanel.add(upperCaseButton);
		upperCaseButton.setMnemonic('u');
		upperCaseButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				// Each transform button follows this pattern: change every selected clip not open
				// in an edit dialog, rebuild the rows so titles and lengths reflect the new text,
				// then copy the result to the clipboard when exactly one clip is selected.
				Clip[] selectedClips = getSelectedClips();
				for (int i = 0; i < selectedClips.length; i++) {
					if (!editClipMap.containsKey(selectedClips[i])) {
						selectedClips[i].toUpperCase();
					}
				}
				update();
				setClipboardToSelected();
			}
		});

		lowerCaseButton = new JButton("To lower case");
		bottomButtonPanel.add(lowerCaseButton);
		lowerCaseButton.setMnemonic('l');
		lowerCaseButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				Clip[] selectedClips = getSelectedClips();
				for (int i = 0; i < selectedClips.length; i++) {
					if (!editClipMap.containsKey(selectedClips[i])) {
						selectedClips[i].toLowerCase();
					}
				}
				update();
				setClipboardToSelected();
			}
		});

		camelCaseButton = new JButton("To camel case");
		bottomButtonPanel.add(camelCaseButton);
		camelCaseButton.setMnemonic('c');
		camelCaseButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				Clip[] selectedClips = getSelectedClips();
				for (int i = 0; i < selectedClips.length; i++) {
					if (!editClipMap.containsKey(selectedClips[i])) {
						selectedClips[i].toCamelCase();
					}
				}
				update();
				setClipboardToSelected();
			}
		});

		underscoreCaseButton = new JButton("To underscore case");
		bottomButtonPanel.add(underscoreCaseButton);
		underscoreCaseButton.setMnemonic('n');
		underscoreCaseButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				Clip[] selectedClips = getSelectedClips();
				for (int i = 0; i < selectedClips.length; i++) {
					if (!editClipMap.containsKey(selectedClips[i])) {
						selectedClips[i].toUnderscoreCase();
					}
				}
				update();
				setClipboardToSelected();
			}
		});

		sentenceCaseButton = new JButton("To sentence case");
		bottomButtonPanel.add(sentenceCaseButton);
		sentenceCaseButton.setMnemonic('s');
		sentenceCaseButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				Clip[] selectedClips = getSelectedClips();
				for (int i = 0; i < selectedClips.length; i++) {
					if (!editClipMap.containsKey(selectedClips[i])) {
						selectedClips[i].toSentenceCase();
					}
				}
				update();
				setClipboardToSelected();
			}
		});

		wordCaseButton = new JButton("To word case");
		bottomButtonPanel.add(wordCaseButton);
		wordCaseButton.setMnemonic('w');
		wordCaseButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				Clip[] selectedClips = getSelectedClips();
				for (int i = 0; i < selectedClips.length; i++) {
					if (!editClipMap.containsKey(selectedClips[i])) {
						selectedClips[i].toWordCase();
					}
				}
				update();
				setClipboardToSelected();
			}
		});

		dbListStringButton = new JButton("To db list string");
		bottomButtonPanel.add(dbListStringButton);
		dbListStringButton.setMnemonic('i');
		dbListStringButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				Clip[] selectedClips = getSelectedClips();
				for (int i = 0; i < selectedClips.length; i++) {
					if (!editClipMap.containsKey(selectedClips[i])) {
						selectedClips[i].toDbListString();
					}
				}
				update();
				setClipboardToSelected();
			}
		});

		javaListStringButton = new JButton("To Java list string");
		bottomButtonPanel.add(javaListStringButton);
		javaListStringButton.setMnemonic('j');
		javaListStringButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				Clip[] selectedClips = getSelectedClips();
				for (int i = 0; i < selectedClips.length; i++) {
					if (!editClipMap.containsKey(selectedClips[i])) {
						selectedClips[i].toJavaListString();
					}
				}
				update();
				setClipboardToSelected();
			}
		});

		javaStringEncodeButton = new JButton("Java string encode");
		bottomButtonPanel.add(javaStringEncodeButton);
		javaStringEncodeButton.setMnemonic('e');
		javaStringEncodeButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				Clip[] selectedClips = getSelectedClips();
				for (int i = 0; i < selectedClips.length; i++) {
					if (!editClipMap.containsKey(selectedClips[i])) {
						selectedClips[i].javaConstantEncode();
					}
				}
				update();
				setClipboardToSelected();
			}
		});

		javaStringDecodeButton = new JButton("Java string decode");
		bottomButtonPanel.add(javaStringDecodeButton);
		javaStringDecodeButton.setMnemonic('d');
		javaStringDecodeButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				Clip[] selectedClips = getSelectedClips();
				for (int i = 0; i < selectedClips.length; i++) {
					if (!editClipMap.containsKey(selectedClips[i])) {
						selectedClips[i].javaConstantDecode();
					}
				}
				update();
				setClipboardToSelected();
			}
		});

		editButton = new JButton("Edit");
		bottomButtonPanel.add(editButton);
		editButton.setMnemonic('e');
		editButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent) {
				editClip();
			}
		});

		JButton closeJButton = new JButton("Close");
		bottomButtonPanel.add(closeJButton);
		closeJButton.addActionListener(new SafeActionListener() {
			@Override
			public void actionPerformedSafe(final ActionEvent actionEvent) {
				dispose();
			}
		});

		// Registered with the global KeyboardFocusManager, so Ctrl+F without Shift or Alt moves
		// focus to the filter field from any component; returning false lets the key event
		// continue its normal dispatch.
		KeyEventDispatcher myKeyEventDispatcher = new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent keyEvent) {
				if (keyEvent.getKeyCode() == KeyEvent.VK_F //
						&& !keyEvent.isShiftDown() && keyEvent.isControlDown() && !keyEvent.isAltDown()) {
					filterMyJTextField.requestFocus();
				}

				return false;
			}
		};
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(myKeyEventDispatcher);

		GUIUtil.makePanelChangeSizeOnTooManyComponents(bottomButtonPanel);
		setPreferredSize(new Dimension(1200, 700));
		// Fills the table before any clip is selected, so update() falls back to selecting the
		// last row.
		update();

		// Lets arrow and page keys move the table selection while focus sits on a button, check
		// box or the filter field. It moves from the first selected row, so with row 5 selected
		// Page Down targets 25 and in a 10-row table is clamped to row 9. With nothing selected it
		// always goes to row 0, and in an empty table the clamp yields -1, which the final check
		// skips.
		KeyAdapter arrowKeyAdapter = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent keyEvent) {
				int offset = 0;
				if (keyEvent.getKeyCode() == KeyEvent.VK_UP || keyEvent.getKeyCode() == KeyEvent.VK_KP_UP) {
					offset = -1;
				}
				if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN || keyEvent.getKeyCode() == KeyEvent.VK_KP_DOWN) {
					offset = 1;
				}
				if (keyEvent.getKeyCode() == KeyEvent.VK_PAGE_UP) {
					offset = -20;
				}
				if (keyEvent.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
					offset = 20;
				}

				if (offset == 0) {
					return;
				}

				// up: 38
				// down: 40
				// page up 33
				// page down 34

				int[] selectedRows = clipsTable.getSelectedRows();
				int row = -1;
				if (selectedRows == null || selectedRows.length == 0) {
					row = 0;
				} else {
					row = selectedRows[0] + offset;
				}
				if (row < 0) {
					row = 0;
				}
				if (row >= model.getRowCount()) {
					row = model.getRowCount() - 1;
				}
				if (row >= 0 && row < model.getRowCount()) {
					clipsTable.setRowSelectionInterval(row, row);
					clipsTable.scrollToVisible(row);
				}
			}
		};

		removeButton.addKeyListener(arrowKeyAdapter);
		upperCaseButton.addKeyListener(arrowKeyAdapter);
		lowerCaseButton.addKeyListener(arrowKeyAdapter);
		camelCaseButton.addKeyListener(arrowKeyAdapter);
		underscoreCaseButton.addKeyListener(arrowKeyAdapter);
		sentenceCaseButton.addKeyListener(arrowKeyAdapter);
		wordCaseButton.addKeyListener(arrowKeyAdapter);
		dbListStringButton.addKeyListener(arrowKeyAdapter);
		javaListStringButton.addKeyListener(arrowKeyAdapter);
		javaStringEncodeButton.addKeyListener(arrowKeyAdapter);
		javaStringDecodeButton.addKeyListener(arrowKeyAdapter);
		plainTextButton.addKeyListener(arrowKeyAdapter);
		scaleJCheckBox.addKeyListener(arrowKeyAdapter);
		filterMyJTextField.addKeyListener(arrowKeyAdapter);

		// Capture starts only after all widgets exist, because incoming clips update the table,
		// filter and check boxes.
		startClipCatching();

		// One-shot: the listener removes itself on its first tick and then selects the newest row
		// on the event thread.
		MyTimer.addActionListener(10, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				MyTimer.removeActionListener(this);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						selectLastClip();
					}
				});
			}
		});
	}

	/**
	 * Deletes the selected clips from ClipList and then selects a neighbour row. Rows are walked
	 * from last to first; since clipListIndexes is ascending, this removes higher list positions
	 * first and keeps the lower stored positions valid. For selected rows 2 and 4 the new
	 * selection is 4 - 2 + 1 = 3, clamped to the last list position, and the flag keeps that
	 * selection from rewriting the clipboard.
	 */
	private void remove() {
		int[] selectedRows = clipsTable.getSelectedRows();
		if (selectedRows == null || selectedRows.length == 0) {
			return;
		}

		for (int i = selectedRows.length - 1; i >= 0; i--) {
			int clipListIndex = clipListIndexes.get(selectedRows[i]);
			if (clipListIndex < ClipList.getClipList().size()) {
				ClipList.getClipList().remove(clipListIndex);
			}
		}

		update();

		ignoreSelectionsChange = true;
		if (ClipList.getClipList().size() > 0) {
			clipsTable.getSelectionModel().removeIndexInterval(0, ClipList.getClipList().size() - 1);
			int rowIndex = selectedRows[selectedRows.length - 1] - selectedRows.length + 1;
			if (rowIndex > ClipList.getClipList().size() - 1) {
				rowIndex = ClipList.getClipList().size() - 1;
			}
			clipsTable.getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
			if(clipsTable.hasFocus()) {
				clipsTable.getSelectionModel().removeIndexInterval(rowIndex, rowIndex);
			}
		}
		updateTextAreaAndButtons();
		ignoreSelectionsChange = false;
	}

	/**
	 * Opens one dialog per selected text clip that is not already being edited; image clips are
	 * skipped. The buttons are refreshed afterwards so that clips now under edit disable the
	 * transforms.
	 */
	private void editClip() {
		Clip[] selectedClips = getSelectedClips();
		for (int i = 0; i < selectedClips.length; i++) {
			Clip clip = selectedClips[i];
			if (clip.getText() == null || editClipMap.containsKey(clip)) {
				continue;
			}

			ClipEditJDialog clipEditJDialog = new ClipEditJDialog(this, clip);
			editClipMap.put(clip, clipEditJDialog);
			clipEditJDialog.setVisible(true);
		}
		updateTextAreaAndButtons();
	}

	/**
	 * Public callback for ClipEditJDialog, which receives this frame; it frees the clip for
	 * transforms again, rebuilds the rows to show the edited text and copies the clip to the
	 * clipboard if it is the single selection.
	 */
	public void editClipComplete(Clip clip) {
		if (shutdownInProgress) {
			return;
		}
		editClipMap.remove(clip);
		update();
		setClipboardToSelected();
	}

	/**
	 * Only a single non-null selected clip is copied; an empty or multiple selection leaves the
	 * clipboard unchanged.
	 */
	private void setClipboardToSelected() {
		Clip[] selectedClips = getSelectedClips();
		if (selectedClips.length == 0 || (selectedClips.length == 1 && selectedClips[0] == null)
				|| selectedClips.length > 1) {
			return;
		}
		setClipboard(selectedClips[0]);
	}

	/**
	 * Text wins over image; a clip with neither leaves the clipboard unchanged.
	 */
	private void setClipboard(Clip clip) {
		if (clip.getText() != null) {
			CheckClipboardChange.setClipboardText(clip.getText());
		} else if (clip.getImage() != null) {
			CheckClipboardChange.setClipboardImage(clip.getImage());
		}
	}

	private void startClipCatching() {
		// Index 0 catches nothing, 1 polls with ZalvaViaThread, and 2 registers a clipboard
		// listener. Either earlier mode is torn down first.
		stopClipCatching();
		switch (zalvaViaMyJComboBox.getSelectedIndex()) {
		case 0:
			break;
		case 1:
			zalvaViaThread = new ZalvaViaThread();
			zalvaViaThread.setZalvaViaMain(this);
			zalvaViaThread.start();
			break;
		case 2:
			clipboardChangeHandler = new ClipboardChangeHandler(this);
			ClipboardChangeUtil.addClipboardListener(clipboardChangeHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when no mode is active, so startClipCatching can call it unconditionally before
	 * creating a new mode.
	 */
	private void stopClipCatching() {
		if (zalvaViaThread != null) {
			zalvaViaThread.stopClipCatching();
			zalvaViaThread = null;
		}
		if (clipboardChangeHandler != null) {
			ClipboardChangeUtil.removeClipboardListener(clipboardChangeHandler);
			clipboardChangeHandler = null;
		}
	}

	/**
	 * Enables the buttons for the current selection and fills the preview. editableSelected
	 * becomes true as soon as one selected clip has text and no open edit dialog, and the
	 * transform loops then skip any edited clips. Remove needs any selection, and To plain text
	 * needs exactly one selected clip. The preview shows an empty disabled text card for no
	 * selection, a marker text for several clips, and otherwise the text or image card of the
	 * single clip.
	 */
	private void updateTextAreaAndButtons() {
		Clip[] selectedClips = getSelectedClips();
		boolean selected = selectedClips.length > 0;
		boolean editableSelected = false;
		for (int i = 0; i < selectedClips.length; i++) {
			if (selectedClips[i].getText() == null) {
				continue;
			}
			if (editClipMap.containsKey(selectedClips[i])) {
				continue;
			}
			editableSelected = true;
			break;
		}
		removeButton.setEnabled(selectedClips.length > 0);
		upperCaseButton.setEnabled(editableSelected);
		lowerCaseButton.setEnabled(editableSelected);
		camelCaseButton.setEnabled(editableSelected);
		underscoreCaseButton.setEnabled(editableSelected);
		sentenceCaseButton.setEnabled(editableSelected);
		wordCaseButton.setEnabled(editableSelected);
		dbListStringButton.setEnabled(editableSelected);
		javaListStringButton.setEnabled(editableSelected);
		javaStringEncodeButton.setEnabled(editableSelected);
		javaStringDecodeButton.setEnabled(editableSelected);
		editButton.setEnabled(editableSelected);

		Clip clip = null;
		boolean singleSelect = selectedClips.length == 1;
		plainTextButton.setEnabled(editableSelected && singleSelect);

		if (!selected) {
			clipCardLayout.show(clipContentPanel, TEXT_AREA_CARD_NAME);
			clipMyJTextArea.setText("");
			clipMyJTextArea.setEnabled(false);
			return;
		}

		if (selectedClips.length > 1) {
			clipMyJTextArea.setText("<Multi select>");
			return;
		}

		clip = selectedClips[0];

		if (clip.getText() != null) {
			clipCardLayout.show(clipContentPanel, TEXT_AREA_CARD_NAME);
			clipMyJTextArea.setText(clip.getText());
			clipMyJTextArea.setEnabled(true);
		} else if (clip.getImage() != null) {
			clipCardLayout.show(clipContentPanel, IMAGE_PANEL_CARD_NAME);
			clipSimpleImageJComponent.setBufferedImage(clip.getImage());
		}

	}

	/**
	 * Maps selected rows through clipListIndexes into ClipList and never returns null; an empty
	 * selection gives an empty array. A RuntimeException signals that the row mapping no longer
	 * matches the table or the list.
	 */
	private Clip[] getSelectedClips() {
		int[] selectedRows = clipsTable.getSelectedRows();
		if (selectedRows == null || selectedRows.length == 0) {
			return new Clip[0];
		}

		ClipList clipList = ClipList.getClipList();
		Clip[] clipArr = new Clip[selectedRows.length];

		for (int i = 0; i < selectedRows.length; i++) {
			if (selectedRows[i] >= clipListIndexes.size()) {
				throw new RuntimeException("Internal error " + selectedRows[i] + " " + clipListIndexes.size());
			}

			int index = clipListIndexes.get(selectedRows[i]);
			if (index >= clipList.size()) {
				throw new RuntimeException("Internal error");
			}
			clipArr[i] = clipList.get(index);
		}

		return clipArr;
	}

	/**
	 * With 10 clips and 3 shown the title reads "3 of 10 clips"; the plural "s" is only added when
	 * the list holds more than one clip, so 0 and 1 both use "clip".
	 */
	private void updateTitle() {
		String prefix = "";
		if (clipListIndexes.size() != ClipList.getClipList().size()) {
			prefix = clipListIndexes.size() + " of ";
		}
		String title = prefix + ClipList.getClipList().size() + " clip";
		if (ClipList.getClipList().size() > 1) {
			title += "s";
		}
		setTitle("Clip Catch - " + title + " - (Version " + ZalvaViaVersion.VERSION + ")");
	}

	/**
	 * Rebuilds every row from ClipList under the current filter while keeping the selection. The
	 * selection is first saved as list positions, because row numbers shift when the filter
	 * changes. Rows are then re-added, and each saved position is looked up in the new mapping. If
	 * row 1 showed clip 3 and the filter is cleared, clip 3 is found and selected at row 3. The
	 * view scrolls to the first match, and if no saved clip is still shown, the newest row is
	 * selected instead.
	 */
	private void update() {
		ignoreSelectionsChange = true;
		int[] selectedRows = clipsTable.getSelectedRows();
		int[] oldIndexes = new int[selectedRows.length];
		for (int i = 0; i < selectedRows.length; i++) {
			oldIndexes[i] = clipListIndexes.get(selectedRows[i]);
		}

		clipListIndexes.clear();
		while (model.getRowCount() > 0) {
			model.removeRow(0);
		}

		ClipList clipList = ClipList.getClipList();
		int index = -1;
		for (Clip clip : clipList) {
			index++;
			if (!clip.contains(filterText)) {
				continue;
			}
			addClip(clip, index);
		}

		if (model.getRowCount() > 0) {
			clipsTable.getSelectionModel().removeIndexInterval(0, model.getRowCount() - 1);

			boolean done = false;
			if (selectedRows.length > 0) {
				for (int i = 0; i < oldIndexes.length; i++) {
					int oldIndex = oldIndexes[i];
					for (int j = 0; j < clipListIndexes.size(); j++) {
						// clipListIndexes.get(j) is an Integer compared with an int, so it is
						// unboxed and compared by value.
						if (clipListIndexes.get(j) != oldIndex) {
							continue;
						}
						clipsTable.getSelectionModel().addSelectionInterval(j, j);
						if (!done) {
							done = true;
							clipsTable.scrollToVisible(j);
						}
						break;
					}
				}
			}

			if (!done) {
				selectLastClip();
			}
		}

		updateTextAreaAndButtons();
		ignoreSelectionsChange = false;
		updateTitle();
	}

	/**
	 * Selecting from code runs with the listener suppressed, so the preview is refreshed
	 * explicitly here and the clipboard is left unchanged.
	 */
	private void selectLastClip() {
		ignoreSelectionsChange = true;
		if (model.getRowCount() != 0) {
			clipsTable.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
			clipsTable.scrollToVisible(model.getRowCount() - 1);
		}
		ignoreSelectionsChange = false;
		updateTextAreaAndButtons();
	}

	/**
	 * Used when a new clip does not match the filter; clears the selection and refreshes the
	 * buttons without touching the clipboard.
	 */
	private void unselectClip() {
		ignoreSelectionsChange = true;
		if (model.getRowCount() > 0) {
			clipsTable.removeRowSelectionInterval(0, model.getRowCount() - 1);
		}
		ignoreSelectionsChange = false;
		updateTextAreaAndButtons();
	}

	/**
	 * Appends the mapping entry and the table row together; the two must stay the same length or
	 * getSelectedClips will throw.
	 */
	private void addClip(Clip clip, int index) {
		clipListIndexes.add(index);
		model.addRow(new Object[] { //
				clip.getTitle(), //
				clip.getWidth(), //
				clip.getHeight(), //
				clip.getLength(), //
				clip.getTime() //
				});
	}

	/**
	 * Public entry points for the capture objects; they only wrap the content in a Clip and defer
	 * all list and table work to the event thread.
	 */
	public void addClip(String text) {
		addClip(new Clip(text));
	}

	public void addClip(BufferedImage image) {
		addClip(new Clip(image));
	}

	/**
	 * Runs on the event thread so ClipList and the table model are only changed there. autoplain
	 * sees the clipboard as it was captured, and after ClipList.add the new clip sits at position
	 * size - 1, which becomes its table mapping. A clip hidden by the filter is still stored and
	 * only changes the "n of m" title.
	 */
	private void addClip(final Clip clip) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				autoplain(clip);
				autotransform(clip);

				ClipList.getClipList().add(clip);

				if (!clip.contains(filterText)) {
					unselectClip();
					updateTitle();
					return;
				}

				addClip(clip, ClipList.getClipList().size() - 1);
				selectLastClip();
				updateTitle();
			}
		});
	}

	/**
	 * A null clip means the single selected clip; the result is null for no selection, a multiple
	 * selection or an image clip, and callers then do nothing.
	 */
	private String getTextToTransform(Clip clip) {
		if (clip == null) {
			Clip[] selectedClips = getSelectedClips();
			if (selectedClips == null || selectedClips.length != 1) {
				return null; // Should not happen.
			}
			clip = selectedClips[0];
		}

		return clip.getText();
	}

	/**
	 * When Autoplain is ticked, rewrites the clipboard with the clip's text alone. The clipboard
	 * is left as it is when it holds a file list or HTML whose generator meta tag names
	 * LibreOffice or Microsoft Excel.
	 */
	private void autoplain(Clip clip) {
		String text = getTextToTransform(clip);
		if (text == null) {
			return;
		}

		if (autoplainJCheckBox.getSelectedObjects() != null) {
			List<?> fileList = ClipboardUtil.readFilesFromClipboard();
			String html = ClipboardUtil.readHtmlFromClipboard();
			if (fileList != null //
					|| (html != null //
							&& (html.contains("<meta name=\"generator\" content=\"LibreOffice ") //
							|| html.contains("<meta name=Generator content=\"Microsoft Excel ")))) {
				return;
			}

			CheckClipboardChange.setClipboardText(text);
		}
	}

	private void autotransform(Clip clip) {
	}

	/**
	 * Closing asks once about any open edit dialogs: YES saves each one, NO discards their
	 * changes, and CANCEL returns before anything is disposed, so the window stays open. After
	 * that the dialogs and the frame are disposed, capture stops, the widget states go into the
	 * settings and both settings and clip list are saved.
	 */
	@Override
	public void dispose() {
		if (editClipMap.size() > 0) {
			GUIUtil.YesNoDialogAnswer yesNoDialogAnswer = GUIUtil.showYesNoCancelDialog(editClipMap.size() > 1 //
					? "Multible clips are being edited. Should they be saved?" //
					: "One clip is being edited. Should change to it be saved?");
			switch (yesNoDialogAnswer) {
			case YES:
				for (ClipEditJDialog clipEditJDialog : editClipMap.values()) {
					clipEditJDialog.save();
				}
				break;
			case NO:
				break;
			case CANCEL:
				return;
			default:
				throw new RuntimeException("Unknown answer: " + yesNoDialogAnswer);
			}
		}

		// Set before the edit dialogs are disposed, so that editClipComplete leaves editClipMap
		// alone while it is iterated.
		shutdownInProgress = true;
		for (ClipEditJDialog clipEditJDialog : editClipMap.values()) {
			clipEditJDialog.dispose();
		}

		super.dispose();
		stopClipCatching();

		// The settings object returned by load() is updated field by field from the current
		// widgets and then written out by save().
		ZalvaViaSettings.load().filter = filterMyJTextField.getText();
		ZalvaViaSettings.load().zalvaViaIndex = zalvaViaMyJComboBox.getSelectedIndex();
		ZalvaViaSettings.load().scale = scaleJCheckBox.getSelectedObjects() != null;
		ZalvaViaSettings.load().autoplain = autoplainJCheckBox.getSelectedObjects() != null;

		ZalvaViaSettings.save();

		setExtendedState(Frame.ICONIFIED);
		// The clip list is written after capture has stopped, so no clips are added after this
		// save.
		ClipList.save();
	}

}
