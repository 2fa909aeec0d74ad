/*
 * Checks that key code -7, sent to the running MIDlet's display, leaves MicroEmulator's Launcher
 * as the current MIDlet.
 */
package com.quarelin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest
{
	@Test
	public void rightSoftKeyOnListEndsTheMidlet() throws Exception
	{
		MyMidletTest.start();
		MIDletBridge.getMIDletAccess(MyMidletTest.midlet).getDisplayAccess().keyPressed(-7);
		// Polls every 100 ms at most 50 times, so the wait is about five seconds.
		for(int i=0;i<50&&!(MIDletBridge.getCurrentMIDlet() instanceof Launcher);i++)
		{
			Thread.sleep(100);
		}
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
