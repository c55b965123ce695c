/*
 * Downloads an RSS document over HTTP on a background thread and walks it with the kXML pull
 * parser, reporting each item to the registered RSSListener. parse(String) opens the connection
 * and hands its stream to parse(InputStream). That method records channel fields as they appear
 * and, for each item element, collects its title, link and description and calls itemParsed. An
 * IOException from connecting or parsing goes to the listener's exception method and is not thrown
 * to the caller.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

public class RSSParser 
{
	protected RSSListener mRSSListener;
	
	/**
	 * Must be called before parse, because items and failures are delivered only through
	 * mRSSListener.
	 */
	public void setRSSListener(RSSListener rssl) 
	{
		mRSSListener = rssl;
	}
	
	public void parse(final String url) 	
	{
		// The caller returns at once; the listener callbacks then arrive on this new thread, not
		// on the caller's.
		Thread rssparserthread = new Thread() 
		{
			public void run() 
			{
				HttpConnection conn = null;
				InputStream is = null;
				
				try 
				{
					conn = (HttpConnection) Connector.open(url);
					
					is = conn.openInputStream();
					parse(is);
				}
				catch (IOException e) 
				{
					mRSSListener.exception(e);
				}
				finally 
				{
					// Closes the stream before the connection. Close failures are ignored, so they
					// never replace an earlier report.
					try 
					{
						if (is != null) 
						{
							is.close();
						}
						if (conn != null) 
						{
							conn.close();
						}
					}
					catch (IOException ex) {}
				}
			}
		};
		
		rssparserthread.start();
	}
	
	public void parse(InputStream is) throws IOException 
	{
		// The stream is decoded as UTF-8 whatever encoding the document declares.
		InputStreamReader isr = new InputStreamReader(is,"utf-8");
		XmlParser p = new XmlParser(isr);
		ParseEvent e;
		String channelTitle = null,channelDescription = null,channelURL = null,lastBuildDate = null;
		String dataheader = null;
		
		// Assumes the root is rss holding a channel. These two skip/read pairs use up those start
		// tags, so the loop sees the channel's children.
		p.skip();
		e = p.read(); // RSS	 	 	
		p.skip();
		e = p.read(); // Channel
		
		boolean parse = true;
		while (parse) 
		{
			e = p.read();
			if (e.getType() == 1) 
			{
				throw new IOException("RSS文件不完整");
			}
			
			// 64 = start tag, 16 = end tag, 1 = end of document
			if (e.getType() == 64) 
			{	
				String title=null,link=null,description=null,pubDate=null;

				String tag = e.getName();
								
				// Each channel field takes the text event right after its start tag, and the else
				// branch below then reads on to the matching end tag. For <title>News</title>:
				// start tag, read text News, then the loop reads </title> and stops.
				if (tag.equals("title")) 
				{
					e = p.read();
					channelTitle = e.getText();
				}
				
				if (tag.equals("link")) 
				{
					e = p.read();
					channelURL = e.getText();
				}
				
				if (tag.equals("description")) 
				{
					e = p.read();
					channelDescription = e.getText();
				}
				
				if (tag.equals("lastBuildDate")) 
				{
					e = p.read();
					lastBuildDate = e.getText();
				}
				
				// 分析從遠端RSS文件得到的資料
				dataheader = "您現在看的是"+channelTitle+"-"+channelDescription+"\n"+
						"最近更新日期為"+lastBuildDate+"\n";
					
				// dataheader was just rebuilt from the channel fields read so far. An item
				// therefore only gets channel values that come before it in the document, and any
				// value not yet read appears as the text null.
				if (tag.equals("item")) // 內容讀取
				{ 				
					// Reads until the end tag named item. A start tag for one of the four fields
					// takes the next event's text, and every other event is passed over.
					while ((e.getType() != 16) || 
							(!e.getName().equals(tag))) 
					{
						e = p.read();
						if (e.getType() == 1) 
						{
							throw new IOException("RSS文件不完整");
						}
						
						if ((e.getType() == 64) && 
									(e.getName().equals("title"))) 
						{
							e = p.read();
							title = e.getText();
						}
						else if ((e.getType() == 64) && 
								(e.getName().equals("link"))) 
						{
							e = p.read();
							link = e.getText();
						}		
						else if ((e.getType() == 64) && 
							(e.getName().equals("description"))) 
						{
							e = p.read();
							description = e.getText();
						}
						else if ((e.getType() == 64) && 
								(e.getName().equals("pubDate"))) 
						{
							e = p.read();
							pubDate = e.getText();
						}
					}
					
					mRSSListener.itemParsed(title,link,description,
							dataheader); // do the actual listening
				}
				else 
				{
					// Skips any other element, with its children, up to the first end tag that has
					// the same name.
					while ((e.getType() != 16) || 
							(!e.getName().equals(tag))) 
					{
						e = p.read();
						if (e.getType() == 1) 
						{
							throw new IOException("RSS文件不完整");
						}
					}					
				}
			}
			
			// The loop ends at the closing rss tag; an earlier end of document throws above.
			if ((e.getType() == 16) && (e.getName().equals("rss"))) 
			{
				parse = false; // rss文件結束
			}
		}
	}	
}
