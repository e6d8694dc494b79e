/*
 * Walks a DOM document for the reader with a single cursor. start indexes every node under the
 * root element in document order, so that getPosition and moveTo can save and restore places by
 * rank. firstChild, nextNode and the enterNode/nextChild pair move the cursor through the tree.
 * Any move clears both the pending enterNode and the node found by hasAttribute, so the
 * locateAttribute, hasAttribute, getValue sequence must happen while the cursor stays put. Moves
 * and position reads made before start or after close throw XmlReaderException.
 */
package fr.pcsoft.wdjava.framework.reader;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Curseur de lecture d'un document XML (DOM). Il se tient sur un noeud courant, que l'on déplace vers le premier
 * enfant, le noeud suivant ou une position mémorisée (rang du noeud dans l'ordre du document).
 * <p>
 * Un attribut se lit en trois temps : {@link #locateAttribute} déclare l'attribut cherché, {@link #hasAttribute}
 * le cherche sur le noeud courant ; s'il est trouvé, {@link #getValue} donne sa valeur (sinon le texte du noeud)
 * jusqu'à {@link #skipValue}.
 */
public class XmlParseContext
{
	private final String nomSource;

	private Document document;

	// tous les noeuds du document dans leur ordre, et le rang de chacun
	private List<Node> noeuds;

	/**
	 * Keyed by node identity and filled by indexer together with the list, so that
	 * noeuds.get(rangs.get(n)) is n.
	 */
	private Map<Node, Integer> rangs;

	private Node noeudCourant;

	// noeud dont nextChild() parcourra les enfants, posé par enterNode()
	private Node noeudEntre;

	// noeud déclaré par locateAttribute()
	private String nomCherche;

	private boolean ignorerCasse;

	private int typeCherche;

	private int portee;

	private boolean obligatoire;

	private int typePorteur;

	// attribut trouvé par hasAttribute(), lu par getValue()
	private Node attributLu;

	/**
	 * @param nomSource nom du document, repris dans les messages d'erreur
	 * @param document document à lire
	 */
	public XmlParseContext(String nomSource, Document document)
	{
		this.nomSource = nomSource;
		this.document = document;
	}

	/**
	 * Démarre la lecture sur l'élément racine du document.
	 */
	public void start() throws XmlReaderException
	{
		if (document == null || document.getDocumentElement() == null)
			throw new XmlReaderException("Document XML sans élément racine : " + nomSource);
		noeuds = new ArrayList<Node>();
		rangs = new IdentityHashMap<Node, Integer>();
		// Only the root element and its descendants are indexed. Comments or processing
		// instructions outside the root get no rank, and attributes get none either because they
		// are not children in the DOM.
		indexer(document.getDocumentElement());
		placer(document.getDocumentElement());
	}

	private void indexer(Node noeud)
	{
		// Preorder: a node takes its rank before its children. For example, <a><b/><c>t</c></a>
		// gives a 0, b 1, c 2 and the text t 3. Recursion goes as deep as the tree.
		rangs.put(noeud, Integer.valueOf(noeuds.size()));
		noeuds.add(noeud);
		for (Node enfant = noeud.getFirstChild(); enfant != null; enfant = enfant.getNextSibling())
			indexer(enfant);
	}

	/**
	 * Termine la lecture et libère le document.
	 */
	public void close()
	{
		document = null;
		noeuds = null;
		rangs = null;
		noeudCourant = null;
		noeudEntre = null;
		attributLu = null;
	}

	private Node courant() throws XmlReaderException
	{
		if (noeudCourant == null)
			throw new XmlReaderException("Lecture XML non démarrée : " + nomSource);
		return noeudCourant;
	}

	private void placer(Node noeud)
	{
		noeudCourant = noeud;
		noeudEntre = null;
		attributLu = null;
	}

	/**
	 * @return la position du noeud courant, à redonner à {@link #moveTo}.
	 */
	public int getPosition() throws XmlReaderException
	{
		return rangs.get(courant()).intValue();
	}

	/**
	 * Replace le curseur sur une position donnée par {@link #getPosition}.
	 * 
	 * @param position position mémorisée
	 * @param decalage nombre de noeuds à avancer depuis cette position, dans l'ordre du document
	 */
	public void moveTo(int position, int decalage) throws XmlReaderException
	{
		// Called only so that it fails with the not-started message before noeuds is used, since
		// noeuds is null before start and after close.
		courant();
		// Ranks count in preorder, not among siblings: with the example above, moveTo(1, 2) lands
		// on the text t inside c. A result outside 0 to size-1 throws without moving the cursor.
		int rang = position + decalage;
		if (rang < 0 || rang >= noeuds.size())
			throw new XmlReaderException("Position XML invalide (" + rang + ") : " + nomSource);
		placer(noeuds.get(rang));
	}

	public String getNodeName() throws XmlReaderException
	{
		return courant().getNodeName();
	}

	/**
	 * @return le type DOM du noeud courant (1 pour un élément, 3 pour du texte...).
	 */
	public int getNodeType() throws XmlReaderException
	{
		return courant().getNodeType();
	}

	/**
	 * Passe au premier enfant du noeud courant.
	 * 
	 * @return false si le noeud n'a pas d'enfant (le curseur ne bouge pas).
	 */
	public boolean firstChild() throws XmlReaderException
	{
		Node enfant = courant().getFirstChild();
		if (enfant == null)
			return false;
		placer(enfant);
		return true;
	}

	/**
	 * Passe au noeud suivant de même parent.
	 * 
	 * @return false s'il n'y en a plus (le curseur ne bouge pas).
	 */
	public boolean nextNode() throws XmlReaderException
	{
		Node suivant = courant().getNextSibling();
		if (suivant == null)
			return false;
		placer(suivant);
		return true;
	}

	/**
	 * Prépare le parcours des enfants du noeud courant : le prochain {@link #nextChild} passera à son premier enfant.
	 * L'attribut lu sur ce noeud reste lisible.
	 */
	public void enterNode() throws XmlReaderException
	{
		// Only noeudEntre is set here; the cursor does not move until nextChild is called.
		noeudEntre = courant();
	}

	/**
	 * Passe au premier enfant du noeud préparé par {@link #enterNode}, puis aux noeuds suivants.
	 * 
	 * @return false s'il n'y a plus d'enfant (le curseur ne bouge pas).
	 */
	public boolean nextChild() throws XmlReaderException
	{
		// The pending node is consumed whatever the outcome. If it has no children, the cursor
		// stays on it, and the next call moves to its sibling instead.
		Node suivant = noeudEntre != null ? noeudEntre.getFirstChild() : courant().getNextSibling();
		noeudEntre = null;
		if (suivant == null)
			return false;
		placer(suivant);
		return true;
	}

	/**
	 * Déclare le noeud à chercher par {@link #hasAttribute}.
	 * 
	 * @param nom nom du noeud
	 * @param ignorerCasse comparaison du nom sans tenir compte de la casse
	 * @param typeNoeud type DOM du noeud cherché (2 : attribut)
	 * @param portee position DOM du noeud cherché par rapport au noeud courant (16 : contenu par lui ; sinon contenu
	 *           par son parent)
	 * @param obligatoire si vrai, l'absence du noeud est une erreur
	 * @param typePorteur type DOM que doit avoir le noeud qui le contient (1 : élément)
	 */
	public void locateAttribute(String nom, boolean ignorerCasse, int typeNoeud, int portee, boolean obligatoire, int typePorteur)
	{
		this.nomCherche = nom;
		this.ignorerCasse = ignorerCasse;
		this.typeCherche = typeNoeud;
		this.portee = portee;
		this.obligatoire = obligatoire;
		this.typePorteur = typePorteur;
	}

	/**
	 * Cherche le noeud déclaré par {@link #locateAttribute}.
	 * 
	 * @param noeud noeud où chercher, null pour le noeud courant
	 * @return true si le noeud est trouvé : {@link #getValue} donne alors sa valeur.
	 * @throws XmlReaderException si le noeud est obligatoire et absent
	 */
	public boolean hasAttribute(Node noeud) throws XmlReaderException
	{
		Node base = noeud != null ? noeud : courant();
		// Bit 16 of portee selects the base node itself as holder; any other value selects its
		// parent. A holder that is missing or not of type typePorteur means not found.
		Node porteur = (portee & Node.DOCUMENT_POSITION_CONTAINED_BY) != 0 ? base : base.getParentNode();
		// Cleared before searching, so that a failed search makes getValue fall back to the
		// current node's text.
		attributLu = null;
		if (nomCherche != null && porteur != null && porteur.getNodeType() == typePorteur)
		{
			// Attributes are searched in the holder's attribute map, and any other type among its
			// direct children; the first match in that order wins. Example: after
			// locateAttribute("id", true, 2, 16, false, 1), an element <item ID="7"> yields the
			// attribute ID, and getValue returns 7.
			if (typeCherche == Node.ATTRIBUTE_NODE)
			{
				NamedNodeMap attributs = porteur.getAttributes();
				for (int i = 0; attributLu == null && attributs != null && i < attributs.getLength(); i++)
					attributLu = retenir(attributs.item(i));
			}
			else
			{
				NodeList enfants = porteur.getChildNodes();
				for (int i = 0; attributLu == null && i < enfants.getLength(); i++)
					attributLu = retenir(enfants.item(i));
			}
		}
		// A search never declared by locateAttribute leaves nomCherche null and is treated as not
		// found, so it throws only if obligatoire is set.
		if (attributLu == null && obligatoire)
			throw new XmlReaderException("Noeud XML " + nomCherche + " absent : " + nomSource);
		return attributLu != null;
	}

	private Node retenir(Node candidat)
	{
		if (candidat.getNodeType() != typeCherche)
			return null;
		String nom = candidat.getNodeName();
		// The node must also have the declared DOM type before its name is compared.
		return (ignorerCasse ? nom.equalsIgnoreCase(nomCherche) : nom.equals(nomCherche)) ? candidat : null;
	}

	/**
	 * @return la valeur du noeud trouvé par {@link #hasAttribute} s'il y en a un, sinon le texte du noeud courant.
	 */
	public String getValue() throws XmlReaderException
	{
		// getTextContent of an element concatenates the text of all its descendants, not only its
		// direct text.
		return attributLu != null ? attributLu.getTextContent() : courant().getTextContent();
	}

	/**
	 * Termine la lecture du noeud trouvé par {@link #hasAttribute} : {@link #getValue} redonne le texte du noeud
	 * courant.
	 */
	public void skipValue()
	{
		attributLu = null;
	}
}
