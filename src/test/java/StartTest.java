/*
 * Checks what the shared start leaves behind. The start screen handed on to the game, and the
 * splash ended in state 4 at frame 6. The main menu shows its five items, and the store holds all
 * 36 records.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest extends GameHarness
{
	@Test
	public void startShowsTheSplashThenTheMainMenuAndWritesTheStore() throws Exception
	{
		assertTrue(VservManager.startMainApp);
		// The splash went from its logo through the running strip to its last state.
		assertEquals(4, app.splashScreen.state);
		assertEquals(6, app.splashScreen.frame);
		assertEquals(1, app.screenId);
		assertEquals("BADHA DAUD", app.menuList.title);
		// Only the first itemCount entries are in use, so the array is cut to that length before
		// comparing.
		assertArrayEquals(new String[] { "NEW GAME", "LEVELS", "INFO", "SETTINGS", "ABOUT US" },
			Arrays.copyOf(app.menuList.items, app.menuList.itemCount));
		RecordStore store = RecordStore.openRecordStore("Badhadaud", false);
		assertEquals(36, store.getNumRecords());
		store.closeRecordStore();
	}
}
