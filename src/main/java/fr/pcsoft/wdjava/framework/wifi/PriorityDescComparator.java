/*
 * Orders WifiConfiguration objects by descending priority, so the highest priority comes first.
 */
package fr.pcsoft.wdjava.framework.wifi;

import android.net.wifi.WifiConfiguration;

import java.util.Comparator;

final class PriorityDescComparator implements Comparator
{
	@Override
	public int compare( Object _o1, Object _o2 )
	{
		return compareByPriorityDesc( ( WifiConfiguration )_o1, ( WifiConfiguration )_o2 );
	}

	public int compareByPriorityDesc( WifiConfiguration _obj1, WifiConfiguration _obj2 )
	{
		// The operands are swapped relative to the ascending order: priorities 3 and 5 give 2, so
		// 5 sorts before 3.
		return _obj2.priority - _obj1.priority;
	}
}
