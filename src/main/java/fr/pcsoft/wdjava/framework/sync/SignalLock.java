package fr.pcsoft.wdjava.framework.sync;

/**
 *
 * pour obtenir une synchronisation automatique : utiliser des latch automatic : 
 * new SignalLock(true, ...)
 * pour obtenir une synchronisation manuel : utiliser des latch manual : 
 * new SignalLock(false, ...)
 */
public class SignalLock {
	/**
	 * indique si le latch est actuellement signalé
	 */
	private boolean	signaled	= false;
	/**
	 * indique si le latch est automatic ou manual
	 */
	private boolean	autoReset	= true;
	/**
	 * compteur des threads en attente du signal, à chaque fois qu'un await doit attendre, ce compteur augmente, puis lors d'un reset, ce compteur est remis à zéro
	 */
	private int			waitingCount	= 0;

	/**
	 * indiquez si vous voulez le latch automatique ou non et son état initial.
	 * en mode automatique, un await qui trouve le latch signalé le remet à l'état non signalé.
	 */
	public SignalLock(boolean automatic,boolean initialstate) {
		this.signaled = initialstate;
		this.autoReset = automatic;
	}

	/**
	 * réveille tous les threads en attente, sans modifier l'état signalé
	 */
	public synchronized void reset() {
		notifyAll();
		/**
		 * il n'y a plus aucun thread en attente de la signalétique, donc on le remet à zéro
		 */
		this.waitingCount = 0;
	}

	/**
	 * attendre tout simplement le signal si ce n'est pas encore le cas.
	 * @param timeout en millisecondes 0 pour l'essai ponctuel, -1 pour l'attente illimité, et autre nombre positif pour l'attente avec timeout
	 * @return true si le signal a eu l'heur d'arriver avant le timeout, false s'il n'est pas venu du tout et qu'on a atteint le timeout
	 */
	public synchronized boolean await(int timeout) throws InterruptedException {
		/**
		 * si je suis signalé, alors c'est OK
		 */
		if(this.signaled) {
			/**
			 * si le comportement est en auto reset
			 */
			if(this.autoReset) {
				/**
				 * alors on consomme le signal
				 */
				this.signaled = false;
			}
			/**
			 * et je ne me place pas du tout dans la catégorie des threads en attente, car il n'y a pas d'attente nécessaire.
			 */
			return true;
		}
		/**
		 * je suis un thread qui ne passe pas, donc je m'inscris dans les threads en attente de signal
		 */
		this.waitingCount++;
		boolean recu = ThreadManager.waitOn(this, timeout);
		// sans signal, je ne suis plus en attente
		if(!recu && this.waitingCount > 0) {
			this.waitingCount--;
		}
		return recu;
	}

	/**
	 * d'autorité changer l'état du latch
	 * @param state 1 : passer dans l'état non signalé
	 * 2 : libérer les threads en attente (un seul en mode automatique, tous en mode manuel) en restant non signalé
	 * autre valeur : passer dans l'état signalé ; en mode automatique, si un thread attend, il est libéré et le latch reste non signalé
	 */
	public synchronized void signal(int state) {
		int t = WDThread.flowState;
		resolve: {
			switch(state) {
				/**
				 * non résolu
				 */
				case 1:
					this.signaled = false;
					if(t != 0) {
						break;
					}
					return;
				case 2:
					break;
				default:
					break resolve;
			}
			/**
			 * libérer les threads en attente sans rester signalé
			 */
			if(this.autoReset) {
				if(this.waitingCount > 0) {
					notify();
					this.waitingCount--;
					if(t != 0) {
						notifyAll();
						this.waitingCount = 0;
					}
				}
			}
			else {
				notifyAll();
				this.waitingCount = 0;
			}
			this.signaled = false;
			if(t == 0) {
				return;
			}
		}
		/**
		 * résolu
		 */
		if(this.autoReset) {
			/**
			 * déclencher l'un des threads en attente, qui consomme le signal
			 */
			if(this.waitingCount > 0) {
				notify();
				this.waitingCount--;
				this.signaled = false;
				if(t == 0) {
					return;
				}
			}
			/**
			 * personne n'attend : le latch reste signalé pour le prochain await
			 */
			this.signaled = true;
			if(t == 0) {
				return;
			}
		}
		/**
		 * mode manuel : positionner à l'état résolu et déclencher TOUS les threads en attente
		 */
		this.signaled = true;
		notifyAll();
		this.waitingCount = 0;
	}
}
