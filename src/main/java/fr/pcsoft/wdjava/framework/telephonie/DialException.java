/*
 * Framework exception carrying a dialing error message. PhoneDialer throws it for a number with a
 * non-dialable character or for an empty number when a result is wanted.
 */
package fr.pcsoft.wdjava.framework.telephonie;

import fr.pcsoft.wdjava.framework.exception.FrameworkException;

public class DialException extends FrameworkException
{

	public static boolean	lenient	= false;

	public DialException(String strMessage)
	{
		super(strMessage);
	}

}
