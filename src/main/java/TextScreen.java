/*
 * Shows a titled, scrollable page of text for the main app's info screens. setText wraps a string
 * into the lines array to fit the screen width. paint draws lines from scrollIndex down until
 * space runs out, recording where it stopped in lastVisibleLine, and keyPressed moves scrollIndex
 * with UP and DOWN. Commands are not handed to the platform: addCommand keeps one ok and one back
 * command, and raw key codes -6 and -7 pass them to the registered listener. showNotify loads the
 * background and arrow images while they are still null.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextScreen extends Canvas {
    String noDataText = "No Data ";
    String title = null;
    /**
     * Index of the first line paint did not draw; keyPressed and the down arrow compare it with
     * the line count to tell whether more text lies below.
     */
    int lastVisibleLine;
    /**
     * Starts with five slots and grows five at a time through ensureLineCapacity; only the first
     * lineCount entries belong to the current text.
     */
    String lines[] = { null, null, null, null, null };
    Badhadaud midlet;
    int lineCount;
    /**
     * Index of the first line drawn; setText resets it to zero.
     */
    int scrollIndex;
    //Total lines
    int totalLines;
    int wid;
    int hgt;
    int lineHeight;
    /**
     * Added to the font height to give the line step, and half of it spaces the title from the
     * text.
     */
    int pad=6;
    CommandListener commandListener;
    int[] bgColor={255,255,255};
    int[]  fgColor={0,0,0};
    Font f=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    Image bgImage=null;
    Image fontImage;
    
    int canvasHeight=getHeight();
    
    //Commands used in this MIDlet.	
	Command okCommand=null;
	Command backCommand=null;
    
	/**
	 * Scroll text images.
	 */
	static  Image up =null;
	/**
	 * Static, so every TextScreen shares one pair, loaded in showNotify only while still null.
	 */
	static  Image  down=null;
    
	//Constructor for the TextScreen.
    public TextScreen(Badhadaud aMidlet,String title,Image bgImage)
    {
       	setFullScreenMode(true);
    	this.midlet = aMidlet;
        this.title = title;
        this.bgImage = bgImage;
        wid = getWidth();
        hgt = getHeight();
        lineHeight = f.getHeight() + pad;
    }
    /**
     * Runs the garbage collector when the screen is hidden.
     */
    public final void hideNotify()
    {
    	System.gc();
    }
    
    //Method to set the title
    public final void setTitle(String title)
    {
        this.title = title;
    }
    
    //Draws the text screen
    public final void paint(Graphics g) {
        try
        {
	        // Text starts at 50 without a title; with one it starts just below it, e.g. a 13-pixel
	        // font gives 3 + 13 + 2 = 18, then 22 after the step below.
	        int y = 50;        
	        //Fills the background
	        if (bgImage == null) 
	        {
		          g.setColor(bgColor[0], bgColor[1], bgColor[2]);
		          g.fillRect(0, 50, wid, hgt);          
	        } 
	        else 
	        {
	          g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	       }
	       //Draws the heading
	       if (title != null) 
	       {
	          g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
              g.setColor(27, 96, 3);
              //Draws the title if not null.
	          if (title != null) 
	          {
	          	   midlet.drawText(g,title,(wid-g.getFont().stringWidth(title))/2-10, 12);
	           }
	          //Gives the height to print the  string from.
	          y =  (pad / 2 + f.getHeight()) +2 ;
	        }
	        g.setFont(f);
            y = y + 4;
	        // lineCount is zero only before the first setText, since setText always leaves at
	        // least one line.
	        if (lineCount == 0) 
            {
            	//No data to display.
                 g.setColor(fgColor[0],fgColor[1],fgColor[2]);
                 g.drawString(noDataText,(wid - f.stringWidth(noDataText)) / 2, y + (pad / 2),(Graphics.TOP | Graphics.LEFT));
            }//End of if
            //Single line to print.
            else if (lineCount == 1) 
            {
                 //Draws the single line if line count is 1.
                 g.setColor(fgColor[0],fgColor[1],fgColor[2]);
                 // A single line is centred at mid-height, ignoring y and scrolling.
                 g.drawString(lines[0],wid / 2,hgt / 2, Graphics.TOP | Graphics.HCENTER);
            }//End of else if
            //Multiple lines to print.
            else 
            {
            	 //Sets the foreground color.
            	 g.setColor(fgColor[0],fgColor[1], fgColor[2]);
                 // Lines are drawn from scrollIndex while a full line still fits above the bottom
                 // 30 pixels, which hold the buttons and arrows.
                 int i;
                 //Draw the lines to the screen.
                 for (i = scrollIndex; i < lineCount && y + lineHeight < hgt-30; i++) 
                 {
                 	// Best-time rows use the main app's bitmap font, which gives every character a
                 	// 10-pixel cell, so the space-padded columns built for that screen line up.
                 	if( "BEST TIME".equals(title) )
          	        {
                      midlet.drawText(g,lines[i],15,y+20);
                      y += lineHeight;
                 	}
                 	else
                 	{
                 	 g.drawString(lines[i],23,y+30,Graphics.TOP | Graphics.LEFT);
                 	 y += lineHeight;                
                 	}
                 }//End of for
                 // i is now either lineCount or the first line that did not fit.
                 lastVisibleLine = i;
            }//End of else            
            //Draws the command buttons.
            g.setColor(0,0,0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
            // The whole paint runs inside a try, so a missing image ends the frame quietly at
            // that point.
            if( okCommand!=null && okCommand.getLabel()=="Ok")
            {
            	// Button backdrop plus frame 6 of the bt strip, a 30 by 8 cell, in the bottom-left
            	// corner.
            	g.drawImage(midlet.buttonBack,1,getHeight()-midlet.buttonBack.getHeight(),0);
  	            midlet.gameCanvas.drawClippedImage(g,3, getHeight()-midlet.bt.getHeight(),30,8,6 ,midlet.bt);
            }
            // The back label is right-aligned at the bottom; an empty label, as the main app's
            // blank command has, draws nothing.
            if (backCommand!=null)  
  	            g.drawString(backCommand.getLabel(),(wid - f.stringWidth(backCommand.getLabel())),hgt-1,Graphics.BOTTOM|Graphics.LEFT);
  	            
  	            //Up arrow is visible.
  	            if(scrollIndex > 0 && lineCount > 1) 
  	            {
  	                  g.drawImage(up,wid/2 - 6,hgt,Graphics.BOTTOM|Graphics.LEFT);
  	            }
  	            //Down arrow is visible.
  	            if(lastVisibleLine < lineCount && lineCount > 1) 
  	            {
  	                  g.drawImage(down,wid / 2 - 12,hgt, Graphics.BOTTOM|Graphics.LEFT);
  	            }
        }
        catch(Exception ex)
        {}
    }
    
 
    	//Remove the command
    	public final void removeCommand(Command com)
    	{
    	  // Clears whichever slot holds this exact command object; any other command is ignored.
    	  if(com == okCommand)
    	  {
 		    okCommand = null;		    	
 		    return;
 		  }
 		  if(com == backCommand)
 		  {
 		    backCommand = null;
 		    return;
 		  }
    	}
    	//Add the command
    	public final void addCommand ( Command aCommand )
    	{
    	  //Command type
    	  int com = aCommand.getCommandType();
    		 
    	  //If command type is BACK or CANCEL or EXIT.
    	  if( ( com == Command.BACK ) || ( com == Command.CANCEL) || (com == Command.EXIT))
    	  {
    	    // A later command of the same group replaces the earlier one; the main app's blank
    	    // EXIT command lands here and Ok in the other slot.
    	    backCommand = aCommand;
    	  }else
		  {
 		    okCommand = aCommand;	
 		  }      
    	}
    	/**
	     * Sets the command listener 
	     * Listens to all the commands.
	     */
	    public final void setCommandListener ( CommandListener aCL )
	    {
	    	commandListener = aCL;
	    }
	    
    	//Splits the text into lines that fit the screen width.
	 public final void setText( String msg )
		{
			// Wrapping works on a pending word in buff: each character is added to it, and when
			// buff plus the current line passes the width limit, the break depends on that
			// character and on whether the line is empty.
			lineCount = 0;
			scrollIndex =0;
			lines[lineCount] = "";
			String buff = "";
			// The trailing space makes the last word reach the space branch and get copied into
			// its line.
			String text = msg + " ";
			char[] chars= text.toCharArray();
			//Margin kept from the screen width.
			int margin = f.stringWidth("M") + 30;
	         for(int i = 0; i < chars.length; i++) 
	             {
	                 buff = buff + chars[i];
	                 if(f.stringWidth(buff) +
	                    f.stringWidth(lines[lineCount])
	                    >  wid - margin -10) 
	                 {
	             	    // On a space or line break the pending word starts the next line; on an
	             	    // empty line the overflowing character is dropped and i steps back so it
	             	    // is read again.
	             	    if((chars[i] == ' ' || chars[i] == '\n' || chars[i] == '\r') || lines[lineCount].length() == 0 ) 
	             	    {
	             		    if(lines[lineCount].length() > 0)
	             		    {
	             			    lineCount +=1;
	             			    ensureLineCapacity(lineCount);
	             		    }
	             		    else
	             		    {
	             			    buff = buff.substring(0, buff.length()-1);
	             			    i = i - 1;
	             		    }
	             		    lines[lineCount] = buff;
	             		    buff = "";
	             	    }
	             	    else 
	             	    {
	             		    // Overflow mid-word on a non-empty line opens an empty line and keeps
	             		    // buff, so the whole word moves down.
	             		    lineCount += 1;
	             		    ensureLineCapacity(lineCount);
	             		    lines[lineCount] = "";
	             	    }
	             	}
                    else if(chars[i] == ' ') 
                     {
	         	         // The word fits, so it is committed with its trailing space.
	         	         lines[lineCount] = lines[lineCount] + buff;
	         	         buff = "";
                     }
                     else if(chars[i] == '\n' || chars[i] == '\r') 
                     {
                          // The word is committed without the break character and a new line is
                          // opened.
                          lines[lineCount] = lines[lineCount] +
                          buff.substring(0, buff.length() - 1);
                          lineCount++;
                          ensureLineCapacity(lineCount);
                          lines[lineCount] = "";
                          buff = "";
                     }
                 }
                 // Turns the index of the last line into a count.
                 lineCount++;
                 ensureLineCapacity(lineCount);
                 totalLines = lineCount;
         }
  
        /**
         * Called after every single-step increment of lineCount, so checking for equality is
         * enough to keep the next index inside the array.
         */
        public final void ensureLineCapacity(final int capacity) 
         {
             if(capacity == lines.length) 
             {
                  String temp[] = new String[lines.length+5];
                  System.arraycopy(lines, 0, temp, 0, lines.length);
                  lines = temp;
                  System.gc();
             }
        }
        
	  public final void keyPressed(int aKey)
	    {
	    	int gameAction = getGameAction(aKey);
	        if(gameAction == DOWN) 
	        {
	             // Scrolls down only while the previous paint stopped before the last line.
	             if(totalLines > lastVisibleLine) 
	             {
	            	 scrollIndex++;
	             }
	        } 
	        else if(gameAction == UP) 
	        {
	             if(scrollIndex > 0) 
	             {
	            	 scrollIndex--;
	             }
	        }
	        else if (aKey == -6)
	        {
	          // Dispatches only when both the command and a listener are set.
	          if( okCommand != null && commandListener != null )
	          {
	            commandListener.commandAction( okCommand,this);
	          }
	        }
	        else if (aKey == -7)
	        {
	           if( backCommand != null  && commandListener != null )
	           {
	           	 commandListener.commandAction( backCommand,this);//Signal the event
	           }
	        }
	        // Repaints after any key so scrolling shows at once.
	        repaint();
	    }
	  /**
	   * Loads the images necessary for the application.
	   */
	  public final void showNotify()
	  {
	  	setFullScreenMode(true);
	  	try
	  	{
	  if (bgImage == null) 
          {
          	// The main app passes no background, so after the first show paint uses this image
          	// instead of the white fill.
          	bgImage=Image.createImage("/dataform.png");
          }
         if(fontImage==null)
          {
          	 fontImage=Image.createImage("/fontwhite.png");
          }
           if(up==null)
	  	   {
	  		up= Image.createImage("/upArrow.png");
	  	   }
	  	   if(down==null)
	  	   {
	  		down= Image.createImage("/downArrow.png");
	  	   }
	  	}
	  	catch ( Exception e1){}
	  }
}
