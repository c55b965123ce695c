/*
 * Shows the headlines of one feed and, on request, each item's text. getTitleList builds the
 * headline list and its commands, starts RSSParser on the stored URL and returns while the parse
 * runs on another thread. itemParsed adds each title to the list and the channel header plus
 * description to mDescriptions, so list index i and vector index i refer to the same item.
 * commandAction uses that index to show the text in an Alert.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class RSSUpdater extends List implements CommandListener, RSSListener 
{
	private List mTitleList;
	private String url;
	private boolean mInitialized;	
	private Vector mTitles;		
	private Vector mDescriptions;	
	private Gauge msg;
	private Command backcommand;
	private Command mDetailsCommand;
	private RSSReaderMIDlet midlet;
	
	public RSSUpdater(RSSReaderMIDlet mid, String u) 
	{
		super("新聞內容",List.IMPLICIT);	
		midlet = mid;
		url = u;
		mInitialized = false;
		mTitles = new Vector();
		mDescriptions = new Vector();
	}

	/**
	 * Shows a connecting form first. The list replaces it when the first item arrives; if an error
	 * is reported first, an alert appears instead.
	 */
	public List getTitleList() 
	{
		midlet.display.setCurrent(new Form("Connecting..."));
		
		mTitleList = new List("新聞內容",List.IMPLICIT);
		
		mDetailsCommand = new Command("內容",Command.SCREEN,0);
		
		backcommand = new Command("返回",Command.BACK,0);
		mTitleList.addCommand(backcommand);
		mTitleList.addCommand(mDetailsCommand);
		
		mTitleList.setCommandListener(this);
		
		// mTitleList and its commands exist before parsing starts, since the callbacks use them
		// from the parser thread.
		RSSParser rss = new RSSParser();
		rss.setRSSListener(this);
		rss.parse(url);
		
		mInitialized = true;
		
		return mTitleList;
	}
	
	public void commandAction(Command c,Displayable d) 
	{
		if (c == backcommand) 
		{
			// Back builds a new FeedsList instead of returning to an earlier one.
			midlet.display.setCurrent(new FeedsList(midlet));
		}
		else if (c == mDetailsCommand||c==List.SELECT_COMMAND) 
		{
			int mIndex = mTitleList.getSelectedIndex();
			// -1 means the list is empty, for example when no items have arrived yet.
			if(mIndex == -1) 
			{
				return;
			}
			String mDescription = 
					(String)mDescriptions.elementAt(mIndex);
			Alert info = new Alert("新聞",mDescription,null,AlertType.INFO);
			info.setTimeout(Alert.FOREVER);
			midlet.display.setCurrent(info,mTitleList);
		}
	}
	
	public void itemParsed(String title, String link,	String description, String dataheader) 
	{
		mTitles.addElement(title);
		
		mDescriptions.addElement(dataheader+description);
        
		// Only the first item switches the display; later items just extend the list already on
		// screen.
		if (mTitles.size() == 1) 
		{
			midlet.display.setCurrent(mTitleList);
		}
		
		Image img = null;
		
		try 
		{
			// The icon is loaded again for each item. If the resource is missing, IOException
			// leaves img null and the entry shows only text.
			img = Image.createImage(midlet.NEW_IMAGE_FILE);
		} 
		catch (IOException e) 
		{
			img = null;
		}
		mTitleList.append(title,img);
	}
	
	public void exception(IOException e)
	{
		Alert info = new Alert("Exception",e.toString(), null, null);		
		info.setTimeout(Alert.FOREVER);
		// The alert stays until dismissed, then the display goes to mTitleList, even if no item
		// was added.
		midlet.display.setCurrent(info,mTitleList);
	}
	
}
