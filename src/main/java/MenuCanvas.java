/*
 * Draws a full-screen menu that shows the selected string item centred and moves the selection
 * with left and right, wrapping at both ends. clampScroll keeps the firstVisible–lastVisible
 * window around selectedIndex, and paint draws only that window. After showNotify starts it, a
 * thread repaints about every 200 ms. Each paint steps the slide strip in drawSlide, which blocks
 * left and right input until its last frame. FIRE goes to the owner as a select command, and the
 * two soft keys go to the listener.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MenuCanvas extends Canvas implements Runnable
{
	public int screenWidth = 176;
	public int screenHeight = 220;
	public int listCapacity = 20;
	int clipWidth = 176;
	int clipHeight = 220;
	/**
	 * These are computed once at initialisation from the default screen size: itemsTop = 220 / 5 +
	 * 10 = 54 and arrowX = 176 / 7 + 5 = 30.
	 */
	public int itemsTop = (screenHeight / 5) + 10;
	public int arrowX = (screenWidth / 7) + 5;
	public int itemSpacing = 3;
	CommandListener commandListener;
	String title;
	Image background;
	Image cursorImage;
	int itemCount = 0;
	int selectedIndex = 0;
	int drawAnchor = Graphics.TOP | Graphics.LEFT;
	String items[] = new String[listCapacity];
	int firstVisible = 0;
	int lastVisible = 0;
	Command leftCommand;
	Command rightCommand;
	Font normalFont;
	Font boldFont;
	int lineHeight;
	int visibleCount = 1;
	Badhadaud owner;
	private Thread animThread;
	int animFrame = 0;
	private boolean animating;
	int slideOffset = 6;
	boolean sliding = false, inputEnabled = true;

	public final void hideNotify()
	{
	}

	/**
	 * Shifts the window so it contains selectedIndex, then clamps it to 0..itemCount-1. With
	 * visibleCount 1, selecting 2 sets lastVisible to 2 and firstVisible to 2 - 1 + 1 = 2. On an
	 * empty list lastVisible becomes -1, so paint's loop draws nothing.
	 */
	private final void clampScroll()
	{
		if (selectedIndex < firstVisible)
		{
			firstVisible = selectedIndex;
			lastVisible = firstVisible + visibleCount - 1;
		}
		else
		{
			if (selectedIndex > lastVisible)
			{
				lastVisible = selectedIndex;
				firstVisible = lastVisible - visibleCount + 1;
			}
			else if (lastVisible - firstVisible < visibleCount - 1)
			{
				firstVisible--;
			}
		}
		if (lastVisible >= itemCount)
			lastVisible = itemCount - 1;
		if (firstVisible < 0)
			firstVisible = 0;
	}

	/**
	 * Loops until animThread names another thread. While animating it waits up to 200 ms, or less
	 * if notified, then repaints; otherwise it blocks until notified.
	 */
	public final void run()
	{
		Thread self = Thread.currentThread();
		while (animThread == self)
		{
			if (animating)
			{
				waitOrNotify(200);
				repaint();
			}
			else
			{
				waitOrNotify(0);
			}
		}
	}

	public final void keyPressed(int keyCode)
	{
		switch (getGameAction(keyCode))
		{
			case LEFT:
			{
				if (inputEnabled && itemCount > 0)
				{
					sliding = true;
					slideOffset = 6;
					animFrame = 0;
					// Java's % keeps the sign of the dividend, so itemCount is added before the
					// second %. From 0 with 4 items, (-1 % 4 + 4) % 4 = 3.
					selectedIndex = ((selectedIndex - 1) % itemCount + itemCount) % itemCount;
					clampScroll();
					repaint();
				}
				break;
			}
			case RIGHT:
			{
				if (inputEnabled && itemCount > 0)
				{
					sliding = true;
					slideOffset = 6;
					animFrame = 0;
					selectedIndex = (selectedIndex + 1) % itemCount;
					clampScroll();
					repaint();
				}
				break;
			}
			case FIRE:
			{
				// FIRE is not gated by inputEnabled, and it is sent to the owner rather than to
				// commandListener.
				owner.commandAction(List.SELECT_COMMAND, this);
				break;
			}
			default:
				break;
		}
		// -7 and -6 are the right and left soft keys
		switch (keyCode)
		{
			case -7:
			{
				if (rightCommand != null)
				{
					commandListener.commandAction(rightCommand, this);
				}
				break;
			}
			case -6:
			{
				if (leftCommand != null)
				{
					commandListener.commandAction(leftCommand, this);
				}
				break;
			}
			default:
				break;
		}
	}

	public MenuCanvas(Badhadaud owner, String s, Image image1, Image image2)
	{
		normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		lineHeight = normalFont.getHeight();
		setFullScreenMode(true);
		title = s;
		this.owner = owner;
		try
		{
			background = image1;
			cursorImage = image2;
		}
		catch (Exception e)
		{
		}
	}

	public final void showNotify()
	{
		setFullScreenMode(true);
		animating = true;
		inputEnabled = true;
		sliding = false;
		animFrame = 0;
		slideOffset = 6;
		if (animThread == null)
		{
			animThread = new Thread(this);
			animThread.start();
		}
		waitOrNotify(-1);
	}

	/**
	 * Uses this object's monitor, which drawSlide also holds. An argument of 0 waits until
	 * notified, -1 wakes one waiter, and any other value waits that many milliseconds.
	 * Interruption and other exceptions are ignored.
	 */
	public final void waitOrNotify(int ms)
	{
		try
		{
			synchronized (this)
			{
				if (ms == 0)
					wait();
				else if (ms == -1)
					notify();
				else
					wait(ms);
			}
		}
		catch (Exception e)
		{
		}
	}

	public final void drawBackground(Graphics g)
	{
		g.drawImage(owner.menuback, 0, 0, 0);
	}

	public final void paint(Graphics g)
	{
		drawBackground(g);
		g.setFont(normalFont);
		int drawIndex = 0;
		g.setColor(0, 0, 0);
		if (background != null)
			g.drawImage(background, 0, 0, drawAnchor);
		drawSlide(g);
		if (title != null)
		{
			g.setFont(boldFont);
			g.setColor(0, 180, 180);
			int titleX = (screenWidth - g.getFont().stringWidth(title)) / 2 - 10;
			owner.drawText(g, title, titleX, 17);
		}
		g.setFont(normalFont);
		if (itemCount <= 0)
		{
			g.drawString("No Data", (screenWidth - g.getFont().stringWidth("No Data")) / 2 + 1, itemsTop, drawAnchor);
		}
		else
		{
			// Every item is drawn at y 87, and only the cursor image moves down with drawIndex.
			// The one-item window is what keeps labels from overlapping.
			for (int j = firstVisible; j <= lastVisible; j++)
			{
				if (selectedIndex == j)
				{
					g.setColor(0, 180, 180);
					if (cursorImage != null)
					{
						int cursorX = arrowX - cursorImage.getWidth() + 2;
						int cursorY = itemsTop + drawIndex * (lineHeight + itemSpacing) + 2;
						g.drawImage(cursorImage, cursorX, cursorY, drawAnchor);
					}
					g.setFont(boldFont);
					owner.drawText(g, items[j], (screenWidth - g.getFont().stringWidth(items[j])) / 2 - 10, 87);
				}
				else
				{
					g.setColor(0, 180, 180);
					g.drawString(items[j], (screenWidth - g.getFont().stringWidth(items[j])) / 2 - 10, 87, drawAnchor);
				}
				drawIndex++;
			}
		}
		if (firstVisible > 0)
			g.drawImage(owner.leftarrowImage, 15, 85, 0);
		if (lastVisible < itemCount - 1)
			g.drawImage(owner.rightarrowImage, 150, 85, 0);
		g.setColor(0, 0, 0);
		if (leftCommand != null)
		{
			g.drawImage(owner.buttonBack, 1, (getHeight() - owner.buttonBack.getHeight()), 0);
			owner.gameCanvas.drawClippedImage(g, 3, (getHeight() - owner.bt.getHeight()), 30, 8, 0, owner.bt);
		}
		if (rightCommand != null)
		{
			g.drawImage(owner.buttonBack, (getWidth() - owner.buttonBack.getWidth()), (getHeight() - owner.buttonBack.getHeight()), 0);
			if (rightCommand.getLabel() == "Back")
				owner.gameCanvas.drawClippedImage(g, (getWidth() - owner.buttonBack.getWidth() + 2), (getHeight() - owner.bt.getHeight()), 30, 8, 2, owner.bt);
			else
				owner.gameCanvas.drawClippedImage(g, (getWidth() - owner.buttonBack.getWidth() + 2), (getHeight() - owner.bt.getHeight()), 30, 8, 1, owner.bt);
		}
	}

	/**
	 * Steps once per paint, so the slide speed follows the repaint rate. Frames 0 to 8 each move
	 * the strip 15 px and keep input off. Frame 9 re-enables input and stays on screen while
	 * sliding is true.
	 */
	final synchronized void drawSlide(Graphics g)
	{
		if (sliding)
		{
			drawClipped(g, slideOffset, 125, 43, 48, animFrame, owner.running_strip);
			if (animFrame < 9)
			{
				animFrame++;
				slideOffset += 15;
				inputEnabled = false;
			}
			else
			{
				inputEnabled = true;
			}
		}
	}

	/**
	 * Shows one cell of a horizontal strip by shifting the image left by clipW * frame inside the
	 * clip; frame 2 with width 43 draws at clipX - 86. The clip is then reset to 176 x 220.
	 */
	public final void drawClipped(Graphics g, int clipX, int clipY, int clipW, int clipH, int frame, Image img)
	{
		g.setClip(clipX, clipY, clipW, clipH);
		g.drawImage(img, clipX - clipW * frame, clipY, 0);
		g.setClip(0, 0, clipWidth, clipHeight);
	}

	public final void removeCommand(Command c)
	{
		if (c == leftCommand)
		{
			leftCommand = null;
		}
		else
		{
			if (c == rightCommand)
			{
				rightCommand = null;
			}
		}
	}

	/**
	 * BACK, CANCEL and EXIT commands take the right soft key and other types take the left. Each
	 * call replaces whatever that slot held.
	 */
	public final void addCommand(Command c)
	{
		int type = c.getCommandType();
		if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT)
			rightCommand = c;
		else
			leftCommand = c;
	}

	public final void setCommandListener(CommandListener listener)
	{
		commandListener = listener;
	}

	/**
	 * img is unused, and at most listCapacity (20) items fit. The window widens only while it is
	 * smaller than visibleCount, so with visibleCount 1 it stays at 0..0 as items are added.
	 */
	public final void append(String s, Image img)
	{
		items[itemCount] = s;
		itemCount++;
		if (lastVisible - firstVisible < visibleCount - 1 && lastVisible < itemCount - 1)
		{
			lastVisible++;
		}
	}

	public final void setTitle(String t)
	{
		title = t;
	}

	public final int getSelectedIndex()
	{
		return selectedIndex;
	}

	public final void setSelectedIndex(int index, boolean b)
	{
		selectedIndex = index;
		clampScroll();
	}

	public final int getItemCount()
	{
		return itemCount;
	}

	/**
	 * Indexes at or beyond itemCount return without repainting. Example: removing selected item 2
	 * of 3 makes itemCount 2. Since selectedIndex 2 is not below it and equals lastVisible, the
	 * selection moves to 1 before clamping.
	 */
	public final void removeItem(int index)
	{
		if (index < itemCount && itemCount > 0)
		{
			// Shifts later items down one slot.
			for (int i = index; i < itemCount - 1; i++)
			{
				items[i] = items[i + 1];
			}
			items[itemCount - 1] = null;
			itemCount--;
			if ((selectedIndex >= itemCount) && selectedIndex != 0 && (lastVisible == selectedIndex))
			{
				selectedIndex--;
			}
			clampScroll();
		}
		else
		{
			return;
		}
		repaint();
	}
}
