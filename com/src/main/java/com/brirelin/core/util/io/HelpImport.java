/*
 * Imports NLS translations from a semicolon-separated CSV whose first line names the languages
 * after an id column and whose other lines hold a key followed by one value per language.
 * importHelp checks the location and default language, creates an instance stored in the static
 * field, and importHelper fills one LanguageEnhancedProperties per header language, skipping
 * "<n.a.>" cells, before serializePropteries stores each set at the path
 * URLHelper.createNLSFilePathLocation gives for that language. Each target file is replaced by the
 * imported set; a read-only one is left alone and the set is written to java.io.tmpdir instead,
 * and failures for one language are logged while the others go on.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.LanguageEnhancedProperties;
import com.brirelin.core.util.URLHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class reads NLS keywords from a semicolon separated CSV file and
 * writes the translations of each language into its NLS property file.
 */
public class HelpImport
{
	private Hashtable _nlsLanguages = null;
	private String[] _languages = null;
	private String _xuiName = null;
	private String _defaultLanguage = null;
	private String _fileTrailer = "";
	private static final String _languageFileExtension = ".nls";
	private File _source = null;
	private URL _xuiLocationPath = null;
	private String _NLSHeader = "";
	private static HelpImport instance = null;
	/**
	 * The same placeholder HelpExport writes for a missing translation; cells holding it are not
	 * imported.
	 */
	public static final String CONSTANT_NOT_ASSIGNED = "<n.a.>";

	//***********************************************************************************************
	private void importHelper() throws IOException
	{
		// A null source makes the whole import do nothing.
		if (_source != null)
		{
			Object obj = null;

			// The CSV is decoded with the platform default charset.
			InputStreamReader reader = new InputStreamReader(_source.toURL().openStream());
			ExcelCSVParser parser = new ExcelCSVParser(reader);
			try
			{

			try
			{
				parser.changeDelimiter(';');
			}
			catch (BadDelimeterException ebd)
			{
				// The exception is only printed, and parsing goes on with the delimiter the parser
				// had before.
				ebd.printStackTrace();
			}

			String[] elem1 = null;

			// The first line must be the header; for an empty file _languages stays null and
			// getPropteries throws NullPointerException.
			if ((elem1 = parser.getLine()) != null)
			{
				_languages = getLanguagesFromHeader(elem1);
			}

			Hashtable nlsTables = getPropteries(_languages);
			String[] elem = null;

			while ((elem = parser.getLine()) != null)
			{
				// Example: header "id;en;de" and line "title;Title;<n.a.>" put title=Title into
				// the en set and leave the de set without the key.
				String key = elem[0];

				for (int i = 0; i < _languages.length; i++)
				{
					Hashtable table = (LanguageEnhancedProperties)nlsTables.get(_languages[i]);
					try
					{
						// A line with fewer cells than languages throws
						// ArrayIndexOutOfBoundsException here; the catch logs it for each affected
						// language and the rest of the file is still read.
						if (!elem[i + 1].equals(CONSTANT_NOT_ASSIGNED))
						{
							table.put(key, elem[i + 1]);
						}
					}
					catch (Exception e)
					{
						LogRegistry.getInstance().log(getClass(),
							"can't import language property! key:" + key + " language:" + _languages[i]);
					}
				}
			}

			serializePropteries(_languages, nlsTables);
			}
			finally
			{
				reader.close();
			}
		}
	}

	//***********************************************************************************************
	private String[] getLanguagesFromHeader(String[] lineFromCSV)
	{
		// The first header cell is dropped whatever it says: "id;en;de" gives en and de, and a
		// one-cell header gives no languages, so nothing is imported.
		String[] langs = new String[lineFromCSV.length - 1];

		for (int i = 1; i < lineFromCSV.length; i++)
		{
			langs[i - 1] = lineFromCSV[i];
		}

		return langs;
	}

	//***********************************************************************************************
	public static void importHelp(File source, URL xuiLocationPath, String defaultLanguage,
		String nlsHeader) throws MalformedURLException, IOException
	{
		if (xuiLocationPath != null && defaultLanguage != null &&
			!defaultLanguage.equals(""))
		{
			HelpImport.getInstance(source, xuiLocationPath, defaultLanguage,
				nlsHeader).importHelper();
		}
	}

	//***********************************************************************************************
	private static HelpImport getInstance(File source, URL xuiLocationPath, String defaultLanguage,
		String nlsHeader)
	{
		// Each call replaces the stored instance with a fresh one for this import.
		instance = new HelpImport(source, xuiLocationPath, defaultLanguage, nlsHeader);
		return instance;
	}

	/**
	 * The constructor is only for one visual Method here!
	 */
	//***********************************************************************************************
	private HelpImport(File source, URL xuiLocationPath, String defaultLanguage, String nlsHeader)
	{
		super();
		inititialize(source, xuiLocationPath, defaultLanguage, nlsHeader);
	}

	//***********************************************************************************************
	private void inititialize(File source, URL xuiLocationPath, String defaultLanguage,
		String nlsHeader)
	{
		_xuiLocationPath = xuiLocationPath;
		_defaultLanguage = defaultLanguage;
		_source = source;
		_NLSHeader = nlsHeader;
	}


	//***********************************************************************************************
	private Hashtable getPropteries(String[] languages)
	{
		Hashtable hTable = new Hashtable();

		for (int i = 0; i < languages.length; i++)
		{
			hTable.put(languages[i], new LanguageEnhancedProperties());
		}

		return hTable;
	}

	//***********************************************************************************************
	private Hashtable buildLanguageFiles(String[] languages)
	{
		Hashtable result = new Hashtable();

		for (int i = 0; i < languages.length; i++)
		{
			String lang = languages[i];
			URL url = null;

			try
			{
				// Malformed path text is logged and the language is left out of the map, so
				// serializePropteries skips it.
				url = new URL(URLHelper.createNLSFilePathLocation(_xuiLocationPath, lang));
			}
			catch (MalformedURLException emu)
			{
				LogRegistry.getInstance()
					.error(getClass(), "Can't create NLSHelpPropertyfile for:" + lang);
			}

			if (url != null)
			{
				result.put(lang, url);
			}
		}

		return result;
	}

	//***********************************************************************************************
	private void serializePropteries(String[] languages, Hashtable helpProperties)
	{
		Enumeration e = helpProperties.keys();
		Hashtable result = buildLanguageFiles(languages);

		while (e.hasMoreElements())
		{
			String language = (String)e.nextElement();
			LanguageEnhancedProperties prp =
				(LanguageEnhancedProperties)helpProperties.get(language);
			URL url = (URL)result.get(language);
			if (url == null)
			{
				// No target for this language, so its imported values are not written anywhere.
				continue;
			}

			File helpPropertyFile = new File(url.getFile());

			// An existing read-only file is left as is, and the properties are written to a file
			// of the same name in the temporary folder (java.io.tmpdir) instead.
			if (helpPropertyFile.exists() && !helpPropertyFile.canWrite())
			{
				// Logged as an error although the data is still written to the fallback file
				// below.
				LogRegistry.getInstance().error(getClass(),
					"Can't create NLSHelpProperty file for:" + helpPropertyFile.toString() +
					" file is maybe protected or does not exist!");
				File output = null;

				try
				{
					// write-protected target: fall back to a temporary folder
					File out = new File(System.getProperty("java.io.tmpdir"), helpPropertyFile.getName());
					LogRegistry.getInstance().error(getClass(),
						"Write NLSHelpProperty file into:" + out.toString() + "!");

					// Creates the temporary folder if it is missing so the FileWriter can open the
					// file.
					if (!out.getParentFile().exists())
					{
						out.getParentFile().mkdirs();
					}

					OutputStreamWriter o = new FileWriter(out);
					try
					{
						// _NLSHeader is handed to store as the header text of the written file.
						prp.store(o, _NLSHeader);
					}
					finally
					{
						o.close();
					}
				}
				catch (IOException eio)
				{
					LogRegistry.getInstance().error(getClass(),
						"Can't create NLSHelpProperty file for:" + helpPropertyFile.toString() + "!");
				}
			}
			else
			{
				try
				{
					// createNewFile only creates a missing file and throws IOException when the
					// parent directory is missing, which the catch below logs; the
					// FileOutputStream then truncates, so keys not in the CSV disappear from the
					// file.
					helpPropertyFile.createNewFile();

					FileOutputStream os = new FileOutputStream(helpPropertyFile);
					try
					{
						prp.store(os, _NLSHeader);
					}
					finally
					{
						os.close();
					}
				}
				catch (FileNotFoundException efn)
				{
					LogRegistry.getInstance().error(getClass(),
						"Can't find NLSHelpProperty file for:" + language);
				}
				catch (IOException eio)
				{
					LogRegistry.getInstance().error(getClass(),
						"Can't create NLSHelpProperty file for:" + language);
				}
			}
		}
	}
}
