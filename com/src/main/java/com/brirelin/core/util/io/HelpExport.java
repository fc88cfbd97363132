/*
 * Exports NLS translations as a semicolon-separated CSV: export checks its arguments, builds a
 * one-use instance that takes the configured languages from BrireLinProperties, and doExport
 * writes the text built by extractNLS to the destination. extractNLS resolves one NLS URL per
 * language, loads each into a LanguageEnhancedProperties, writes a header row of "id" and the
 * language names, then one row per key of the default language with each language's value or
 * "<n.a.>". Keys found only in other languages are not exported, and rows follow the Hashtable's
 * enumeration order rather than a sorted one.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LanguageEnhancedProperties;
import com.brirelin.core.util.URLHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class can take the NLS keywords and export them as a CSV file. The
 * export contains the translations of all configured languages.
 * 
 * The ID plus the languages will be written in form
 * of a semicolon separated value list.
 */
public class HelpExport
{
	private Hashtable _nlsLanguages = null;
	private String[] _languages = null;
	private String _xuiName = null;
	private URL _xuiLocationPath = null;
	private String _defaultLanguage = null;
	private static final String _languageFileExtension = ".nls";
	private File _destination = null;

	//**********************************************************************
	private StringBuffer extractNLS()
	{
		StringBuffer fileBuffer = new StringBuffer();
		StringWriter writer = new StringWriter();
		ExcelCSVPrinter ecsv = new ExcelCSVPrinter(writer);

		ecsv.setSeparator(';');

		Hashtable newPropteries =
			getFilePropteries(buildLanguageFileURLS(_languages));
		// defaultLanguage must be one of the configured languages with a resolvable URL, otherwise
		// get returns null and keys throws NullPointerException; if its file could not be read,
		// the set is empty and only the header row is written.
		Enumeration ids =
			((LanguageEnhancedProperties)newPropteries.get(_defaultLanguage)).keys();

		printHeader(ecsv, "id", _languages);

		while (ids.hasMoreElements())
		{
			String key = (String)ids.nextElement();
			ecsv.print(key);

			for (int j = 0; j < _languages.length; j++)
			{
				// null when buildLanguageFileURLS could not build a URL for this language, so its
				// whole column gets "<n.a.>".
				Hashtable langPropteries = (LanguageEnhancedProperties)newPropteries.get(_languages[j]);
				if (langPropteries != null)
				{
					String value = (String)langPropteries.get(key);
					// Example: with languages en and de, a key present only in en gives the row
					// title;Title;<n.a.>, and HelpImport skips such cells on reimport.
					ecsv.print(value != null ? value : "<n.a.>");
				}
				else
				{
					ecsv.print("<n.a.>");
				}
			}

			ecsv.println();
		}

		fileBuffer.append(writer.getBuffer());
		return fileBuffer;
	}

	//**********************************************************************
	public static void export(File file, URL xuiLocationPath, String defaultLanguage)
		throws IOException
	{
		// Null or empty arguments make the call return without writing anything and without an
		// error.
		if (file != null && xuiLocationPath != null && defaultLanguage != null &&
			!defaultLanguage.equals(""))
		{
			HelpExport htrans = HelpExport.getInstance(file, xuiLocationPath, defaultLanguage);
			htrans.doExport();
		}
	}

	/**
	 * Only write the extracted keywords into file.
	 */
	//***********************************************************************************************
	private void doExport() throws IOException
	{
		// FileWriter creates or truncates the destination and writes with the platform default
		// charset.
		FileWriter out = new FileWriter(_destination);
		try
		{
			out.write(extractNLS().toString());
			out.flush();
		}
		finally
		{
			out.close();
		}
	}

	//**********************************************************************
	private void close(Hashtable table)
	{
	}

	//**********************************************************************
	private void printHeader(ExcelCSVPrinter ecsv, String id, String[] languages)
	{
		ecsv.print(id);

		for (int i = 0; i < languages.length; i++)
		{
			ecsv.print(languages[i]);
		}

		ecsv.println();
	}

	//**********************************************************************
	private static String getLocationPath(URL xuiLocPath)
	{
		String pathname = null;

		if (xuiLocPath != null)
		{
			pathname = xuiLocPath.getPath();
			// Example: path "/a/b/main.xui" gives filePos 6 and returns "/a/b/"; a path already
			// ending in "/" is returned unchanged, and a null URL gives null.
			int filePos = pathname.lastIndexOf("/") + 1;

			if (pathname.length() > filePos)
			{
				pathname = pathname.substring(0, filePos);
			}
		}
		return pathname;
	}

	//**********************************************************************
	private void inititialize(File destination, URL xuiLocationPath, String defaultLanguage)
	{
		_xuiLocationPath = xuiLocationPath;
		_defaultLanguage = defaultLanguage;
		_languages = BrireLinProperties.getInstance().getLanguages();
		_destination = destination;
	}

	//**********************************************************************
	private Hashtable getFilePropteries(Hashtable nlsFiles)
	{
		Enumeration e = nlsFiles.keys();
		Hashtable result = new Hashtable();

		while (e.hasMoreElements())
		{
			String language = (String)e.nextElement();

			URL url = (URL)nlsFiles.get(language);
			LanguageEnhancedProperties prp = new LanguageEnhancedProperties();

			try
			{
				// Files are decoded with the encoding from
				// BrireLinProperties.getDefaultFileEncoding.
				InputStreamReader iStream = new
					InputStreamReader(url.openStream(),
						BrireLinProperties.getDefaultFileEncoding());
				try
				{
					prp.load(iStream);
					result.put(language, prp);
				}
				finally
				{
					iStream.close();
				}
			}
			catch (IOException ioe)
			{
				// A language whose file can't be opened or read still gets an entry, an empty set,
				// so its column shows "<n.a.>" for every key.
				LogRegistry.getInstance().error(getClass(),
					"Can't find URL:" + url.toExternalForm() + " building default!");
				result.put(language, new LanguageEnhancedProperties());
			}
		}

		return result;
	}

	//**********************************************************************
	private Hashtable buildLanguageFileURLS(String[] languages)
	{
		Hashtable result = new Hashtable();

		for (int i = 0; i < languages.length; i++)
		{
			String lang = languages[i];
			// createNLSURL is tried first; when it yields null, a URL is built from
			// createNLSURLName, and if that text is malformed the stack trace is printed and the
			// language is left out of the map.
			URL url = URLHelper.createNLSURL(_xuiLocationPath, lang);

			if (url == null)
			{
				try
				{
					url = new URL(URLHelper.createNLSURLName(_xuiLocationPath, lang));
				}
				catch (MalformedURLException emu)
				{
					emu.printStackTrace();
				}
			}

			if (url != null)
			{
				result.put(lang, url);
			}
		}

		return result;
	}

	/**
	 * Creates a new exporter for the given destination.
	 */
	//**********************************************************************
	private static HelpExport getInstance(File destination, URL xuiLocationPath, String defaultLanguage)
	{
		return new HelpExport(destination, xuiLocationPath, defaultLanguage);
	}

	/**
	 * The constructor is only for one usecase here!
	 */
	//**********************************************************************
	private HelpExport(File destination, URL xuiLocationPath, String defaultLanguage)
	{
		super();
		inititialize(destination, xuiLocationPath, defaultLanguage);
	}

}
