/*
 * MIDlet that on its first start hands a start config to VSERV_BCI_CLASS_000, and on later starts
 * runs the app: music, a timed splash on its own thread, then the full-screen GameCanvas. run
 * ticks every 300 ms, and updateSplash switches to the game canvas at tick 12, ending the loop.
 * pauseApp records the shown screen so a later startMainApp restores it instead of starting over.
 */
package com.quarelin;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class MyMidlet extends MIDlet implements Runnable{
	public  Display 		    	display;
	Displayable           			lastDisplayable;
	GameCanvas                    	gameCanvas;
    Player 							musicPlayer;
    SplashCanvas 					splashCanvas;
	Thread  						animThread;	
	int							    tickCount;
    boolean                         running;
    Image                           logoImage;
    /**
     * Config passed to VSERV_BCI_CLASS_000; rebuilt with start keys in startApp and end keys in
     * destroyApp.
     */
    static Hashtable                vservConfigHashTable;
	static boolean                  isStartInstanceRunning;

	public void startMainApp()
	{
		display=Display.getDisplay(this);
		if(lastDisplayable == null)
		{
			try
			{
        	    // If loadResources failed, the player is null and the exception here is caught and
        	    // printed, so the splash still starts.
        	    if( musicPlayer.getState() != Player.STARTED )
            	{
                	musicPlayer.start();
           		}
			}
			catch(Exception e)
			{
				System.out.println("error in start sound");
			}
			splashCanvas=new SplashCanvas(this);
			if(animThread==null)
			{
				animThread=new Thread(this);
			}
			running=true;
			animThread.start();
		}
		else
		{
			display.setCurrent(lastDisplayable);
		}
	}

  	public void pauseApp()
	{
		lastDisplayable = display.getCurrent();
	}

   	public void destroyApp(boolean unconditional)
	{
		vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("showAt","both");
		vservConfigHashTable.put("appId_end","1915");
		vservConfigHashTable.put("viewMandatory_end","false");
		VSERV_BCI_CLASS_000 vservrunner = new VSERV_BCI_CLASS_000( this, vservConfigHashTable);
		vservrunner.showAtEnd();
	}

	public void run()
	{
		while(running)
		{
			tickCount++;
			updateSplash();
			try
			{
				Thread.sleep(300);
			}
			catch(Exception e)
			{
				System.out.println(e);
			}
		}
	}
    /**
     * Ticks 1 to 11 keep the splash shown and repainted; tick 12 builds the game canvas, stops the
     * loop and frees the splash image, about 3.3 seconds after the first tick.
     */
    private void updateSplash()
	{
		if(tickCount < 12)
		{ 
    	    display.setCurrent(splashCanvas);
        	splashCanvas.repaint();
		}   
  		else
     	{
			gameCanvas = new GameCanvas(display,this);
            running=false;
            gameCanvas.setFullScreenMode(true);
			splashCanvas.unloadSplash();
			splashCanvas=null;
			display.setCurrent(gameCanvas);
		}
	}

	/**
	 * Loads the logo and prepares the start MIDI player to play once; any failure silently leaves
	 * the remaining fields unset.
	 */
	private void loadResources()
	{
		try
		{
			logoImage=Image.createImage("/quarelin_logo.png");
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/starting.mid"),"audio/midi");
            musicPlayer.realize();
            musicPlayer.prefetch();
			musicPlayer.setLoopCount(1);
		}
		catch(Exception e)
		{

		}

	}

	public void constructorMainApp()
	{
		lastDisplayable=null;
		tickCount=0;
		running=true;
		loadResources();
	}

	protected void startApp()
	{
		// The first call only sets the flag and runs the start step; every later call goes to
		// startMainApp.
		if(isStartInstanceRunning)
		{
			startMainApp();
		}
		else
		{
			isStartInstanceRunning =true;
			vservConfigHashTable = new Hashtable();
			vservConfigHashTable.put("showAt","both");
			vservConfigHashTable.put("appId_start","1915");
			vservConfigHashTable.put("viewMandatory_start","false");
			VSERV_BCI_CLASS_000 vservrunner = new VSERV_BCI_CLASS_000( this, vservConfigHashTable);
			vservrunner.showAtStart();
		}
	}
}
