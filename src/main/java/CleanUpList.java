/*
 * Offers one entry that deletes every subscribed feed, guarded by a confirmation dialog. The first
 * OK sets state to DELETE_ALL and opens midlet.confDialog with this list as its listener. OK from
 * that dialog then calls RMSHandler.deleteAll and shows the returned message, while cancel returns
 * to the list and clears state.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class CleanUpList extends List implements CommandListener {
	
	private RSSReaderMIDlet midlet;
	
	private int state;
	
	private final int NO_STATE 			= 0;
	private final int DELETE_ALL 		= 1;
	
	
	public CleanUpList(RSSReaderMIDlet m) {
		
		super("取消訂閱", List.IMPLICIT);
		
		midlet = m;
		
		addCommand(midlet.backcommand);
		addCommand(midlet.okcommand);
		
		setCommandListener(this);
		
		state = NO_STATE;
		
		append("刪除所有訂閱的新聞", null);
		
	}
	
	
	public void commandAction(Command cmd, Displayable disp) {
		
		if(cmd == midlet.backcommand) {
			midlet.display.setCurrent(midlet.getMainMenuList());
		}
		
		else if(cmd == midlet.cancelcommand) {
			midlet.display.setCurrent(this);
			state = NO_STATE;
		}
		
		else if(cmd == midlet.okcommand) {
			
			final String val = this.getString(this.getSelectedIndex());
			String result = null;
			Alert a = new Alert("已刪除");
			a.setTimeout(Alert.FOREVER);
			a.setType(AlertType.INFO);
			
			// The state is checked before the label because the second OK comes from the
			// confirmation dialog.
			if(state == DELETE_ALL) {
				result = RMSHandler.deleteAll();
			}
			
			else if(val.equals("刪除所有訂閱的新聞")) {
				state = DELETE_ALL;
				midlet.confDialog("確定刪除所有訂閱及文章?", this, 
						midlet.okcommand, midlet.cancelcommand);
			}
			
			// The result is set only after a deletion, so the first OK leaves the dialog on screen
			// without an alert.
			if(result != null) {
				
				state = NO_STATE;
				a.setString(result);
				midlet.display.setCurrent(a, this);
			}
			
		}
		
	}
	
	
}
