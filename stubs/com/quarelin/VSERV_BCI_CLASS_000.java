// Stand-in for the Vserv ad SDK, an ad service that is not rebuilt here: it shows no ad.
// showAtStart hands over to the app as the SDK does after its ad; showAtEnd ends the MIDlet.
package com.quarelin;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VSERV_BCI_CLASS_000
{
	private MIDlet		midlet;

	public VSERV_BCI_CLASS_000(MIDlet midlet,Hashtable config)
	{
		this.midlet=midlet;
	}

	public void showAtStart()
	{
		((MyMidlet)midlet).constructorMainApp();
		((MyMidlet)midlet).startMainApp();
	}

	public void showAtEnd()
	{
		midlet.notifyDestroyed();
	}
}
