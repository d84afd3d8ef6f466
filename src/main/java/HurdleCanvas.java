import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Game screen for the hurdle race. A single background thread runs the race loop and repaints; the
 * key handlers, command callbacks and paint share state through saveData. mode selects the screen:
 * 1 race, 2 level complete, 3 last level complete, 4 time up.
 */
public final class HurdleCanvas extends Canvas implements Runnable {
	Badhadaud app;
	CommandListener nameListener;
	Thread thread;
	SaveData saveData;

	int screenWidth=176;
	int screenHeight=220;
	int clipWidth=176;
	int clipHeight=220;
	Image backImage;
	Image hurdleImage;
	Image charStripImage;
	Image hurdle3Image;
	Image upImage;
	Image waterImage;
	Image mineImage;
	Image endScreenImage;
	Image gameOverImage;
	Image congratulationsImage;
	Image levelCompleteImage;
	Image milestoneImage;
	Image timeUpImage;
	Image newRecordImage;
	Image clockImage;
	Image numbersImage;
	Image b1Image;
	Image b2Image;
	Image b3Image;
	Image b4Image;
	Image flagUpImage;
	Image flagDownImage;
	Image letaImage;
	Image splash1Image;
	Image splash2Image;
	Image finishImage;
	int bgX1=0;
	int bgY=0;
	int bgX2=getWidth();
	int slideDistance;
	int titleX;
	int titleY;
	long lastTick;
	long now;
	int elapsedMillis=0;
	int letaX=100;
	int maxDelay=160;
	int minDelay=30;
	int scrollStep=7;
	Command leftCommand;
	Command rightCommand;
	/**
	 * Track position of each hurdle per level, indexed by saveData.level (0 to 4). Each row must
	 * be the same length as the matching hurdleTypes row, because advanceScene reads both with the
	 * same index.
	 */
	int[][] levelDistances= new int[][]{
			{500,1000,1500,2000, 2500, 3000 ,3500 , 4000 ,4500 ,5000},// 10 Distance Level 1
			{450,900,1350,1800, 2250, 2700 ,3150 , 3600 ,4050 ,4500 ,4950, 5400, 5850, 6300, 6750, 7200, 7650, 8000},// 18 Distance Level 2
			{400,800,1200,1600, 2000, 2400 ,2800 , 3200 ,3600 ,4000 ,4400, 4800, 5200, 5600, 6000, 6400, 6800, 7200, 7600, 8000, 8400, 8800, 9200, 10000},//24 Distance Level 3
			{350,700,1050,1400, 1750, 2100 ,2450 , 2800 ,3150 ,3500 ,3850, 4200, 4550, 4900, 5250, 5600, 5950, 6300, 6650, 7000, 7350, 7700, 8050, 8400, 8750, 9100, 9450, 9800, 10150, 10500, 10850, 11200, 11550, 11900 ,12250, 12600, 12950, 13300, 13650, 14000, 14350, 14700, 15050, 15400, 15750, 16100, 16450, 16800, 17150, 17500, 17850, 18200, 18550, 18900, 19250, 19600, 19950, 20000},//58 Distance Level 4
			{300,600,900,1200, 1500, 1800 ,2100 , 2400 ,2700 ,3000 ,3300, 3600, 3900, 4200, 4500, 4800, 5100, 5400, 5700, 6000, 6300, 6600, 6900, 7200, 7500, 7800, 8100, 8400, 8700, 9000, 9300, 9600, 9900, 10200, 10500, 10800, 11100, 11400, 11700, 12000, 12300, 12600, 12900, 13200, 13500, 13800, 14100, 14400, 14700, 15000, 15300, 15600, 15900, 16200, 16500, 16800, 17100, 17400, 17700, 18000, 18300, 18600, 18900, 19200, 19500, 19800, 20100, 20400, 20700, 21000, 21300, 21600, 22200, 22500, 22800, 23100, 23400, 23700, 24000, 24300, 24600, 24900, 25200, 25500, 25800, 26100, 26400, 26700, 27000, 27300, 27600, 27900, 28200, 28500, 28800, 29100, 29400, 29700, 30000},//99 Distance Level 5
	};
	int[] stepY={105, 99, 93, 87, 87, 87, 93, 99, 105, 110};				// Y coordinates of the runner's jump frames
	int[] laneY={130,132,132,145,78};
	int hurdleWidth=16;
	int personHeight=35;
	int spriteWidth=22;
	int bannerIndex;
	/**
	 * Obstacle type per hurdle, parallel to levelDistances. Types 1 to 4 are obstacles and 5 is
	 * the finish flag. hurdleSizes and laneY are indexed by type-1.
	 */
	byte[][] hurdleTypes = new byte[][]{
			{1, 2, 3, 4, 1, 2, 3, 4, 1, 5},// 10 Hurdles Level 1
			{1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 5},// 18 Hurdles Level 2
			{1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4,1, 2, 3, 4, 1, 2, 3, 5},// 24 Hurdles Level 3
			{1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4,
			 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4,
			 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4,
			 1, 2, 3, 4, 1, 2, 3, 4, 1, 5},// 58 Hurdles Level 4
			{1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4,
			 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4,
			 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4,
			 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4,
			 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4,
			 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4,
			 1, 2, 5},// 99 Hurdles Level 5
			
	};
	int[] hurdleSizes = new int[]{35, 38, 44, 19};				// Collision width of each hurdle type
	byte frameTick=0;
	boolean keyHeld;
	/**
	 * Track length of each level. Once distance reaches this value the level ends.
	 */
	int[] levelLengths = new int[]{5000, 8000, 10000, 20000, 30000};
	boolean paused;
	boolean endPending;
	boolean bannerShown;
	boolean blinkOn;
	boolean flagVisible;
	boolean flashOn;
	/**
	 * Time limit in seconds for each level. resetRace copies it into saveData.timeLimit.
	 */
	int[] timeLimits= new int[]{110,180,230,400,500};
	int clipX=6;
	int clipY=110;
	int clipW=35;
	int clipH=110;
	int flagX;
	int endRunnerX=6;
	int endFrame=0;
	int blinkCount;
	int bannerX;
	int[] bannerY=new int[]{138, 136, 124, 119, 109};
	Command pauseCommand;
	Command exitCommand;
	Command skipCommand;
	Command menuCommand;
	Command okCommand;
	Command saveCommand;
	Command nextCommand;
	TextBox nameBox;
	Font font;

	/**
	 * Starts a race on level saveData.level. This resets scroll, sprite and hurdle state, starts
	 * the loop thread if none is running, and leaves only the Pause command.
	 */
	public final void resetRace() {
		removeCommand(pauseCommand);
		removeCommand(exitCommand);
		removeCommand(menuCommand);
		removeCommand(nextCommand);
		saveData.mode=1;
		saveData.racePhase=1;
		saveData.distance=0;
		bannerShown=false;
		bgX1=0;
		bgX2=getWidth();
		bgY = 0;
		saveData.raceTime=0;
		saveData.countdown=3;
		saveData.runnerFrameX=6;
		saveData.runnerFrameY=110;
		saveData.runnerFrame=0;
		saveData.visibleHurdles=0;
		saveData.newRecord=false;
		saveData.frameDelay=500;
		saveData.timeLimit=timeLimits[saveData.level];
		saveData.jumping=false;
		saveData.milestoneNumberSet=true;
		saveData.milestoneX=1;
		saveData.nextMilestoneX=200;
		saveData.firstHurdle=0;
		endPending=false;
		if(thread==null){
			thread=new Thread(this);
			thread.start();
		}
		saveData.hurdleHit=false;
		saveData.gameStarted=true;
		saveData.runnerState=3;
		saveData.milestoneCount=1;
		// Distance left, shown on the milestone in units of 10. For level 0 this is (5000-0)/10 =
		// 500.
		saveData.distanceLeft=(levelLengths[saveData.level]-saveData.distance)/10;
		saveData.milestoneNumber=saveData.distanceLeft;
		blinkCount=0;
		saveData.hitFrame=11;
		flagVisible=false;
		addCommand(pauseCommand);

	}

	/**
	 * Does anything only while not already paused. raceStopped=true parks the loop thread until
	 * showNotify wakes it.
	 */
	public final void pauseGame() {
		if (!paused) {
			saveData.raceStopped = true;
			paused = true;
			removeCommand(pauseCommand);
			removeCommand(nextCommand);
			app.returnToMainMenu();
		}
	}

	public final void markStopped() {
		saveData.raceStopped = true;
		saveData.gameStarted = false;
	}

	/**
	 * Writes the level's record time and player name. Integer recordTimes go to record 18, and
	 * the name goes to record 23+level. Any store failure is ignored and the game carries on.
	 */
	public final void saveRecord(){
		try {
			saveData.newStore = false;
			RecordStore rs = RecordStore.openRecordStore("Badhadaud", true);

			saveData.saveInts(rs, saveData.recordTimes, saveData.recordTimes.length, 18);

			byte[] b1=saveData.recordNames[saveData.level].getBytes();
			saveData.saveBytes(rs,b1,23+saveData.level);

			rs.closeRecordStore();

		} catch (Exception e) {

		}
	}

	/**
	 * Rebuilds the soft-key commands to match the current mode and makes sure a loop thread
	 * exists. Because raceStopped is set, the thread stays parked until showNotify.
	 */
	public final void updateCommands() {
		endPending=false;
		removeCommand(pauseCommand);
		removeCommand(exitCommand);
		removeCommand(menuCommand);
		removeCommand(nextCommand);

		switch (saveData.mode) {
			case 1:
				addCommand(pauseCommand);
				break;
			case 2:
				addCommand(nextCommand);
				addCommand(pauseCommand);
				break;
			case 3:case 4:
			addCommand(menuCommand);
			addCommand(exitCommand);
			break;
		}


		saveData.raceStopped = true;
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * The Command type decides which soft key shows the command, as addCommand shows. Any image
	 * that fails to load leaves its field null. Several draw paths load a missing image lazily.
	 */
	public HurdleCanvas(Badhadaud app, SaveData saveData) {
		pauseCommand=new Command("Pause", Command.EXIT, 2);
		exitCommand=new Command("Exit", Command.EXIT, 1);
		skipCommand=new Command("Skip", Command.EXIT, 1);
		menuCommand=new Command("Menu", Command.OK, 2);
		okCommand = new Command("Ok", Command.OK, 2);
		saveCommand = new Command("Save", Command.OK, 2);
		nextCommand = new Command("Next", Command.OK, 2);
		nameBox=new TextBox("Enter Name", null, 5, TextField.ANY);
		font= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		this.app=app;
		setFullScreenMode(true);
		try {
			backImage = Image.createImage("/back01.png");
			hurdleImage = Image.createImage("/hurdle012.png");
			charStripImage = Image.createImage("/charstrip.png");
			upImage = Image.createImage("/up.png");
			mineImage = Image.createImage("/mine.png");
			clockImage = Image.createImage("/clock.png");
			numbersImage = Image.createImage("/numbers.png");
			hurdle3Image = Image.createImage("/hurdle3.png");
			waterImage = Image.createImage("/water.png");
			milestoneImage = Image.createImage("/milestone.png");
			finishImage = Image.createImage("/finish.png");
			endScreenImage = Image.createImage("/endscreen.png");
			levelCompleteImage = Image.createImage("/levelcomplete.png");
			newRecordImage = Image.createImage("/newrecord.png");
			congratulationsImage = Image.createImage("/congratulations.png");
			gameOverImage = Image.createImage("/gameover.png");
			timeUpImage = Image.createImage("/timeup.png");
		} catch (Exception e) {
		}
		this.saveData=saveData;
	}
	

	/**
	 * Releasing the run key lets frameDelay rise again in run, which slows the scroll.
	 */
	public final void keyReleased(int i) {
		if (i==-4 || i== Canvas.KEY_NUM6) {
			keyHeld=false;
		}

	}
	
	/**
	 * The run key counts only while racing after the countdown (racePhase>2) and outside an
	 * obstacle sequence (runnerState>1). Codes -6 and -7 act as the left and right soft keys.
	 */
	public final void keyPressed(int i) {
		if((i==-4 || i==Canvas.KEY_NUM6) && saveData.runnerState>1 && !saveData.raceStopped && saveData.racePhase >2){
			keyHeld=true;
			saveData.runnerState=3;
			saveData.racePhase=4;
		}
		else if(i==-1 && !saveData.jumping ||
				i==Canvas.KEY_NUM5 && !saveData.jumping){
			// Starts a jump only once the previous obstacle sequence has finished
			// (hitFrame>10).
			if(saveData.runnerState>1 && saveData.hitFrame>10 && !saveData.raceStopped && saveData.racePhase >2 ){
				saveData.jumpStep=1;
				saveData.jumping=true;
			}
		}
		else if(i==-6){
			handleCommand(leftCommand);
		}
		else {
			if(i==-7){
				handleCommand(rightCommand);
			}
		}
	}
	
	/**
	 * Keeps at most one command per soft key, and a newer command replaces the older one. BACK,
	 * CANCEL and EXIT types go to the right key and everything else to the left.
	 */
	public final void addCommand(Command command) {

        int type=command.getCommandType();
        if(type==Command.BACK||type==Command.CANCEL||type==Command.EXIT) {
        	rightCommand=command;
        } else {
        	leftCommand=command;
        }

    }
	
	/**
	 * Clears a slot only if it holds this exact command, so removing a command that is not shown
	 * does nothing.
	 */
	public final void removeCommand(Command command) {
		if(command==leftCommand){
			leftCommand=null;
		}
		else if(command==rightCommand) {
			rightCommand = null;
		}
	}

	public final void handleCommand(Command command) {

		if(command==pauseCommand && !paused && !endPending){
			pauseGame();
		}
		else if(command==nextCommand){
			saveData.level++;
			resetRace();
			lastTick=System.currentTimeMillis();

		}
		else if (command==exitCommand) {
			markStopped();
			app.destroyApp(true);
		}
		else if(command==menuCommand){
			markStopped();
			app.returnToMainMenu();
		}
		else if(command==saveCommand){

			saveData.newRecord=false;
			removeCommand(saveCommand);
			removeCommand(skipCommand);
			nameBox.setString("");
			nameBox.addCommand(okCommand);
			// The Ok handling depends on mode. In mode 3 (last level) it saves and leaves for the
			// menu. In mode 2 it saves and returns here with Pause and Next.
			nameListener=new CommandListener() {
				public final void commandAction(Command command, Displayable displayable) {
					if (command == okCommand && saveData.mode==3) {
						nameBox.removeCommand(okCommand);
						saveData.recordTimes[saveData.level]=saveData.raceTime;
						saveData.recordNames[saveData.level]=nameBox.getString();
						saveRecord();
						markStopped();
						app.returnToMainMenu();
						nameListener=null;

					}
					else if(command == okCommand && saveData.mode==2){
						saveData.recordTimes[saveData.level]=saveData.raceTime;
						saveData.recordNames[saveData.level]=nameBox.getString();
						saveRecord();
						removeCommand(saveCommand);
						removeCommand(skipCommand);
						nameBox.removeCommand(okCommand);
						addCommand(pauseCommand);
						addCommand(nextCommand);
						nameListener=null;
						app.display.setCurrent(app.gameCanvas);
					}
				}
			};
			nameBox.setCommandListener(nameListener);
			app.display.setCurrent(nameBox);
		}
		else if(command==skipCommand){
			// Skip is pressed on this screen. Setting it current again can hide it, which parks
			// the loop thread.
			if(app.display.getCurrent()!=this){
				app.display.setCurrent(this);
			}
			removeCommand(saveCommand);
			removeCommand(skipCommand);
			addCommand(pauseCommand);
			addCommand(nextCommand);
		}

	}


	
	/**
	 * Parks the loop thread while the canvas is hidden.
	 */
	public final void hideNotify() {
		app.playMusic(15, true);
		this.saveData.raceStopped=true;
	}
	
	/**
	 * Clears raceStopped and wakes the loop thread blocked in run's wait(). lastTick is reset so
	 * hidden time does not count against the clock.
	 */
	public final void showNotify() {
		setFullScreenMode(true);
		this.paused=false;
		this.saveData.raceStopped = false;
		synchronized (this) {
			this.notify();
		}
		lastTick=System.currentTimeMillis();
	}

	/**
	 * Race loop. It ends once the thread field no longer refers to this thread. One tick updates
	 * state, repaints, then sleeps frameDelay ms, so a lower frameDelay means a faster game.
	 */
	public final void run() {
		Thread currentThread = Thread.currentThread();
		while (currentThread==thread) {
			while (!this.saveData.raceStopped) {
				switch (this.saveData.mode) {
				case 1: 
					// Holding the key cuts the delay by 2 per tick down to minDelay (30).
					// Releasing it raises the delay by 4, or by 1 during a jump, up to maxDelay
					// (160). At maxDelay the scene stops scrolling.
					if (keyHeld && this.saveData.runnerState>2) {
						endFrame=0;
						endRunnerX=0;
						frameTick=0;
						if (this.saveData.frameDelay>this.minDelay) {
							this.saveData.frameDelay-=2;
						}
					} else if (this.saveData.frameDelay<this.maxDelay) {
						if (this.saveData.jumping) {
							this.saveData.frameDelay++;
						} else {
							this.saveData.frameDelay+=4;
						}

					}

					try {
						advanceScene();
					} catch (Exception e) {	}

					try {
						checkHurdleHit();
					} catch (Exception e) {	}


					if(saveData.racePhase >2) {
						now = System.currentTimeMillis();
						elapsedMillis = (int) (now - lastTick);
						// Adding 1000 rather than resetting to now keeps the remainder. An elapsed
						// time of 1350 leaves 350 ms toward the next second.
						if (elapsedMillis >= 1000) {
							saveData.raceTime++;
							lastTick += 1000;
							// The time limit has run out, so switch to the time-up screen.
							if (saveData.timeLimit <= saveData.raceTime) {
								saveData.mode=4;
								flashOn=true;
								slideDistance=129;
								titleX=-127;
								titleY=50;
								System.out.println("case 1 endy==" +titleY);
								removeCommand(pauseCommand);
								addCommand(menuCommand);
								addCommand(exitCommand);

							}
						}
					}
					break;
				// End screens pin the frame delay at 20 ms. While endPending is set, the title slides
				// 10 px per tick: titleX grows until slideDistance passes -1.
				case 2:

					this.saveData.frameDelay=20;
					if(endPending){
						slideDistance-=10;
						titleX+=10;
						if(slideDistance<=-1){
							endPending=false;
						}
					}
					else{
						slideDistance=-1;
						titleX= 3;
						titleY=50;
					}
					break;
				case 3:
					this.saveData.frameDelay=20;
					if(endPending){
						slideDistance-=10;
						titleX+=10;
						if(slideDistance<=-1){
							endPending=false;
						}
					}
					else{
						slideDistance=-1;
						titleX= 3;
						titleY=50;
					}
					break;
				case 4:
					this.saveData.frameDelay=20;
					if(endPending){
						slideDistance-=10;
						titleX+=10;
						if(slideDistance<=-1){
							endPending=false;
						}
					}
					else{
						slideDistance=-1;
						titleX= 3;
						titleY=50;
					}
					break;
				}
				repaint();
				synchronized (this) {
					try {
						this.wait(this.saveData.frameDelay);
					} catch (Exception e) {}

				}
			}
			synchronized (this) {
				if (this.saveData.raceStopped) {
					try {
						this.wait();
					} catch (Exception e) {}
				}
			}
		}
	}



	/**
	 * Draws value in that many digits from a strip of 8x13 glyphs, writing right to left. For
	 * x=10 and value 42 with digits=2, '2' goes at x=18 and '4' at x=10. The glyph offset is
	 * digitX minus digit*8. The clip is restored to the full screen afterwards.
	 */
	public final void drawNumber(Graphics g, int x, int y, int value, int digits,Image numbers) {
		int digit;
		int digitX=x + 8 *(digits-1);
		
		for (int i=0; i<digits; i++) {
			digit=value % 10;
			g.setClip(digitX, y, 8, 13);
			if (numbers!=null) {
				g.drawImage(numbers, digitX - digit * 8, y, Graphics.TOP|Graphics.LEFT);
			}
			value=value/10;
			digitX-=8;
		}
		g.setClip(0, 0, getWidth(),getHeight());

	}

	// Draws one frame of a horizontal image strip.
	public final void drawClippedImage(Graphics g, int x, int y, int width, int height, int frame, Image sourceImage) {
		g.setClip(x, y, width, height);
		g.drawImage(sourceImage, x-(frame*width),y,0);
		g.setClip(0, 0,clipWidth,clipHeight);
	}

	/**
	 * Advances the track by scrollStep while the runner is moving. It also updates the milestone
	 * countdown and detects the level end. It rebuilds the visible hurdle list in visibleX and
	 * visibleTypes, then scrolls the two background copies.
	 */
	final synchronized void advanceScene() {
		if (saveData.frameDelay < maxDelay) {
			saveData.visibleHurdles = 0;
			saveData.distance += scrollStep;
			saveData.milestoneX -= scrollStep;
			saveData.nextMilestoneX-=scrollStep;
			// Once the milestone has scrolled fully off the left edge, it is moved to the next
			// milestone position, and drawScene refreshes the number it shows.
			if (saveData.milestoneX < -(milestoneImage.getWidth()+20)) {
				saveData.milestoneNumberSet=false;
				saveData.milestoneX = saveData.nextMilestoneX;
			}
			int i2;
			// Runs once each time the track passes another 200 units. With distance 207 and
			// milestoneCount 2: i2=407, i3=7, distanceLeft=(5000-400)/10=460, and the next
			// milestone sits at 200-7=193.
			if((i2=saveData.distance+200) >= 200*saveData.milestoneCount && i2<levelLengths[saveData.level] ) {
				int i3=i2-200*saveData.milestoneCount;
				saveData.distanceLeft=levelLengths[saveData.level]-(i2-i3);
				saveData.distanceLeft/=10;
				saveData.nextMilestoneX=200-i3;
				saveData.milestoneCount++;
			}
			// On the end of the level, the last level (level 4) goes to mode 3 with Menu or Save.
			// Any other level goes to mode 2 with Next or Save/Skip.
			if(saveData.distance>=levelLengths[saveData.level]){
				if(saveData.level==4){
					endPending=true;
					this.saveData.mode=3;
					slideDistance=129;
					titleX=-127;
					titleY=50;
					this.app.playMusic(3, true);
					if(saveData.recordTimes[saveData.level] > saveData.raceTime){
						flashOn=true;
						this.saveData.newRecord=true;
						removeCommand(pauseCommand);
						addCommand(saveCommand);
						addCommand(exitCommand);
					}
					else{
						removeCommand(pauseCommand);
						addCommand(menuCommand);
						addCommand(exitCommand);
					}
				}
				else{
					endPending=true;
					slideDistance=129;
					titleX=-127;
					titleY=50;
					this.saveData.mode=2;
					this.app.playMusic(2, true);
					if(saveData.recordTimes[saveData.level]>saveData.raceTime){
						flashOn=true;
						this.saveData.newRecord=true;
						removeCommand(pauseCommand);
						addCommand(saveCommand);
						addCommand(skipCommand);
					}
					else{
						removeCommand(saveCommand);
						removeCommand(skipCommand);
						addCommand(pauseCommand);
						addCommand(nextCommand);
					}
				}

			}
			// Hurdles from distance-hurdleWidth to distance+screenWidth are appended at
			// visibleHurdles, with their screen x in visibleX. firstHurdle is the table index of the
			// first one. Entries past the array end are dropped by the catch.
			for (int i=0; i <levelDistances[saveData.level].length; i++) {
				if	(this.saveData.distance- hurdleWidth >levelDistances[saveData.level][i]) {
					// Once the hurdle being handled has scrolled behind the runner, its obstacle
					// sequence ends.
					if (this.saveData.firstHurdle==i) {
						this.saveData.hurdleHit=false;
						flagVisible=false;
					}
						
				} else {
					if(this.saveData.distance+screenWidth<levelDistances[saveData.level][i]) {
						break;
					}
					this.saveData.visibleX[this.saveData.visibleHurdles] = levelDistances[saveData.level][i] - saveData.distance;
					try {
						this.saveData.visibleTypes[this.saveData.visibleHurdles] = hurdleTypes[saveData.level][i];
						if (saveData.visibleHurdles == 0) {
							this.saveData.firstHurdle=i;
						}
						this.saveData.visibleHurdles++;
					}
					catch(Exception e){

					}
				}
					
				
			}
			bgX1-= scrollStep;
			bgX2-= scrollStep;
			// Two copies of the background tile the screen. A copy that has moved a full width off
			// the left edge is placed right after the other one.
			if (bgX1<-(screenWidth-1)) {
				bgX1 = screenWidth+ bgX2;
			}
			if (bgX2<-(screenWidth-1)) {
				bgX2 = screenWidth+ bgX1;
			}
			return;
		}
	}
	/**
	 * Draws the background, the milestone, the start countdown and the visible hurdles. A hurdle
	 * at index 0 with hurdleHit set is the one the runner is interacting with, and its sequence
	 * is advanced here by one step per frame.
	 */
	final synchronized void drawScene(Graphics g) {
			g.drawImage(backImage, bgX1, bgY, Graphics.TOP|Graphics.LEFT);
			g.drawImage(backImage, bgX2, bgY, Graphics.TOP|Graphics.LEFT);
			g.drawImage(milestoneImage, saveData.milestoneX , 101, Graphics.TOP|Graphics.LEFT);	// Milestone
			if(saveData.milestoneNumberSet==false){

				saveData.milestoneNumber=saveData.distanceLeft;
				saveData.milestoneNumberSet=true;
			}
			String numberText=String.valueOf(saveData.milestoneNumber);
			// The number is nudged right by 4 or 8 px when it is shorter, so 1 to 3 digits sit in
			// the same place on the milestone.
			if(numberText.length()==3){
				drawNumber(g, saveData.milestoneX +4,110,saveData.milestoneNumber,numberText.length(), numbersImage);
			}
			else if(numberText.length()==2)
			{
				drawNumber(g, saveData.milestoneX +8,110,saveData.milestoneNumber,numberText.length(), numbersImage);
			}
			else{
				drawNumber(g, saveData.milestoneX ,110,saveData.milestoneNumber,numberText.length(), numbersImage);
			}

		// Countdown from 3 down to 0, then 'GO' on alternate frames. The first 'GO' frame starts
		// the race clock and moves racePhase to 3, which enables keys and the timer.
		if (this.saveData.racePhase<4) {
			g.setColor(0,255,0);
			g.fillArc(screenWidth/2 - 25, screenHeight/2 -25, 50, 50, 0, 360);
			g.setColor(0,0,0);
			g.drawArc(screenWidth/2 - 25, screenHeight/2 -25, 50, 50, 0, 360);
			g.setColor(255,0,0);
			g.fillArc(screenWidth/2 -20, screenHeight/2 -20, 40, 40, 0, 360);
			g.setColor(0,0,0);
			g.drawArc(screenWidth/2 -20, screenHeight/2 -20, 40, 40, 0, 360);
			String countText = String.valueOf(saveData.countdown);
			if (saveData.countdown >=0) {
				drawNumber(g, screenWidth/2 -4 ,screenHeight/2 -6,saveData.countdown,countText.length(), numbersImage);
				saveData.countdown--;
			} else if (this.saveData.showGo) {
				this.saveData.showGo = false;
				g.setColor(255,255,255);

				g.drawString("GO",screenWidth/2 -10,screenHeight/2 -5,Graphics.TOP|Graphics.LEFT);

				if (saveData.racePhase==1) {
					saveData.racePhase=2;
				}
				if (saveData.racePhase==2) {
					lastTick = System.currentTimeMillis();
					saveData.frameDelay=maxDelay;
					saveData.racePhase=3;
				}
			}
			else{
				this.saveData.showGo=true;
			}
		}
			for (int i=0; i <this.saveData.visibleHurdles ; i++) {
				switch (this.saveData.visibleTypes[i]) {
					case 1:
						// Obstacle sequence. hitFrame counts frames from 0, and the sequence is
						// finished once it exceeds 10. At hitFrame 11 the runner is pushed past
						// the obstacle and runnerState 2 starts the blinking.
						if (this.saveData.hurdleHit && i==0) {
							if (this.saveData.hitFrame==0) {
								this.saveData.distance+=(hurdleWidth+12)/2;
								this.saveData.milestoneX-=(hurdleWidth+12)/2;
								this.saveData.visibleX[i] -= (hurdleWidth+12)/2;
								app.playMusic(5, true);
							}
							g.setClip(this.saveData.visibleX[i], laneY[this.saveData.visibleTypes[i]-1], spriteWidth, personHeight);
							g.drawImage(hurdleImage,  this.saveData.visibleX[i]-hurdleWidth, laneY[this.saveData.visibleTypes[i]-1], Graphics.TOP|Graphics.LEFT);
							g.setClip(0,0,getWidth(),getHeight());
							this.saveData.hitFrame++;
							if(this.saveData.hitFrame==11 && this.saveData.runnerState!=3){
								this.saveData.distance+=(hurdleWidth+12)/2;
								this.saveData.milestoneX-=(hurdleWidth+12)/2;
								this.saveData.visibleX[i] -= (hurdleWidth+12)/2;
								this.saveData.runnerState=2;
							}
							else if (this.saveData.hitFrame<11){
								try {
									letaImage = Image.createImage("/leta.png");
								} catch (Exception e) {}
								g.drawImage(letaImage,this.saveData.visibleX[i] , 132, Graphics.TOP|Graphics.LEFT);
							}
						}
						else{
							g.setClip(this.saveData.visibleX[i], laneY[this.saveData.visibleTypes[i]-1], hurdleWidth, personHeight);
							g.drawImage(hurdleImage,  this.saveData.visibleX[i], laneY[this.saveData.visibleTypes[i]-1], Graphics.TOP|Graphics.LEFT);
						}
						break;
						
					case 2:
						if (this.saveData.hurdleHit && i==0) {
							g.drawImage(hurdle3Image, this.saveData.visibleX[i], laneY[this.saveData.visibleTypes[i]-1], Graphics.TOP|Graphics.LEFT);
							if (this.saveData.hitFrame==0) {
								app.playMusic(6, true);
								this.saveData.distance+=hurdle3Image.getWidth()/2;
								this.saveData.milestoneX-=hurdle3Image.getWidth()/2;
								this.saveData.visibleX[i] -= hurdle3Image.getWidth()/2;
							}
							this.saveData.hitFrame++;
							if(this.saveData.hitFrame==11 && this.saveData.runnerState!=3){
								this.saveData.distance+=hurdle3Image.getWidth()/2;
								this.saveData.milestoneX-=hurdle3Image.getWidth()/2;
								this.saveData.visibleX[i] -= hurdle3Image.getWidth()/2;
								this.saveData.runnerState=2;
							}
							else if (this.saveData.hitFrame<11){
								drawStepFrame(g, this.saveData.hitFrame);
							}
						}
						else{
							g.drawImage(hurdle3Image, this.saveData.visibleX[i], laneY[this.saveData.visibleTypes[i]-1], Graphics.TOP|Graphics.LEFT);
						}
						break;
						
					case 3:
						if (this.saveData.hurdleHit && i==0) {
							g.drawImage(waterImage, this.saveData.visibleX[i], laneY[this.saveData.visibleTypes[i]-1], Graphics.TOP|Graphics.LEFT);
							if (this.saveData.hitFrame==0) {
								app.playMusic(7, true);
								this.saveData.distance+=waterImage.getWidth()/2;
								this.saveData.milestoneX-=waterImage.getWidth()/2;
								this.saveData.visibleX[i] -= waterImage.getWidth()/2;
							}
							this.saveData.hitFrame++;
							if(this.saveData.hitFrame==11 && this.saveData.runnerState!=3){
								this.saveData.distance+=waterImage.getWidth()/2;
								this.saveData.milestoneX-=waterImage.getWidth()/2;
								this.saveData.visibleX[i] -= waterImage.getWidth()/2;
								this.saveData.runnerState=2;
							}
							else if (this.saveData.hitFrame<11){
								drawRunner(g);
								if(this.saveData.hitFrame>5 ) {
									try {
										if(splash2Image==null){
											splash2Image = Image.createImage("/splash2.png");
										}
									} catch (Exception e) {}
									g.drawImage(splash2Image, this.saveData.visibleX[i]+15, 132, Graphics.TOP|Graphics.LEFT);
								}
								else{
									try {
										if(splash1Image==null) {
											splash1Image = Image.createImage("/splash1.png");
										}
									} catch (Exception e) {}
									g.drawImage(splash1Image, this.saveData.visibleX[i]+15, 132, Graphics.TOP|Graphics.LEFT);
								}
							}
						}
						else{
							g.drawImage(waterImage, this.saveData.visibleX[i], laneY[this.saveData.visibleTypes[i]-1], Graphics.TOP|Graphics.LEFT);
						}
						break;
						
					// A type 4 hit plays the banner sequence, which drawBanner centres on bannerX.
					case 4:
						if (this.saveData.hurdleHit && i==0) {
							if (this.saveData.hitFrame==0) {
								app.playMusic(8, true);
								this.saveData.hitFrame++;
							}
							bannerX=this.saveData.visibleX[i];
						}
						else{
							g.drawImage(mineImage, this.saveData.visibleX[i], laneY[this.saveData.visibleTypes[i]-1], Graphics.TOP|Graphics.LEFT);
						}
						break;

					// The finish flag only records its screen x. paint draws the flag when
					// flagVisible is set.
					case 5:
						flagVisible=true;
						try {
							if(flagDownImage==null){
								flagDownImage=Image.createImage("/flagdown.png");
							}
							if(flagUpImage==null){
								flagUpImage=Image.createImage("/flagup.png");
							}
						} catch (Exception e) {}
						this.flagX=this.saveData.visibleX[i];
						break;
						
					default:
						break;
				}
			}
			g.setClip(0,0,getWidth(),getHeight());



	}



	/**
	 * Cycles six 35-px frames of the running strip while moving. When stopped, it shows the frame
	 * 8 widths in.
	 */
	final synchronized void drawRunner(Graphics g) {
		if (this.saveData.frameDelay < maxDelay) {
			g.setClip(clipX, clipY, clipW, clipH);
			g.drawImage(charStripImage, this.saveData.runnerFrameX, this.saveData.runnerFrameY, Graphics.TOP|Graphics.LEFT);
			this.saveData.runnerFrameX-= clipW;
			this.saveData.runnerFrame++;
			if (this.saveData.runnerFrame==6) {
				this.saveData.runnerFrameX=6;
				this.saveData.runnerFrameY=110;
				this.saveData.runnerFrame=0;
			}
		} else {
			this.saveData.runnerFrameX=6;
			this.saveData.runnerFrameY=110;
			g.setClip(clipX, clipY, clipW, clipH);
			g.drawImage(charStripImage, this.saveData.runnerFrameX-8*clipW, this.saveData.runnerFrameY, Graphics.TOP|Graphics.LEFT);
		}
		g.setClip(0,0,getWidth(),getHeight());
	}


	/**
	 * End-screen animation. Every 4th call advances endFrame (up to 9) and shifts endRunnerX 15 px.
	 * The overlay strip image changes at frame 6.
	 */
	final synchronized void drawGoalSprite(Graphics g) {
		this.app.splashScreen.drawClippedImage(g, endRunnerX, 120, 43, 48, endFrame, this.app.running_strip);
		if (endFrame < 9) {
			if (frameTick < 3) {
				frameTick++;
			}
			else{
				endFrame++;
				endRunnerX+=15;
				frameTick=0;
			}
			if (endFrame<6) {
				g.drawImage(this.app.line1, 101, 117, 0);
			
			} else if (endFrame==6) {
				g.drawImage(this.app.line2, 101, 117, 0);
				
			} else{
				g.drawImage(this.app.line3, 101, 117, 0);
				
			}
		} else {
			g.drawImage(this.app.line3, 101, 117, 0);
		}
	}



	/**
	 * Time-up animation. Every 3rd call advances a frame. Before frame 6 the runner strip is
	 * shown, and after frame 6 the leta image moves 20 px per step.
	 */
	final synchronized void drawTimeUpSprite(Graphics g) {
		try{
			if (endFrame < 9) {
				if (endFrame<6) {
					this.app.splashScreen.drawClippedImage(g, endRunnerX, 120, 43, 48, endFrame, this.app.running_strip);
				} else if (endFrame>6) {
					try {
						if(letaImage==null) {
							letaImage=Image.createImage("/leta.png");
						}
					} catch (Exception e) {}
					g.drawImage(letaImage, letaX, 132, Graphics.TOP|Graphics.LEFT);
				}
				if (frameTick < 2) {
					frameTick++;
				}
				else {
					if(endFrame<6){
						endRunnerX+=15;
					}
					if(endFrame>6){
						letaX+=20;
					}
					endFrame++;
					frameTick=0;
				}
			}
		}
		catch(NullPointerException e){
			System.out.println("DrawRunner2 Null Hai");
		}
		catch(Exception e){
			System.out.println("DrawRunner2 Image Null Hai");
		}
	}

	
	/**
	 * Jump. jumpStep 1 to 10 picks a height from stepY and a frame 6 or 7 widths in. Step 10
	 * ends the jump. jumpStep grows on every call.
	 */
	final synchronized void drawJump(Graphics g){
		switch (this.saveData.jumpStep) {
		case 1:
			g.setClip(clipX, stepY[this.saveData.jumpStep-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-6*clipW, stepY[this.saveData.jumpStep-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 2:
			g.setClip(clipX, stepY[this.saveData.jumpStep-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-6*clipW, stepY[this.saveData.jumpStep-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 3:
			g.setClip(clipX, stepY[this.saveData.jumpStep-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-6*clipW, stepY[this.saveData.jumpStep-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 4:
			g.setClip(clipX, stepY[this.saveData.jumpStep-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-6*clipW, stepY[this.saveData.jumpStep-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 5:
			g.setClip(clipX, stepY[this.saveData.jumpStep-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-6*clipW, stepY[this.saveData.jumpStep-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 6:
			g.setClip(clipX, stepY[this.saveData.jumpStep-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-7*clipW, stepY[this.saveData.jumpStep-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 7:
			g.setClip(clipX, stepY[this.saveData.jumpStep-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-7*clipW, stepY[this.saveData.jumpStep-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 8:
			g.setClip(clipX, stepY[this.saveData.jumpStep-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-7*clipW, stepY[this.saveData.jumpStep-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 9:
			g.setClip(clipX, stepY[this.saveData.jumpStep-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-7*clipW, stepY[this.saveData.jumpStep-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 10:
			g.setClip(clipX, stepY[this.saveData.jumpStep-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-7*clipW, stepY[this.saveData.jumpStep-1], Graphics.TOP|Graphics.LEFT);
			this.saveData.runnerFrame=0;
			this.saveData.runnerFrameX=6;
			this.saveData.jumping=false;
			break;
		
		default:
			break;
		}
		g.setClip(0,0,getWidth(),getHeight());
		this.saveData.jumpStep++;
	}


	final synchronized void drawStepFrame(Graphics g, int frameNum){
		switch (frameNum) {
		case 1:
			g.setClip(clipX, stepY[frameNum-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-8*clipW, stepY[frameNum-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 2:
			g.setClip(clipX, stepY[frameNum-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-8*clipW, stepY[frameNum-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 3:
			g.setClip(clipX, stepY[frameNum-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-8*clipW, stepY[frameNum-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 4:
			g.setClip(clipX, stepY[frameNum-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-8*clipW, stepY[frameNum-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 5:
			g.setClip(clipX, stepY[frameNum-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-8*clipW, stepY[frameNum-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 6:
			g.setClip(clipX, stepY[frameNum-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-8*clipW, stepY[frameNum-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 7:
			g.setClip(clipX, stepY[frameNum-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-8*clipW, stepY[frameNum-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 8:
			g.setClip(clipX, stepY[frameNum-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-8*clipW, stepY[frameNum-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 9:
			g.setClip(clipX, stepY[frameNum-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-8*clipW, stepY[frameNum-1], Graphics.TOP|Graphics.LEFT);
			break;

		case 10:
			g.setClip(clipX, stepY[frameNum-1], clipW, clipH);
			g.drawImage(charStripImage, clipX-8*clipW, stepY[frameNum-1], Graphics.TOP|Graphics.LEFT);
			break;

		default:
			break;
		}
		g.setClip(0,0,getWidth(),getHeight());
	}
	
	


	/**
	 * Hit test against the first visible hurdle (firstHurdle). A hit happens when the runner's
	 * front edge (distance+clipW) lies within that hurdle's hurdleSizes width. A hit starts the
	 * obstacle sequence and stops the scroll. The finish flag (type 5) is skipped.
	 */
	final synchronized void checkHurdleHit() {
		
		if (!this.saveData.jumping && this.saveData.visibleHurdles>0 && this.saveData.visibleTypes[0]!=5 ) {
			if (this.saveData.distance+clipW > levelDistances[saveData.level][this.saveData.firstHurdle] && this.saveData.distance+clipW < levelDistances[saveData.level][this.saveData.firstHurdle]+hurdleSizes[this.saveData.visibleTypes[0]-1] && !this.saveData.hurdleHit) {
				this.saveData.runnerState=1;
				this.saveData.hitFrame=0;
				if(this.saveData.visibleTypes[0]==4){
					endPending=true;
					bannerShown=true;
				}
				this.saveData.hurdleHit=true;
				this.saveData.frameDelay=maxDelay;
			}
		}
		else if(this.saveData.jumping && this.saveData.visibleHurdles>0 && this.saveData.visibleTypes[0]!=5  ){
				// During a jump, only certain jump steps can still collide. Type 1 is
				// tested at step 5 and the others at step 9, with narrower edges.
				if(((this.saveData.jumpStep==9 && this.saveData.distance+clipW > levelDistances[saveData.level][this.saveData.firstHurdle]  && this.saveData.distance+clipW-2*clipX < levelDistances[saveData.level][this.saveData.firstHurdle]+hurdleSizes[this.saveData.visibleTypes[0]-1] && this.saveData.visibleTypes[0]!=1) ||
						(this.saveData.visibleTypes[0]==1 && this.saveData.jumpStep==5 && this.saveData.distance+clipX > levelDistances[saveData.level][this.saveData.firstHurdle] && this.saveData.distance < levelDistances[saveData.level][this.saveData.firstHurdle]+hurdleSizes[this.saveData.visibleTypes[0]-1])) && !this.saveData.hurdleHit){
				this.saveData.runnerFrame=0;
				this.saveData.runnerFrameX=6;
				this.saveData.jumping=false;
				this.saveData.runnerState=1;
				this.saveData.hitFrame=0;
				if(this.saveData.visibleTypes[0] == 4){
					endPending=true;
					bannerShown=true;
				}
				this.saveData.hurdleHit=true;
				this.saveData.frameDelay=maxDelay;
			}
		}
	}

	/**
	 * Shows banners b1 to b4 one per frame, centred on bannerX. After the fourth it marks the
	 * obstacle sequence as done (hitFrame 11) and clears the banner flags.
	 */
	final synchronized void drawBanner(Graphics g){
		
		switch (bannerIndex) {
		case 0:
			try {
				if(b1Image==null){
					b1Image=Image.createImage("/b1.png");
				}
			} catch (Exception e) {}
			g.drawImage(b1Image, bannerX - b1Image.getWidth()/2, bannerY[bannerIndex], Graphics.TOP|Graphics.LEFT);
			break;
		case 1:
			try {
				if(b2Image==null){
					b2Image=Image.createImage("/b2.png");
				}
			} catch (Exception e) {}
			g.drawImage(b2Image, bannerX - b2Image.getWidth()/2, bannerY[bannerIndex], Graphics.TOP|Graphics.LEFT);
			break;
		case 2:
			try {
				if(b3Image==null){
					b3Image=Image.createImage("/b3.png");
				}
			} catch (Exception e) {}
			g.drawImage(b3Image, bannerX-b3Image.getWidth()/2, bannerY[bannerIndex], Graphics.TOP|Graphics.LEFT);
			break;
		case 3:
			try {
				if(b4Image==null){
					b4Image=Image.createImage("/b4.png");
				}
			} catch (Exception e) {}
			g.drawImage(b4Image, bannerX-b4Image.getWidth()/2, bannerY[bannerIndex], Graphics.TOP|Graphics.LEFT);
			break;
		default:
			break;
		}
		
		if (bannerIndex<4) {
			bannerIndex++;
		}
		if (bannerIndex==4) {
			
			this.saveData.hitFrame=11;
			bannerIndex=0;
			this.endPending=false;
			this.bannerShown=false;
		}
		this.saveData.runnerState=2;
	}


	public final synchronized void paint(Graphics g) {
		switch (this.saveData.mode) {
		case 1: 
			g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
			drawScene(g);
			g.setColor(255,255,255);
			g.drawImage(clockImage, 1, 3, Graphics.TOP|Graphics.LEFT);
			String timeText = String.valueOf(this.saveData.raceTime);
			drawNumber(g, clockImage.getWidth() + 3,3,this.saveData.raceTime,timeText.length(), numbersImage);
			String recordText = String.valueOf(this.saveData.recordTimes[saveData.level]);
			drawNumber(g, getWidth() - recordText.length()*8 ,3,this.saveData.recordTimes[saveData.level],recordText.length(), numbersImage);
			g.drawImage(upImage, getWidth() - recordText.length()*8, 3, Graphics.TOP|Graphics.RIGHT);
			if(flagVisible){
				g.drawImage(milestoneImage, flagX - milestoneImage.getWidth(), 101, Graphics.TOP|Graphics.LEFT);
				drawNumber(g, flagX-milestoneImage.getWidth()+14 ,110,0,1, numbersImage);
				g.drawImage(finishImage, flagX-15, 130, Graphics.TOP|Graphics.LEFT);
			}

			try {
				// runnerState 1 means an obstacle sequence owns the runner sprite, and drawScene
				// draws it. runnerState 2 blinks the runner on alternate frames for 10 cycles, then
				// runnerState 3 restores normal drawing.
				if (this.saveData.jumping || this.saveData.runnerState<=1) {
					if (this.saveData.jumping) {
						drawJump(g);
					}
				}
				else {
					if(this.saveData.runnerState==2 && blinkOn || this.saveData.runnerState==3){
						drawRunner(g);
						blinkOn=false;
					}
					else if(this.saveData.runnerState ==2 && !blinkOn){
						blinkOn=true;
						blinkCount++;
						if(blinkCount==10){
							blinkCount=0;
							this.saveData.runnerState=3;
						}
					}
					else {
						drawRunner(g);
					}
				}
			} 
			catch (Exception e) {}
			if(flagVisible){
				g.drawImage(flagUpImage, flagX -15, 132, Graphics.TOP|Graphics.LEFT);						// Flag
			}
			if(bannerShown){
				drawBanner(g);
			}
			g.setColor(0,0,0);
			break;

		case 2:
			g.setFont(font);
			g.drawImage(endScreenImage,0,0,Graphics.TOP|Graphics.LEFT);
			g.drawImage(this.levelCompleteImage,titleX, titleY+3, Graphics.TOP|Graphics.LEFT);
			drawGoalSprite(g);
			g.setColor(0,0,0);
			g.drawString("Time : "+saveData.raceTime,this.getWidth()/2,185,Graphics.TOP|Graphics.HCENTER);
			g.drawString("Record Time : "+saveData.recordTimes[saveData.level],this.getWidth()/2,(this.getHeight()/2)-4,Graphics.TOP|Graphics.HCENTER);
			if(this.saveData.newRecord){
				if(flashOn){
					g.drawImage(this.newRecordImage,this.getWidth()/2,(this.getHeight()/2) -45,Graphics.TOP|Graphics.HCENTER);
					flashOn=false;
				}
				else{
					flashOn=true;
				}
			}
			g.setColor(255,255,255);
			break;
			case 3:
				g.setFont(font);
				if(this.endScreenImage!=null) {
					g.drawImage(this.endScreenImage,0,0,Graphics.TOP|Graphics.LEFT);
				}
				try {
					if(congratulationsImage==null){
						congratulationsImage=Image.createImage("/congratulations.png");
					}
					if(newRecordImage==null){
						newRecordImage=Image.createImage("/newrecord.png");
					}
				}
				catch (Exception e){
				}
				if(this.congratulationsImage!=null){
					g.drawImage(this.congratulationsImage,titleX-3, titleY, Graphics.TOP|Graphics.LEFT);
				}
				drawGoalSprite(g);
				g.setColor(0,0,0);
				g.drawString("Time : "+saveData.raceTime,this.getWidth()/2,185,Graphics.TOP|Graphics.HCENTER);
				g.drawString("Record Time : "+saveData.recordTimes[saveData.level],this.getWidth()/2,this.getHeight()/2,Graphics.TOP|Graphics.HCENTER);

				if(this.saveData.newRecord){
					if(flashOn){
						if(this.newRecordImage!=null) {
							g.drawImage(this.newRecordImage, this.getWidth() / 2, (this.getHeight() / 2) - 40, Graphics.TOP|Graphics.HCENTER);
						}
						flashOn=false;
					}
					else{
						flashOn=true;
					}
				}

				g.setColor(255,255,255);
				break;
			case 4:
				if(this.endScreenImage!=null) {
					g.drawImage(this.endScreenImage, 0, 0, Graphics.TOP|Graphics.LEFT);
				}
				if(this.app.line1!=null) {
					g.drawImage(this.app.line1, 101, 117, 0);
				}
			drawTimeUpSprite(g);
			if(flashOn){
				try {
					if(timeUpImage==null){
						timeUpImage=Image.createImage("/timeup.png");
					}
				} catch (Exception e) {}
				if(null!=this.timeUpImage) {
					g.drawImage(this.timeUpImage, (getWidth()/2)+20, (getHeight()/2)-20, Graphics.TOP|Graphics.HCENTER);
				}
				flashOn=false;
			}
			else{
				flashOn=true;
			}
			g.setColor(255,255,255);
			try {
				if(gameOverImage==null){
					gameOverImage=Image.createImage("/gameover.png");
				}
			} catch (Exception e) {}
				if(null!=this.gameOverImage) {
					g.drawImage(this.gameOverImage, titleX, titleY, Graphics.TOP|Graphics.LEFT);
				}
			break;
		}
		// Labels are compared by reference, so only the literal strings given in the constructor
		// match. Each label picks a 30x8 frame from buttonImage.
		if(leftCommand!=null) {
			g.drawImage(app.buttonBack, 1, getHeight() - app.buttonBack.getHeight(), 0);
			if (leftCommand.getLabel()=="Menu") {
				app.gameCanvas.drawClippedImage(g, 3, getHeight() - app.bt.getHeight(), 30, 8, 5, app.bt);
			}
			else if(leftCommand.getLabel()=="Ok") {
				app.gameCanvas.drawClippedImage(g, 3, getHeight() - app.bt.getHeight(), 30, 8, 6, app.bt);
			}
			else if(leftCommand.getLabel()=="Save") {
				app.gameCanvas.drawClippedImage(g, 3, getHeight() - app.bt.getHeight(), 30, 8, 7, app.bt);
			}
			else if(leftCommand.getLabel()=="Next") {
				app.gameCanvas.drawClippedImage(g, 3, getHeight() - app.bt.getHeight(), 30, 8, 4, app.bt);
			}
		}
		if(rightCommand!=null) {
			g.drawImage(app.buttonBack, getWidth() - app.buttonBack.getWidth(), getHeight() - app.buttonBack.getHeight(), 0);
			if (rightCommand.getLabel()=="Pause"){
				app.gameCanvas.drawClippedImage(g, getWidth()-app.buttonBack.getWidth()+2, getHeight() - app.bt.getHeight(), 30, 8, 3, app.bt);
			}
			else if(rightCommand.getLabel()=="Exit") {
				app.gameCanvas.drawClippedImage(g, getWidth()-app.buttonBack.getWidth()+2, getHeight() - app.bt.getHeight(), 30, 8, 1, app.bt);
			}
			else if(rightCommand.getLabel()=="Skip") {
				app.gameCanvas.drawClippedImage(g, getWidth()-app.buttonBack.getWidth()+2, getHeight() - app.bt.getHeight(), 30, 8, 8, app.bt);
			}
		}
	}
}
