import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad service's VservManager, which cannot be had here. It shows no ad: the start
 * screen hands straight on to the game, and the end screen ends the MIDlet.
 */
public class VservManager
{
	/**
	 * Set once the start screen has handed on to the game.
	 */
	public static boolean startMainApp;

	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config)
	{
		this.midlet = midlet;
	}

	public void showAtStart()
	{
		startMainApp = true;
		((Badhadaud) midlet).constructorMainApp();
		((Badhadaud) midlet).startMainApp();
	}

	public void showAtEnd()
	{
		midlet.notifyDestroyed();
	}
}
