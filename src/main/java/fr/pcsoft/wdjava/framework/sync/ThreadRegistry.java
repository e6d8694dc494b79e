/*
 * Holds the names of threads an owner started; ThreadManager adds, removes and stops threads
 * through these names.
 */
package fr.pcsoft.wdjava.framework.sync;

public interface ThreadRegistry {
   Object[] getLstThread();

   void enregistrerThread(String name);

   void supprimerThread(String name);
}
