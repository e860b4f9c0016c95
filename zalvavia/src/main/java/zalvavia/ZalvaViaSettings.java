/*
 * Persisted settings kept as public fields on top of the frame, dialog and table settings of its
 * base class; load casts what SettingsUtil.load returns, and save delegates to SettingsUtil.
 */
package zalvavia;

import arcommon.persistens.AbstractSettingWithFrameDialogAndTableSettings;
import arcommon.persistens.SettingsUtil;

public class ZalvaViaSettings extends AbstractSettingWithFrameDialogAndTableSettings {
	private static final long serialVersionUID = -6152580242436338926L;
	public static ZalvaViaSettings load() {
		return (ZalvaViaSettings) SettingsUtil.load();
	}

	public static void save() {
		SettingsUtil.saveUsingTempFileIfChanged();
	}

	public int zalvaViaIndex;
	public String filter;
	public boolean scale;
	public boolean autoplain;

	/**
	 * Defaults: zalvaViaIndex 1 and scaling on; filter stays null and autoplain false.
	 */
	public ZalvaViaSettings() {
		zalvaViaIndex = 1;
		scale = true;
	}
}
