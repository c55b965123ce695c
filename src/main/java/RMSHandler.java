/*
 * Provides static helpers around the RSSFeeds record store, and each call opens and then closes
 * the store. Each record holds a feed serialized by RSSFeed.getBytes. The lookup table reads only
 * the first UTF string of each record and maps it to the record id, which loadFeed then uses.
 * Failures are mostly swallowed and reported as null, -1, false or 0.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RMSHandler {
	
	private RSSReaderMIDlet midlet;
	private static String RSS_FEEDS_RECORD_STORE = "RSSFeeds";
	private static String RSS_ITEMS_RECORD_STORE = "RSSItems";

	/**
	 * Returns null both when the store is empty and on error, and callers treat null as meaning no
	 * feeds. If two records start with the same string, the later one enumerated replaces the
	 * earlier one in the table.
	 */
	public static Hashtable getFeedsLookupTable(){
		
		try{
			
			RecordStore rs = RecordStore.openRecordStore(RSS_FEEDS_RECORD_STORE, true);
			
			if(rs.getNumRecords() == 0) { rs.closeRecordStore(); return null; }
			
			RecordEnumeration  re = rs.enumerateRecords(null, null, false);
			
			Hashtable feedstable = new Hashtable(rs.getNumRecords());
			
			while(re.hasNextElement()) {
				int recordid = re.nextRecordId();
				ByteArrayInputStream bis = 
					new ByteArrayInputStream(rs.getRecord(recordid));
				DataInputStream dis = new DataInputStream(bis);
				
				String name = dis.readUTF();
				
				feedstable.put(name, new Integer(recordid));

				bis.close();
				dis.close();
			}
			
			re.destroy();
			rs.closeRecordStore();
			
			return feedstable;
		}
		
		catch(Exception e) {
			System.out.println("查詢RMS發生錯誤");
			e.printStackTrace();
		}
		
		return null;
			
	}
	
	
	public static RSSFeed loadFeed(int recordid) {
	
		RecordStore rs = null;
		
		try {
			
			RSSFeed feed = null;
			byte[] feedbytes = null;
			int length = -1;
			
			rs = RecordStore.openRecordStore(RSS_FEEDS_RECORD_STORE, true);
				
			// The buffer is at least ITEM_BYTE_ARRAY_LEN long and at least one byte longer than
			// the record; for example, a 300-byte record with a smaller constant gets 301 bytes.
			int byteslen = Math.max(RSSReaderMIDlet.ITEM_BYTE_ARRAY_LEN, rs.getRecordSize(recordid)+1);
			feedbytes = new byte[byteslen];
			length = rs.getRecord(recordid, feedbytes, 0);
			rs.closeRecordStore();
			
			// The parser is given the byte count that getRecord returned, not the buffer length.
			feed = RSSFeed.parseFeed(feedbytes, length, recordid);
			
			if(feed != null) {
				return feed;
			}
			
		}
		catch(Exception e) {
			// A record that cannot be read still lets the store close.
			try { if(rs != null) { rs.closeRecordStore(); } } catch(Exception ex) {}
		}
		
		return null;
		
	}
	
	
	/**
	 * A feed whose RMS id is -1 is added as a new record, and the assigned id is stored back in
	 * the feed; any other id overwrites that record. Returns the id, or -1 for a null feed or a
	 * failed write.
	 */
	public static int saveFeed(RSSFeed feed) {
		
		int recordid = -1;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		RecordStore rs = null;
		
		try {
			
			if(feed == null) { return recordid; }
			
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			
			rs = RecordStore.openRecordStore(RSS_FEEDS_RECORD_STORE, true);
			
			byte[] feedbytes = feed.getBytes(baos, dos);
			
			if(feed.getRMSid() == -1) {
				feed.setRMSid(rs.addRecord(feedbytes, 0, feedbytes.length));
			}
			else {
				rs.setRecord(feed.getRMSid(), feedbytes, 0, feedbytes.length);
			}
			
			rs.closeRecordStore();
			
			recordid = feed.getRMSid();
			
		}
		
		catch(Exception e) {
			// A failed write still lets the store close.
			try { if(rs != null) { rs.closeRecordStore(); } } catch(Exception ex) {}
		}
		
		finally {
			
			try {
				if(dos != null && baos != null) {
					dos.close(); baos.close();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			
		}
		
		return recordid;
		
	}
	
	/**
	 * Sizes are whole kilobytes from integer division, so anything under 1024 bytes shows as 0.
	 */
	public static String getRMSInfo() {
		
		String info = "";
		
		try {
		
			RecordStore rs = RecordStore.openRecordStore(RSS_FEEDS_RECORD_STORE, true);
	
			info = "資料庫";
			info += "\n" + "  新聞項目: " + rs.getNumRecords() + " 項";
			info += "\n" + "  " + "剩餘空間: " + rs.getSizeAvailable()/1024 + "k" + "b";
			info += "\n" + "記憶體";
			info += "\n" + "  使用量: " + 
				(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1024 + "kb";
			info += "\n" + "  剩餘空間: " + Runtime.getRuntime().freeMemory()/1024 + "kb";
			
			rs.closeRecordStore();
			
		}
		catch(RecordStoreNotFoundException e) {
			info = "使用量: 0b\n";
		}
		catch(Exception e) {
			info = "使用量: 0b\n";
		}
		
		return info;
		
	}
	
	/**
	 * The store is opened without creating it, so a missing store raises an exception and the
	 * method returns false.
	 */
	public static boolean deleteFeed(RSSFeed feed) {
		
		try {
			
			if(feed == null || feed.getRMSid() < 0) { return false; }
			
			RecordStore rs = RecordStore.openRecordStore(RSS_FEEDS_RECORD_STORE, false);
			rs.deleteRecord(feed.getRMSid());
			
			rs.closeRecordStore();
			
			return true;
			
		}
		
		catch(Exception e) {}
		
		return false;
		
	}
	
	
	public static String deleteAll() {
		
		return "已刪除 " + RMSHandler.deleteRecordStore(RSS_FEEDS_RECORD_STORE) + " 個已訂閱的新聞 ";
		
	}
	
	/**
	 * Returns the number of records the store held, or 0 if the store cannot be opened.
	 */
	public static int deleteRecordStore(String recordname) {
		
		int numrecords = 0;
		
		try {
			
			RecordStore rs = RecordStore.openRecordStore(recordname, false);
			
			numrecords = rs.getNumRecords();
			
			rs.closeRecordStore();
			
			// The store is closed first because a record store cannot be deleted while it is open.
			RecordStore.deleteRecordStore(recordname);
			
			return numrecords;
		}
		
		catch(Exception e) {}
		
		return numrecords;
		
	}
	
}
