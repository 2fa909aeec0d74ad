/*
 * Full-screen white canvas that shows the MIDlet's logo while tickCount is 6 or less and its own
 * splash image afterward; MyMidlet's splash thread repaints it and calls unloadSplash when
 * switching to the game.
 */
package com.quarelin;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends Canvas
{
	Image 			    splashImage;
	MyMidlet 			midlet;

	public SplashCanvas(MyMidlet midlet)
	{
		setFullScreenMode(true);
		this.midlet	= midlet;
		// Load splash image
		try
		{
			splashImage	= Image.createImage("/splash.png");
		}
		catch(Exception e)
		{
		
		}
	}

	public final void unloadSplash() 
	{
		System.out.println("unload splash");
		// Drops the image so it can be reclaimed once the game canvas replaces this one.
		splashImage = null;
	}

	public final void paint(Graphics g)
	{
		g.setColor(255,255,255);
		g.fillRect(0,0,getWidth(),getHeight());	
		
		if(midlet.tickCount<=6)
		{
			g.drawImage(midlet.logoImage,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
		}
		else
		{	
			g.drawImage(splashImage,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
		}
	}
}
