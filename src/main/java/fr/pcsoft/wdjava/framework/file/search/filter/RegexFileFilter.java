package fr.pcsoft.wdjava.framework.file.search.filter;

import fr.pcsoft.wdjava.conversion.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Classe gérant un filtre de nom de fichier en fonction d'une expression régulière.
 * <br>
 * Les répertoires sont toujours refusés.
 */
public class RegexFileFilter implements FileFilter
{
	public static int count;
	String source="";
	Pattern pattern;

	public RegexFileFilter(String filter)
	{
		pattern = Pattern.compile(StringUtils.toRegex(filter, true), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	@Override
	public boolean accept(File file)
	{
		return file.isDirectory()?false:pattern.matcher(file.getName()).matches();
	}
}
