/*
 * Full-screen canvas that shows a scrolling list of 40 numbered verses, a verse screen with
 * separately scrolled text and meaning images, and an about screen, all drawn from bundled PNG
 * images. A background thread flips blinkOn and repaints on a fixed delay, which makes the shank
 * markers jiggle. Key presses change the shared state (screenState, verseNo, scrollOffset,
 * menuOpen, menuSelection and the two scroll offsets), and paint dispatches on screenState to draw
 * from it. The verse text and meaning images are loaded when the verse screen opens or changes
 * verse, and dropped when it closes.
 */
package com.quarelin;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class GameCanvas extends Canvas implements Runnable
{
	MyMidlet 			midlet;
	DirectGraphics 		directGraphics;
	int             	screenWidth;
	int             	screenHeight;
	Thread  			animThread;
	/**
	 * Milliseconds the animation thread sleeps between blink toggles and repaints.
	 */
	int                 frameDelay=200;
	private boolean		running=true;
	private boolean  	menuOpen=false;
	private boolean		blinkOn=false;
	/**
	 * Base x,y of the list's selection marker; its y moves down 18 pixels per row below the first
	 * visible verse.
	 */
	private int[][]	shankPosition={{105,77}};
	/**
	 * Current verse, kept in 1..40 by previousVerse and nextVerse; it also picks the verse image
	 * files.
	 */
	private int 		verseNo=1;
	/**
	 * Highlighted row of the open menu, 1 to 3: 1 opens the verse, 2 requests the web page, 3
	 * shows the about screen.
	 */
	private int			menuSelection=1;
	/**
	 * Verse number shown in the list's top row; nine rows are visible, so it stays within
	 * verseNo-8..verseNo.
	 */
	int                 scrollOffset=1;
	/**
	 * Selects what paint draws and how keys act: 1 is the list and menu, 2 the verse, 3 the about
	 * screen.
	 */
	int           		screenState=1;
	/**
	 * Vertical offsets of the verse text and meaning images inside their clip windows; zero or
	 * negative, moved in steps of 54 and 143 pixels.
	 */
	int                 textScrollY=0,meaningScrollY=0;
	private Image   	backgroundImage;
	private Image   	shankSmallImage;
	private Image   	buttonImage;
	private Image   	sojanyeImage;
	private Image   	nikasImage;
	private Image   	frameImage;
	private Image   	slokImage;
	private Image   	barImage;
	private Image   	slokBlockImage;
	private Image   	arrowImage;
	private Image   	slokTextImage;
	private Image   	meaningImage;
	private Image   	vapisImage;
	private Image   	suchiImage;
	private Image   	adhyaeImage;
	private Image   	shankImage;
	private Image   	fluteImage;
	private Image   	headingImage;
	private Image   	chayanImage;
	private Image   	highlighterImage;
		
	public GameCanvas(Display display, MyMidlet midlet)
	{
		this.midlet	= midlet;
		loadImages();
		// Initialise and start the animation thread
		if(animThread == null) animThread	= new Thread(this);
		running=true;
		animThread.start();
	}

	/**
	 * Loops until running is false, flipping blinkOn every frameDelay ms and asking for a repaint;
	 * an interrupted sleep is printed and the loop goes on.
	 */
	public final void run()
	{
   		while(running)
   		{
      		try
       		{
         		Thread.sleep(frameDelay);
				blinkOn=!blinkOn;
         		repaint();
         	}
       		catch(Exception e)
       		{
         		System.out.println("error in thread");
       		}
   		}
    }
	/**
	 * Loads the fixed images once; a failed load skips the remaining ones in this block, leaving
	 * them null, and is only printed.
	 */
	private void loadImages()
	{
		// load all the images
		try
		{
			backgroundImage		=Image.createImage("/background.png");
			shankSmallImage		=Image.createImage("/shank_2.png");
			frameImage			=Image.createImage("/frame.png");
			buttonImage			=Image.createImage("/button.png");
			nikasImage			=Image.createImage("/nikas.png");
			sojanyeImage		=Image.createImage("/sojanye.png");
			slokImage			=Image.createImage("/slok.png");
			barImage			=Image.createImage("/bar.png");
			slokBlockImage		=Image.createImage("/slok_block.png");
			arrowImage			=Image.createImage("/arrow.png");
			suchiImage	=Image.createImage("/menu/suchi.png");
			vapisImage	=Image.createImage("/menu/vapis.png");
			adhyaeImage	=Image.createImage("/menu/adhyae.png");
			shankImage			=Image.createImage("/shank.png");
			fluteImage			=Image.createImage("/flute.png");
			headingImage		=Image.createImage("/heading.png");
        	chayanImage			=Image.createImage("/chayan.png");
        	highlighterImage	=Image.createImage("/button_higlighter.png");
		}
		catch(Exception e)
		{
			System.out.println("error in image load"+e);
		}
	}

	public final void paint(Graphics g)
	{
		// Size is read on each paint and kept in the fields that the draw code uses.
		screenWidth=getWidth();
		screenHeight=getHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(0,0,screenWidth,screenHeight);
		g.setColor(0x000000);	
        g.drawImage(backgroundImage,screenWidth/2,screenHeight/2,Graphics.HCENTER|Graphics.VCENTER);			
		// Any other state leaves just the white fill and the background.
		switch(screenState)
		{
			case 1:
				drawMainMenu(g);
				break;
			case 2:
				drawSlokScreen(g);
				break;
			case 3:
				drawAboutScreen(g);
				break;
			default:
				break;
		}
	}

	/**
	 * Draws the list frame, nine numbered rows starting at scrollOffset, a scroll bar and the
	 * selection marker, then the soft-key bar.
	 */
	private void drawMainMenu(Graphics g)
	{	
		int sPos=75; // starting y position of list
		g.setColor(0x000000);
        g.drawImage(fluteImage,14,11,0);
        g.drawImage(headingImage,42,27,0);
        g.drawImage(frameImage,35,70,0);
		// Rows are 18 pixels apart from y 75; the number's last digit sits at x 46 and earlier
		// digits step left.
		for(int i=scrollOffset;i<9+scrollOffset;i++)
		{
			drawNumber(g,i,46,sPos+2,Graphics.TOP|Graphics.LEFT);
            g.drawImage(slokImage,66,sPos,0);
			sPos=sPos+18;
		}
		// Bar y grows with verseNo across 144 pixels: verse 1 gives 79, verse 21 gives
		// 79+144*20/40 = 151; verse 40 pins the bar's bottom to y 233.
		if(verseNo<40)
		{
        	g.drawImage(barImage,175,79+(144*(verseNo-1))/40,0);
		}
		else
		{
			g.drawImage(barImage,175,233-barImage.getHeight(),0);
		}
		// The marker is clipped to the frame so it cannot draw outside the list, and the clip is
		// reset right after so later drawing is not cut. Example: verseNo 12 with scrollOffset 4
		// puts it at y 77+8*18 = 221.
		g.setClip(35,60,frameImage.getWidth(),frameImage.getHeight()-4);	
        g.drawImage(shankSmallImage,shankPosition[0][0],shankPosition[0][1]+((verseNo-scrollOffset)*18),0);
		g.setClip(0,0,getWidth(),getHeight());

		//draw button bar 
		drawBottomBar(g);		
	}

	// draws the number digit by digit from right to left
	private static void drawNumber(Graphics g,int no,int xpos,int ypos,int align)
	{
		// Each digit is loaded as /no/<digit>.png and drawn at xpos, which then moves 5 pixels
		// left: 27 draws 7 at xpos and 2 at xpos-5. Zero or negative input draws nothing, and a
		// digit whose image fails is skipped without moving xpos.
		int digit=0;	
		while(no>0)
		{
			digit=no%10;
			no=(no-digit)/10;
			try
			{
				g.drawImage(Image.createImage("/no/"+digit+".png"),xpos,ypos,align);
				xpos=xpos-5;
			}
			catch(Exception e){}
		}
	}

	/**
	 * Draws the verse screen: the numbered badge, the clipped text and meaning images, arrows for
	 * hidden parts and shank markers for the neighbouring verses.
	 */
	private void drawSlokScreen(Graphics g)
	{
		// The DirectGraphics wrapper is taken once from the first Graphics and reused for rotated
		// and flipped drawing.
		if(directGraphics==null)	//get directgraphics 's reference
		{
			directGraphics=DirectUtils.getDirectGraphics(g);
		}
        g.drawImage(slokBlockImage,screenWidth/2,7,Graphics.HCENTER|Graphics.TOP);
		g.setColor(238,186,108);
		g.fillArc(5,5,15,15,0,360);
		// One-digit numbers sit at x 6; two-digit ones start at x 8 so the tens digit lands at x 3
		// inside the 15-pixel circle.
		if(verseNo<10)
		{	
			drawNumber(g,verseNo,6,7,Graphics.TOP|Graphics.LEFT);
		}
		else
		{
			drawNumber(g,verseNo,8,7,Graphics.TOP|Graphics.LEFT);
		}
		// The text window is 150x73 at (46,28) and the meaning window 150x162 at (45,130); each
		// image moves within its window by its scroll offset.
		g.setClip(46,28,150,73);
        g.drawImage(slokTextImage,screenWidth/2,30+textScrollY,Graphics.HCENTER|Graphics.TOP);
		g.setClip(45,130,150,162);
        g.drawImage(meaningImage,screenWidth/2,132+meaningScrollY,Graphics.HCENTER|Graphics.TOP);

		g.setClip(0,0,screenWidth,screenHeight);
		// An arrow shows on a side only if more image lies that way: the image bottom is below the
		// window bottom, or a negative offset has scrolled its top out. These tests match the ones
		// keyPressed uses to allow scrolling.
		if(28+textScrollY+slokTextImage.getHeight()>(28+73))
		{
			directGraphics.drawImage(arrowImage,screenWidth-3,47,Graphics.TOP|Graphics.RIGHT,DirectGraphics.ROTATE_270);
		}
		if(textScrollY<0)
		{
			directGraphics.drawImage(arrowImage,3,47,Graphics.TOP|Graphics.LEFT,DirectGraphics.ROTATE_90);
		}
		if(130+meaningScrollY+meaningImage.getHeight()>(130+162))
		{
			directGraphics.drawImage(arrowImage,screenWidth/2+1,screenHeight-7,Graphics.BOTTOM|Graphics.LEFT,DirectGraphics.ROTATE_180);
		}
		if(meaningScrollY<0)
		{
			g.drawImage(arrowImage,screenWidth/2-1,screenHeight-7,Graphics.BOTTOM|Graphics.RIGHT);
		}
		// blinkOn moves the markers 2 pixels in and out on each tick; the right one shows only
		// below verse 40 and the mirrored left one only above verse 1, matching where the soft
		// keys can move.
		int shankInset=blinkOn?(5-2):5;
		if(verseNo<40)		
		{
        	g.drawImage(shankImage,screenWidth-shankInset,screenHeight-1,Graphics.BOTTOM|Graphics.RIGHT);
		}
		if(verseNo>1)
		{
			directGraphics.drawImage(shankImage,shankInset,screenHeight-1,Graphics.BOTTOM|Graphics.LEFT,DirectGraphics.FLIP_HORIZONTAL);
		}
	}	
	//draw button
	private void drawBottomBar(Graphics g)
	{
		// With the menu closed, draws the two soft-key buttons with their labels; with it open,
		// stacks buttons up the left edge with the highlighter on the selected row, plus a back
		// label on the right.
		if(menuOpen==false)
		{	//right button
			g.drawImage(buttonImage,screenWidth,screenHeight,Graphics.BOTTOM|Graphics.RIGHT);
			g.drawImage(nikasImage,screenWidth-7,screenHeight-4,Graphics.BOTTOM|Graphics.RIGHT);
			//left button
			g.drawImage(buttonImage,0,screenHeight,Graphics.BOTTOM|Graphics.LEFT);			
			g.drawImage(suchiImage,7,screenHeight-3,Graphics.BOTTOM|Graphics.LEFT);
		}
		else
		{
			//menu buttons, the selected one highlighted
			for(int i=0;i<4;i++)
			{
				// Button i has its bottom at screenHeight minus (3-i) button heights, so i 0 is
				// the top and i 3 the bottom; menuSelection 1 highlights i 0, the row labelled
				// with the slok image and verse number.
				g.drawImage(i==menuSelection-1?highlighterImage:buttonImage,0,screenHeight-((3-i)*buttonImage.getHeight()),Graphics.BOTTOM|Graphics.LEFT);	
			}
			//labels over the menu buttons
			g.drawImage(slokImage,5,screenHeight-(3*buttonImage.getHeight())-5,Graphics.BOTTOM|Graphics.LEFT);	
			drawNumber(g,verseNo,33,screenHeight-(3*buttonImage.getHeight())-5+2,Graphics.BOTTOM|Graphics.LEFT);	
			g.drawImage(adhyaeImage,5,screenHeight-(2*buttonImage.getHeight())-5,Graphics.BOTTOM|Graphics.LEFT);	
			g.drawImage(sojanyeImage,5,screenHeight-(1*buttonImage.getHeight())-4,Graphics.BOTTOM|Graphics.LEFT);	
			g.drawImage(chayanImage,7,screenHeight-5,Graphics.BOTTOM|Graphics.LEFT);	

			//right button
			g.drawImage(buttonImage,screenWidth,screenHeight,Graphics.BOTTOM|Graphics.RIGHT);
			g.drawImage(vapisImage,screenWidth-10,screenHeight-3,Graphics.BOTTOM|Graphics.RIGHT);
		}
	}
	/**
	 * Loads the current verse's images by number, e.g. verse 7 reads /sloks/shl_7.png and
	 * /meaning/m_7.png; a failure is ignored and fields not yet assigned keep their old values.
	 */
	private void loadVerseImages()
	{
		try
		{
			slokTextImage=Image.createImage("/sloks/shl_"+verseNo+".png");
			meaningImage=Image.createImage("/meaning/m_"+verseNo+".png");
		}
		catch(Exception e)
		{

		}
	}
	/**
	 * Drops the verse images when leaving the verse screen so their memory can be reclaimed; they
	 * are reloaded on the next entry to that screen.
	 */
	private void unloadVerseImages()
	{
		slokTextImage=null;
		meaningImage=null;	
	}
	/**
	 * Asks the platform, through the MIDlet, to open a fixed web address; any failure is printed
	 * and ignored.
	 */
	private void openWebsite()
	{
		try
		{
			midlet.platformRequest("http://203.0.113.10/portal/bgeeta");
		}
		catch(Exception e)
		{
			System.out.println("sd");
		}
	}
	/**
	 * Closes the menu and acts on menuSelection; choice 1 follows the same steps as fire on the
	 * list, and the selection itself is left as is.
	 */
	private void selectMenuItem()
	{
		menuOpen=false;
		switch(menuSelection)
		{
			case 1:
				screenState=2;
				loadVerseImages();
				textScrollY=0;
				meaningScrollY=0;
				break;
			case 2:
				openWebsite();
				break;
			case 3:
				screenState=3;
				break;
			default:
				break;
		}
	}
	/**
	 * Draws the about screen with the logo, title and rights lines centred around the middle; the
	 * corner shank is mirrored into a new image on every paint and jiggles with blinkOn.
	 */
	private void drawAboutScreen(Graphics g)
	{
		g.drawImage(fluteImage,14,11,0);
		g.setColor(0xFFFFFF);
		g.drawImage(midlet.logoImage,getWidth()/2,getHeight()/2-48,Graphics.HCENTER|Graphics.TOP);
		g.setColor(0x000000);
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD|Font.STYLE_UNDERLINED,Font.SIZE_SMALL));
		g.drawString("Bhagwad Geeta  V1.0",getWidth()/2,getHeight()/2+12,Graphics.HCENTER|Graphics.TOP);
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
		g.drawString("Copyright 2006",getWidth()/2,getHeight()/2+30,Graphics.HCENTER|Graphics.TOP);
		g.drawString("All rights reserved.",getWidth()/2,getHeight()/2+46,Graphics.HCENTER|Graphics.TOP);
		int shankInset=blinkOn?(5-2):5;
		g.drawImage(Image.createImage(shankImage,0,0,shankImage.getWidth(),shankImage.getHeight(),Sprite.TRANS_MIRROR),shankInset,screenHeight-1,Graphics.BOTTOM|Graphics.LEFT);
	}
	// key pressed
	// key codes: -1 up, -2 down, -3 left, -4 right, -5 fire, -6/-7 soft keys
	public final void keyPressed(int keyCode)
	{
		// Each case accepts the negative code and its positive counterpart. On the list, up and
		// down move the verse or the menu row, fire opens the verse or picks the row, the left
		// soft key opens the menu or picks, and the right soft key exits or closes the menu.
		switch(screenState)
		{
			case 1:
				switch(keyCode)
				{
					case -2:
					case 2:
						if(menuOpen==false)
						{
							nextVerse();
						}
						else
						{
							if(menuSelection<3)
							{
								menuSelection++;	
							}
						}
						break;
					case -5:
					case 5:
						if(menuOpen==false)
						{
							// Same steps as menu choice 1: load the verse images and start both
							// windows unscrolled.
							screenState=2;
							loadVerseImages();
							textScrollY=0;
							meaningScrollY=0;
						}
						else
						{
							selectMenuItem();
						}
						break;
					case -1:
					case 1:
						if(menuOpen==false)
						{
							previousVerse();
						}
						else
						{
							if(menuSelection>1)
							{
								menuSelection--;
							}
						}
						break;
					case -6:
					case 6:
						if(menuOpen==false)
						{
							menuOpen=true;	
						}
						else
						{
							selectMenuItem();
						}
						break;
					case -7:
					case 7:
						if(menuOpen==false)
						{
							midlet.destroyApp(true);
						}
						else
						{
							//back
							menuOpen=false;
							// Closing the menu puts the highlight back on the first row.
							menuSelection=1;
						}	
						break;
					default:
						break;
				}
				break;
			case 2:
				switch(keyCode)
				{		
					// On the verse screen the soft keys step to the next or previous verse and
					// reload its images with the scrolls reset; fire returns to the list and frees
					// them.
					case -7:
					case 7:
						nextVerse();
						loadVerseImages();
						textScrollY=0;
						meaningScrollY=0;
						break;
					case -6:
					case 6:
						previousVerse();
						loadVerseImages();
						textScrollY=0;
						meaningScrollY=0;
						break;
					case -5:
					case 5:
						screenState=1;
						unloadVerseImages();
						break;
					case -4:
					case 4:
						//scroll text bottom upward
						if(28+textScrollY+slokTextImage.getHeight()>(28+73))
						{
							textScrollY=textScrollY-54;	
						}
						break;
					case -3:
					case 3:
						//scroll text bottom downward
						if(textScrollY<0)
						{
							textScrollY=textScrollY+54;
						}
						break;
					case -2:
					case 2:
						//scroll meaning upward
						if(130+meaningScrollY+meaningImage.getHeight()>(130+162))
						{
							meaningScrollY=meaningScrollY-143;	
						}
						break;
					case -1:
					case 1:
						//scroll meaning back
						if(meaningScrollY<0)
						{
							meaningScrollY=meaningScrollY+143;
						}
						break;
					default:
						break;
				}
				break;
			case 3:
				switch(keyCode)
				{
					case -7:
					case -6:
					case -5:
					case 5:
					case 6:
					case 7:
						// Leaving the about screen also resets the menu highlight to the first
						// row.
						screenState=1;
						unloadVerseImages();
						menuSelection=1;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		// Repaint at once so the change shows without waiting for the next animation tick.
		repaint();
	}
	public final void keyRepeated(int keyCode)
	{
		// Only up and down repeat while held, so they keep stepping verses, menu rows or the
		// meaning text.
		if((keyCode==-1)||
			(keyCode==1)||
			(keyCode==2)||
			(keyCode==-2))
		{
			keyPressed(keyCode);
		}		
	}

	/**
	 * Moves up one verse, not below 1, shifting the visible rows up when the verse leaves the top.
	 */
	private void previousVerse()
	{
		if(verseNo>1)
		{
			verseNo--;	
			if(verseNo<scrollOffset)
			{
				scrollOffset--;
			}
		}
	}
	/**
	 * Moves down one verse, not past 40; e.g. going from verse 9 to 10 with scrollOffset 1 reaches
	 * 1+9 and shifts the list to start at 2.
	 */
	private void nextVerse()
	{
		if(verseNo<40)
		{
			verseNo++;
			if(verseNo>=scrollOffset+9)
			{
				scrollOffset++;
			}
		}
	}
}
