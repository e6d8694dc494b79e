/*
 * Closes the geolocation service when the project shuts down; GeoLocationService's static
 * initializer registers it. It acts only if an instance already exists, and a GeoException thrown
 * by close is logged rather than passed on.
 */
package fr.pcsoft.wdjava.framework.geo;

import fr.pcsoft.wdjava.Logger;
import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet;

final class ProjectCloseListener implements WDAbstractProjet.IEcouteurFermetureProjet
{
	private static String errorTag = decodeChars(stringToChars(""));
	
	ProjectCloseListener() {
	}

	/**
	 * Decodes an encoded string.
	 */
	private static String decodeChars( char[] chars )
	{
		int length = chars.length;
		for( int i = 0; length > i; i++ )
		{
			char c = chars[i];
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 16;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 50;
					break;
			}
			chars[i] = (char)( c ^ key );
		}
		return new String( chars ).intern();
	}

	private static char[] stringToChars( String s )
	{
		char[] chars = s.toCharArray();
		if( chars.length == 1 )
			chars[0] ^= 0x32;
		return chars;
	}
	
	@Override
	public void onFermetureProjet()
	{
		try
		{
			// peekInstance is used instead of getInstance, because getInstance would create a new
			// instance just to close it.
			if( GeoLocationService.peekInstance() != null )
				GeoLocationService.peekInstance().close();
		}
		catch( GeoException e )
		{
			Logger.log( errorTag, e );
		}
	}

}
