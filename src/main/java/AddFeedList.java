/*
 * Lets the user subscribe to feeds in two ways: by typing a title and URL into a form, or by
 * ticking entries in a list read from a bundled resource stream. One commandAction serves this
 * choice list and both sub-screens, and screenstate tells it which screen sent the back, OK or add
 * command. Adding first reloads the title lookup table through RMSHandler.getFeedsLookupTable and
 * skips any title already in it. It then saves each new RSSFeed with RMSHandler.saveFeed, shows an
 * alert with the outcome and returns to the choice list. Both sub-screens are built on first use
 * and reused afterwards.
 */
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public class AddFeedList extends List implements CommandListener {

	private Form addurlform;
	private List feedlist;
	private RSSReaderMIDlet midlet;
	
	private TextField feed_url;
	private TextField feed_title;
	private Command addcommand;
	
	/**
	 * Holds one of the three screen constants below; each sub-screen sets it when shown, and back
	 * or any add resets it to the choice list.
	 */
	private int screenstate;
	private int ADD_FEED_SCREEN = 0;
	private int ADD_URL_SCREEN = 1;
	private int BROWSE_FEEDS_SCREEN = 2;
	
	/**
	 * Maps bundled feed titles to their URLs; it is filled only while the browse list is built.
	 */
	private Hashtable feedtable;
	
	public AddFeedList(RSSReaderMIDlet m) {
		
		super("增加訂閱", List.IMPLICIT);
		
		midlet = m;

		addcommand = new Command("增加", Command.SCREEN, 1);
		
		addCommand(midlet.backcommand);
		addCommand(midlet.okcommand);
		
		setCommandListener(this);
		
		screenstate = ADD_FEED_SCREEN;
		
		append("增加URL", null);
		append("從清單中選取", null);
		
	}
	
	public void commandAction(Command cmd, Displayable disp) {
		
		if(cmd == midlet.backcommand) {
			if(screenstate == ADD_FEED_SCREEN) {
				midlet.display.setCurrent(midlet.getMainMenuList());
			}
			else {
				screenstate = ADD_FEED_SCREEN;
				midlet.display.setCurrent(this);
			}
		} 
		else if(cmd == midlet.okcommand) {
			if(screenstate == ADD_FEED_SCREEN) {
				// The choice is made by comparing label text, so these strings must match the two
				// entries appended in the constructor.
				final String val = this.getString(this.getSelectedIndex());
				if(val.equals("增加URL")) {
					screenstate = ADD_URL_SCREEN;
					midlet.display.setCurrent(this.getAddUrlForm());
				}
				else if(val.equals("從清單中選取")) {
					screenstate = BROWSE_FEEDS_SCREEN;
					midlet.display.setCurrent(this.getBrowseFeedsList());
				}
			}
		}
		else if(cmd == addcommand) {
			
			// Counts saved feeds; -1 marks a title that is already subscribed in URL mode, and 0
			// leads to the generic failure alert.
			int numfeedsadded = 0;
			
			// Reloaded before the check so that feeds saved since the last visit count as
			// duplicates.
			midlet.feedstable = RMSHandler.getFeedsLookupTable();
			
			if(screenstate == ADD_URL_SCREEN) {
				
				String title = feed_title.getString();
				// A null table means the store holds no feeds, so no title can clash.
				if(!(midlet.feedstable != null && midlet.feedstable.get(title) != null)) {

					String url = feed_url.getString();
				
					RSSFeed feed = new RSSFeed();
					feed.setTitle(title);
					feed.setUrl(url);
				
					RMSHandler.saveFeed(feed);
					
					// Increment number of feeds added
					numfeedsadded++;
					
					// The fields are reset after a save so that the reused form starts empty on
					// the next visit.
					feed_title.setString("");
					
					feed_url.setString("http://");
				}
				else {
					numfeedsadded = -1;
				}
			}
			else if(screenstate == BROWSE_FEEDS_SCREEN) {
				
				midlet.feedstable = RMSHandler.getFeedsLookupTable();
				
				int numfeeds = feedlist.size();
				
				// Each ticked entry is unticked so the reused list starts clear next time, and
				// titles already subscribed are skipped silently. If every ticked title is already
				// present, the count stays 0 and the generic failure alert is shown.
				for(int i = 0; i < numfeeds; i++) {
					if(feedlist.isSelected(i)) {
						
						feedlist.setSelectedIndex(i, false);
						
						if(!(midlet.feedstable != null && 
								midlet.feedstable.get(feedlist.getString(i)) != null)) {

							RSSFeed feed = new RSSFeed();

							feed.setTitle(feedlist.getString(i));

							feed.setUrl((String)feedtable.get(feedlist.getString(i)));

							RMSHandler.saveFeed(feed);
						
							// Increment number of feeds added
							numfeedsadded++;
						}
					}
				}
			
			}
			
			final Alert a;
			
			// Example: three entries ticked, one of them already subscribed, gives a count of 2
			// and a success alert stating 2.
			if(numfeedsadded > 0) {
				a = new Alert("新增成功",  
						"已增加" + numfeedsadded + "項新聞",
						null, AlertType.INFO);
				a.setTimeout(Alert.FOREVER);
				
			}
			else {
				if(numfeedsadded == -1) {
					a = new Alert("新增失敗", "已有相同的標題名稱存在", 
							null, AlertType.ERROR);
					a.setTimeout(Alert.FOREVER);
					
				}
				else {
					a = new Alert("新增失敗",  "新增錯誤", null, 
							AlertType.ERROR);
					a.setTimeout(Alert.FOREVER);
				}
			}
			
			screenstate = ADD_FEED_SCREEN;
			// The alert has no timeout, so it stays until dismissed; then this choice list is
			// shown again.
			midlet.display.setCurrent(a, this);
		
		}

	}
	
	/**
	 * The form and its two text fields are created on the first call only, so the field values
	 * persist between visits.
	 */
	private Form getAddUrlForm() {
		
		if(addurlform == null) {	
			
			feed_title = new TextField("標題:", "", 64, TextField.ANY);

			feed_url = new TextField("URL:", "http://", 256, TextField.URL);

			addurlform = new Form("增加URL");
			addurlform.addCommand(midlet.backcommand);
			addurlform.addCommand(addcommand);
			addurlform.setCommandListener(this);
			addurlform.append(feed_title);
			addurlform.append(feed_url);
			
		}
		
		return addurlform;
		
	}
	
	/**
	 * Reads UTF strings from the resource in alternating title and URL order until an empty title
	 * ends the list. For example, the stream "A", "urlA", "B", "urlB", "" yields two entries. On
	 * any exception the list gets a single error entry and no add command. Because the list is
	 * cached, that error list is shown again on later visits.
	 */
	private List getBrowseFeedsList() {
		
		if(feedlist != null) { return feedlist; }
		
		feedlist = new List("RSS新聞列表", List.MULTIPLE);
		feedlist.addCommand(midlet.backcommand);
		feedlist.setCommandListener(this);
		
		DataInputStream dis;
		
		try {

			dis = new DataInputStream(
					getClass().getResourceAsStream("/text/feeds.datastream"));
			
			String s = dis.readUTF();
			feedtable = new Hashtable();
			
			// Put titles and urls on lists and hashtable
			while(!s.equals("")) {
				feedtable.put(s, dis.readUTF());
				feedlist.append(s, null);
				s = dis.readUTF();
			}
			dis.close();
			
		}

		catch(Exception e) {
			
			e.printStackTrace();
			feedlist.append("Feed file error", null);
			return feedlist;
			
		}
		
		// Add the "Add" command if no exceptions occurred
		feedlist.addCommand(addcommand);
		
		return feedlist;
		
	}
	
	
}
