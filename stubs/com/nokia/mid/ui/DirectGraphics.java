// Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only what GameCanvas calls.
// It draws through the MIDP 2.0 Graphics it was given; its rotations turn counter-clockwise.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics
{
	public static final int FLIP_HORIZONTAL=0x2000;
	public static final int ROTATE_90=90;
	public static final int ROTATE_180=180;
	public static final int ROTATE_270=270;
	private Graphics	graphics;

	DirectGraphics(Graphics graphics)
	{
		this.graphics=graphics;
	}

	public void drawImage(Image img,int x,int y,int anchor,int manipulation)
	{
		int transform=Sprite.TRANS_NONE;
		switch(manipulation)
		{
			case ROTATE_90:
				transform=Sprite.TRANS_ROT270;
				break;
			case ROTATE_180:
				transform=Sprite.TRANS_ROT180;
				break;
			case ROTATE_270:
				transform=Sprite.TRANS_ROT90;
				break;
			case FLIP_HORIZONTAL:
				transform=Sprite.TRANS_MIRROR;
				break;
			// A combined flip and rotation draws unturned in this stub, unlike Nokia's, which
			// applies both.
			default:
				break;
		}
		graphics.drawRegion(img,0,0,img.getWidth(),img.getHeight(),transform,x,y,anchor);
	}
}
