import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashScreen extends Canvas implements Runnable 
    {
	   /**
	    * Fixed 176x220 layout, used both for the fill and to reset the clip.
	    */
	   int w=176;
       int h=220;
       private Badhadaud progApp;
       private Thread thread;
       int frame=0;
       private boolean running=false;
       byte state=0;
       byte tick=0;
       Image logo=null;
       int runnerX=6;
       public SplashScreen(Badhadaud app)
       {
    	    progApp=app;
    	    setFullScreenMode(true);
       }
      
     /**
      * Loads and initializes all the Images to be displayed on the screen.
      */
    public final void loadLogo()
   	{
    	try
   		{
    	  logo=  Image.createImage("/logo.png");  
              
   		}
   		catch ( Exception e)
   		{
   			
   		}
   	}
    public final void showNotify()
    {
    	setFullScreenMode(true);
    	running = true;
    	/**
    	 * Load the logo.
    	 */
    	loadLogo();
    	/**
    	 * Start the thread.
    	 */
    	 if(thread == null)
	         { //Start the thread only if null
	             thread = new Thread(this);
		     thread.start();
		     progApp.playMusic(1, true);
	         }
 		   //Wake up the waiting thread.
		     waitOrNotify(-1);
      }
    /**
     * Stops the music when this canvas is hidden.
     */
    public final void hideNotify()
    {
	   running = false;
	   // Tune 15 has no entry in tunes, so this call only closes the playing tune.
	   progApp.playMusic(15, true);
    }
    
  public final void drawBackground(Graphics g)
  {  
	  g.drawImage(progApp.frontImage,0,0,Graphics.TOP|Graphics.LEFT);
  }
  
 //Running character
  final synchronized void drawRunner(Graphics g)
   {
	//running strip
     drawClippedImage(g, runnerX, 125, 43, 48,frame, progApp.running_strip);
  	   
	 {
	  // The frame stops at 6 and the runner stops moving. Six advances take it from x 6 to x 96.
	  if( frame == 6 )
	  {  
	  	return;
	  }//end if		
	    frame++;
	    //At what interval the above image should be drawn on the screen.
	   runnerX+=15;
	 }
      
  }

//draws the given frame of the image strip at x,y.
  public final void drawClippedImage(Graphics pg,int x,int y,int width,int height,int frameSeq,Image image)
   {
	  pg.setClip(x,y,width,height);
	  pg.drawImage(image,x-width*frameSeq,y,Graphics.TOP|Graphics.LEFT);
	  pg.setClip(0,0,w,h);
   }
 
  
    //draws the splash screen.
    public final void paint(Graphics g)
    {
    	//Set the background color to black.
        g.setColor(0,0, 0);
	    //Fill the rectangle with background color.
	    g.fillRect(0, 0, w, h);	    
	    //Depending upon state draw the image.
	    switch(state)
	    {
	    case 0:
	    	//image at center of screen.
   		    g.drawImage(logo,(w-logo.getWidth())/2,(h-logo.getHeight())/2,Graphics.TOP|Graphics.LEFT);
	    	nextFrame();
	    	break;
	    case 1:
	    case 2:
	    case 3:
	    	drawBackground(g);
	    	//Draw the Runner
	    	drawRunner(g);
	    	nextFrame();
	    	break;
	    case 4 :
    		thread = null;
    		progApp.returnToMainMenu();
    		break;
	    }
    }
    
    public final void nextFrame() 
    {
        if(tick <= 2) 
        {
            tick++;
        }
        else 
        {
        	state++;
            tick = 0;
	     }
    }
    
   //Runs the thread for painting the logo and the runner.
    public final void run()
	    {
            Thread thisThread = Thread.currentThread();
            // The loop ends only when the thread field no longer holds this thread.
            while(thread == thisThread) 
             {
                 if(running) 
                 {
                     waitOrNotify(200);
                     repaint();
                 } 
                 else 
                 {
                     // While hidden, the thread blocks until showNotify calls notify.
                     waitOrNotify(0);
                 }
              }//End of while
	       }//End of run()
    
	    /**
	     * A value of 0 waits until notified while not running, -1 wakes one waiter, and any other
	     * value waits that many ms. All of these run under this object's lock.
	     */
	    public final void waitOrNotify(int sleepTime) 
	      {
	          try 
	          {
	               synchronized(this) 
	               {
	                   if(sleepTime == 0) //sleep
	                   {
	                      if(!running)
	                         wait();
	                   }
	                   else if (sleepTime == -1) //wake up
	                   {
	                      notify();
	                   }
	                   else //sleep for specified time
	                   {
	                      wait(sleepTime);
	                   }
	               }
	           }
	           catch(Exception e) 
	           {
	           }
     }
}
