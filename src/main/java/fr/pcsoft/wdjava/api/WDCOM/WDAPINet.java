/*
 * Static WL functions that look up an IP address or a host name through HostInfo and wrap the
 * result in a WDChaine. The no-argument forms pass an empty name and index 0.
 */
package fr.pcsoft.wdjava.api.WDCOM;

import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.wifi.HostInfo;

public class WDAPINet
{
	/**
	 * Récupère l'adresse IP de la machine.
	 */
	public static WDChaine netAdresseIP()
	{
    return new WDChaine (HostInfo.getHostAddressAt("",0));
	}
	public static WDChaine netAdresseIP(WDObjet xIndex)
	{
    // A numeric argument is used as the address index with an empty name. Otherwise its string is
    // the host name and getInt() supplies the index.
    return xIndex.isNumerique() ?
           new WDChaine (HostInfo.getHostAddressAt("",xIndex.getInt())) :
           new WDChaine (HostInfo.getHostAddressAt(xIndex.getString(),xIndex.getInt())); 
	}
  public static WDChaine netAdresseIP(String name,int nIndex)
  {
    return new WDChaine (HostInfo.getHostAddressAt(name,nIndex));
  }
	/**
	 * Récupère le nom de la machine dans le réseau.
	 */
	public static WDChaine netNomMachine()
	{
		return new WDChaine (HostInfo.getHostName(""));
	}
  public static WDChaine netNomMachine(String sAdresseIP)
  {
    return new WDChaine (HostInfo.getHostName(sAdresseIP)); 
  }
}
