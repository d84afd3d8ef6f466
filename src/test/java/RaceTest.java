/*
 * Plays races on the shared game and checks the runner, hurdles, pause, level ends, records and
 * time up through the SaveData the race canvas updates. Changes made from outside lock the race
 * canvas, so they land between ticks. waitForMode takes the same lock to wait out the tick that
 * set a mode. The -4 key holds run, -6 and -7 fire the left and right soft commands, and modes 2,
 * 3 and 4 are level complete, game complete and time up.
 */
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
		// Locked like a tick, so a tick already running cannot overwrite the new distance.
		synchronized (race)
		{
			state().distance = distance;
		}
		race.keyPressed(-4);
	}

	/**
	 * Waits for the race to reach a mode, then for the tick that set it to finish.
	 */
	static void waitForMode(HurdleCanvas race, String what, int mode)
	{
		waitFor(what, () -> state().mode == mode);
		// The empty block only waits for the lock. Once the tick that set the mode lets go, its
		// other changes, such as the soft commands, are visible.
		synchronized (race)
		{
		}
	}

	static void assertPausedToMenu()
	{
		waitFor("the main menu", () -> app.display.getCurrent() == app.menuList && state().raceStopped);
		// After a pause the main menu's first item becomes RESUME.
		assertEquals("RESUME", app.menuList.items[0]);
	}

	@Test
	public void newGameCountsDownThenRunsAndJumps()
	{
		HurdleCanvas race = newRace();
		SaveData s = state();
		assertEquals(0, s.level);
		assertTrue(s.countdown < 0);
		race.keyPressed(-4);
		// Holding run drops frameDelay below 100. After release it climbs back to maxDelay and
		// runnerState becomes 3.
		waitFor("the runner to speed up", () -> s.frameDelay < 100);
		waitFor("the runner's frames to cycle", () -> s.runnerFrame >= 2);
		waitFor("the clock to count", () -> s.raceTime >= 1);
		assertTrue(s.distance > 0);
		race.keyReleased(-4);
		waitFor("the runner to slow down", () -> s.frameDelay >= race.maxDelay);
		assertEquals(3, s.runnerState);
		// The jump starts within keyPressed itself, since jumping is checked straight after.
		race.keyPressed(Canvas.KEY_NUM5);
		assertTrue(s.jumping);
		waitFor("the jump to end", () -> !s.jumping);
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
			// Each level-1 hurdle is approached from 100 before its entry in levelDistances[0]. A
			// hit sets visibleTypes[0] to 1–4 in order and drops the runner to maxDelay.
			runFrom(race, race.levelDistances[0][i] - 100);
			waitFor("hurdle " + i + " to be hit", () -> s.hurdleHit && s.firstHurdle == hurdle);
			assertEquals(i + 1, s.visibleTypes[0]);
			assertEquals(race.maxDelay, s.frameDelay);
			// The hit sequence is over once hitFrame reaches 11 and runnerState is at least 2.
			// Releasing run makes the next approach start from a stop.
			waitFor("its sequence to end", () -> s.hitFrame >= 11 && s.runnerState >= 2);
			race.keyReleased(-4);
		}
		// The milestone shows the distance left to the 5000 finish, to the next 200.
		assertEquals((5000 - 2000) / 10, s.distanceLeft);
	}

	@Test
	public void pauseReturnsToTheMenuAndResumeGoesOn()
	{
		HurdleCanvas race = newRace();
		SaveData s = state();
		race.keyPressed(-4);
		waitFor("the runner to move", () -> s.distance > 50);
		race.keyReleased(-4);
		race.keyPressed(-7);
		assertPausedToMenu();
		// Resuming must not move the runner back. racePhase stays past the countdown, so the run
		// key works at once.
		int at = s.distance;
		choose("RESUME");
		waitFor("the race again", () -> app.display.getCurrent() == race && !s.raceStopped);
		assertTrue(s.distance >= at);
		assertTrue(s.racePhase >= 3);
		race.keyPressed(-4);
		waitFor("the race to go on", () -> s.distance > at + 20);
		race.keyReleased(-4);
	}

	@Test
	public void hostPauseDuringARaceReturnsToTheMenu()
	{
		newRace();
		// pauseApp, called as the host would call it, must stop a race just as the pause key does.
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
		assertEquals(2, s.level);
		assertEquals(230, s.timeLimit);
		assertEquals(1000, s.distanceLeft);
		// Starting at 350, the first level-3 hurdle must be hit before 450.
		runFrom(race, 350);
		waitFor("the first hurdle of level 3", () -> s.hurdleHit && s.firstHurdle == 0);
		assertTrue(s.distance < 450);
		race.keyReleased(-4);
	}

	@Test
	public void levelEndOffersNextAndTheLastLevelEndsTheGame()
	{
		HurdleCanvas race = newRace();
		SaveData s = state();
		// A best time of 0 cannot be beaten, so LEVEL COMPLETE offers NEXT at once instead of
		// SAVE.
		s.recordTimes[0] = 0;
		runFrom(race, 4990);
		waitForMode(race, "LEVEL COMPLETE", 2);
		race.keyReleased(-4);
		assertSame(race.nextCommand, race.leftCommand);
		// NEXT moves to level index 1 in mode 1, with that level's 180 limit.
		race.keyPressed(-6);
		assertEquals(1, s.level);
		assertEquals(1, s.mode);
		assertEquals(180, s.timeLimit);

		toMainMenu();
		choose("LEVELS");
		choose("LEVEL 5");
		raceAfterCountdown();
		s.recordTimes[4] = 0;
		// Ending the last level gives CONGRATULATIONS with MENU and EXIT. MENU leads to a main
		// menu without RESUME.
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
		// Waiting for the clock makes the finishing time at least 1.
		waitFor("the clock", () -> s.raceTime >= 1);
		runFrom(race, 4990);
		waitForMode(race, "LEVEL COMPLETE", 2);
		race.keyReleased(-4);
		int time = s.raceTime;
		assertTrue(s.newRecord);
		assertSame(race.saveCommand, race.leftCommand);
		assertSame(race.skipCommand, race.rightCommand);
		race.keyPressed(-6);
		waitFor("the name box", () -> app.display.getCurrent() == race.nameBox);
		race.nameBox.setString("ZED");
		// The name box's listener is called directly with OK, as pressing it would. The race
		// canvas then returns and offers NEXT.
		race.nameListener.commandAction(race.okCommand, race.nameBox);
		waitFor("the race screen", () -> app.display.getCurrent() == race);
		assertSame(race.nextCommand, race.leftCommand);
		// A SaveData read fresh from the store shows that the name and time were written, not only
		// held in memory.
		SaveData stored = new SaveData();
		stored.loadAll();
		assertEquals("ZED", stored.recordNames[0]);
		assertEquals(time, stored.recordTimes[0]);

		toMainMenu();
		choose("INFO");
		choose("BEST TIME");
		// The best-time page for level 1 now shows the new name and time in the same padded
		// layout.
		assertEquals("  1  ZED   " + time, app.textScreen.lines[1]);
	}

	@Test
	public void skipThenNextRunsTheNextLevel()
	{
		HurdleCanvas race = newRace();
		SaveData s = state();
		// A best time of 999 is easily beaten, so a record is offered. SKIP on the right soft key
		// moves on to NEXT without saving.
		s.recordTimes[0] = 999;
		runFrom(race, 4990);
		waitForMode(race, "LEVEL COMPLETE", 2);
		race.keyReleased(-4);
		assertSame(race.skipCommand, race.rightCommand);
		race.keyPressed(-7);
		assertSame(race.nextCommand, race.leftCommand);
		race.keyPressed(-6);
		assertEquals(1, s.level);
		waitFor("the countdown of level 2", () -> s.racePhase >= 3);
	}

	@Test
	public void timeUpEndsTheRace()
	{
		HurdleCanvas race = newRace();
		SaveData s = state();
		synchronized (race)
		{
			// One short of the limit, so the race clock's next step reaches it. The wait also
			// checks that the TIME UP commands are set.
			s.raceTime = s.timeLimit - 1;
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
			// While racePhase is 2, still counting down, the run and jump keys must do nothing.
			// Phase 3 is restored inside the lock, so no tick sees phase 2.
			s.racePhase = 2;
			race.keyPressed(-4);
			race.keyPressed(-1);
			assertFalse(race.keyHeld);
			assertFalse(s.jumping);
			s.racePhase = 3;
		}
		race.keyPressed(-7);
		assertPausedToMenu();
		// Once paused, the race ignores KEY_NUM6 and KEY_NUM5 too.
		race.keyPressed(Canvas.KEY_NUM6);
		race.keyPressed(Canvas.KEY_NUM5);
		assertFalse(race.keyHeld);
		assertFalse(s.jumping);
	}
}
