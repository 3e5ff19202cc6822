/*
 * Keeps reader and writer classes per version number. Each get call creates a fresh instance of
 * the registered class through its no-argument constructor.
 */
package com.almedex.tools.util;

import java.util.HashMap;

public class XMLRegistrar<ParentReader, ParentWriter>
{
	HashMap<Integer, Class<? extends ParentReader>> readerMap = new HashMap<Integer, Class<? extends ParentReader>>();

	HashMap<Integer, Class<? extends ParentWriter>> writerMap = new HashMap<Integer, Class<? extends ParentWriter>>();

	public ParentReader getReader(int version)
	{
		try
		{
			// An unregistered version yields a null class, and its NullPointerException is wrapped
			// in a RuntimeException below.
			return readerMap.get(version).newInstance();
		}
		catch (InstantiationException ie)
		{
			throw new RuntimeException("Must declare a no-args constructor for class: " + readerMap.get(version).getName(), ie);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public ParentWriter getWriter(int version)
	{
		try
		{
			return writerMap.get(version).newInstance();
		}
		catch (InstantiationException ie)
		{
			throw new RuntimeException("Must declare a no-args constructor for class: " + writerMap.get(version).getName(), ie);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public void register(int version, Class<? extends ParentReader> reader, Class<? extends ParentWriter> writer)
	{
		// Registering a version again replaces both classes.
		readerMap.put(version, reader);
		writerMap.put(version, writer);
	}
}
