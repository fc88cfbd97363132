/*
 * Static helpers read a whole URL into memory, serialize an object to a file, copy a URL to a
 * local file, test whether a file exists and delete directory contents; the read and write paths
 * share a loop that pumps data through buffered wrappers in blocks of 10000 bytes or chars. An
 * instance owns one output file: a URL-taking constructor or openFileEntry creates or truncates
 * the file at the URL's path, any number of writeIntoFile calls add to that one stream, and
 * closeFileEntry flushes and closes it. openFileEntry must therefore run before any write, and
 * closeFileEntry after the last one.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.log.LogRegistry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helper for reading, writing, copying and deleting files.
 */
public class FileHelper
{
	/**
	 * This filehandle is the entry, which is actual used.
	 */
	//**********************************************************************
	private File _openFile = null;
	/**
	 * Set by openFileEntry and shared by every writeIntoFile overload, so successive writes land
	 * one after another in the same file; it is null until a file is opened and stays open until
	 * closeFileEntry.
	 */
	private OutputStream _fileOutStream = null;

	//**********************************************************************
	public FileHelper(String filename) throws FileNotFoundException, MalformedURLException
	{
		// The string must be URL text such as a file: URL; a bare path has no protocol and makes
		// the URL constructor throw MalformedURLException.
		openFileEntry(new URL(filename));
	}

	//**********************************************************************
	public FileHelper(URL fileurl) throws FileNotFoundException
	{
		openFileEntry(fileurl);
	}

	//**********************************************************************
	public FileHelper(File filename) throws FileNotFoundException, MalformedURLException
	{
		// The file becomes a file: URL whose path openFileEntry turns back into a File.
		openFileEntry(filename.toURL());
	}

	//**********************************************************************
	public FileHelper() throws FileNotFoundException
	{
	}

	//**********************************************************************
	public static void save(Object obj, String fileName)
	{
		// Any failure, including a non-serializable obj, is caught below and only logged as two
		// warnings; the caller gets no sign that nothing was saved.
		try
		{
			// Creates the file or truncates an existing one before anything is written, so a
			// failed serialization can leave an empty or partial file.
			OutputStream ostream = new FileOutputStream(fileName);
			try
			{
				ObjectOutputStream oos = new ObjectOutputStream(ostream);
				oos.writeObject(obj);
				oos.close();
			}
			finally
			{
				// Closing ostream here covers the case where the ObjectOutputStream constructor or
				// writeObject throws before oos.close runs; when oos.close already closed it,
				// closing the FileOutputStream again does nothing.
				ostream.close();
			}
		}
			catch (Exception e)
			{
				// The ternary looks up this class once and caches it in fileHelperClass, so later
				// warnings reuse the same Class object.
				LogRegistry.getInstance().warn(fileHelperClass == null?
				fileHelperClass = classForName("com.brirelin.core.util.io.FileHelper"):
					fileHelperClass, "Unble to save object (" + obj + ") fileName: " + fileName);
				LogRegistry.getInstance().warn(fileHelperClass == null?
				fileHelperClass = classForName("com.brirelin.core.util.io.FileHelper"):
					fileHelperClass, " ---> Reason: " + e.getMessage());
			}
	}

	//**********************************************************************
	public static byte[] readFile(String fileName) throws IOException
	{
		// fileName is parsed as URL text, not as a file path: "file:/tmp/a.bin" works while
		// "/tmp/a.bin" throws MalformedURLException.
		return readFile(new URL(fileName));
	}


	//**********************************************************************
	public static byte[] readFile(File file) throws IOException
	{

		return readFile(file.toURL());
	}
	//**********************************************************************
	public static byte[] readFile(URL url) throws IOException
	{
		byte[] retVal = null;
		ByteArrayOutputStream tmp = new ByteArrayOutputStream();
		// Opened before the try, so if openStream fails there is nothing to close and the
		// IOException goes to the caller.
		InputStream inStream = url.openStream();

		try
		{
			// write flushes its buffer wrapper, so tmp holds every byte before toByteArray is
			// called.
			write(inStream, tmp);
			tmp.close();
		}
		finally
		{
			// The URL stream is closed here even when copying fails; the caller never holds it.
			inStream.close();
		}
		retVal = tmp.toByteArray();

		return retVal;
	}

	//**********************************************************************
	public static String readFileAsString(URL url) throws IOException
	{
		String retVal = null;
		ByteArrayOutputStream tmp = new ByteArrayOutputStream();
		InputStream inStream = url.openStream();

		try
		{
			write(inStream, tmp);
			tmp.close();
		}
		finally
		{
			inStream.close();
		}
		// Bytes are decoded with the platform default charset, so the same file can give different
		// text on machines with different defaults.
		retVal = new String(tmp.toByteArray());

		return retVal;
	}

	//**********************************************************************
	private static OutputStream write(InputStream aInStream, OutputStream anOutStream) throws IOException
	{
		// Buffering both ends lets the loop move 10000-byte blocks; neither stream is closed here,
		// the caller keeps ownership of both.
		BufferedOutputStream outStream = new BufferedOutputStream(anOutStream);
		FilterInputStream inStream = new BufferedInputStream(aInStream);
		byte[] temp = new byte[10000];
		int nu = 0;

		// read returns -1 only at end of stream; each count nu is written as is, so a short final
		// block of 37 bytes writes exactly 37.
		while ((nu = inStream.read(temp)) > -1)
		{
			outStream.write(temp, 0, nu);
		}
		// The buffered wrapper may still hold the last bytes and is never closed, so without this
		// flush they would never reach anOutStream.
		outStream.flush();

		return outStream;
	}

	//**********************************************************************
	private static Writer write(Reader in, Writer writer) throws IOException
	{
		BufferedWriter outWriter = new BufferedWriter(writer);
		Reader inReader = new BufferedReader(in);
		char[] temp = new char[10000];
		int nu = 0;

		while ((nu = inReader.read(temp)) > -1)
		{
			outWriter.write(temp, 0, nu);
		}
		// BufferedWriter.flush also flushes the wrapped writer, which for writeIntoFile is an
		// OutputStreamWriter that must turn its chars into bytes on _fileOutStream.
		outWriter.flush();

		return outWriter;
	}

	//**********************************************************************
	public static boolean fileExist(File file)
	{
		return file.exists();
	}

	//**********************************************************************
	public static boolean fileExist(String file)
	{
		// The string is a plain path here, unlike readFile(String), which needs URL text.
		return fileExist(new File(file));
	}

	//**********************************************************************
	private static OutputStream read(InputStream aInStream, OutputStream anOutStream) throws IOException
	{
		BufferedOutputStream outStream = new BufferedOutputStream(anOutStream);
		FilterInputStream inStream = new BufferedInputStream(aInStream);
		byte[] temp = new byte[10000];
		int nu;

		while ((nu = inStream.read(temp)) > -1)
		{
			outStream.write(temp, 0, nu);
			outStream.flush();
		}

		return outStream;
	}

	/**
	* Method openFileEntry is to make bytebased access to the file easy.
	*/
	//**********************************************************************
	public void openFileEntry(URL aFileURL) throws FileNotFoundException
	{
		// Only the URL's file part is used, so this expects a file: URL; getFile also keeps any
		// query text in the name.
		_openFile = new File(aFileURL.getFile());
		// FileOutputStream creates the file or truncates an existing one, and throws
		// FileNotFoundException when it can't be opened, for example when the parent directory is
		// missing.
		_fileOutStream = new FileOutputStream(_openFile);
	}

	/**
	 * Method closeFileEntry must be called after opening a file-entry and writing
	 * some data into it.
	 */
	//**********************************************************************
	public void closeFileEntry() throws IOException
	{
		// Precondition: openFileEntry ran first, otherwise _fileOutStream is null and this throws
		// NullPointerException.
		_fileOutStream.flush();
		_fileOutStream.close();
	}

	/**
	* Method writeIntoFile is for writing a byte stream into a file.
	*/
	//**********************************************************************
	public void writeIntoFile(InputStream aInStream) throws IOException
	{
		// Appends the whole stream after what earlier writeIntoFile calls wrote; aInStream is read
		// to its end but not closed.
		write(aInStream, _fileOutStream);
	}

	/**
	* Method writeIntoFile is for writing in  a file.
	*/
	//**********************************************************************
	public void writeIntoFile(Reader aReader) throws IOException
	{
		// The OutputStreamWriter encodes with the platform default charset; it is never closed, so
		// the flush inside write is what gets the encoded bytes into the file.
		write(aReader, new OutputStreamWriter(_fileOutStream));
	}

	/**
	 * Method writeIntoFile is for writing characters in a file.
	 */
	//**********************************************************************
	public void writeIntoFile(char[] content) throws IOException
	{
		write(new CharArrayReader(content), new OutputStreamWriter(_fileOutStream));
	}

	/**
	 * Method writeIntoFile of type() is for writing in  a file.
	 */
	//**********************************************************************
	public void writeIntoFile(byte[] content) throws IOException
	{
		// This buffer sits under the one write adds; write's flush passes through both layers down
		// to _fileOutStream.
		OutputStream outStream = new BufferedOutputStream(_fileOutStream);

		write(new ByteArrayInputStream(content), outStream);
	}

	/**
	 * Method writeIntoFile is for writing in  a file.
	 */
	//**********************************************************************
	public void writeIntoFile(String string) throws IOException
	{
		// Goes through the char path, so the text is encoded with the platform default charset.
		writeIntoFile(string.toCharArray());
	}
	/**
	 * Method copy is for copying a file.
	 */
	//**********************************************************************
	public static void copy(File sourceFile, File destinationFile) throws IOException
	{
		copy(sourceFile.toURL(), destinationFile.toURL());
	}
	/**
	 * Method copy is for copying a file.
	 */
	//**********************************************************************
	public static void copy(URL sourceFile, File destinationFile) throws IOException
	{
		copy(sourceFile, destinationFile.toURL());
	}

	/**
	 * Method copy is for copying a file.
	 */
	//**********************************************************************

	public static void copy(URL sourceFile, URL destinationFile) throws IOException
	{
		// The source may be any URL that openStream supports; the destination must be a file URL,
		// and only its path is used. IOExceptions are printed to stderr and passed to the caller.
		try {
		InputStream is = null;
		DataOutputStream os = null;
		try {
		is = getResourceFromHTTP(sourceFile);
		BufferedInputStream bis = new BufferedInputStream(is);
		// Creates or truncates the destination before any source byte is read.
		os = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(destinationFile.getFile()))));
		byte[] temp = new byte[10000];
		int nu;

		while ((nu = bis.read(temp)) > -1)
		{
			os.write(temp, 0, nu);
		}
		os.flush();
		bis.close();
		is.close();
		os.close();
		}
		finally {
			// Both streams are closed again here so they are released when opening the destination
			// or copying throws; the nested finally makes os close even if closing is throws.
			try {
				if (is != null) is.close();
			}
			finally {
				if (os != null) os.close();
			}
		}
		}
		catch(IOException e) {
			System.err.println(e);
			throw e;
		}

	}

	private static InputStream getResourceFromHTTP(String sourceFile) throws IOException {
		InputStream is= null;
		URL url = new URL(sourceFile);
		is = url.openStream();	// throws an IOException
		return is;
	}

	/**
	 * Opens the URL with openStream for whatever protocol it names.
	 */
	private static InputStream getResourceFromHTTP(URL url) throws IOException {
		InputStream is= null;
		is = url.openStream();	// throws an IOException
		return is;
	}
	/**
	* Deletes the files of the directory and the directory itself.
	*/
	//**********************************************************************
	public static void deleteDir(File dir, boolean recursive)
	{
		// dir must be a listable directory: otherwise listFiles returns null and the array
		// overload throws NullPointerException on its length.
		deleteDir(dir.listFiles(), recursive);
		// File.delete only removes an empty directory, so with recursive false and a subdirectory
		// present, the files go but the subdirectory and dir stay; the boolean result is ignored.
		dir.delete();
	}

	/**
	 * Deletes the given files; directories only if recursive is set.
	 */
	//**********************************************************************
	public static void deleteDir(File[] filelist, boolean recursive)
	{
		File nextfile = null;

		for (int i = 0; i < filelist.length; i++)
		{
			nextfile = filelist[i];

			// A directory's contents are deleted before the directory because delete fails on a
			// non-empty one; with recursive false, directories are skipped entirely.
			if (recursive && nextfile.isDirectory())
			{
				deleteDir(nextfile.listFiles(), recursive);
				nextfile.delete();
			}
			else if (nextfile.isFile())
			{
				nextfile.delete();
			}
		}
	}

	/**
	 * Filled on first use by the warnings in save and reused afterwards.
	 */
	private static Class fileHelperClass;

	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked ClassNotFoundException into an Error, so callers need no catch
			// clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
