/*
 * Boots the MIDlet headless in MicroEmulator on a 240 by 320 screen and drives it with key codes
 * sent through the emulator's display access. Results are read by painting into an off-screen
 * image and comparing single pixels with the colours of resource images. Key batches and paints go
 * through serially, so assertions run only after the event thread has handled all queued work. The
 * MIDlet and captured message are static and shared by all tests, while each test gets its own
 * fresh GameCanvas set as current.
 */
package com.quarelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

// Runs the MIDlet in MicroEmulator as the phone does and presses its keys through the host.
public class MyMidletTest
{
	static MyMidlet		midlet;
	static String		message;
	GameCanvas			canvas;

	@BeforeClass
	public static void start() throws Exception
	{
		// Registered before launch so any text the platform reports, at startup or later, lands in
		// message.
		Message.addListener((level,title,text,throwable)->message=text);
		Headless.main(new String[]{"--usesystemclassloader","--resizableDevice","240","320","com.quarelin.MyMidlet"});
		midlet=(MyMidlet)MIDletBridge.getCurrentMIDlet();
		// Waits up to ten seconds, in 100 polls of 100 ms, for the MIDlet to create gameCanvas;
		// the loop ends without failing if it never appears.
		for(int i=0;i<100&&midlet.gameCanvas==null;i++)
		{
			Thread.sleep(100);
		}
		// An empty task flushes the event queue so startup work is finished before any test runs.
		serially(()->{});
	}

	// a new list screen joined to the running MIDlet as MyMidlet joins its own
	@Before
	public void showNewCanvas() throws Exception
	{
		canvas=new GameCanvas(midlet.display,midlet);
		// Full-screen mode makes the canvas cover the whole display, which is the area the frame
		// images match.
		canvas.setFullScreenMode(true);
		midlet.display.setCurrent(canvas);
		serially(()->{});
	}

	// runs the task on the host's event thread after all that is queued there, keys and paints alike
	static void serially(Runnable task) throws InterruptedException
	{
		CountDownLatch done=new CountDownLatch(1);
		// If the task throws, countDown is skipped and the await below fails after five seconds.
		midlet.display.callSerially(()->{task.run();done.countDown();});
		assertTrue(done.await(5,TimeUnit.SECONDS));
	}

	static void press(int... keys) throws InterruptedException
	{
		for(int key:keys)
		{
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
		}
		// Waiting on an empty task after the keys makes sure their handling on the event thread is
		// done before the caller asserts.
		serially(()->{});
	}

	static int pixel(Image image,int x,int y)
	{
		int[] rgb=new int[1];
		image.getRGB(rgb,0,1,x,y,1,1);
		// Drops the alpha byte so only RGB is compared; for example 0xFF336699 becomes 0x336699.
		return rgb[0]&0xFFFFFF;
	}

	// the colour of a placeholder image, which is all one colour
	static int colour(String name) throws Exception
	{
		return pixel(Image.createImage(name),0,0);
	}

	static Image frame(Consumer<Graphics> painter) throws InterruptedException
	{
		Image frame=Image.createImage(240,320);
		// Painting runs on the event thread, so it cannot interleave with key handling.
		serially(()->painter.accept(frame.getGraphics()));
		return frame;
	}

	// the list marker stands in this row of the nine
	void assertMarkerRow(int row) throws Exception
	{
		Image frame=frame(canvas::paint);
		int marker=colour("/shank_2.png");
		for(int i=0;i<9;i++)
		{
			// Rows are 18 px apart from y 82, so row 0 is at 82 and row 8 at 226; every row but
			// the expected one must lack the marker.
			assertEquals("row "+i,i==row,pixel(frame,110,82+i*18)==marker);
		}
	}

	void assertVerseShown(int digit) throws Exception
	{
		assertEquals(2,canvas.screenState);
		assertEquals(colour("/no/"+digit+".png"),pixel(frame(canvas::paint),8,10));
	}

	void assertMenuHighlight(int item) throws Exception
	{
		Image frame=frame(canvas::paint);
		int highlight=colour("/button_higlighter.png");
		for(int i=1;i<=3;i++)
		{
			// Items 1 to 3 are sampled at y 250, 270 and 290.
			assertEquals("item "+i,i==item,pixel(frame,65,230+i*20)==highlight);
		}
	}

	@Test
	public void startShowsSplashThenVerseList() throws Exception
	{
		SplashCanvas splash=new SplashCanvas(midlet);
		// tickCount is set directly, so at 6 the centre shows the logo and at 7 the splash image.
		midlet.tickCount=6;
		assertEquals(colour("/quarelin_logo.png"),pixel(frame(splash::paint),120,160));
		midlet.tickCount=7;
		assertEquals(colour("/splash.png"),pixel(frame(splash::paint),120,160));
		assertNull(midlet.splashCanvas);
		assertEquals(320,midlet.gameCanvas.getHeight());
		assertEquals(1,midlet.gameCanvas.screenState);
	}

	@Test
	public void browseVerseList() throws Exception
	{
		Image frame=frame(canvas::paint);
		assertEquals(colour("/menu/suchi.png"),pixel(frame,10,310));
		assertEquals(colour("/nikas.png"),pixel(frame,230,310));
		assertEquals(colour("/bar.png"),pixel(frame,177,80));
		// The asserts imply a start at offset 1 on row 0: eight presses move the marker to row 8
		// and the ninth scrolls to offset 2.
		press(-2,-2,-2,-2,-2,-2,-2,-2,-2);
		assertEquals(2,canvas.scrollOffset);
		assertMarkerRow(8);
		assertEquals(colour("/bar.png"),pixel(frame(canvas::paint),177,112));
		press(-1);
		assertMarkerRow(7);
	}

	@Test
	public void listScrollsAndStopsAtBothEnds() throws Exception
	{
		press(-1);
		assertEquals(1,canvas.scrollOffset);
		assertMarkerRow(0);
		for(int i=1;i<40;i++)
		{
			press(-2);
		}
		// One press of -1 at the top keeps offset 1, so 39 presses of -2 reach 32, the end, which
		// one more press cannot pass.
		assertEquals(32,canvas.scrollOffset);
		press(-2);
		assertEquals(32,canvas.scrollOffset);
		assertMarkerRow(8);
		// Eight presses of -1 move the marker back to row 0 without scrolling; only the ninth
		// scrolls to 31.
		press(-1,-1,-1,-1,-1,-1,-1,-1);
		assertEquals(32,canvas.scrollOffset);
		assertMarkerRow(0);
		press(-1);
		assertEquals(31,canvas.scrollOffset);
		assertMarkerRow(0);
	}

	@Test
	public void readVerse() throws Exception
	{
		press(-2,-2,-5);
		assertVerseShown(3);
		press(-4,-2);
		assertEquals(-54,canvas.textScrollY);
		assertEquals(-143,canvas.meaningScrollY);
		// -7 moves on to the next verse with both scrolls reset, and -6 goes back.
		press(-7);
		assertVerseShown(4);
		assertEquals(0,canvas.textScrollY);
		assertEquals(0,canvas.meaningScrollY);
		press(-6);
		assertVerseShown(3);
		// The list returns with the marker still on the third row.
		press(-5);
		assertEquals(1,canvas.screenState);
		assertMarkerRow(2);
	}

	@Test
	public void scrollOnlyWhileThePageOverflows() throws Exception
	{
		// verse 1: text 130 px in a 73 px window, meaning 300 px in a 162 px window
		press(-5,-4,-4,-4);
		// Three presses of -4 stop at -108, and three of -3 bring the text back to 0.
		assertEquals(-108,canvas.textScrollY);
		press(-3,-3,-3);
		assertEquals(0,canvas.textScrollY);
		press(-2,-2);
		assertEquals(-143,canvas.meaningScrollY);
		press(-1,-1);
		assertEquals(0,canvas.meaningScrollY);
		// verse 2 fits its windows
		press(-7,-4,-2);
		assertEquals(0,canvas.textScrollY);
		assertEquals(0,canvas.meaningScrollY);
	}

	@Test
	public void optionsMenu() throws Exception
	{
		press(-6);
		Image frame=frame(canvas::paint);
		assertEquals(colour("/chayan.png"),pixel(frame,10,310));
		assertEquals(colour("/menu/vapis.png"),pixel(frame,225,310));
		assertMenuHighlight(1);
		press(-7);
		assertEquals(colour("/menu/suchi.png"),pixel(frame(canvas::paint),10,310));
		// Reopening the menu and choosing item 1 shows verse 1.
		press(-6,-6);
		assertVerseShown(1);
	}

	@Test
	public void menuSelectionStaysWithinItsThreeItems() throws Exception
	{
		// Selection neither goes above item 1 nor past item 3, and reopening the menu starts again
		// at item 1.
		press(-6,-1);
		assertMenuHighlight(1);
		press(-2,-2,-2);
		assertMenuHighlight(3);
		press(-7,-6);
		assertMenuHighlight(1);
	}

	@Test
	public void verseOpenedFromMenuStartsUnscrolled() throws Exception
	{
		// The scroll left from verse 1 must not carry over when verse 2 is opened from the menu.
		press(-5,-2,-4,-5,-2,-6,-6);
		assertVerseShown(2);
		assertEquals(0,canvas.textScrollY);
		assertEquals(0,canvas.meaningScrollY);
	}

	@Test
	public void portalIsHandedToThePlatform() throws Exception
	{
		// message is cleared first, so the wait below sees only the text this key sequence
		// produces.
		message=null;
		press(-6,-2,-5);
		for(int i=0;i<50&&message==null;i++)
		{
			Thread.sleep(100);
		}
		assertTrue(message,message.endsWith("http://203.0.113.10/portal/bgeeta"));
		assertEquals(1,canvas.screenState);
	}

	@Test
	public void aboutScreenReturnsToListWithFirstItemSelected() throws Exception
	{
		// Each of the three keys must leave the about screen, and afterwards the menu opens on
		// item 1.
		for(int key:new int[]{-5,-6,-7})
		{
			press(-6,-2,-2,-5);
			assertEquals(3,canvas.screenState);
			assertEquals(colour("/quarelin_logo.png"),pixel(frame(canvas::paint),120,130));
			press(key);
			assertEquals(1,canvas.screenState);
			press(-6);
			assertMenuHighlight(1);
			press(-7);
		}
	}

	@Test
	public void resumeShowsTheSameScreen() throws Exception
	{
		press(-2,-5);
		// Pausing and resuming must keep this canvas current on verse 2 and not bring the splash
		// back.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		serially(()->{});
		assertSame(canvas,midlet.display.getCurrent());
		assertVerseShown(2);
		assertNull(midlet.splashCanvas);
	}
}
