import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless phone and presses its keys: a soft key is the
 * command of that label on the screen showing, handed to that screen's listener.
 */
class Phone 
{
	static RSSReaderMIDlet midlet;
	
	/** Starts the MIDlet when it is not running, and shows its main menu with no feed stored. */
	static RSSReaderMIDlet home() throws Exception 
	{
		if (!(MIDletBridge.getCurrentMIDlet() instanceof RSSReaderMIDlet)) 
		{
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "RSSReaderMIDlet"});
			for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof RSSReaderMIDlet); i++) 
			{
				Thread.sleep(50);
			}
			midlet = (RSSReaderMIDlet) MIDletBridge.getCurrentMIDlet();
		}
		RMSHandler.deleteAll();
		midlet.display.setCurrent(midlet.getMainMenuList());
		showing("主選單");
		return midlet;
	}
	
	static Displayable current() 
	{
		return midlet.display.getCurrent();
	}
	
	/** Waits, with a bound, for the screen titled so, and returns it. */
	static Displayable showing(String title) throws Exception 
	{
		for (int i = 0; i < 100; i++) 
		{
			Displayable d = current();
			if (d != null && title.equals(d.getTitle())) 
			{
				return d;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no screen " + title + ", showing " + current().getTitle());
	}
	
	/** Presses the soft key of that label, then waits, with a bound, for the screen to change. */
	static Displayable press(String label) throws Exception 
	{
		Displayable d = current();
		Command found = null;
		Vector commands = (Vector) call(d, "getCommands");
		for (int i = 0; i < commands.size(); i++) 
		{
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) 
			{
				found = c;
			}
		}
		if (found == null) 
		{
			throw new AssertionError("no key " + label + " on " + d.getTitle());
		}
		((CommandListener) call(d, "getCommandListener")).commandAction(found, d);
		for (int i = 0; i < 100 && current() == d && MIDletBridge.getCurrentMIDlet() == midlet; i++) 
		{
			Thread.sleep(50);
		}
		return current();
	}
	
	/** Selects the entry of that text in the list showing, then presses the key. */
	static Displayable choose(String entry, String label) throws Exception 
	{
		List list = (List) current();
		list.setSelectedIndex(indexOf(list, entry), true);
		return press(label);
	}
	
	/** Stores a feed as the add screens do. */
	static void store(String title, String url) 
	{
		RSSFeed feed = new RSSFeed();
		feed.setTitle(title);
		feed.setUrl(url);
		RMSHandler.saveFeed(feed);
	}
	
	static int indexOf(List list, String entry) 
	{
		for (int i = 0; i < list.size(); i++) 
		{
			if (list.getString(i).equals(entry)) 
			{
				return i;
			}
		}
		return -1;
	}
	
	private static Object call(Displayable d, String name) throws Exception 
	{
		Method m = Displayable.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(d);
	}
}
