/*
 * Stand-in for kXML 1's ParseEvent, which no package registry serves. It holds only what
 * RSSParser reads of an event: its type, the tag name and the text.
 */
package org.kxml.parser;

public class ParseEvent 
{
	/* 64 = start tag and 16 = end tag, as RSSParser tests them */
	static final int START_TAG = 64;
	static final int END_TAG = 16;
	static final int TEXT = 128;
	static final int END_DOCUMENT = 1;
	
	private int type;
	private String name;
	private String text;
	
	ParseEvent(int type, String name, String text) 
	{
		this.type = type;
		this.name = name;
		this.text = text;
	}
	
	public int getType() 
	{
		return type;
	}
	
	/** The tag's name as written, prefix included; null on text. */
	public String getName() 
	{
		return name;
	}
	
	/** The character data of a text event; null on tags. */
	public String getText() 
	{
		return text;
	}
}
