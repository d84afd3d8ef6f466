/*
 * Checks what survives the MIDlet ending. One test plays into level 2, pauses to the menu and
 * exits, then reads the store back into a new SaveData. The other fills the store with too few
 * records and checks that loadAll falls back to defaults and writes the store out again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness
{
	@Test
	public void exitSavesEverythingAndEndsTheMidlet()
	{
		toMainMenu();
		choose("LEVELS");
		choose("LEVEL 2");
		HurdleCanvas race = raceAfterCountdown();
		SaveData s = app.gameState;
		// Run is held only until the distance passes 50. Pausing then fixes the distance and time
		// compared after the exit.
		race.keyPressed(-4);
		waitFor("the runner to move", () -> s.distance > 50);
		race.keyReleased(-4);
		race.keyPressed(-7);
		waitFor("the main menu", () -> app.display.getCurrent() == app.menuList);
		// On the main menu the right soft key must end the MIDlet. A new SaveData must then read
		// back level index 1 (LEVEL 2) and the distance and time reached.
		app.menuList.keyPressed(-7);
		waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != app);
		SaveData stored = new SaveData();
		stored.loadAll();
		assertEquals(1, stored.level);
		assertTrue(stored.gameStarted);
		assertEquals(s.distance, stored.distance);
		assertEquals(s.raceTime, stored.raceTime);
	}

	@Test
	public void loadAllDoesNotReadAPartlyWrittenStore() throws Exception
	{
		RecordStore.deleteRecordStore("Badhadaud");
		RecordStore store = RecordStore.openRecordStore("Badhadaud", true);
		// Ten one-byte records are fewer than the 36 of a full store, so loadAll must not use
		// them. The racePhase of 4 set first must come back as 1, and the store must end with at
		// least 36 records.
		byte[] on = { 1 };
		for (int i = 0; i < 10; i++)
			store.addRecord(on, 0, 1);
		store.closeRecordStore();
		SaveData loaded = new SaveData();
		loaded.racePhase = 4;
		loaded.loadAll();
		assertFalse(loaded.musicOff);
		assertFalse(loaded.gameStarted);
		assertEquals(1, loaded.racePhase);
		store = RecordStore.openRecordStore("Badhadaud", false);
		assertTrue(store.getNumRecords() >= 36);
		store.closeRecordStore();
	}
}
