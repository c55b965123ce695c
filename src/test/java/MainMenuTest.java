/*
 * Checks the main menu's entries and the screens behind 記憶體, 關於 and 清除 on the running MIDlet,
 * pressing its soft keys through Phone. Each test starts at the main menu with an empty store.
 * Feeds are put in directly with Phone.store rather than through the add screens.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest 
{
	@Test
	public void mainMenuListsTheJobsAndExitEndsTheMIDlet() throws Exception 
	{
		RSSReaderMIDlet midlet = Phone.home();
		List menu = (List) Phone.current();
		String[] jobs = {"閱讀訂閱", "增加訂閱", "記憶體", "清除", "關於"};
		assertEquals(jobs.length, menu.size());
		for (int i = 0; i < jobs.length; i++) 
		{
			assertEquals(jobs[i], menu.getString(i));
		}
		Phone.press("離開");
		// Phone.press stops waiting as soon as the emulator no longer reports this MIDlet as
		// current.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
	
	@Test
	public void memoryShowsTheStoreAndTheHeap() throws Exception 
	{
		Phone.home();
		Phone.store("A", "http://127.0.0.1/a");
		Form form = (Form) Phone.choose("記憶體", "確定");
		assertEquals("記憶體", form.getTitle());
		String info = ((StringItem) form.get(0)).getText();
		assertTrue(info, info.contains("新聞項目: 1 項"));
		// (?s) lets .* cross line breaks. The text must show a free-space figure, a usage figure
		// and a second free-space figure, each a whole number of kb, in that order.
		assertTrue(info, info.matches("(?s).*剩餘空間: \\d+kb.*使用量: \\d+kb.*剩餘空間: \\d+kb.*"));
		assertEquals("主選單", Phone.press("返回").getTitle());
	}
	
	@Test
	public void aboutShowsTheProjectText() throws Exception 
	{
		RSSReaderMIDlet midlet = Phone.home();
		Form form = (Form) Phone.choose("關於", "確定");
		assertEquals("M-News", form.getTitle());
		// The form's single item holds exactly the MIDlet's ABOUT_TEXT.
		assertEquals(midlet.ABOUT_TEXT, ((StringItem) form.get(0)).getText());
		assertEquals("主選單", Phone.press("返回").getTitle());
	}
	
	@Test
	public void cleanUpAsksThenDeletesEveryFeed() throws Exception 
	{
		Phone.home();
		Phone.store("A", "http://127.0.0.1/a");
		Phone.store("B", "http://127.0.0.1/b");
		Phone.choose("清除", "確定");
		Form prompt = (Form) Phone.choose("刪除所有訂閱的新聞", "確定");
		assertEquals("確認", prompt.getTitle());
		assertEquals("確定刪除所有訂閱及文章?", ((StringItem) prompt.get(0)).getText());
		// 取消 on the prompt deletes nothing, so both feeds remain.
		Phone.press("取消");
		assertEquals(2, RMSHandler.getFeedsLookupTable().size());
		
		Phone.choose("刪除所有訂閱的新聞", "確定");
		Alert done = (Alert) Phone.press("確定");
		// The count in the message is the number of feeds deleted, here 2, and the text ends with
		// a space.
		assertEquals("已刪除 2 個已訂閱的新聞 ", done.getString());
		Phone.press("OK");
		Phone.press("返回");
		List feeds = (List) Phone.choose("閱讀訂閱", "確定");
		// With the store empty, the feed list shows one placeholder entry rather than none.
		assertEquals("沒有任何訂閱項目", feeds.getString(0));
		assertEquals(1, feeds.size());
	}
}
