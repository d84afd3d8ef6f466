/*
 * startGame boots the game on a daemon host thread and keeps it in the static app, which every
 * test class in the JVM shares. waitFor polls any condition on that shared state. choose,
 * toMainMenu and raceAfterCountdown drive the one menu canvas by item name and wait until a race
 * is past its countdown. record reads one record of the game's store.
 */
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM in MicroEmulator's no-window host, the way a phone starts it,
 * and drives it as a player does.
 */
abstract class GameHarness
{
	static Badhadaud app;

	@BeforeClass
	public static void startGame()
	{
		// app is static, so a later test class in the same JVM finds the game running and starts
		// no second host.
		if (app != null)
			return;
		Thread host = new Thread(new Runnable()
		{
			public void run()
			{
				Headless.main(new String[] { "--usesystemclassloader", "Badhadaud" });
			}
		});
		// Daemon, so a host thread that is still running does not keep the JVM alive after the
		// tests.
		host.setDaemon(true);
		host.start();
		waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof Badhadaud);
		app = (Badhadaud) MIDletBridge.getCurrentMIDlet();
		waitFor("the splash to reach the main menu", () -> app.menuList != null && app.display.getCurrent() == app.menuList);
	}

	static void waitFor(String what, BooleanSupplier condition)
	{
		// Each wait gives up after 30 seconds and polls every 20 ms. The condition is checked
		// before any sleep, so one that already holds returns at once.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	static void toMainMenu()
	{
		app.returnToMainMenu();
		// screenId 1 is checked as well, because every menu uses the same menu canvas. Being on
		// screen alone does not mean the main menu is shown.
		waitFor("the main menu", () -> app.display.getCurrent() == app.menuList && app.screenId == 1);
	}

	/**
	 * Selects the named item of the menu on screen with FIRE.
	 */
	static void choose(String item)
	{
		MenuCanvas menu = app.menuList;
		int index = indexOf(item);
		// Fails with the menu's title when the item is missing, instead of pressing FIRE on a
		// wrong row.
		assertTrue(item + " is on the menu " + menu.title, index >= 0);
		menu.setSelectedIndex(index, true);
		menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
	}

	static int indexOf(String item)
	{
		for (int i = 0; i < app.menuList.itemCount; i++)
			if (item.equals(app.menuList.items[i]))
				return i;
		return -1;
	}

	/**
	 * Waits until the race is on screen, running, and past its countdown.
	 */
	static HurdleCanvas raceAfterCountdown()
	{
		HurdleCanvas race = app.gameCanvas;
		waitFor("the race", () -> app.display.getCurrent() == race && !app.gameState.raceStopped);
		// A racePhase of 3 or more means the countdown is over. RaceTest shows that run and jump
		// keys are ignored before then.
		waitFor("the countdown", () -> app.gameState.racePhase >= 3);
		return race;
	}

	static HurdleCanvas newRace()
	{
		toMainMenu();
		choose("NEW GAME");
		return raceAfterCountdown();
	}

	/**
	 * Opens the existing store without creating it, and closes it even if the read throws. Record
	 * ids start at 1 in the record store API.
	 */
	static byte[] record(int id) throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("Badhadaud", false);
		try
		{
			return store.getRecord(id);
		}
		finally
		{
			store.closeRecordStore();
		}
	}
}
