import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RaceTest extends GameHarness
{
	static SaveData state()
	{
		return app.gameState;
	}

	/**
	 * Puts the runner just before a point of the track, then holds the run key.
	 */
	static void runFrom(HurdleCanvas race, int distance)
	{
		synchronized (race)
		{
			state().startLevel = distance;
		}
		race.keyPressed(-4);
	}

	/**
	 * Waits for the race to reach a mode, then for the tick that set it to finish.
	 */
	static void waitForMode(HurdleCanvas race, String what, int mode)
	{
		waitFor(what, () -> state().mode == mode);
		synchronized (race)
		{
		}
	}

	static void assertPausedToMenu()
	{
		waitFor("the main menu", () -> app.display.getCurrent() == app.menuList && state().inputReady);
		assertEquals("RESUME", app.menuList.items[0]);
	}

	@Test
	public void newGameCountsDownThenRunsAndJumps()
	{
		HurdleCanvas race = newRace();
		SaveData s = state();
		assertEquals(0, s.score);
		assertTrue(s.stage < 0);
		race.keyPressed(-4);
		waitFor("the runner to speed up", () -> s.columnCount < 100);
		waitFor("the runner's frames to cycle", () -> s.rowCount >= 2);
		waitFor("the clock to count", () -> s.bestScore >= 1);
		assertTrue(s.startLevel > 0);
		race.keyReleased(-4);
		waitFor("the runner to slow down", () -> s.columnCount >= race.maxDelay);
		assertEquals(3, s.theme);
		race.keyPressed(Canvas.KEY_NUM5);
		assertTrue(s.showHelp);
		waitFor("the jump to end", () -> !s.showHelp);
	}

	@Test
	public void hurdlesPlayTheirSequenceAndStopTheRunner()
	{
		HurdleCanvas race = newRace();
		SaveData s = state();
		// A hurdle, a barrier, a water pit and a mine.
		for (int i = 0; i < 4; i++)
		{
			final int hurdle = i;
			runFrom(race, race.levelDistances[0][i] - 100);
			waitFor("hurdle " + i + " to be hit", () -> s.invertKeys && s.speedStep == hurdle);
			assertEquals(i + 1, s.recentScores[0]);
			assertEquals(race.maxDelay, s.columnCount);
			waitFor("its sequence to end", () -> s.attempts >= 11 && s.theme >= 2);
			race.keyReleased(-4);
		}
		// The milestone shows the distance left to the 5000 finish, to the next 200.
		assertEquals((5000 - 2000) / 10, s.losses);
	}

	@Test
	public void pauseReturnsToTheMenuAndResumeGoesOn()
	{
		HurdleCanvas race = newRace();
		SaveData s = state();
		race.keyPressed(-4);
		waitFor("the runner to move", () -> s.startLevel > 50);
		race.keyReleased(-4);
		race.keyPressed(-7);
		assertPausedToMenu();
		int at = s.startLevel;
		choose("RESUME");
		waitFor("the race again", () -> app.display.getCurrent() == race && !s.inputReady);
		assertTrue(s.startLevel >= at);
		assertTrue(s.lastLevel >= 3);
		race.keyPressed(-4);
		waitFor("the race to go on", () -> s.startLevel > at + 20);
		race.keyReleased(-4);
	}

	@Test
	public void hostPauseDuringARaceReturnsToTheMenu()
	{
		newRace();
		app.pauseApp();
		assertPausedToMenu();
	}

	@Test
	public void levelThreeRunsItsOwnTrackAndTimeLimit()
	{
		toMainMenu();
		choose("LEVELS");
		choose("LEVEL 3");
		HurdleCanvas race = raceAfterCountdown();
		SaveData s = state();
		assertEquals(2, s.score);
		assertEquals(230, s.bonus);
		assertEquals(1000, s.losses);
		runFrom(race, 350);
		waitFor("the first hurdle of level 3", () -> s.invertKeys && s.speedStep == 0);
		assertTrue(s.startLevel < 450);
		race.keyReleased(-4);
	}

	@Test
	public void levelEndOffersNextAndTheLastLevelEndsTheGame()
	{
		HurdleCanvas race = newRace();
		SaveData s = state();
		s.thresholds[0] = 0;
		runFrom(race, 4990);
		waitForMode(race, "LEVEL COMPLETE", 2);
		race.keyReleased(-4);
		assertSame(race.nextCommand, race.leftCommand);
		race.keyPressed(-6);
		assertEquals(1, s.score);
		assertEquals(1, s.mode);
		assertEquals(180, s.bonus);

		toMainMenu();
		choose("LEVELS");
		choose("LEVEL 5");
		raceAfterCountdown();
		s.thresholds[4] = 0;
		runFrom(race, 29990);
		waitForMode(race, "CONGRATULATIONS", 3);
		race.keyReleased(-4);
		assertSame(race.menuCommand, race.leftCommand);
		assertSame(race.exitCommand, race.rightCommand);
		race.keyPressed(-6);
		waitFor("the main menu", () -> app.display.getCurrent() == app.menuList);
		assertEquals("NEW GAME", app.menuList.items[0]);
	}

	@Test
	public void newRecordIsSavedWithItsName() throws Exception
	{
		HurdleCanvas race = newRace();
		SaveData s = state();
		waitFor("the clock", () -> s.bestScore >= 1);
		runFrom(race, 4990);
		waitForMode(race, "LEVEL COMPLETE", 2);
		race.keyReleased(-4);
		int time = s.bestScore;
		assertTrue(s.newRecord);
		assertSame(race.saveCommand, race.leftCommand);
		assertSame(race.skipCommand, race.rightCommand);
		race.keyPressed(-6);
		waitFor("the name box", () -> app.display.getCurrent() == race.nameBox);
		race.nameBox.setString("ZED");
		race.nameListener.commandAction(race.okCommand, race.nameBox);
		waitFor("the race screen", () -> app.display.getCurrent() == race);
		assertSame(race.nextCommand, race.leftCommand);
		SaveData stored = new SaveData();
		stored.loadAll();
		assertEquals("ZED", stored.playerNames[0]);
		assertEquals(time, stored.thresholds[0]);

		toMainMenu();
		choose("INFO");
		choose("BEST TIME");
		assertEquals("  1  ZED   " + time, app.textScreen.lines[1]);
	}

	@Test
	public void skipThenNextRunsTheNextLevel()
	{
		HurdleCanvas race = newRace();
		SaveData s = state();
		s.thresholds[0] = 999;
		runFrom(race, 4990);
		waitForMode(race, "LEVEL COMPLETE", 2);
		race.keyReleased(-4);
		assertSame(race.skipCommand, race.rightCommand);
		race.keyPressed(-7);
		assertSame(race.nextCommand, race.leftCommand);
		race.keyPressed(-6);
		assertEquals(1, s.score);
		waitFor("the countdown of level 2", () -> s.lastLevel >= 3);
	}

	@Test
	public void timeUpEndsTheRace()
	{
		HurdleCanvas race = newRace();
		SaveData s = state();
		synchronized (race)
		{
			s.bestScore = s.bonus - 1;
		}
		waitFor("TIME UP", () -> s.mode == 4 && race.rightCommand == race.exitCommand);
		assertSame(race.menuCommand, race.leftCommand);
		assertSame(race.exitCommand, race.rightCommand);
	}

	@Test
	public void runAndJumpKeysWaitForTheCountdownAndTheRunningRace()
	{
		HurdleCanvas race = newRace();
		SaveData s = state();
		synchronized (race)
		{
			s.lastLevel = 2;
			race.keyPressed(-4);
			race.keyPressed(-1);
			assertFalse(race.keyHeld);
			assertFalse(s.showHelp);
			s.lastLevel = 3;
		}
		race.keyPressed(-7);
		assertPausedToMenu();
		race.keyPressed(Canvas.KEY_NUM6);
		race.keyPressed(Canvas.KEY_NUM5);
		assertFalse(race.keyHeld);
		assertFalse(s.showHelp);
	}
}
