package app.engine;

import javax.microedition.rms.RecordStore;

/**
 * Keeps settingValue in the record store "settings". The constructor registers this instance in
 * GameConfig and reads the saved value back.
 */
class Settings {

	public Settings() {

		GameConfig.settings = this;

		try {
			RecordStore store = RecordStore.openRecordStore("settings", false);
			GameConfig.settingValue = store.getRecord(1)[0];
			store.closeRecordStore();
		} catch (Exception e) {
			// Nothing saved yet.
		}
	}

	public void update() {

		try {
			RecordStore store = RecordStore.openRecordStore("settings", true);
			byte[] data = { (byte) GameConfig.settingValue };

			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, 1);
			else
				store.setRecord(1, data, 0, 1);

			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
