/*
 * Starts a local HTTP server serving two small RSS feeds, then checks the feed list, reading
 * items, the info form, unsubscribing, and moving from one feed to another. Feeds are stored
 * straight into RMS with URLs under base. openFeed and readItems walk the menus from the main
 * menu. readItems waits because the items fill the list after its screen appears. Each test begins
 * from Phone.home with an empty store.
 */
import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ReadFeedTest 
{
	static HttpServer server;
	static String base;
	
	/** Serves /a and /b, each an RSS document of one channel whose items carry its letter. */
	@BeforeClass
	public static void serve() throws Exception 
	{
		// Port 0 lets the system pick a free port, which is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (final String name : new String[] {"a", "b"}) 
		{
			server.createContext("/" + name, new HttpHandler() 
			{
				public void handle(HttpExchange x) throws java.io.IOException 
				{
					byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\"><channel>"
							+ "<title>頻道" + name + "</title><description>說明" + name + "</description>"
							+ "<item><title>" + name + "1</title><description>內文" + name + "1</description></item>"
							+ "<item><title>" + name + "2</title><description>內文" + name + "2</description></item>"
							+ "</channel></rss>").getBytes("utf-8");
					// Giving the body length sends the response with a fixed Content-Length.
					x.sendResponseHeaders(200, body.length);
					OutputStream os = x.getResponseBody();
					os.write(body);
					os.close();
				}
			});
		}
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}
	
	@AfterClass
	public static void stop() 
	{
		server.stop(0);
	}
	
	@Test
	public void feedListShowsTheStoredTitlesOrThatThereAreNone() throws Exception 
	{
		Phone.home();
		List feeds = (List) Phone.choose("閱讀訂閱", "確定");
		assertEquals(1, feeds.size());
		assertEquals("沒有任何訂閱項目", feeds.getString(0));
		assertEquals("主選單", Phone.press("返回").getTitle());
		
		Phone.store("A", base + "a");
		Phone.store("B", base + "b");
		Phone.choose("閱讀訂閱", "確定");
		// The List captured earlier is the same object reopened, now filled with the stored
		// titles.
		assertEquals(2, feeds.size());
		assertTrue(Phone.indexOf(feeds, "A") >= 0 && Phone.indexOf(feeds, "B") >= 0);
	}
	
	@Test
	public void readShowsTheItemsAndTheirContentOrTheFailedFetch() throws Exception 
	{
		Phone.home();
		Phone.store("A", base + "a");
		Phone.store("X", base + "missing");
		openFeed("A");
		List items = readItems();
		assertEquals("a1", items.getString(0));
		assertEquals("a2", items.getString(1));
		// Each item row carries an image.
		assertNotNull(items.getImage(0));
		
		items.setSelectedIndex(1, true);
		Alert content = (Alert) Phone.press("內容");
		// The content is the channel header followed by the item's description. The served channel
		// has no lastBuildDate, so the header shows null.
		assertEquals("您現在看的是頻道a-說明a\n最近更新日期為null\n內文a2", content.getString());
		Phone.press("OK");
		// From the items list, 返回 leads to the screen titled RSS新聞.
		assertEquals("RSS新聞", Phone.press("返回").getTitle());
		
		// The server has no context for /missing, so reading X fails.
		Phone.choose("X", "確定");
		Phone.choose("閱讀", "確定");
		// The failure is reported after the fetch, so the alert titled Exception is waited for
		// rather than taken from the press.
		Alert failed = (Alert) Phone.showing("Exception");
		assertEquals("java.io.FileNotFoundException: " + base + "missing", failed.getString());
	}
	
	@Test
	public void infoShowsTheStoredFields() throws Exception 
	{
		Phone.home();
		Phone.store("A", base + "a");
		openFeed("A");
		Form info = (Form) Phone.choose("資訊", "確定");
		assertEquals("A", info.getTitle());
		// A feed stored with only a title and URL shows empty description and build date, (never)
		// for the last update, a 60-minute interval and - for the size.
		assertEquals("Description: \nLast update: (never)\nMin update: 60mins\nLast build: \nLast size: -\nURL: " + base + "a",
				((StringItem) info.get(0)).getText());
		assertEquals("A", Phone.press("返回").getTitle());
	}
	
	@Test
	public void unsubscribeAsksThenDeletesTheFeed() throws Exception 
	{
		Phone.home();
		Phone.store("A", base + "a");
		Phone.store("B", base + "b");
		List feeds = (List) Phone.choose("閱讀訂閱", "確定");
		Phone.choose("A", "確定");
		Form prompt = (Form) Phone.choose("取消訂閱", "確定");
		assertEquals("確定刪除這個訂閱?", ((StringItem) prompt.get(0)).getText());
		// 取消 returns to the same feed list object, with A still listed.
		assertSame(feeds, Phone.press("取消"));
		assertTrue(Phone.indexOf(feeds, "A") >= 0);
		
		Phone.choose("A", "確定");
		Phone.choose("取消訂閱", "確定");
		// 確定 deletes A, and the same list object now holds only B.
		assertSame(feeds, Phone.press("確定"));
		assertEquals(1, feeds.size());
		assertEquals("B", feeds.getString(0));
	}
	
	@Test
	public void theNextFeedChosenAfterReadingOneOpensThatFeed() throws Exception 
	{
		Phone.home();
		Phone.store("A", base + "a");
		Phone.store("B", base + "b");
		openFeed("A");
		readItems();
		Phone.press("返回");
		// Two presses of 返回 lead back to the main menu, where openFeed must start because it
		// chooses 閱讀訂閱.
		Phone.press("返回");
		// The options screen is titled after the feed chosen, so this shows that B opens after A
		// was read.
		assertEquals("B", openFeed("B").getTitle());
		List items = readItems();
		assertEquals("b1", items.getString(0));
	}
	
	/** From the main menu: 閱讀訂閱, then the feed and 確定, to its options. */
	private static Displayable openFeed(String title) throws Exception 
	{
		Phone.choose("閱讀訂閱", "確定");
		return Phone.choose(title, "確定");
	}
	
	/** 閱讀 on the options; waits, with a bound, for the two items of the feed served. */
	private static List readItems() throws Exception 
	{
		Phone.choose("閱讀", "確定");
		List items = (List) Phone.showing("新聞內容");
		// This waits up to 100 times 50 ms for both served items to appear.
		for (int i = 0; i < 100 && items.size() < 2; i++) 
		{
			Thread.sleep(50);
		}
		assertEquals(2, items.size());
		return items;
	}
}
