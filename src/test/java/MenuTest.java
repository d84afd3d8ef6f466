/*
 * Drives the shared menu canvas and text screen. The tests cover stepping and wrapping through
 * items, moving between menu screens by screenId, the text pages under INFO and ABOUT US, the
 * sound record, text wrapping and item removal. menuKey and showText wait on the display, so each
 * step starts on a settled screen. The right soft key acts as back, and the left one selects or
 * leaves a text page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest extends GameHarness
{
	/**
	 * Presses a key on the menu and waits for the slide it starts to end (or to be reset by the
	 * menu being shown again).
	 */
	static void menuKey(int gameAction)
	{
		MenuCanvas menu = app.menuList;
		menu.keyPressed(menu.getKeyCode(gameAction));
		waitFor("the slide", () -> menu.inputEnabled && (menu.animFrame == 9 || !menu.sliding));
	}

	static void showText(String title)
	{
		waitFor(title, () -> app.display.getCurrent() == app.textScreen && title.equals(app.textScreen.title));
	}

	@Test
	public void menuStepsWrapsSelectsAndGoesBack()
	{
		toMainMenu();
		MenuCanvas menu = app.menuList;
		// LEFT from NEW GAME wraps to the last item, ABOUT US, and RIGHT wraps back. A second
		// RIGHT reaches LEVELS, which FIRE opens as screen 12.
		menuKey(Canvas.LEFT);
		assertEquals("ABOUT US", menu.items[menu.getSelectedIndex()]);
		menuKey(Canvas.RIGHT);
		assertEquals("NEW GAME", menu.items[menu.getSelectedIndex()]);
		menuKey(Canvas.RIGHT);
		menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
		assertEquals(12, app.screenId);
		assertEquals("LEVELS", menu.title);
		// Going back leaves the selection on NEW GAME. Two RIGHT steps then reach INFO, which the
		// left soft key opens as screen 13.
		menu.keyPressed(-7);
		assertEquals(1, app.screenId);
		menuKey(Canvas.RIGHT);
		menuKey(Canvas.RIGHT);
		menu.keyPressed(-6);
		assertEquals(13, app.screenId);
		assertEquals("INFO", menu.title);
	}

	@Test
	public void bestTimeListsEachLevelsRecord()
	{
		toMainMenu();
		choose("INFO");
		choose("BEST TIME");
		showText("BEST TIME");
		TextScreen text = app.textScreen;
		assertEquals(6, text.lineCount);
		assertEquals("  1  ACE   110", text.lines[1]);
		assertEquals("5  ECHO  500", text.lines[5].trim());
		text.keyPressed(-6);
		assertEquals(13, app.screenId);
	}

	@Test
	public void helpTextsScrollAndGoBackWithOk()
	{
		String[][] paths = { { "INFO", "HELP", "THEME" }, { "INFO", "HELP", "TO PLAY" }, { "INFO", "HELP", "RULES" },
			{ "INFO", "HELP", "TIMINGS" }, { "INFO", "HELP", "KEYS" }, { "INFO", "DISCLAIMER" }, { "ABOUT US" } };
		// screenId expected after leaving each page, matched to paths by position. It is 131 for
		// the HELP submenu, 13 for INFO and 1 for the main menu.
		int[] parents = { 131, 131, 131, 131, 131, 13, 1 };
		TextScreen text = app.textScreen;
		for (int p = 0; p < paths.length; p++)
		{
			toMainMenu();
			for (String item : paths[p])
				choose(item);
			String title = paths[p][paths[p].length - 1];
			showText(title);
			assertTrue(title + " has text", text.lineCount >= 1 && text.lines[0].length() > 0);
			text.keyPressed(-6);
			assertEquals(parents[p], app.screenId);
		}
		toMainMenu();
		choose("INFO");
		choose("DISCLAIMER");
		showText("DISCLAIMER");
		// lastVisibleLine is filled in by painting, so the scroll check waits for a painted page.
		// DISCLAIMER runs past one screen, so DOWN moves scrollIndex from 0 to 1 and UP moves it
		// back.
		waitFor("the text to be painted", () -> text.lastVisibleLine > 0);
		assertTrue(text.lineCount > text.lastVisibleLine);
		text.keyPressed(text.getKeyCode(Canvas.DOWN));
		assertEquals(1, text.scrollIndex);
		text.keyPressed(text.getKeyCode(Canvas.UP));
		assertEquals(0, text.scrollIndex);
	}

	@Test
	public void textWithNoTitleOrOkCommandStillPaintsItsLinesAndArrow()
	{
		// Built and painted off the display into an image of the screen's size, with showNotify
		// called by hand. Its pixels can then be read back.
		TextScreen text = new TextScreen(app, null, null);
		text.addCommand(app.backCommand);
		text.showNotify();
		text.setText("Make the athlete run in such a manner that he should not touch the obstacles. Once you make him cross all the hurdles within the allotted time in each level, he qualifies for the next level.");
		Image screen = Image.createImage(text.wid, text.hgt);
		text.paint(screen.getGraphics());
		assertTrue("the lines are drawn", text.lastVisibleLine > 0);
		int[] pixel = new int[1];
		// The pixel 6 left of the middle and 4 above the bottom must be the grey of the down
		// arrow, drawn because the text overflows. The alpha byte is masked off.
		screen.getRGB(pixel, 0, 1, text.wid / 2 - 6, text.hgt - 4, 1, 1);
		assertEquals("the down arrow is drawn", 0x505050, pixel[0] & 0xffffff);
	}

	@Test
	public void soundOffAndOnAreStoredInRecordOne() throws Exception
	{
		toMainMenu();
		choose("SETTINGS");
		choose("SOUND");
		assertEquals(140, app.screenId);
		choose("OFF");
		assertTrue(app.gameState.musicOff);
		// Record 1 holds the sound flag as one byte: 1 for off and 0 for on. It is written as soon
		// as the choice is made.
		assertEquals(1, record(1)[0]);
		assertEquals(14, app.screenId);
		assertEquals("SETTINGS", app.menuList.title);
		// Choosing OFF returns to SETTINGS (14) and also shows an alert. The test waits for the
		// menu to be current before choosing again.
		waitFor("the alert to close", () -> app.display.getCurrent() == app.menuList);
		choose("SOUND");
		// Reopening SOUND preselects the current setting, OFF at index 1.
		assertEquals(1, app.menuList.getSelectedIndex());
		choose("ON");
		assertFalse(app.gameState.musicOff);
		assertEquals(0, record(1)[0]);
		assertEquals(14, app.screenId);
	}

	@Test
	public void setTextWrapsWithinTheScreenAndBreaksAtNewlines()
	{
		TextScreen text = app.textScreen;
		// Each wrapped line must fit in the screen width minus one "M" and a 40-pixel margin.
		int limit = text.wid - text.f.stringWidth("M") - 40;
		text.setText("Crossing the hurdles gets tougher with increasing levels and the challenge is to cross them.");
		assertTrue(text.lineCount > 2);
		for (int i = 0; i < text.lineCount; i++)
			assertTrue(text.lines[i], text.f.stringWidth(text.lines[i]) <= limit);
		// A newline forces a break even when the text would fit on one line.
		text.setText("Level Sec.\n1   110");
		assertEquals(2, text.lineCount);
		assertEquals("Level Sec.", text.lines[0]);
		assertEquals("1   110", text.lines[1].trim());
		text.setText("");
		// Empty text still yields one line.
		assertEquals(1, text.lineCount);
	}

	@Test
	public void removeItemKeepsTheSelectionInsideTheList()
	{
		toMainMenu();
		MenuCanvas menu = app.menuList;
		// With the fifth of five items selected, removing the first moves the selection to 3, so
		// it stays on ABOUT US.
		menu.setSelectedIndex(4, true);
		menu.removeItem(0);
		assertEquals(3, menu.getSelectedIndex());
		while (menu.getItemCount() > 0)
		{
			menu.removeItem(0);
			// Each removal keeps the selection below the item count. Once the list is empty, the
			// selection must be 0.
			assertTrue(menu.getSelectedIndex() < Math.max(1, menu.getItemCount()));
		}
		assertEquals(0, menu.getSelectedIndex());
	}
}
