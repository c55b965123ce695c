/*
 * Application entry point that shows a main menu and switches screens from it. startApp gets the
 * Display once and shows the menu, which is built on first use. commandAction handles exit, back
 * and OK; on OK it compares the selected entry's text with the label constants to choose a screen.
 * The feed list, add-feed list and clean-up list are each created on first use and reused later,
 * while the memory and about forms are rebuilt every time. display and the constants are shared
 * with other screens; RSSUpdater uses display and NEW_IMAGE_FILE.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class RSSReaderMIDlet extends MIDlet implements CommandListener 
{
	/* all labels */
	protected final String OK_STRING = "確定";
	protected final String EXIT_STRING = "離開";
	protected final String BACK_STRING = "返回";
	protected final String READ_STRING = "閱讀";
	protected final String CANCEL_STRING = "取消";
	protected final String ADD_STRING = "增加";
	protected final String STOP_STRING = "停止";
	
	protected final String MAIN_TITLE = "主選單";
	protected final String FEEDS_TITLE = "RSS新聞";
	
	/**
	 * Menu entries are matched by string equality in commandAction, so these labels must stay
	 * distinct. Changing one here changes both the menu text and the match.
	 */
	protected final String READ_FEEDS_STRING = "閱讀訂閱";
	protected final String ADD_FEED_STRING = "增加訂閱";
	protected final String ADD_LINK_AS_FEED_STRING = "Add link as feed";
	protected final String SETTINGS_STRING = "設定";
	protected final String MEMORY_STRING = "記憶體";
	protected final String CLEANUP_STRING = "清除";
	protected final String ABOUT_STRING = "關於";
	
	protected final String ADD_URL_STRING = "增加URL";
	protected final String ADD_FROM_OPML_STRING = "Add from OPML";
	protected final String BROWSE_FEEDS_STRING = "從清單中選取";
	
	protected final String FEED_STRING = "訂閱";
	protected final String READ_FEED_STRING = "閱讀";
	protected final String UPDATE_FEED_STRING = "更新";
	protected final String FEED_INFO_STRING = "資訊";
	
	protected final String SOME_FEEDS_STRING = "RSS新聞列表";
	protected final String UPDATING_STRING = "Updating";
	protected final String DELETE_ALL_STRING = "刪除所有訂閱的新聞";
	protected final String DELETE_ALL_ITEMS_STRING = "刪除所有文章";
	protected final String LOADING_ITEMS_STRING = "Loading items";
	protected final String DELETE_ITEMS_STRING = "刪除文章";
	protected final String DELETE_STRING = "取消訂閱";
	protected final String DELETED_STRING = "已刪除";
	protected final String DELETE_ITEMS_1DOLD_STRING = "刪除一天之前的文章";
	protected final String DELETE_ITEMS_2DOLD_STRING = "刪除二天之前的文章";
	protected final String DELETE_ITEMS_1WOLD_STRING = "刪除一星期之前的文章";
	
	protected final String SURE_DELETE_ALL_STRING = "確定刪除所有訂閱及文章?";	
	protected final String SURE_DELETE_ALL_ITEMS_STRING = "確定刪除所有文章?";
	protected final String SURE_DELETE_ITEMS_STRING = "確定刪除這些文章?";
	protected final String SURE_DELETE_FEED_STRING = "確定刪除這個訂閱?";
	protected final String NO_FEEDS_ADDED = "沒有任何訂閱項目";	
	protected final String CONFIRM_STRING = "確認";
	protected final String HTTP_STRING = "http://";
	protected final String URL_STRING = "URL:";
	protected final String OPML_URL_STRING = "OPML URL:";
	protected final String TITLE_STRING = "標題:";	
	
	/**
	 * Resource path that RSSUpdater loads as the icon for each headline entry.
	 */
	protected final String NEW_IMAGE_FILE = "/images/star1.png";
	protected final String FEEDS_FILE = "/text/feeds.datastream";
	protected final int CHECK_SPLASH_DONETIME = 1000;
	protected final int SHOW_LOADING_ITEMS = 10;
	
	/* bytestream buffer for items */
	protected static final int ITEM_BYTE_ARRAY_LEN = 100;
	protected static final int ITEM_BYTE_ARRAY_INC = 20;
	
	protected final String ALT_TEXT_STRING = "RSSReader";
	protected final String ABOUT_TEXT = "※物件導向程式設計期中專案※\n指導老師：\n  王大明 副教授\n組員：\n  0000001 李小華\n  0000002 陳一文\n  0000003 林二方\n  0000004 張三元";
	protected final String FEED_FILE_ERROR = "Feed file error";	
	
	/**
	 * commandAction tells commands apart by reference, so a screen must add these exact objects
	 * for the exit and back branches to reach it.
	 */
	protected Command okcommand = new Command(OK_STRING,Command.OK,1);
	protected Command backcommand = new Command(BACK_STRING,Command.BACK,1);
	protected Command cancelcommand = new Command(CANCEL_STRING,Command.CANCEL,1);
	protected Command exitcommand = new Command(EXIT_STRING,Command.EXIT,1);
	protected Command stopcommand = new Command(STOP_STRING,Command.STOP,1);
	
	protected Hashtable feedstable;
	
	protected Display display;
	
	private List mainmenulist;

	private FeedsList feedslist;
	
	private CleanUpList cleanuplist;
	
	private AddFeedList addfeedlist;
	
	/**
	 * The platform can call this again after a pause, so display is fetched only the first time;
	 * both branches show the main menu.
	 */
	public void startApp() throws MIDletStateChangeException 
	{
		if (display == null) 
		{
			display = Display.getDisplay(this);
			display.setCurrent(getMainMenuList());
		} 
		else 
		{
			display.setCurrent(getMainMenuList());
		}
	}
	
	public void pauseApp() {}
	
	protected void destroyApp(boolean unconditional) {}

    /**
     * Selecting an entry of the implicit main menu delivers List.SELECT_COMMAND, which matches no
     * branch here, so a screen opens only through the OK command.
     */
    public void commandAction(Command command,Displayable displayable) 
	{
		if (command == exitcommand) 
		{
			// The platform does not call destroyApp after notifyDestroyed, so it is called here
			// first.
			destroyApp(false);
			notifyDestroyed();
		} 
		else if (command == backcommand) 
		{
			// Any screen that carries backcommand with this listener returns to the main menu, for
			// example the memory and about forms.
			display.setCurrent(getMainMenuList());
		} 
		else if (command == okcommand) 
		{
			// The selection is read from mainmenulist, not from the displayable passed in.
			int i = mainmenulist.getSelectedIndex();
			String ms = mainmenulist.getString(i);
			if (ms.equals(READ_FEEDS_STRING)) 
			{
				// Built once; later visits call update on the existing list instead of building a
				// new one.
				if (feedslist == null) 
				{
					feedslist = new FeedsList(this);
				} 
				else 
				{
					feedslist.update();
				}
				display.setCurrent(feedslist);
			} 
			else if (ms.equals(ADD_FEED_STRING)) 
			{
				if (addfeedlist == null) 
				{
					addfeedlist = new AddFeedList(this);
				}
				display.setCurrent(addfeedlist);
			} 
			else if (ms.equals(MEMORY_STRING)) 
			{
				display.setCurrent(getMemoryForm());
			}
			else if (ms.equals(CLEANUP_STRING)) 
			{
				if (cleanuplist == null) 
				{
					cleanuplist = new CleanUpList(this);
				}
				display.setCurrent(cleanuplist);
			}
			else if (ms.equals(ABOUT_STRING)) 
			{
				display.setCurrent(getAboutForm());
			}
		}
    }

    /**
     * Built on the first call and cached afterwards. Dispatch uses each entry's text, so
     * reordering these appends does not change which screen an entry opens.
     */
    public List getMainMenuList() 
	{
		if (mainmenulist == null) 
		{
			mainmenulist = new List(MAIN_TITLE,List.IMPLICIT);
			
			mainmenulist.append(READ_FEEDS_STRING,null);
			mainmenulist.append(ADD_FEED_STRING,null);
			mainmenulist.append(MEMORY_STRING,null);
			mainmenulist.append(CLEANUP_STRING,null);
			mainmenulist.append(ABOUT_STRING,null);
			mainmenulist.addCommand(exitcommand);
			mainmenulist.addCommand(okcommand);
			mainmenulist.setCommandListener(this);
		}
		
		return mainmenulist;
    }

    public Form getMemoryForm() 
	{
		// A new form on each visit, so RMSHandler.getRMSInfo is called again every time.
		Form memory = new Form(MEMORY_STRING);
		memory.append(RMSHandler.getRMSInfo());
		
		memory.addCommand(backcommand);
		memory.setCommandListener(this);
		
		return memory;
    }

    public Form getAboutForm() 
	{	
		StringItem text = new StringItem("",ABOUT_TEXT);
		Form about = new Form("M-News");
		about.append(text);
		
		about.addCommand(backcommand);
		about.setCommandListener(this);
		
		return about;
    }

	/**
	 * Shows s with the two given commands and sends them to c. The form is not kept, so c must set
	 * the next screen for both commands.
	 */
	protected void confDialog(String s, CommandListener c,Command co1, Command co2) 
	{
		Form cf = new Form(CONFIRM_STRING);
		
		cf.append(s);
		
		cf.addCommand(co1);
		cf.addCommand(co2);
		cf.setCommandListener(c);
		
		display.setCurrent(cf);
    }
}
