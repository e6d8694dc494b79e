/*
 * FileFilter that accepts only directories.
 */
package fr.pcsoft.wdjava.conversion;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter
{
	@Override
	public boolean accept(File file)
	{
		return file.isDirectory();
	}
}
