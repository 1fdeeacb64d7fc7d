/*
 * Persists named strings and int arrays in MIDP RMS using two record stores: one holds raw values,
 * the other holds index entries of the form "store~key~id" that map a key to its value's record
 * id. Every public read or write first calls findRecordId to scan the index; writes add a value
 * record for a new key or overwrite the existing one, then add or update the index entry. Each
 * operation opens and closes its stores itself and swallows most exceptions, so failures show only
 * as null results or unsaved data. One shared instance is reached through getInstance.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * RMS wrapper that stores values by key.
 * Uses two record stores: data records, and title records (storeName~key~recordId format).
 * Singleton pattern.
 */
public final class SaveStore {
	/**
	 * Store that holds the values themselves.
	 */
	private String scoreStoreName;
	/**
	 * Store that holds the index entries; its name is also written as the first field of each
	 * entry.
	 */
	private String titleStoreName;
	private static SaveStore instance = new SaveStore();

	private SaveStore() {
		scoreStoreName = "lq_3dumc_db";
		titleStoreName = "lq_3dumc_title";
	}

	public static SaveStore getInstance() {
		return instance;
	}

	/**
	 * For example ("t", "hi", 3) gives "t~hi~3".
	 */
	private static String buildEntry(String titleStore, String key, int index) {
		return (new StringBuffer()).append("").append(titleStore).append("~").append(key).append("~").append(index).toString();
	}

	/**
	 * Returns the text between the first and second '~', so "t~hi~3" yields "hi" and a key
	 * containing '~' is read back only up to that character.
	 */
	private static String extractName(String entry) {
		int nameStart = entry.indexOf('~') + 1;
		int nameEnd = entry.indexOf('~', nameStart);
		String name = entry.substring(nameStart, nameEnd);
		return name;
	}

	/**
	 * Parses the text after the last '~' as a number, so "t~hi~3" yields 3, the value record id.
	 */
	private static int parseScore(String entry) {
		int scoreStart = entry.lastIndexOf('~') + 1;
		String scoreStr = entry.substring(scoreStart, entry.length());
		int score = Integer.parseInt(scoreStr);
		return score;
	}

	/**
	 * Reading a string from RMS given a name.
	 */
	public final String loadString(String key) {
		RecordStore recordstore = null;
		String s = null;
		// A result of -1 means the key was never saved, and the method returns null without
		// opening the value store.
		int i = findRecordId(key);
		try {
			if (i != -1) {
				recordstore = RecordStore.openRecordStore(scoreStoreName, true);
				byte[] record = recordstore.getRecord(i);
				// Bytes are decoded with the platform default encoding, the same one saveString
				// uses for getBytes.
				s = new String(record);
			}
		} catch (Exception exception) {
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (Exception exception1) {
				}
			}
		}
		return s;
	}

	/**
	 * Read an int[] stored under the key from RMS.
	 */
	public final int[] loadScores(String key) {
		RecordStore recordstore = null;
		byte[] data = null;
		int i = findRecordId(key);
		try {
			if (i != -1) {
				recordstore = RecordStore.openRecordStore(scoreStoreName, true);
				data = recordstore.getRecord(i);
			}
		} catch (Exception exception) {
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (Exception exception1) {
				}
			}
		}
		// Stays null when the key is absent or the read failed.
		int scores[] = null;
		if (data != null) {
			// Each int is four big-endian bytes; for example 00 00 01 2C gives 300, and trailing
			// bytes beyond a multiple of four are ignored.
			scores = new int[data.length / 4];
			for (int k = 0; k < scores.length; k++) {
				scores[k] = 0;
				scores[k] += (data[k * 4] & 0xff) << 24;
				scores[k] += (data[k * 4 + 1] & 0xff) << 16;
				scores[k] += (data[k * 4 + 2] & 0xff) << 8;
				scores[k] += data[k * 4 + 3] & 0xff;
			}
		}
		return scores;
	}

	/**
	 * Save int[] scores to RMS.
	 */
	public final void saveScores(String key, int[] scores) {
		RecordStore recordstore = null;
		int recordId = findRecordId(key);
		boolean hasRecord = false;
		// Encodes each int big-endian, so 300 becomes 00 00 01 2C, the order that loadScores
		// expects.
		byte[] data = new byte[scores.length * 4];
		for (int i = 0; i < scores.length; i++) {
			data[i * 4 + 0] = (byte) (scores[i] >> 24 & 0xff);
			data[i * 4 + 1] = (byte) (scores[i] >> 16 & 0xff);
			data[i * 4 + 2] = (byte) (scores[i] >> 8 & 0xff);
			data[i * 4 + 3] = (byte) (scores[i] & 0xff);
		}
		try {
			recordstore = RecordStore.openRecordStore(scoreStoreName, true);
			// A new key gets a new value record, and hasRecord false makes the index step append
			// an entry rather than overwrite one.
			if (recordId == -1) {
				recordId = recordstore.addRecord(data, 0, data.length);
				hasRecord = false;
			} else {
				recordstore.setRecord(recordId, data, 0, data.length);
				hasRecord = true;
			}
		} catch (Exception exception) {
			// If the value write fails the method returns here, so the index store is left
			// untouched.
			return;
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (Exception exception1) {
				}
			}
		}
		try {
			recordstore = RecordStore.openRecordStore(titleStoreName, true);
			// The entry records the value's record id, which findRecordId later recovers.
			String s = buildEntry(titleStoreName, key, recordId);
			if (hasRecord) {
				recordstore.setRecord(recordId, s.getBytes(), 0, s.length());
			} else {
				recordstore.addRecord(s.getBytes(), 0, s.length());
			}
		} catch (Exception exception2) {
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (Exception exception3) {
				}
			}
		}
	}

	/**
	 * Loops through the RMS for a given key and then returns the index in RMS, or -1.
	 */
	private int findRecordId(String key) {
		RecordStore recordstore = null;
		int recordId = -1;
		try {
			recordstore = RecordStore.openRecordStore(titleStoreName, true);
			// No filter or comparator, so enumeration order is up to the RMS implementation.
			RecordEnumeration recordenumeration = recordstore.enumerateRecords(null, null, true);
			do {
				if (!recordenumeration.hasNextElement()) {
					break;
				}
				int i = recordenumeration.nextRecordId();
				String s = new String(recordstore.getRecord(i));
				// The first entry whose key matches wins.
				if (extractName(s).equals(key)) {
					recordId = parseScore(s);
					break;
				}
			} while (true);
		} catch (Exception exception) {
			// Any failure leaves the result at -1, so callers treat the key as not yet saved.
			exception.printStackTrace();
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (Exception exception1) {
				}
			}
		}
		return recordId;
	}

	/**
	 * Save string key-value to RMS.
	 */
	public final void saveString(String key, String value) {
		RecordStore recordstore = null;
		int recordId = findRecordId(key);
		boolean hasRecord = false;
		// Same two-step write as saveScores, with the string's bytes as the value.
		byte[] data = value.getBytes();
		try {
			recordstore = RecordStore.openRecordStore(scoreStoreName, true);
			if (recordId == -1) {
				recordId = recordstore.addRecord(data, 0, data.length);
				hasRecord = false;
			} else {
				recordstore.setRecord(recordId, data, 0, data.length);
				hasRecord = true;
			}
		} catch (Exception exception) {
			return;
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (Exception exception1) {
				}
			}
		}
		try {
			recordstore = RecordStore.openRecordStore(titleStoreName, true);
			String s = buildEntry(titleStoreName, key, recordId);
			if (hasRecord) {
				recordstore.setRecord(recordId, s.getBytes(), 0, s.length());
			} else {
				recordstore.addRecord(s.getBytes(), 0, s.length());
			}
		} catch (Exception exception2) {
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (Exception exception3) {
				}
			}
		}
	}
}
