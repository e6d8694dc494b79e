/*
 * Runnable that calls destructeur on the given WDClasse instance when it runs, so the destructor
 * can be posted to another thread.
 */
package fr.pcsoft.wdjava.framework.poo;

/**
 * Exécution du destructeur d'une instance de classe que le ramasse-miettes finalise, confiée au thread de
 * l'interface.
 */
class ClasseFinalisation implements Runnable
{
	private final WDClasse instance;

	ClasseFinalisation(WDClasse instance)
	{
		this.instance = instance;
	}

	@Override
	public void run()
	{
		instance.destructeur();
	}
}
