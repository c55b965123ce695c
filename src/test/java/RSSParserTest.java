/*
 * Feeds RSSParser UTF-8 documents built from strings and collects each item its listener reports
 * as an array of title, link, description and header. The first test covers a full channel with a
 * namespace, a comment, an image and CDATA. The second checks that mismatched, unfinished or
 * non-RSS input ends in an IOException thrown from parse itself.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

public class RSSParserTest 
{
	private static Vector parse(String xml) throws IOException 
	{
		final Vector items = new Vector();
		RSSParser parser = new RSSParser();
		parser.setRSSListener(new RSSListener() 
		{
			public void itemParsed(String title, String link, String description, String dataheader) 
			{
				items.addElement(new String[] {title, link, description, dataheader});
			}
			
			public void exception(IOException e) 
			{
				// parse is expected to throw its IOException to the caller; any call here fails
				// the test.
				fail("the stream parser hands its exceptions to its caller");
			}
		});
		// The bytes are encoded as UTF-8, matching the declared encoding, so the Chinese text
		// survives.
		parser.parse(new ByteArrayInputStream(xml.getBytes("utf-8")));
		return items;
	}
	
	@Test
	public void itemsCarryTheirFieldsAndTheChannelHeaderReadBeforeThem() throws IOException 
	{
		Vector items = parse("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- feed -->\n"
				+ "<rss version=\"2.0\" xmlns:atom=\"http://www.w3.org/2005/Atom\">\n<channel>\n"
				+ "  <title>頻道</title>\n  <link>http://127.0.0.1/</link>\n"
				+ "  <atom:link href=\"http://127.0.0.1/rss\" rel=\"self\"/>\n"
				+ "  <description>說明 &amp; 更多</description>\n"
				+ "  <image><title>標誌</title><url>http://127.0.0.1/logo.png</url></image>\n"
				+ "  <lastBuildDate>Thu, 17 Dec 2026 08:00:00 GMT</lastBuildDate>\n"
				+ "  <item>\n    <title>第一則</title>\n    <link>http://127.0.0.1/1</link>\n"
				+ "    <description><![CDATA[<b>粗</b>]]> 與細</description>\n"
				+ "    <pubDate>Thu, 17 Dec 2026 07:00:00 GMT</pubDate>\n  </item>\n"
				+ "  <item><title>第二則</title><guid isPermaLink=\"false\"/><description>二</description></item>\n"
				+ "</channel>\n</rss>\n");
		assertEquals(2, items.size());
		// The header is built from the channel's title, its description with the entity decoded,
		// and lastBuildDate. The image's title does not replace the channel title. Both items get
		// the same header.
		String header = "您現在看的是頻道-說明 & 更多\n最近更新日期為Thu, 17 Dec 2026 08:00:00 GMT\n";
		// CDATA content stays as literal markup and joins the text that follows it.
		assertArrayEquals(new String[] {"第一則", "http://127.0.0.1/1", "<b>粗</b> 與細", header},
				(String[]) items.elementAt(0));
		// The second item has no link element, so its link is null. The empty guid element adds
		// nothing.
		assertArrayEquals(new String[] {"第二則", null, "二", header}, (String[]) items.elementAt(1));
	}
	
	/**
	 * The timeout turns a parse that never finishes on unfinished input into a failure instead of
	 * a hang.
	 */
	@Test(timeout = 10000)
	public void aBrokenOrUnfinishedDocumentRaisesIOException() 
	{
		// The three inputs are a mismatched end tag, a document cut off before its closing tags,
		// and a feed without rss and channel elements.
		String[] broken = {
			"<rss><channel><title>t</title><item><title>x</item></channel></rss>",
			"<rss><channel><title>t</title>",
			"<feed><entry><title>t</title></entry></feed>"
		};
		for (int i = 0; i < broken.length; i++) 
		{
			try 
			{
				parse(broken[i]);
				fail("parsed " + broken[i]);
			} 
			catch (IOException expected) {}
		}
	}
}
