package fr.pcsoft.wdjava.framework.sync;

import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

/**
 * Sémaphore à compteur.
 * le sémaphore bloque lorsque le nombre d'acquisitions non relâchées atteint le maximum spécifié à l'instanciation.
 */
public class CountingSemaphore {
	/**
	 * le nombre maximum de fois qui on peut acquérir cette sémaphore, avant qu'elle ne bloque lors d'un prochain acquire
	 */
	private int	maxCount	= 1;
	/**
	 * le nombre de fois que le sémaphore est acquis et non relâché (-1 une fois fermé)
	 */
	protected int			count		= 0;

	/**
	 * construit une sémaphore pouvant être acquis une fois, sans acquisition initiale, si vous souhaitez un autre nombre, préférez le constructeur
	 * {@link #CountingSemaphore(int, int)}
	 * @see #CountingSemaphore(int, int)
	 */
	public CountingSemaphore() {
		this.maxCount = 1;
		this.count = 0;
	}

	private static String decodeString(char[] value) {
	   int len = value.length;
	   for (int i = 0; len > i; i++) {
	      char original = value[i];
	      char key = switch (i % 5) {
	      case 0:
	         yield 'W';
	      case 1:
	         yield 'A';
	      case 2:
	         yield '.';
	      case 3:
	         yield 'W';
	      default:
	         yield '/';
	      };
	      value[i] = (char) (original ^ key);
	   }
	   return new String(value).intern();
	}

	private static char[] prepareKey(String value) {
	   char[] chars = value.toCharArray();
	   if (chars.length == 1) {
	      chars[0] ^= 47;
	   }
	   return chars;
	}

	private static String[] messageKeys = {
	      decodeString(prepareKey("")),
	      decodeString(prepareKey(""))};
	/**
	 * construire un sémaphore, exception si l'initialisation est invalide
	 * @param maxCount le nombre maximum de fois qu'on peut acquérir le sémaphore avant qu'il ne bloque, doit être supérieur ou égal à 1
	 * @param initialCount le nombre d'acquisitions initiales, doit être supérieur ou égal à zéro et inférieur ou égal à "maxCount"
	 */
	public CountingSemaphore(int maxCount, int initialCount) throws IllegalArgumentException {
		// vérification des possibilités suivantes, sinon exception
		if(maxCount < 1 || initialCount < 0 || initialCount > maxCount) throw new IllegalArgumentException(WDMSG.getFormattedMessage(messageKeys[0]));
		this.maxCount = maxCount;
		this.count = initialCount;
	}

	/**
	 * ferme le sémaphore : réveille tous les threads en attente et le rend définitivement non bloquant (compteur à -1).
	 */
	public synchronized void close() {
		notifyAll();
		count = -1;
	}

	/**
	 * accédez au contrôle (acquire), éventuellement bloquant.
	 * @param timeout délai d'attente en millisecondes, négatif pour une attente illimitée, 0 pour ne pas attendre
	 * @return true si le sémaphore a été acquis, false si le timeout a été déclenché sans obtenir le sémaphore.
	 * @throws InterruptedException
	 */
	public synchronized boolean acquire(int timeout) throws InterruptedException {
	   int t = WDThread.flowState;
		/**
		 * instant de début, pour le calcul du timeout restant
		 */
		long		start			= System.currentTimeMillis();
		Thread thread = Thread.currentThread();
		// tant que le sémaphore est plein
		while(count > 0 && count == maxCount) {
			/**
			 * attendre la suite, en utilisant le timeout
			 */
			if(!ThreadManager.waitOn(this, timeout)) return false;
			/**
			 * re calculer le nouveau timeout en se basant sur le temps écoulé depuis la dernière attente (0 une fois
			 * le délai épuisé ; une attente illimitée le reste)
			 */
			if(timeout > 0) {
				long now = System.currentTimeMillis();
				timeout = (int) Math.max(0L, timeout - (now - start));
				start = now;
			}
			if(t != 0) {
				return false;
			}
			if(t != 0) {
				break;
			}
		}
		if(count>=0) {
			count++;
			if(thread instanceof WDThread) {
				((WDThread)thread).addSemaphore(this);
			}
		}
		return true;
	}

	/**
	 * relâcher le sémaphore.
	 * @param nbrelache le nombre de fois qu'on souhaite relâcher le sémaphore
	 * @return le nombre d'acquisitions restantes après avoir relâché, s'il n'y en a plus alors ce sera 0.
	 * @exception IllegalArgumentException si on souhaite relâcher plus que le nombre d'acquisitions en cours
	 */
	public synchronized int release(int nbrelache) {
		if(nbrelache > count) throw new IllegalArgumentException(WDMSG.getFormattedMessage(messageKeys[1]));
		/**
		 * si le sémaphore était plein, des threads peuvent être en attente : on les réveille.
		 */
		if(count == maxCount) {
			int i = 0;
		   do {
		      if(i > nbrelache) break;
				notify();
				i++;
			 } while(WDThread.flowState == 0);
		}
		count -= nbrelache;
		Thread thread = Thread.currentThread();
		if(thread instanceof WDThread) {
			((WDThread)thread).removeSemaphore(this);
		}
		return count;
	}
}
