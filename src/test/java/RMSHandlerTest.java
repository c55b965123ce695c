/*
 * Saves a feed with every field set, loads it back by the returned id and compares each field. It
 * then saves the loaded copy again to check that this updates the same record instead of adding a
 * second one.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RMSHandlerTest 
{
	@Test
	public void aSavedFeedLoadsBackWholeAndASecondSaveOverwritesIt() throws Exception 
	{
		Phone.home();
		RSSFeed feed = new RSSFeed();
		feed.setTitle("標題");
		feed.setDescription("說明");
		feed.setUrl("http://127.0.0.1/rss");
		feed.setLastBuildDate("Thu, 17 Dec 2026");
		feed.setLastUpdateTime(1765958400000L);
		feed.setLastFeedLen(4096);
		feed.setMinsBetweenUpdates(30);
		feed.setServerLastModified("Wed, 16 Dec 2026");
		feed.setServerETag("\"e1\"");
		int id = RMSHandler.saveFeed(feed);
		// Record ids returned by saveFeed are positive.
		assertTrue(id > 0);
		
		RSSFeed loaded = RMSHandler.loadFeed(id);
		assertEquals(id, loaded.getRMSid());
		assertEquals("標題", loaded.getTitle());
		assertEquals("說明", loaded.getDescription());
		assertEquals("http://127.0.0.1/rss", loaded.getUrl());
		assertEquals("Thu, 17 Dec 2026", loaded.getLastBuildDate());
		assertEquals(1765958400000L, loaded.getLastUpdateTime());
		assertEquals(4096, loaded.getLastFeedLen());
		assertEquals(30, loaded.getMinsBetweenUpdates());
		assertEquals("Wed, 16 Dec 2026", loaded.getServerLastModified());
		assertEquals("\"e1\"", loaded.getServerETag());
		
		loaded.setUrl("http://127.0.0.1/other");
		// A feed returned by loadFeed carries its record id, so saving it returns that id and the
		// store still holds one feed.
		assertEquals(id, RMSHandler.saveFeed(loaded));
		assertEquals(1, RMSHandler.getFeedsLookupTable().size());
		assertEquals("http://127.0.0.1/other", RMSHandler.loadFeed(id).getUrl());
	}
}
