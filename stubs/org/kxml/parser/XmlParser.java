/*
 * Stand-in for kXML 1's XmlParser, which no package registry serves. It has only the members that
 * RSSParser calls and hands the parsing to the JDK's StAX; no external DTD is fetched.
 */
package org.kxml.parser;

import java.io.IOException;
import java.io.Reader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmlParser 
{
	private XMLStreamReader reader;
	private ParseEvent next;
	
	public XmlParser(Reader r) throws IOException 
	{
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// names stay as written, prefix included
		factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.FALSE);
		// character data, entity references and CDATA in a row make one text event
		factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try 
		{
			reader = factory.createXMLStreamReader(r);
		} 
		catch (XMLStreamException e) 
		{
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * Moves past text, so the next read returns a tag (or the end of the document). Comments,
	 * processing instructions and the doctype are never returned by read.
	 */
	public void skip() throws IOException 
	{
		ParseEvent e;
		do 
		{
			e = read();
		} 
		while (e.getType() == ParseEvent.TEXT);
		next = e;
	}
	
	/**
	 * Returns the next start tag, end tag or text; at the end of the document an end-document
	 * event, at this and every later read.
	 */
	public ParseEvent read() throws IOException 
	{
		if (next != null) 
		{
			ParseEvent e = next;
			next = null;
			return e;
		}
		try 
		{
			while (reader.hasNext()) 
			{
				switch (reader.next()) 
				{
					case XMLStreamConstants.START_ELEMENT:
						return new ParseEvent(ParseEvent.START_TAG, reader.getLocalName(), null);
					case XMLStreamConstants.END_ELEMENT:
						return new ParseEvent(ParseEvent.END_TAG, reader.getLocalName(), null);
					case XMLStreamConstants.CHARACTERS:
					case XMLStreamConstants.CDATA:
					case XMLStreamConstants.SPACE:
						return new ParseEvent(ParseEvent.TEXT, null, reader.getText());
				}
			}
		} 
		catch (XMLStreamException e) 
		{
			throw new IOException(e.getMessage());
		}
		return new ParseEvent(ParseEvent.END_DOCUMENT, null, null);
	}
}
