/*
 * When the project closes, asks CameraHelper to release its recorder; the listener carries no
 * state.
 */
package fr.pcsoft.wdjava.framework.media;

import fr.pcsoft.wdjava.framework.projet.WDAbstractProjet.IEcouteurFermetureProjet;

final class ProjectCloseListener
    implements IEcouteurFermetureProjet
{
  ProjectCloseListener()
  {

  }

  @Override
  public final void onFermetureProjet()
  {
    CameraHelper.releaseRecorder();
  }
}
