/*
 * Keeps the race state, settings and record table of one game and persists them to a single RMS
 * record store as 36 records with fixed ids 1 to 36, one field or array per record. Booleans
 * become one byte (1 for true), numbers become decimal text, arrays become packed ints and names
 * become raw string bytes. saveAll writes every record. loadAll reads them back or, when the store
 * has fewer than 36 records, resets to defaults and saves. saveFlags rewrites only records 1 and
 * 2. Each pass sets newStore, which decides whether the helpers add or overwrite a record; errors
 * are dropped throughout.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class SaveData
{

	/**
	 * raceStopped, showGo and newRecord are not among the persisted records; every other flag here
	 * takes a one-byte record.
	 */
	public boolean musicOff, vibrationOff, raceStopped, milestoneNumberSet, gameStarted, jumping, hurdleHit, showGo, autoPlay, newRecord;
	public int level = 0, raceTime, milestoneX, recordTimes[] = { 110, 180, 230, 400, 500 };
	int distance = 0, runnerFrameX = 6, runnerFrameY = 110, runnerFrame, frameDelay, firstHurdle, jumpStep = 1, timeLimit, visibleHurdles;
	byte mode, runnerState;
	int[] visibleTypes = new int[6];
	int hitFrame, visibleX[] = new int[6], countdown, racePhase, distanceLeft, nextMilestoneX, milestoneCount, milestoneNumber;
	String[] recordNames = { "Ace", "Blaze", "Comet", "Dash", "Echo" };
	/**
	 * Set at the start of saveAll and saveFlags. While it is true, the helpers append any id the
	 * store has not reached yet instead of overwriting it.
	 */
	boolean newStore;

	/**
	 * Serialises the first count entries of values into one record. count must not exceed
	 * values.length; if it does, the index error is caught and nothing is written.
	 */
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

	/**
	 * Reads count ints into a fresh six-slot array, so count must be at most 6. On any failure,
	 * such as a missing or short record, reading stops and the unread slots stay 0 instead of
	 * keeping the caller's old values.
	 */
	public final int[] readInts(RecordStore store, int count, int recordId)
	{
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
	 * Errors are swallowed per record, so one failed write does not stop the records after it.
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
	 * Writes all 36 records in ascending id order, one helper call per record, then closes the
	 * store.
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
			if (!musicOff)
				flagBuf[0] = 0;
			else
				flagBuf[0] = 1;
			// Byte 1 means music is off and 0 means on; record 2 uses the same encoding for
			// vibration.
			saveBytes(store, flagBuf, 1);
			if (!vibrationOff)
				flagBuf[0] = 0;
			else
				flagBuf[0] = 1;
			saveBytes(store, flagBuf, 2);
			// Numbers are stored as decimal text: a raceTime of 125 becomes the three bytes of
			// "125", which Integer.parseInt reads back.
			saveBytes(store, String.valueOf(raceTime).getBytes(), 3);
			if (gameStarted)
				flagBuf[0] = 1;
			else
				flagBuf[0] = 0;
			saveBytes(store, flagBuf, 4);
			saveBytes(store, String.valueOf(level).getBytes(), 5);
			saveBytes(store, String.valueOf(racePhase).getBytes(), 6);
			saveBytes(store, String.valueOf(distance).getBytes(), 7);
			saveBytes(store, String.valueOf(runnerFrameX).getBytes(), 8);
			saveBytes(store, String.valueOf(runnerFrameY).getBytes(), 9);
			saveBytes(store, String.valueOf(runnerFrame).getBytes(), 10);
			saveBytes(store, String.valueOf(frameDelay).getBytes(), 11);
			if (jumping)
				flagBuf[0] = 1;
			else
				flagBuf[0] = 0;
			saveBytes(store, flagBuf, 12);
			saveBytes(store, String.valueOf(firstHurdle).getBytes(), 13);
			if (hurdleHit)
				flagBuf[0] = 1;
			else
				flagBuf[0] = 0;
			saveBytes(store, flagBuf, 14);
			saveBytes(store, String.valueOf(mode).getBytes(), 15);
			saveBytes(store, String.valueOf(jumpStep).getBytes(), 16);
			if (autoPlay)
				flagBuf[0] = 1;
			else
				flagBuf[0] = 0;
			saveBytes(store, flagBuf, 17);
			// Arrays are stored as packed 4-byte big-endian ints. Five recordTimes produce a
			// 20-byte record, and six-entry arrays produce 24 bytes.
			saveInts(store, recordTimes, recordTimes.length, 18);
			saveInts(store, visibleX, visibleX.length, 19);
			saveInts(store, visibleTypes, visibleTypes.length, 20);
			saveBytes(store, String.valueOf(visibleHurdles).getBytes(), 21);
			saveBytes(store, String.valueOf(runnerState).getBytes(), 22);
			saveBytes(store, recordNames[0].getBytes(), 23);
			saveBytes(store, recordNames[1].getBytes(), 24);
			saveBytes(store, recordNames[2].getBytes(), 25);
			saveBytes(store, recordNames[3].getBytes(), 26);
			saveBytes(store, recordNames[4].getBytes(), 27);
			saveBytes(store, String.valueOf(countdown).getBytes(), 28);
			saveBytes(store, String.valueOf(milestoneX).getBytes(), 29);
			saveBytes(store, String.valueOf(nextMilestoneX).getBytes(), 30);
			saveBytes(store, String.valueOf(milestoneCount).getBytes(), 31);
			saveBytes(store, String.valueOf(milestoneNumber).getBytes(), 32);
			saveBytes(store, String.valueOf(distanceLeft).getBytes(), 33);
			if (milestoneNumberSet)
				flagBuf[0] = 1;
			else
				flagBuf[0] = 0;
			saveBytes(store, flagBuf, 34);
			saveBytes(store, String.valueOf(hitFrame).getBytes(), 35);
			saveBytes(store, String.valueOf(timeLimit).getBytes(), 36);
			store.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Opening with create set to true means a first run gets an empty store, which falls below 36
	 * records and is seeded with defaults. All records are read in id order inside one try. A
	 * missing record or unparsable text stops the load, and the fields read before it stay
	 * replaced.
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
				// resetDefaults changes only a few fields, and saveAll then writes every field's
				// current value, so the remaining records get whatever those fields hold now.
				saveAll();
				return;
			}
			else
			{
				byte[] data = store.getRecord(1);
				// Any byte other than 1 reads as false.
				if (data[0] == 1)
					musicOff = true;
				else
					musicOff = false;
				data = store.getRecord(2);
				if (data[0] == 1)
					vibrationOff = true;
				else
					vibrationOff = false;
				data = store.getRecord(3);
				raceTime = Integer.parseInt(new String(data));
				data = store.getRecord(4);
				if (data[0] == 1)
					gameStarted = true;
				else
					gameStarted = false;
				data = store.getRecord(5);
				level = Integer.parseInt(new String(data));
				data = store.getRecord(6);
				racePhase = Integer.parseInt(new String(data));
				data = store.getRecord(7);
				distance = Integer.parseInt(new String(data));
				data = store.getRecord(8);
				runnerFrameX = Integer.parseInt(new String(data));
				data = store.getRecord(9);
				runnerFrameY = Integer.parseInt(new String(data));
				data = store.getRecord(10);
				runnerFrame = Integer.parseInt(new String(data));
				data = store.getRecord(11);
				frameDelay = Integer.parseInt(new String(data));
				data = store.getRecord(12);
				if (data[0] == 1)
					jumping = true;
				else
					jumping = false;
				data = store.getRecord(13);
				firstHurdle = Integer.parseInt(new String(data));
				data = store.getRecord(14);
				if (data[0] == 1)
					hurdleHit = true;
				else
					hurdleHit = false;
				data = store.getRecord(15);
				// mode and runnerState were written from byte values, so Byte.parseByte reads them
				// back. Text outside -128..127 would throw and end the load.
				mode = Byte.parseByte(new String(data));
				data = store.getRecord(16);
				jumpStep = Integer.parseInt(new String(data));
				data = store.getRecord(17);
				if (data[0] == 1)
					autoPlay = true;
				else
					autoPlay = false;
				// readInts returns a new six-element array, so recordTimes grows from 5 to 6
				// entries after a load.
				recordTimes = readInts(store, recordTimes.length, 18);
				visibleX = readInts(store, visibleX.length, 19);
				visibleTypes = readInts(store, visibleTypes.length, 20);
				data = store.getRecord(21);
				visibleHurdles = Integer.parseInt(new String(data));
				data = store.getRecord(22);
				runnerState = Byte.parseByte(new String(data));
				data = store.getRecord(23);
				// Names are decoded with the platform default encoding, which matches the getBytes
				// calls in saveAll.
				recordNames[0] = new String(data);
				data = store.getRecord(24);
				recordNames[1] = new String(data);
				data = store.getRecord(25);
				recordNames[2] = new String(data);
				data = store.getRecord(26);
				recordNames[3] = new String(data);
				data = store.getRecord(27);
				recordNames[4] = new String(data);
				data = store.getRecord(28);
				countdown = Integer.parseInt(new String(data));
				data = store.getRecord(29);
				milestoneX = Integer.parseInt(new String(data));
				data = store.getRecord(30);
				nextMilestoneX = Integer.parseInt(new String(data));
				data = store.getRecord(31);
				milestoneCount = Integer.parseInt(new String(data));
				data = store.getRecord(32);
				milestoneNumber = Integer.parseInt(new String(data));
				data = store.getRecord(33);
				distanceLeft = Integer.parseInt(new String(data));
				data = store.getRecord(34);
				if (data[0] == 1)
					milestoneNumberSet = true;
				else
					milestoneNumberSet = false;
				data = store.getRecord(35);
				hitFrame = Integer.parseInt(new String(data));
				data = store.getRecord(36);
				timeLimit = Integer.parseInt(new String(data));
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Rewrites only the music and vibration settings. Clearing newStore forces setRecord, so
	 * records 1 and 2 must already exist; otherwise setRecord fails inside saveBytes and the
	 * failure is ignored.
	 */
	public final void saveFlags()
	{
		byte[] buf = new byte[1];
		RecordStore store;
		try
		{
			store = RecordStore.openRecordStore("Badhadaud", true);
			newStore = false;
			if (!musicOff)
				buf[0] = 0;
			else
				buf[0] = 1;
			saveBytes(store, buf, 1);
			if (!vibrationOff)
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

	/**
	 * Resets only the countdown, the level and the race-start flags. The distance, hurdle and
	 * milestone fields keep their values.
	 */
	public final void resetState()
	{
		countdown = 3;
		level = 0;
		raceStopped = true;
		showGo = true;
		racePhase = 1;
	}

	/**
	 * Turns music and vibration on and clears gameStarted, on top of the per-game reset. Other
	 * saved fields keep their current values.
	 */
	public final void resetDefaults()
	{
		resetState();
		gameStarted = false;
		musicOff = false;
		vibrationOff = false;
	}
}
