/*
 * Callback interface through which a parser reports each item or a failure.
 */
import java.io.IOException;

public interface RSSListener 
{
	public void itemParsed(String title, String link,
						   String description, String dataheader);
	
	public void exception(IOException e);
}
