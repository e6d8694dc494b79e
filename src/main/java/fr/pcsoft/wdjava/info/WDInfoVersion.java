/*
 * Reads the framework's version from its package's implementation version.
 */
package fr.pcsoft.wdjava.info;

/**
 * Version du framework.
 */
public class WDInfoVersion
{
	/**
	 * @return le numéro de version du framework, tel que le déclare son paquetage ; "" s'il n'en déclare pas.
	 */
	public static String getNumeroVersion()
	{
		// The value comes from the manifest of the jar holding this class and is null when the
		// class is not loaded from one.
		String version = WDInfoVersion.class.getPackage().getImplementationVersion();
		return version != null ? version : "";
	}
}
