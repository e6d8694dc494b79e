/*
 * Creates one object per context slot on first request and caches it, so every caller asking for
 * an index shares the same instance. Callers cast the returned Object to the type that matches
 * their index.
 */
package fr.pcsoft.wdjava.framework.contexte;

import fr.pcsoft.wdjava.framework.projet.WDContexte;

/**
 * Registre des contextes d'exécution : 0 le contexte général, 1 les calculs, 2 HTTP, 3 les chaînes, 4 la machine
 * virtuelle. Chaque contexte est créé à sa première demande.
 */
public class ContextRegistry
{
    private final Object[] contextes = new Object[ 5 ];

    public synchronized Object get( int indice )
    {
        // Synchronization keeps two threads from each building an object for the same empty slot.
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException, and index 4 falls to the
        // default case.
        if( contextes[ indice ] == null )
        {
            switch( indice )
            {
                case 0:
                    contextes[ indice ] = new WDContexte();
                    break;
                case 1:
                    contextes[ indice ] = new MathContext();
                    break;
                case 2:
                    contextes[ indice ] = new HttpContext();
                    break;
                case 3:
                    contextes[ indice ] = new StringContext();
                    break;
                default:
                    contextes[ indice ] = new VMContext();
                    break;
            }
        }
        return contextes[ indice ];
    }
}
