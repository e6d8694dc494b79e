package fr.pcsoft.wdjava.framework.file.search.filter;

import fr.pcsoft.wdjava.conversion.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Classe gérant un filtre de nom de fichier en fonction d'une expression régulière.
 */
public class RegexNameFilter implements FilenameFilter
{
	String source="";
	Pattern pattern;

	public RegexNameFilter(String filter)
	{
		pattern = Pattern.compile(StringUtils.toRegex(filter, true), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	@Override
	public boolean accept(File directory, String name)
	{
		return pattern.matcher(name).matches();		
	}
}
