/*
 * Wraps a RandomAccessFile opened on an absolute path along with an optional integer key. close()
 * closes the file, deletes it from disk when setDeleteOnClose(true) was set, and then clears path,
 * key and file through reset(), so the getters return null afterwards. The static strings are
 * built once at class load by xorDecode(toXorChars(...)).
 */
package fr.pcsoft.wdjava.framework.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Représente un handle sur un fichier ouvert.
 */
public class FileHandle
{
	public static int count = 0;
	private static String tag;
	static
	{
		tag = xorDecode(toXorChars(""));
	};
	public final static String marker = xorDecode(toXorChars(""));

	private String path="";
	private RandomAccessFile file=null;
	private Integer key=null;
	private boolean deleteOnClose=false;
	
	/**
	 * Indique si le fichier doit être supprimé lors de sa fermeture.
	 */
	public final void setDeleteOnClose(boolean b)
	{
		this.deleteOnClose=b;
	}
	
	/**
	 * @return Returns the key.
	 */
	public final Integer getKey()
	{
		return key;
	}

	public FileHandle(File fd,Integer iKey,int mode) throws IOException
	{
		this.path = fd.getAbsolutePath();
		this.key = iKey;
		// Mode 0 gets its own access-mode string, and every nonzero mode uses tag.
		if (mode==0) {
			this.file = new RandomAccessFile(fd, "");
		}
		else {
			this.file = new RandomAccessFile(fd, tag);
		}
		
	}

	// Décode une chaîne chiffrée par XOR
	private static String xorDecode(char[] chars) {
		// The array is modified in place: each char is XORed with a key picked by index modulo 5
		// (107, 2, 83, 87, 51), so index 7 uses 83. The result is interned.
		int longueur = chars.length;
		for (int i = 0; longueur > i; i++)
		{
			char c = chars[i];
			int val = 0x00;
			switch (i % 5)
			{
				case 0 :
					val = 107;
					break;
				case 1 :
					val = 2;
					break;
				case 2 :
					val = 83;
					break;
				case 3 :
					val = 87;
					break;
				case 4 :
					val = 51;
					break;
			}
			chars[i] = (char) (c ^ val);
		}
		return new String(chars).intern();
	}
	
	
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			// A one-char array is first XORed with 0x21^0x12, which is 0x33 or 51.
			chars[0] ^= 0x21 ^ 0x12;
		}
		return chars;
	}
	
	public void reset() 
	{
		path =null;
		key = null;
		file=null;
	}
	
	public RandomAccessFile getFile()
	{
		return file;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public final void close() throws java.io.IOException 
	{
		
		RandomAccessFile rf = getFile();
		if(rf!=null) {
			// When closing fails, the flagged file is still deleted and the fields are still
			// cleared before the error is rethrown.
			try {
				rf.close();
			} catch (Throwable e) {
				if (deleteOnClose==true) {
					new File(this.path).delete();
				}	
				reset();
				throw e;
			}
		}
		if (deleteOnClose==true) {
			new File(this.path).delete();
		}	
		reset();
	}

	@Override
	public String toString() {
		return path;
	}
	
	
}
