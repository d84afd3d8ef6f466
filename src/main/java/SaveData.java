import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Persists game settings and progress in one record store, one value per record at fixed record
 * IDs 1 to 36. The IDs written in saveAll must match the IDs read in loadAll.
 */
final class SaveData
{

	public boolean musicOn, soundOn, inputReady, hintsOn, vibrateOn, showHelp, invertKeys, firstRun, autoPlay, newRecord;
	public int score = 0, bestScore, lives, thresholds[] = { 110, 180, 230, 400, 500 };
	int startLevel = 0, maxLevel = 6, baseSpeed = 110, rowCount, columnCount, speedStep, difficulty = 1, bonus, stepSize;
	byte mode, theme;
	int[] recentScores = new int[6];
	int attempts, topScores[] = new int[6], stage, lastLevel, losses, timeLeft, coins, wins;
	String[] playerNames = { "Ace", "Blaze", "Comet", "Dash", "Echo" };
	boolean newStore;

// ---- Record I/O helpers ----

	public final void saveInts(RecordStore store, int[] values, int count, int recordId)
	{
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			for (int i = 0; i < count; i++)
			{
				dos.writeInt(values[i]);
			}
			byte[] data = bos.toByteArray();
			// newStore appends the records the store does not hold yet and overwrites the others.
			// Appending lands on recordId because the records are added in ascending order.
			if (newStore && recordId >= store.getNextRecordID())
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(recordId, data, 0, data.length);
		}
		catch (Exception e)
		{
		}
	}

	public final int[] readInts(RecordStore store, int count, int recordId)
	{
		// The result always has six slots, so a count above 6 throws and returns zeros. A failed
		// or short read leaves the remaining slots at 0.
		int[] result = new int[]{ 0, 0, 0, 0, 0, 0 };
		try
		{
			byte[] data = store.getRecord(recordId);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			for (int i = 0; i < count; i++)
			{
				result[i] = dis.readInt();
			}
			dis.close();
			bais.close();
		}
		catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Any exception from the store is swallowed, so a failed write is silently lost.
	 */
	public final void saveBytes(RecordStore store, byte[] data, int recordId)
	{
		try
		{
			if (newStore && recordId >= store.getNextRecordID())
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(recordId, data, 0, data.length);
		}
		catch (RecordStoreNotFoundException r)
		{
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Writes records 1 to 36 in strict ascending order. This order matters for a fresh store,
	 * where each addRecord takes the next ID. Integers are stored as decimal text and flags as a
	 * single 0 or 1 byte.
	 */
	public final void saveAll()
	{
		byte[] flagBuf = new byte[1];
		RecordStore store;
		try
		{
			store = RecordStore.openRecordStore("Badhadaud", true);
			int records = store.getNumRecords();
			// Fewer than 36 records counts as a new store. The records it already holds are
			// overwritten and the missing ones are appended.
			newStore = records < 36;
			if (!musicOn)
				flagBuf[0] = 0;
			else
				flagBuf[0] = 1;
			saveBytes(store, flagBuf, 1);
			if (!soundOn)
				flagBuf[0] = 0;
			else
				flagBuf[0] = 1;
			saveBytes(store, flagBuf, 2);
			saveBytes(store, String.valueOf(bestScore).getBytes(), 3);
			if (vibrateOn)
				flagBuf[0] = 1;
			else
				flagBuf[0] = 0;
			saveBytes(store, flagBuf, 4);
			saveBytes(store, String.valueOf(score).getBytes(), 5);
			saveBytes(store, String.valueOf(lastLevel).getBytes(), 6);
			saveBytes(store, String.valueOf(startLevel).getBytes(), 7);
			saveBytes(store, String.valueOf(maxLevel).getBytes(), 8);
			saveBytes(store, String.valueOf(baseSpeed).getBytes(), 9);
			saveBytes(store, String.valueOf(rowCount).getBytes(), 10);
			saveBytes(store, String.valueOf(columnCount).getBytes(), 11);
			if (showHelp)
				flagBuf[0] = 1;
			else
				flagBuf[0] = 0;
			saveBytes(store, flagBuf, 12);
			saveBytes(store, String.valueOf(speedStep).getBytes(), 13);
			if (invertKeys)
				flagBuf[0] = 1;
			else
				flagBuf[0] = 0;
			saveBytes(store, flagBuf, 14);
			saveBytes(store, String.valueOf(mode).getBytes(), 15);
			saveBytes(store, String.valueOf(difficulty).getBytes(), 16);
			if (autoPlay)
				flagBuf[0] = 1;
			else
				flagBuf[0] = 0;
			saveBytes(store, flagBuf, 17);
			// Arrays are stored as packed 4-byte big-endian ints. Five thresholds produce a
			// 20-byte record, and six-entry arrays produce 24 bytes.
			saveInts(store, thresholds, thresholds.length, 18);
			saveInts(store, topScores, topScores.length, 19);
			saveInts(store, recentScores, recentScores.length, 20);
			saveBytes(store, String.valueOf(stepSize).getBytes(), 21);
			saveBytes(store, String.valueOf(theme).getBytes(), 22);
			saveBytes(store, playerNames[0].getBytes(), 23);
			saveBytes(store, playerNames[1].getBytes(), 24);
			saveBytes(store, playerNames[2].getBytes(), 25);
			saveBytes(store, playerNames[3].getBytes(), 26);
			saveBytes(store, playerNames[4].getBytes(), 27);
			saveBytes(store, String.valueOf(stage).getBytes(), 28);
			saveBytes(store, String.valueOf(lives).getBytes(), 29);
			saveBytes(store, String.valueOf(timeLeft).getBytes(), 30);
			saveBytes(store, String.valueOf(coins).getBytes(), 31);
			saveBytes(store, String.valueOf(wins).getBytes(), 32);
			saveBytes(store, String.valueOf(losses).getBytes(), 33);
			if (hintsOn)
				flagBuf[0] = 1;
			else
				flagBuf[0] = 0;
			saveBytes(store, flagBuf, 34);
			saveBytes(store, String.valueOf(attempts).getBytes(), 35);
			saveBytes(store, String.valueOf(bonus).getBytes(), 36);
			store.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Loads every field from records 1 to 36. With fewer than 36 records it resets to defaults and
	 * writes a full fresh set instead. Any parse or read error stops the load partway, so fields
	 * read before the error keep their loaded values and the rest keep their old ones.
	 */
	public final void loadAll()
	{
		RecordStore store;
		try
		{
			store = RecordStore.openRecordStore("Badhadaud", true);
			int records = store.getNumRecords();
			if (records < 36)
			{
				store.closeRecordStore();
				resetDefaults();
				saveAll();
				return;
			}
			else
			{
				byte[] data = store.getRecord(1);
				// Only a stored 1 means true. Any other byte reads as false.
				if (data[0] == 1)
					musicOn = true;
				else
					musicOn = false;
				data = store.getRecord(2);
				if (data[0] == 1)
					soundOn = true;
				else
					soundOn = false;
				data = store.getRecord(3);
				bestScore = Integer.parseInt(new String(data));
				data = store.getRecord(4);
				if (data[0] == 1)
					vibrateOn = true;
				else
					vibrateOn = false;
				data = store.getRecord(5);
				score = Integer.parseInt(new String(data));
				data = store.getRecord(6);
				lastLevel = Integer.parseInt(new String(data));
				data = store.getRecord(7);
				startLevel = Integer.parseInt(new String(data));
				data = store.getRecord(8);
				maxLevel = Integer.parseInt(new String(data));
				data = store.getRecord(9);
				baseSpeed = Integer.parseInt(new String(data));
				data = store.getRecord(10);
				rowCount = Integer.parseInt(new String(data));
				data = store.getRecord(11);
				columnCount = Integer.parseInt(new String(data));
				data = store.getRecord(12);
				if (data[0] == 1)
					showHelp = true;
				else
					showHelp = false;
				data = store.getRecord(13);
				speedStep = Integer.parseInt(new String(data));
				data = store.getRecord(14);
				if (data[0] == 1)
					invertKeys = true;
				else
					invertKeys = false;
				data = store.getRecord(15);
				mode = Byte.parseByte(new String(data));
				data = store.getRecord(16);
				difficulty = Integer.parseInt(new String(data));
				data = store.getRecord(17);
				if (data[0] == 1)
					autoPlay = true;
				else
					autoPlay = false;
				// readInts returns a new six-element array, so thresholds grows from 5 to 6
				// entries after a load.
				thresholds = readInts(store, thresholds.length, 18);
				topScores = readInts(store, topScores.length, 19);
				recentScores = readInts(store, recentScores.length, 20);
				data = store.getRecord(21);
				stepSize = Integer.parseInt(new String(data));
				data = store.getRecord(22);
				theme = Byte.parseByte(new String(data));
				data = store.getRecord(23);
				playerNames[0] = new String(data);
				data = store.getRecord(24);
				playerNames[1] = new String(data);
				data = store.getRecord(25);
				playerNames[2] = new String(data);
				data = store.getRecord(26);
				playerNames[3] = new String(data);
				data = store.getRecord(27);
				playerNames[4] = new String(data);
				data = store.getRecord(28);
				stage = Integer.parseInt(new String(data));
				data = store.getRecord(29);
				lives = Integer.parseInt(new String(data));
				data = store.getRecord(30);
				timeLeft = Integer.parseInt(new String(data));
				data = store.getRecord(31);
				coins = Integer.parseInt(new String(data));
				data = store.getRecord(32);
				wins = Integer.parseInt(new String(data));
				data = store.getRecord(33);
				losses = Integer.parseInt(new String(data));
				data = store.getRecord(34);
				if (data[0] == 1)
					hintsOn = true;
				else
					hintsOn = false;
				data = store.getRecord(35);
				attempts = Integer.parseInt(new String(data));
				data = store.getRecord(36);
				bonus = Integer.parseInt(new String(data));
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Rewrites only records 1 and 2 and assumes they already exist. Forcing newStore to false
	 * makes saveBytes use setRecord instead of adding duplicate records.
	 */
	public final void saveFlags()
	{
		byte[] buf = new byte[1];
		RecordStore store;
		try
		{
			store = RecordStore.openRecordStore("Badhadaud", true);
			newStore = false;
			if (!musicOn)
				buf[0] = 0;
			else
				buf[0] = 1;
			saveBytes(store, buf, 1);
			if (!soundOn)
				buf[0] = 0;
			else
				buf[0] = 1;
			saveBytes(store, buf, 2);
			store.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}

	public final void resetState()
	{
		stage = 3;
		score = 0;
		inputReady = true;
		firstRun = true;
		lastLevel = 1;
	}

	/**
	 * Clears music, sound and vibration on top of the per-game reset. Other saved fields keep
	 * their current values.
	 */
	public final void resetDefaults()
	{
		resetState();
		vibrateOn = false;
		musicOn = false;
		soundOn = false;
	}
}
