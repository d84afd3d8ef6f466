import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * This is the main application class. It contains the overridden methods
 * of MIDlet
 */
public class Badhadaud extends MIDlet implements CommandListener
{
	/**
	 * Reference to the display
	 */
	public Display display;
	
	public HurdleCanvas gameCanvas;
	
	SplashScreen splashScreen;
	
	/**
	 * Reference to the SaveData object.
	 */
	SaveData gameState ;
	
	/**
	 * Reference to the currently played audio.
	 */
	Player plyr;
	
	/**
	 * Reference to the running strip.
	 */
	Image running_strip;
    
	/**
	 * Id of the current screen
	 */
	int screenId;
	
	MenuCanvas menuList;
	
	/**
	 * Reference to the front image.
	 */
	Image frontImage; 
	
	/**
	 * Reference to the back image.
	 */
	Image menuback;
	
	/**
	 * Reference to the left arrow.
	 */
	Image leftarrowImage;
	
	/**
	 * Reference to the right arrow.
	 */
	Image rightarrowImage;
	
	/**
	 * Reference to the font image.
	 */
	Image fontImage;
	
	/**
	 * Reference to different commands used.
	 */
	Command okCommand;
	Command backCommand;
	Command exitCommand;
	Command selectCommand;
	Command blankCommand;
	
	/**
	 * Reference to the Ok button.
	 */
	Image bt;
	
	/**
	 * Image used for drawing the buttons.
	 */
	Image buttonBack;
	
	/**
	 * Strip image 1.
	 */
	Image line1;
	
	/**
	 * Strip image 2.
	 */
	Image line2;
	
	/**
	 * Strip image 3.
	 */
	Image line3;
	TextScreen textScreen;
	String[] tunes;
	static Hashtable configHashTable=null;
	static boolean isStartInstanceRunning=false;
	/**
	 * Constructor 
	 */
	public Badhadaud()
	{
	}
	
	/**
	 * Builds the whole app: commands, tunes, saved state, images, then the splash screen before
	 * the game, menu and text screens. The splash is shown first, so its paint can already reach
	 * these fields.
	 */
	public void constructorMainApp()
	{
		running_strip=null;
		fontImage=null;
		// The Ok and Back commands are also the ones TextScreen sorts by type: OK goes to its ok
		// slot, EXIT to its back slot.
		okCommand=new Command("Ok", Command.OK, 0);
		backCommand=new Command("Back", Command.EXIT, 1);
		exitCommand = new Command("Exit",Command.EXIT,2);	
		selectCommand = new Command("Select",Command.OK,0);
		blankCommand=new Command("",Command.EXIT ,1);
		
		 bt=null;
		 buttonBack=null;
		 line1=null;
		 line2=null;
		 line3=null;
		// Entries are 1-based for playMusic: tune n plays tunes[n-1], so tune 1 is the welcome
		// tune.
		tunes=new String[]{"/welcome.mid","/level.mid","/congrats.mid",
			"/shoot.mid","/fall.mid","/spring.mid", "/crowd.mid","/bomblast.mid",
			"/jump.mid"};
		
		display = Display.getDisplay(this);								
		
		gameState = new SaveData();
		// Loaded before any menu is built, because the main menu and the sound and vibration menus
		// read its flags.
		gameState.loadAll();
		
		// One try covers all images, so a missing file leaves every image after it null.
		try
		{
		   
		  frontImage=Image.createImage("/front.png");
		  menuback=Image.createImage("/menuback.png");
		  bt=Image.createImage("/bt.png");
		  buttonBack=Image.createImage("/button-back.png");
		  leftarrowImage=Image.createImage("/leftarrow.png");
		  rightarrowImage=Image.createImage("/rightarrow.png");
		  running_strip=Image.createImage("/running_strip.png");
		  line1=Image.createImage("/strip1.png");
		  line2=Image.createImage("/strip2.png");
		  line3=Image.createImage("/strip3.png");
		  fontImage=Image.createImage("/txt.png");
		}
		catch (Exception lException) 
		{
		}
	  
		/**
		 * Create and set the current screen to splash screen.
		 */
		splashScreen = new SplashScreen(this);
		
		// The splash screen's paint calls returnToMainMenu at its final state, so menuList must
		// exist before that state is reached.
		showScreen(0);
		/**
		 * Game canvas
		 */
		try
		{
		   this.gameCanvas = new HurdleCanvas(this,gameState);
		}
		catch(Exception ex){}
		/**
		 * MenuCanvas
		 */
		
		menuList = new MenuCanvas(this, "Menu", null, null);	
		menuList.setCommandListener(this);
		
		textScreen = new TextScreen(this, "", null);
		
		textScreen.setCommandListener(this);
		textScreen.addCommand(okCommand);
		textScreen.addCommand(blankCommand);
		
	}
	
	/**
	 * Loads the image and returns a reference to it.
	 * @param prcName - name of the resource.
	 * @return a reference to the created image, or null if loading failed.
	 */
	final Image loadImage(String prcName)
	{
		Image _imgReference = null;
		try
		{
			_imgReference = Image.createImage(prcName);
		} catch (Exception lException)
		{
			_imgReference = null;
		}		
		return _imgReference;
	}
	
	/**
	 * Sets up the MenuCanvas
	 * @param prcScreenId - the id of the screen.
	 */
	final void setupScreen(int prcScreenId)
	{
		// The count is read once and item 0 is removed that many times, which empties the list
		// whatever its size.
		final int itemCount = menuList.getItemCount(); 
		
		for(int count=0; count < itemCount;count++)
		{
		  menuList.removeItem(0);
		}	
		/**
		 * Since the interface is content rich.
		 * Run garbage collector to free memory.
		 */
		System.gc();
		// Ids encode the path: a child id is parent*10 plus the selected index, and commandAction
		// goes back with id/10. For example, SETTINGS (14), then SOUND at index 0 gives 140, then
		// OFF at index 1 gives 1401.
		switch (prcScreenId) 
		{
			case 1:
			{
				menuList.setTitle("BADHA DAUD");	
				try
				{
				 menuList.removeCommand(backCommand);
				 /**
				  * For showing continue option when game is started.
				  * Otherwise not available.
				  */
				 if(gameState.gameStarted)
					menuList.append("RESUME",loadImage("/Icon/resume.png")); 
				 menuList.append("NEW GAME",loadImage("/Icon/play.png"));
				 menuList.append("LEVELS",loadImage("/Icon/level.png"));
				 menuList.append("INFO",loadImage("/Icon/Info.png"));
				 menuList.append("SETTINGS",loadImage("/Icon/setting.png"));
				 menuList.append("ABOUT US",loadImage("/Icon/about_us.png"));
				 /**
				  * Adding the commands.
				  */
				 menuList.addCommand(selectCommand);
				 menuList.addCommand(exitCommand);	
				}
				catch(Exception ex)
				{
				 	
				}
		     	break;
			}
			
			/**
			 * Level menu
			 */
			 case 12:
			{
				menuList.setTitle("LEVELS");
				try
				{
				 // Entries carry no icon. Index i becomes id 120+i, which showScreen turns into
				 // level value i.
				 menuList.append("LEVEL 1",null);
				 menuList.append("LEVEL 2",null);
				 menuList.append("LEVEL 3",null);
				 menuList.append("LEVEL 4",null);
				 menuList.append("LEVEL 5",null);
				 /**
				  * Removing and adding the commands.
				  */
				 menuList.removeCommand(exitCommand);
				 menuList.addCommand(backCommand);
				}
				catch(Exception ex)
				{
				}
				break;
			}
			
			/**
			 * Info menu
			 */
			case 13:
				{
					menuList.setTitle("INFO");
					try
					{
					 menuList.append("BEST TIME",loadImage("/Icon/score.png"));
					 menuList.append("HELP",loadImage("/Icon/help.png"));
					 menuList.append("DISCLAIMER",loadImage("/Icon/disclaimer.png"));
					 /**
					  * Removing and adding the command.
					  */
					 menuList.removeCommand(exitCommand);
					 menuList.addCommand(backCommand);
					}
					catch(Exception ex)
					{
					}
					break;
			}
					
			case 14:
			{
				menuList.setTitle("SETTINGS");
			   try
				{
					menuList.append("SOUND",loadImage("/Icon/sound.png"));
					menuList.removeCommand(exitCommand);
					menuList.addCommand(backCommand);
				}
				catch(Exception ex)
				{
				}
				break;
			}
			
			case 140:
			{
				menuList.setTitle("SOUND");
				
				try
				{
					menuList.append("ON",loadImage("/Icon/on.png"));
					menuList.append("OFF",loadImage("/Icon/off.png"));		
				}
				catch(Exception ex)
				{
				}
				
				// A set musicOff preselects OFF.
				if(gameState.musicOff)
					menuList.setSelectedIndex(1,true);
				break;				
			}
			
			case 131:
			{
				menuList.setTitle("HELP");
				try
				{
					menuList.append("THEME",null);
					menuList.append("TO PLAY",null);
					menuList.append("RULES",null);
					menuList.append("TIMINGS",null);
					menuList.append("KEYS", null);
					menuList.removeCommand(exitCommand);
					menuList.addCommand(backCommand);
				}
				catch(Exception ex)
				{
				}
				break;
			}
			
			case 141:
			{
				menuList.setTitle("VIBRATION");
				try
				{
					menuList.append("ON",loadImage("/Icon/vibrate.png"));
					menuList.append("OFF",loadImage("/Icon/vibrate_off.png"));								
				}
				catch(Exception ex)
				{
				}					
				
				// Same rule as the sound menu: a set vibrationOff preselects OFF.
				if(gameState.vibrationOff)
					menuList.setSelectedIndex(1,true);
				break;
			}
		}
	}
	
	/**
	 * This method shows the screen. It makes suitable calls to different methods
	 * to form the screen. It is called whenever any menu is selected from the
	 * current menu list.
	 */
	public final void showScreen(int prcScreenId) 
	{
		switch (prcScreenId) 
		{
		
			/**
			 * Splash Screen
			 */
			case 0:
			{
				display.setCurrent(splashScreen);
				screenId=0;
				break;
			}
			
			case 1:
			case 12:
			case 13:
			case 14:			
			case 131:
			case 140:
			case 141:
			{
				setupScreen(prcScreenId);
				// Screens with an id under 100 are reset to their first item. Ids of 100 and up
				// keep the selection setupScreen made from the saved flags.
				if (prcScreenId == 1 || prcScreenId == 131) 
				{
					display.setCurrent(menuList);
					menuList.setSelectedIndex(0, true);
				}
				else 
				{
					if( ( prcScreenId / 100 ) == 0)
					{
					  display.setCurrent(menuList);
					  menuList.setSelectedIndex(0, true);
					}					
					else
					{
						display.setCurrent(menuList);				
					}
				}
				
				screenId = prcScreenId;				
				break;
			}
			
			/**
			 * GameCanvas
			 */
			case 10:
			{	
				gameCanvas.updateCommands();
				display.setCurrent(gameCanvas);
				screenId = 10;
				break;
			}
			
			case 11:
			{
				// NEW GAME clears the saved progress before the race restarts. RESUME (10) keeps
				// it.
				gameState.resetState();
				gameCanvas.resetRace();
				display.setCurrent(gameCanvas);
				screenId = 11;
				break;
			}
			
			/**
			 * Level selection
			 */
			case 120:
			case 121:
			case 122:
			case 123:
			case 124:
			{
				// Maps ids 120..124 to level values 0..4.
				gameState.level = prcScreenId % 120;
				gameCanvas.resetRace();
		    	display.setCurrent(gameCanvas);
				break;
			}
			
			/**
			 * Info Menu -> Best time
			 */
			case 130:
			{		
			   StringBuffer buff = new StringBuffer();
			   buff.append("LEVEL NAME TIME\n");
			    /**
			     * For adding the Time Scored
			     */
			    for(int i=0;i<gameState.recordNames.length;i++)
			    {
				 String str= gameState.recordNames[i].toUpperCase();
				 str=padLabel(str);
				 int k=i+1;
				 buff.append("  "+ k +"  " + str + " " + gameState.recordTimes[i]);
				 if( i < 4)
					 buff.append("\n");
			    }
			   
				textScreen.setTitle("BEST TIME");
				textScreen.setText(buff.toString());
				display.setCurrent(textScreen);
				// Setting screenId to 130 lets Ok or Back (id/10 = 13) return to the INFO menu.
				screenId = 130;
				break;
			}			    
			
			/**
			 * Info Menu -> Disclaimer
			 */
			case 132:
			{
				//Sets the title
				textScreen.setTitle("DISCLAIMER");
				//Sets the string
				textScreen.setText("By running this application, you do acknowledge that you have read and accepted this disclaimer. Developed with the sole aim to entertain, our gaming applications are exclusively inventive and creative endeavors of ours. Any resemblance with our applications should be considered as merely coincidental and unintentional.");
				//Sets the current screen to TextScreen
				display.setCurrent(textScreen);
				screenId = 132;
				break;
			}		
			
			/**
			 * Theme.
			 */
			case 1310:
			{
				//Sets the title
				textScreen.setTitle("THEME");
				//Sets the string
				textScreen.setText("Badha Daud is an obstacle race in which the runner is supposed to cross various hurdles on his track within the allotted time. Crossing the hurdles gets tougher with increasing levels and the challenge is to cross the levels in Record Time.");
				//Sets the current screen to TextScreen
				display.setCurrent(textScreen);
				//Sets the screen id
				screenId = 1310;
				break;
			}
			/**
			 * How to play.
			 */
			case 1311:
			{
				//Sets the title
				textScreen.setTitle("TO PLAY");
				//Sets the string
				textScreen.setText("Make the athlete run in such a manner that he should not touch the obstacles. Once you make him cross all the hurdles within the allotted time in each level, he qualifies for the next level.");
				//Sets the current screen to TextScreen
				display.setCurrent(textScreen);
				//Sets the screen id
				screenId = 1311;
				break;
			}		
			
			/**
			 * Rules.
			 */
			case 1312:
			{
				//Sets the title
				textScreen.setTitle("RULES");
				//Sets the string
				textScreen.setText("1. The athlete is not supposed to touch the obstacles.\n2. If the athlete touches the obstacle, his speed will return to ZERO.\n3. If the athlete fails to complete the race within the allotted time in each level, the game will be over.");
				display.setCurrent(textScreen);
				//Sets the screen id
				screenId = 1312;
				break;
			}			
			
			/**
			 * Timings.
			 */
			case 1313:
			{
				//Sets the title
				textScreen.setTitle("TIMINGS");
				//Sets the string
				textScreen.setText("Level Sec.\n1   110\n2   180\n3   230\n4   400\n5   500");
				display.setCurrent(textScreen);
				//Sets the screen id
				screenId = 1313;
				break;
			}
			/**
			 * Keys.
			 */
			
			case 1314:
			{
				//Sets the title
				textScreen.setTitle("KEYS");
				//Sets the string
				textScreen.setText("Right arrow key/Key 6: to make the athlete run.\nTo increase the speed: keep the key pressed\nUp arrow Key/Key 5: to make the athlete jump.");
				display.setCurrent(textScreen);
				//Sets the screen id
				screenId = 1314;
				break;
			}				
			/**
			 * For playing and muting the music.
			 */
			case 1400:
			// The four sound and vibration choices all store the flag right away and then fall
			// back to the SETTINGS menu, not to their own submenu.
			case 1401:
			case 1410:
			case 1411:
			{
				Alert info=new Alert("Info");
			    info.setType(AlertType.INFO);
			    info.setTimeout(2000);
			    switch(prcScreenId)
			    {
			    	case 1400:
			    		gameState.musicOff=false;
			    		gameState.saveFlags();
			    		info.setString("Sound on");
			    		break;
			    	case 1401:
			    		gameState.musicOff=true;
			    		gameState.saveFlags();
			    		info.setString("Sound off");
			    		break;
			    	case 1410:
			    		gameState.vibrationOff=false;
			    		gameState.saveFlags();
			    		info.setString("Vibration on");
			    		break;
			    	case 1411:
			    		gameState.vibrationOff=true;
			    		gameState.saveFlags();
			    		info.setString("Vibration off");
			    		break;
			    }
				setupScreen(14);
				screenId=14;
			    // The alert closes after 2000 ms, and the display then shows menuList.
			    display.setCurrent(info,menuList);			    
			    break;
			}
			case 15:
			{
				try
				{
					textScreen.setTitle("ABOUT US");
					/**
					 * Sets the string.
					 */
					textScreen.setText("Copyright 2006. Example Game Studio, Sample City.");
				}
				catch(Exception ex)
				{
					// This alert is replaced right away by the setCurrent call below.
					Alert alert =new Alert("Exception " ,""+"Exception"+ex.getClass(),null,AlertType.INFO);
				    display.setCurrent(alert);
				}
				display.setCurrent(textScreen);
				//Sets the screen id
				screenId = 15;
				break;
			}
		}
	}
	
	protected final void startMainApp() 
	{
	}	
	
	/**
	 * Shows the main menu.
	 **/	
	public final void returnToMainMenu()
	{
		// Main menu id 1. Its children are 11..15.
		showScreen(1);
	}
	

	
	/**
	* Pause the game.
	* @see MIDlet
	*/
	protected final void pauseMainApp() 
	{
		/**
		 * If not cleared already, do this.
		 */
		if(gameState.raceStopped == false)
			gameCanvas.pauseGame();
	}
	
	/**
	* Saves the game data and shows the closing screen of VservManager.
	* @see MIDlet
	*/
	protected final void destroyMainApp(boolean force) 
	{
		// Marks the game as stopped before saving. The short sleep gives other threads a chance to
		// see the flag before saveAll runs.
		gameState.raceStopped = true;
		try
		{
	     Thread.sleep(50);
		}catch(Exception e){}
		gameState.saveAll();
		//Vserv instance................................//
		configHashTable=new Hashtable();
		configHashTable.put("appId","YOUR_APP_ID"); 
		new VservManager(this,configHashTable).showAtEnd();
	}
	
	/**
	* This method is called whenever any command is
	* selected from the command button. It manages the action taken on
	* the basis of the selected command.
	* It calls the respective method to manage the further actions.
	* @param - Command formal parameter
	* @param - Displayable formal parameter
	*/
	public final void commandAction(Command aCommand,Displayable aDisplayable)
	{
		int loc = 0;
		/**
		 * Determine the screen from where the command comes.
		 */
		if(aCommand == List.SELECT_COMMAND || aCommand == selectCommand)
		{
			/**
			 * This is to find out the currently
			 * selected item by the user and to
			 * further process the information.
			 */
			if((screenId / 10) == 0)
			{
				/**
				 * If main menu is there on the screen.
				 * Without the resume item the index is shifted by one.
				 */					
				loc = menuList.getSelectedIndex();	
				if(!gameState.gameStarted) {loc++;}
			}
			else
			{	
				loc = menuList.getSelectedIndex();
			}
			/**
			 * Show the next screen depending
			 * on the current screen and the selected index.
			 * The id of a sub screen is the id of its parent
			 * multiplied by 10 plus the selected index.
			 */
			showScreen((screenId*10)+loc);
			
		}else if(aCommand == backCommand || aCommand == okCommand)
		{
			/**
			 * Go back to the previous menu
			 */
		    showScreen(screenId / 10);	
		}else if (aCommand == exitCommand) 
		{
			destroyApp(true);
		}
		
	}
	
	/**
	 * Draws the text using the bitmap font image.
	 */
	public final void drawText(Graphics prgGraphics,String prcString,int prcX,int prcY)
	{
		for(int i = 0;i < prcString.length();i++)
		{
			if(prcString.charAt(i)>='A')
				drawImageFrame(prgGraphics, fontImage, 10, 14, prcX, prcY, prcString.charAt(i)-'A',false);
			else if((prcString.charAt(i)>='0'))
				drawImageFrame(prgGraphics, fontImage, 10, 14, prcX, prcY, prcString.charAt(i)-'0'+26,false);
			prcX+=10;
		}
	}
	
	/**
	 * Clips to one frame and shifts the strip left by frame*w, so only that frame shows. The clip
	 * then resets to the menu's size. isPng is not read.
	 */
	public final void drawImageFrame(Graphics prgGraphics,Image img,int w,int h,int x,int y,int frame,boolean isPng)
    {
		prgGraphics.setClip(x,y,w,h+2);
		prgGraphics.drawImage(img,x-frame*w,y,Graphics.TOP|Graphics.LEFT);
		prgGraphics.setClip(0,0,menuList.getWidth() ,menuList.getHeight());
    }
	
	public final void playMusic(int prcTune,boolean isLooping)
	   {

		// Plays only while music is on, and only for looping requests. Otherwise the current
		// player keeps going.
		if (!gameState.musicOff&&isLooping)
		   {
		if(prcTune==1){
			try
			{
			if(plyr!=null){
				plyr.close();
					plyr=null;
			}
			if(plyr==null)
				plyr=Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream(tunes[prcTune-1])),"audio/midi");
			plyr.start();
			
			}catch(Exception e)
			{
				
			}
		}else
				{
					System.gc();	
					try{
						if(plyr!=null)
						{
							plyr.close();
							plyr=null;
						}
					 if(plyr==null)
						plyr=Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream(tunes[prcTune-1])),"audio/midi");
						plyr.start();
				} catch (Exception e) {

					}
				}
		      }
	   }
	
	/**
	 * Pads with spaces to at least 5 chars so the columns line up. Longer names pass through
	 * unchanged.
	 */
	final String padLabel(String prcString)
	{
		String str=prcString;
		if(str.length() < 5 )
		{
			int diff = 5 - str.length();
			
			for(int i = 1; i<= diff ;i++)
			{
				str += " ";
			}
		}
		return str;
	}
	
	 protected final void pauseApp() {
		// Until the VservManager start flag is set, pausing does nothing.
		if(VservManager.startMainApp)
		{
			pauseMainApp();	
		}
		else
		{
			return;
		}
	 }
	 protected final void destroyApp(boolean force) {destroyMainApp(force);}
	 
	 protected void startApp() {
		  if(VservManager.startMainApp)
		   {
				startMainApp();
		   }
		   else
		   {
		    // startApp can be called more than once. The static flag makes sure the start screen
		    // is requested only once.
		    if(isStartInstanceRunning)return;
		    isStartInstanceRunning=true;
		 		configHashTable=new Hashtable();
		 		configHashTable.put("appId","YOUR_APP_ID");
		 		new VservManager(this,configHashTable).showAtStart();	   
		   }
		 }
}
