/*
 * Shows the titles of subscribed feeds and, for a chosen feed, a menu to read it, view its details
 * or unsubscribe. One commandAction serves every screen, and screenstate tells it which step a
 * back, cancel or OK belongs to. currentfeed holds the record that RMSHandler.loadFeed returns
 * when a title is chosen; the options list, the info form and deletion all use it. update rebuilds
 * the list from the store and resets the state. It runs at construction, on return to the list and
 * after a deletion.
 */
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public class FeedsList extends List implements CommandListener {
	
	private RSSReaderMIDlet midlet;
	
	private int screenstate;
	
	private int FEED_LIST_SCREEN 			= 0;
	private int FEED_OPTIONS_SCREEN 		= 1;
	private int FEED_INFO_SCREEN 			= 2;
	private int DELETE_ALL_ITEMS_SCREEN 	= 3;
	private int DELETE_FEED_SCREEN 			= 4;
	private int FEED_UPDATE_SCREEN 			= 5;
	
	private List feedoptionslist;
	private String readfeedstring;
	private RSSFeed currentfeed;
	private RSSUpdater updater;
	private Form feedinfoform;
	
	public FeedsList(RSSReaderMIDlet m) {
		
		super("RSS新聞", List.IMPLICIT);
		midlet = m;
		
		currentfeed = null;
		
		addCommand(midlet.backcommand);
		
		setCommandListener(this);
		
		screenstate = FEED_LIST_SCREEN;
		
		this.update();
		
	}
	
	public void commandAction(Command cmd, Displayable disp) {
		
		// Cancel is handled like back because the delete confirmation dialog offers cancel.
		if(cmd == midlet.backcommand || cmd == midlet.cancelcommand) {
			
			if(screenstate == FEED_LIST_SCREEN) {
				midlet.display.setCurrent(midlet.getMainMenuList());
			}
			
			else if(screenstate == FEED_INFO_SCREEN || 
					screenstate == DELETE_ALL_ITEMS_SCREEN) {
				screenstate = FEED_OPTIONS_SCREEN;
				midlet.display.setCurrent(feedoptionslist);
			}
			
			else {
				// Back from the options list or the delete dialog returns to the feed list,
				// rebuilt from the store.
				screenstate = FEED_LIST_SCREEN;
				this.update();
				midlet.display.setCurrent(this);
			}
			
		}
		
		else if(cmd == midlet.okcommand) {
			
			if(screenstate == FEED_LIST_SCREEN) {
				String val = this.getString(this.getSelectedIndex());
				// The table maps titles to record ids; update attaches OK only when the table has
				// entries, so a lookup is available here.
				Object o = midlet.feedstable.get(val);
				
				// Set the current feed
				currentfeed = RMSHandler.loadFeed(((Integer)o).intValue());
				
				screenstate = FEED_OPTIONS_SCREEN;
				midlet.display.setCurrent(getFeedOptionsList());
				
			}
			
			else if(screenstate == FEED_OPTIONS_SCREEN) {
				
				//如果選定的是閱讀
				
				String val = feedoptionslist.
					getString(feedoptionslist.getSelectedIndex());

				// Each read builds a new RSSUpdater from the feed URL; screenstate stays on the
				// options screen.
				if(val.equals(readfeedstring)) {

					String url = currentfeed.getUrl();
					updater = new RSSUpdater(midlet, url);
					midlet.display.setCurrent(updater.getTitleList());
					
				}
				//如果選定的是資訊
				else if(val.equals("資訊")) {

					screenstate = FEED_INFO_SCREEN;

					midlet.display.setCurrent(this.getFeedInfoForm());
				
				}
				//如果選定的是取消訂閱
				else if(val.equals("取消訂閱")) {
					screenstate = DELETE_FEED_SCREEN;
					// OK in this dialog arrives with DELETE_FEED_SCREEN set and so reaches the
					// delete branch below.
					midlet.confDialog("確定刪除這個訂閱?", 
										this, midlet.okcommand, midlet.cancelcommand);			
				}
				
			}
			
			else if(screenstate == DELETE_FEED_SCREEN) {
				RMSHandler.deleteFeed(currentfeed);
				this.update();
				screenstate = FEED_LIST_SCREEN;
				midlet.display.setCurrent(this);
				
			}
			
		}
		
	}
	
	protected void update() {
		
		// Shown as the feed list again, so OK is taken as a choice of feed.
		screenstate = FEED_LIST_SCREEN;
		
		// Deleting index 0 size times empties the list, because the remaining entries shift down
		// after each delete.
		int size = this.size();
		
		if(size >0) {
			
			for(int i=0; i<size; i++) {
				delete(0);
			}
			
		}

		// OK is removed first and added back only when feeds exist, so the placeholder entry
		// cannot be chosen.
		removeCommand(midlet.okcommand);
		
		midlet.feedstable = RMSHandler.getFeedsLookupTable();
		if(midlet.feedstable != null && !midlet.feedstable.isEmpty()) {
			
			addCommand(midlet.okcommand);
			
			// Titles appear in Hashtable enumeration order, not in record order.
			Enumeration e = midlet.feedstable.keys();
			
			while(e.hasMoreElements()) {
				append((String)e.nextElement(), null);
			}
			
		}
		else {
			append("沒有任何訂閱項目", null);
		}
		
	}
	
	/**
	 * The list is created once, then emptied and retitled for each feed; commandAction compares
	 * against readfeedstring, which is set here.
	 */
	protected List getFeedOptionsList() {
		
		if(feedoptionslist != null) {

			while(feedoptionslist.size() > 0) {feedoptionslist.delete(0);}

			feedoptionslist.setTitle(currentfeed.getTitle());

		}
		else {
			
			feedoptionslist = new List(currentfeed.getTitle(), List.IMPLICIT);
			feedoptionslist.addCommand(midlet.backcommand);
			feedoptionslist.addCommand(midlet.okcommand);
			feedoptionslist.setCommandListener(this);
		}

		readfeedstring = "閱讀";
		feedoptionslist.append(readfeedstring, null);
		
		feedoptionslist.append("資訊", null);
		feedoptionslist.append("取消訂閱", null);

		
		return feedoptionslist;

	}
	
	/**
	 * The form is created once and refilled for currentfeed on every call. Each string extends the
	 * previous one, so the result is a single text item with one line per field.
	 */
	private Form getFeedInfoForm() {
		
		if(feedinfoform == null) {
			
			feedinfoform = new Form(currentfeed.getTitle());
			feedinfoform.addCommand(midlet.backcommand);
			feedinfoform.setCommandListener(this);
			
		}
		else { feedinfoform.setTitle(currentfeed.getTitle()); }
		
		while(feedinfoform.size() > 0) { feedinfoform.delete(0); }
		
		String s, lu, mbu, m, lfl;
		
		s = "Description: " + currentfeed.getDescription();
		
		lu = s + "\n" + "Last update: ";
		// A time of 0 or less is shown as never; otherwise the raw number is printed.
		if(currentfeed.getLastUpdateTime() > 0) {
			lu += currentfeed.getLastUpdateTime();
		}
		else { lu += "(never)"; }
		
		mbu = lu + "\n" + "Min update: " + currentfeed.getMinsBetweenUpdates()
				+ "mins";
		
		m = mbu + "\n" + "Last build: " + currentfeed.getLastBuildDate();
		
		lfl = m + "\n" + "Last size: ";
		if(currentfeed.getLastFeedLen() > 0) {
			lfl += currentfeed.getLastFeedLen() + "b";
		}
		else { lfl += "-"; }
		
		m = lfl + "\n" + "URL: " + currentfeed.getUrl();
		
		feedinfoform.append(m);
		
		return feedinfoform;
		
	}

}
