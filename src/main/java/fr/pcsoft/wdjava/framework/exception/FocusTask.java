/*
 * Runnable that, when run, calls prendreFocus on the stored control; the owner reference is only
 * stored, never read here.
 */
package fr.pcsoft.wdjava.framework.exception;

import fr.pcsoft.wdjava.framework.ihm.FocusableControl;

class FocusTask implements Runnable {
  final FocusableControl		control;
  final ErreurFocus owner;

  FocusTask(ErreurFocus owner, FocusableControl control) {
    this.owner = owner;
    this.control = control;
  }

  public void run() {
    control.prendreFocus();
  }
}
