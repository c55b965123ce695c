/*
 * Holds one feed subscription's details and turns them into a byte array for record storage, and
 * back again. getBytes writes the strings and numbers through a DataOutputStream in a fixed order.
 * parseFeed reads them back in that same order into a new instance, so the two methods must be
 * changed together. The record id is not written into the bytes; parseFeed takes it as an argument
 * and stores it with the other fields.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class RSSFeed 
{
	final protected int STANDARD_UPDATE = 60;
	
	private String title;
	private String description;
	private String url;
	private String lastbuilddate;
	private long lastupdatetime;
	private long lastfeedlen;
	private int minsbetweenupdates;
	/**
	 * Stays -1 from the constructor until setRMSid is called; parseFeed sets it from its recordid
	 * argument.
	 */
	private int rmsid;
	private String serverlastmodified,serveretag;
		
	public RSSFeed() 
	{
		title = "";
		description = "";
		url = "";
		lastbuilddate = "";
		lastupdatetime = 0;
		lastfeedlen = 0;
		minsbetweenupdates = STANDARD_UPDATE;
		rmsid = -1;
		serverlastmodified = "";
		serveretag = "";
	}
	
	/**
	 * The caller passes a dos that already wraps baos, so one pair of streams can be reused across
	 * calls. reset empties the buffer first, so the returned array holds only this feed. Returns
	 * null if any write fails, for example writeUTF on a null field or on a string whose encoded
	 * form is over 65535 bytes.
	 */
	public byte[] getBytes(ByteArrayOutputStream baos,DataOutputStream dos) 
	{
		try 
		{
			baos.reset();
			
			dos.writeUTF(title);
			dos.writeUTF(description);
			dos.writeUTF(url);
			dos.writeUTF(lastbuilddate);
			dos.writeLong(lastupdatetime);
			dos.writeLong(lastfeedlen);
			dos.writeInt(minsbetweenupdates);
			dos.writeUTF(serverlastmodified);
			dos.writeUTF(serveretag);
			// Pushes any bytes held by dos into baos before toByteArray copies them.
			dos.flush();
			
			return baos.toByteArray();
		} 
		catch (Exception e) 
		{
			return null;
		}
	}	
	
	/**
	 * Only the first len bytes of feedbytes are read, so a larger reused buffer works. Returns
	 * null for a null array, or when the data ends early or is malformed, because every exception
	 * is caught.
	 */
	public static RSSFeed parseFeed(byte[] feedbytes,int len,int recordid)
	{
		if (feedbytes == null) 
			return null;
		
		try 
		{
			RSSFeed feed = new RSSFeed();
			
			ByteArrayInputStream bais = new ByteArrayInputStream(feedbytes,0,len);
		
			DataInputStream dis = new DataInputStream(bais);
			
			feed.setTitle(dis.readUTF());
			feed.setDescription(dis.readUTF());
			feed.setUrl(dis.readUTF());
			feed.setLastBuildDate(dis.readUTF());
			feed.setLastUpdateTime(dis.readLong());
			feed.setLastFeedLen(dis.readLong());
			feed.setMinsBetweenUpdates(dis.readInt());
			feed.setServerLastModified(dis.readUTF());
			feed.setServerETag(dis.readUTF());
			feed.setRMSid(recordid);
			
			dis.close();
			bais.close();

			return feed;
		} 
		catch (Exception e) 
		{
			return null;
		}
	}		
	
	public void setTitle(String s) 
	{
		title = s;
	}
	
	public void setDescription(String s) 
	{
		description = s;
	}
	
	public void setUrl(String s) 
	{
		url = s;
	}
	
	public void setLastBuildDate(String s) 
	{
		lastbuilddate = s;
	}
	
	public void setLastUpdateTime(long l) 
	{
		lastupdatetime = l;
	}
	
	public void setMinsBetweenUpdates(int i) 
	{
		minsbetweenupdates = i;
	}
	
	public void setRMSid(int i) 
	{
		rmsid = i;
	}
	
	public void setLastFeedLen(long l) 
	{
		lastfeedlen = l;
	}
	
	/**
	 * A null argument keeps the previous value, so these two fields never become null. The other
	 * string setters store null as given.
	 */
	public void setServerLastModified(String t) 
	{
		if (t != null) 
			serverlastmodified = t;
	}
	
	public void setServerETag(String t) 
	{
		if (t != null) 
			serveretag = t;
	}
	
	public String getTitle() 
	{
		return title;
	}
	
	public String getDescription() 
	{
		return description;
	}
	
	public String getUrl() 
	{
		return url;
	}
	
	public int getMinsBetweenUpdates() 
	{
		return minsbetweenupdates;
	}
	
	public String getLastBuildDate() 
	{
		return lastbuilddate;
	}
	
	public long getLastUpdateTime() 
	{
		return lastupdatetime;
	}
	
	public long getLastFeedLen() 
	{
		return lastfeedlen;
	}
	
	public String getServerLastModified() 
	{
		return serverlastmodified;
	}
	
	public String getServerETag() 
	{
		return serveretag;
	}
	
	public int getRMSid() 
	{
		return rmsid;
	}
}
