/*
 * Registered in FtpManager's static initializer, so closing the project makes FtpManager
 * disconnect its open FTP sessions.
 */
package fr.pcsoft.wdjava.framework.ftp;

import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet.IEcouteurFermetureProjet;

final class ProjectCloseListener implements IEcouteurFermetureProjet
{
  @Override
	public void onFermetureProjet()
  {
    FtpManager.shutdown();
  }
}
