/*
 * Drives the add-subscription screens through Phone and checks both the alert each add shows and
 * what RMSHandler holds afterwards. The first test adds a feed by title and URL, then tries the
 * same title again with another URL. The second marks entries in the bundled list, one of whose
 * titles was stored beforehand. Each test starts from Phone.home, which deletes every stored feed,
 * so store sizes count only what the test itself adds.
 */
import static org.junit.Assert.*;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class AddFeedTest 
{
	@Test
	public void addByUrlStoresTheFeedAndRefusesATitleAlreadyStored() throws Exception 
	{
		Phone.home();
		Phone.choose("增加訂閱", "確定");
		// The form's first item is the title field and its second the URL field.
		Form form = (Form) Phone.choose("增加URL", "確定");
		TextField title = (TextField) form.get(0);
		TextField url = (TextField) form.get(1);
		title.setString("A");
		url.setString("http://127.0.0.1/a");
		Alert added = (Alert) Phone.press("增加");
		assertEquals("新增成功", added.getTitle());
		assertEquals("已增加1項新聞", added.getString());
		Hashtable stored = RMSHandler.getFeedsLookupTable();
		assertEquals(1, stored.size());
		// The lookup table maps each stored title to the Integer record id that loadFeed takes.
		assertEquals("http://127.0.0.1/a", RMSHandler.loadFeed(((Integer) stored.get("A")).intValue()).getUrl());
		
		// OK on the alert returns to the add-subscription menu.
		assertEquals("增加訂閱", Phone.press("OK").getTitle());
		// The same Form object is shown again, so the fields captured above are the ones filled in
		// here.
		Phone.choose("增加URL", "確定");
		title.setString("A");
		url.setString("http://127.0.0.1/other");
		Alert refused = (Alert) Phone.press("增加");
		assertEquals("新增失敗", refused.getTitle());
		assertEquals("已有相同的標題名稱存在", refused.getString());
		// A refused add stores nothing and leaves the typed title and URL in the fields.
		assertEquals(1, RMSHandler.getFeedsLookupTable().size());
		assertEquals("A", title.getString());
		assertEquals("http://127.0.0.1/other", url.getString());
		Phone.press("OK");
	}
	
	@Test
	public void addFromTheBundledListStoresTheMarkedFeedsOnce() throws Exception 
	{
		Phone.home();
		Phone.choose("增加訂閱", "確定");
		List list = (List) Phone.choose("從清單中選取", "確定");
		assertEquals("RSS新聞列表", list.getTitle());
		assertTrue(list.size() >= 3);
		String first = list.getString(0), second = list.getString(1);
		// Storing the second entry's title beforehand makes it a duplicate. Marking both entries
		// therefore adds only one feed, and the second keeps the URL set here.
		Phone.store(second, "http://127.0.0.1/b");
		
		// With no entry marked, 增加 shows an error alert instead of adding.
		Alert none = (Alert) Phone.press("增加");
		assertEquals("新增錯誤", none.getString());
		Phone.press("OK");
		
		Phone.choose("從清單中選取", "確定");
		list.setSelectedIndex(0, true);
		list.setSelectedIndex(1, true);
		Alert added = (Alert) Phone.press("增加");
		assertEquals("已增加1項新聞", added.getString());
		Hashtable stored = RMSHandler.getFeedsLookupTable();
		assertEquals(2, stored.size());
		// The first entry's URL comes from the bundled list, so only its scheme is checked.
		assertTrue(RMSHandler.loadFeed(((Integer) stored.get(first)).intValue()).getUrl().startsWith("http"));
		assertEquals("http://127.0.0.1/b", RMSHandler.loadFeed(((Integer) stored.get(second)).intValue()).getUrl());
		Phone.press("OK");
	}
}
