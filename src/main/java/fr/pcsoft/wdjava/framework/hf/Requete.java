/*
 * Wraps an SQL request as a data structure whose columns come from the sources it reads, and runs
 * it either through an HF session or through a plain database access. setOriginalRequest records
 * the text and its parameters in rubriques. Each open or execute starts again from that text: it
 * strips quoted literals, classifies the request, finds or borrows a connexion, substitutes
 * parameter values into currentRequest, then executes and builds the column list. The parse state
 * (connexionNames, separator, firstItem, extraFields, fieldNames) is filled during execution and
 * read later by buildSql, getValues, getItemsForColonne and getMainColonne. Regular expressions
 * are compiled lazily into static fields from lookupStrings entries.
 */
package fr.pcsoft.wdjava.framework.hf;

import fr.pcsoft.wdjava.api.WDHF.HFSession;
import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.conversion.StringUtils;
import fr.pcsoft.wdjava.conversion.ValueConverter;
import fr.pcsoft.wdjava.framework.WDBooleen;
import fr.pcsoft.wdjava.framework.WDChaine;
import fr.pcsoft.wdjava.framework.WDDataAccess;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.GestionnaireErreur;
import fr.pcsoft.wdjava.framework.exception.HFSessionException;
import fr.pcsoft.wdjava.framework.exception.HFTransportException;
import fr.pcsoft.wdjava.framework.exception.WDException;
import fr.pcsoft.wdjava.framework.hf.util.MessageParser;
import fr.pcsoft.wdjava.framework.hf.rmi.RubriqueInfo;
import fr.pcsoft.wdjava.framework.indirection.WDIndirection;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Requete extends HFStructure
{
	
	private static final int MAX_CONNEXIONS = 4;
	
	/**
	 * Static, so every instance's substituteValues overwrites this one matcher with its latest
	 * scan for leftover placeholders.
	 */
	static private Matcher placeholderMatcher;
	
	/**
	 * Kinds returned by getRequestKind; a fourth kind exists only as the literal 4 there and in
	 * findConnexionFromRequest. open hands KIND_SIMPLE to openWithConnexions, and the other kinds
	 * locate their source from a keyword in the text.
	 */
	private static final int KIND_SIMPLE		= 1;
	private static final int KIND_PREFIXED  = 2;
	private static final int KIND_FULL      = 3;
	
	/**
	 * Written by stripQuotedText in place of each closed literal, and used by parseFromClause as a
	 * sentinel: equals against it separates an unresolved select item from a Colonne.
	 */
	private static final String NO_MATCH = Requete.decodeChars(Requete.toCharArray(""));
	
	
	/**
	 * Keywords, regular expressions and message keys, each decoded once when the class loads. Code
	 * everywhere reads them by fixed index, so every entry must keep its position.
	 */
	private static String[] lookupStrings = {
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray("")),
			Requete.decodeChars(Requete.toCharArray(""))
	};
	
	/**
	 * Each pattern field starts null and is compiled on the first call to its getter, with DOTALL
	 * and CASE_INSENSITIVE.
	 */
	private static Pattern placeholderPattern = null;

	private static Pattern connexionListPattern = null;

	private static Pattern fromClausePattern = null;

	private static Pattern itemsPattern = null;

	private static Pattern connexionSpecPattern = null;

	private static Pattern separatorPattern = null;

	private static Pattern itemPattern = null;

	private static Pattern fieldPattern = null;

	private static Pattern indexPattern = null;

	/**
	 * Text as given, still holding its parameter placeholders; it is never rewritten, so each open
	 * can substitute again from scratch.
	 */
	private String originalRequest;
	/**
	 * Working copy, reset to originalRequest at every open and then rewritten by substituteValues.
	 */
	private String currentRequest;
	/**
	 * currentRequest without its quoted literals, so keyword and table searches cannot match text
	 * inside a string constant.
	 */
	private String unquotedRequest;

	/**
	 * Set only from the outcome of an execution; checkExecuted and getMainColonne require it, and
	 * open uses it to choose between re-running and full re-parsing.
	 */
	private boolean executed = false;
	/**
	 * Keys are source aliases (lowercased, accents removed) and values are structure keys; an
	 * unaliased source maps to itself. Insertion order follows the request text.
	 */
	private LinkedHashMap connexionNames = new LinkedHashMap();
	/**
	 * Set when the items pattern matches; it switches getValues and getItemsForColonne to their
	 * select-list behaviour.
	 */
	private boolean hasSelectClause = false;
	/**
	 * When true, buildSql keeps the request text unchanged instead of cutting out the separator
	 * clause.
	 */
	private boolean isParameterized = false;
	/**
	 * lookupStrings[7] followed by the item list captured by parseSelectClause; insertFields
	 * searches for it in the request text to splice or remove that clause.
	 */
	private String separator = "";
	private int itemCount = 0;
	private Colonne firstItem = null;
	/**
	 * One-shot flag: buildSql sets it, and the next getValues consumes it and clears it.
	 */
	private boolean aliasesResolved = false;

	/**
	 * Lowercased, accent-free names of columns that belong with firstItem but are missing from the
	 * select list; insertFields appends them to the request.
	 */
	private ArrayList extraFields = new ArrayList();

	/**
	 * Selected names first, then the extra names; getItemsForColonne returns columns in this
	 * order.
	 */
	private ArrayList fieldNames = new ArrayList();
	private boolean prepared = false;

	/**
	 * Parameters keyed by lowercased, accent-free name. Insertion order is the positional order
	 * that substituteValues matches against its args array. Stays null while the request has no
	 * parameters.
	 */
	private LinkedHashMap rubriques = null;

	public Requete(String name)
	{
		super(name);
		logicalName = name;
		executed = false;
	}

	
	/**
	 * The physical name is never stored; getNomPhysique derives it from the connexion label
	 * instead.
	 */
	@Override
	public void setNomPhysique(String name)
	{
	}

	/**
	 * Swaps each parameter for a fresh Parametre with the same name bound to this query and
	 * releases the old one. Putting a value on an existing key is not a structural change, so the
	 * keySet iterator stays valid and LinkedHashMap keeps each key in its original position.
	 */
	private final void rewrapRubriques()
	{
		if (rubriques != null) {
			Iterator keys = rubriques.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				Parametre param = (Parametre) rubriques.get(key);
				rubriques.put(key, new Parametre(param.getParamName(), this));
				if (param != null) {
					param.release();
				}
				if (HFStructure.debugMode) {
					break;
				}
			}
		}
	}

	// Text between unescaped quotes is dropped; each closed literal leaves a marker.
	private String stripQuotedText()
	{
		boolean debug = HFStructure.debugMode;
		StringBuffer buffer = new StringBuffer();
		int length = currentRequest.length();
		int index = 0;
		int state = 0;
		// A quote counts only when the character before it is not a backslash, and the index>0
		// test keeps a quote at position 0 as plain text. For example "it 'x' y" becomes "it ",
		// then NO_MATCH, then " y". An unclosed literal drops everything after its opening quote.
		while (index < length) {
			char ch = currentRequest.charAt(index);
			quote: {
				if (ch == '\''&&( index>0&&currentRequest.charAt(index - 1)!='\\')) {
					if (state!=0) {
						buffer.append(NO_MATCH);
						if (!debug) {
							state = 0;
							break quote;
						}
					}
					state = 1;
					if (!debug) {
						break quote;
					}
				}
				if( state == 0 )
				{
					buffer.append(ch);
				}
			}
			++index;
			if (debug) {
				break;
			}
		}
		return buffer.toString();
	}

	private int getRequestKind()
	{
		// The checks run in order and each later match overrides the earlier result, so
		// lookupStrings[14] takes precedence. Text matching no entry stays KIND_SIMPLE. Comparison
		// is on trimmed, uppercased text, so only entries without lowercase letters can ever
		// match.
		String trimmed = currentRequest.trim().toUpperCase();
		int kind = trimmed.startsWith(lookupStrings[34]) ? KIND_SIMPLE : KIND_SIMPLE;
		kind = trimmed.startsWith(lookupStrings[33]) ? KIND_FULL : kind;
		kind = trimmed.startsWith(lookupStrings[32]) ? 4 : kind;
		return trimmed.startsWith(lookupStrings[14]) ? KIND_PREFIXED : kind;
	}

	/**
	 * The same compile-once pattern is used by every get...Pattern method below.
	 */
	private static final Pattern getPlaceholderPattern()
	{
		if (placeholderPattern == null) {
			placeholderPattern = Pattern.compile(lookupStrings[1], Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return placeholderPattern;
	}

	/**
	 * Walks rubriques in insertion order with a positional index. An argument at the same position
	 * overrides the parameter's own value. When both are missing, the placeholder is left in
	 * place, and the final leftover check turns that into an error.
	 */
	private void substituteValues(WDObjet[] args)
	{
		boolean debug = HFStructure.debugMode;
		if (rubriques != null && rubriques.size() > 0) {
			int index = 0;
			Iterator params = rubriques.values().iterator();
			while (params.hasNext()) {

				Parametre param = (Parametre) params.next();
				WDObjet value;
				if ((args == null || index >= args.length || args[index] == null)) {
					if (!param.hasValue()) {
						// The index still advances for a skipped parameter, so the following
						// parameters stay aligned with their positions in args.
						++index;
						continue;
					}

					value = param.getValeur();
				} else {
					value = args[index];
				}

				String name = param.getParamName();
				String serial = value.getString();
				String rubKey = "" + name + "" + index + "";
				String placeholder = lookupStrings[27] + name + "" + index + lookupStrings[30];
				replace: {
					// Tries three spellings of the placeholder, longest first: prefix and suffix,
					// prefix only, suffix only. The first spelling found becomes the replaced
					// token, and the value is wrapped with the same prefix and suffix texts so the
					// surrounding syntax is kept.
					if (currentRequest.indexOf(placeholder) >= 0) {
						serial = lookupStrings[26] + serial + lookupStrings[29];
						rubKey = placeholder;
						if (!debug) {
							break replace;
						}
					}
					placeholder = lookupStrings[27] + name + "" + index + "";
					boolean hasPlaceholder = currentRequest.indexOf(placeholder) >= 0;
					if (hasPlaceholder) {
						serial = lookupStrings[26] + serial + "";
						rubKey = placeholder;
						if (!debug) {
							break replace;
						}
					}
					placeholder = "" + name + "" + index + lookupStrings[30];
					hasPlaceholder = currentRequest.indexOf(placeholder) >= 0;
					if (hasPlaceholder) {
						serial = "" + serial + lookupStrings[29];
						rubKey = placeholder;
						if (!debug) {
							break replace;
						}
					}


					// Used only when no decorated spelling matched. In non-HF mode, a regex built
					// from lookupStrings[31] around the key finds the field the value is compared
					// with; if WDIndirection resolves that field to a calculated column, the value
					// is replaced by a generated sub-request. That buildSql call also sets
					// aliasesResolved as a side effect.
					if (!value.isNumerique()) {
						if (!isHFMode()) {
							Pattern pattern = Pattern.compile(StringUtils.replaceParameters(lookupStrings[31], new String[] { StringUtils.quote(rubKey,	false) }), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
							boolean hasField = false;
							Matcher matcher = pattern.matcher(unquotedRequest);
							if (matcher.find() && matcher.groupCount() > 1) {
								String fieldName = matcher.group(1);
								if (fieldName != null) {

									Colonne column = (Colonne) WDIndirection.get(fieldName, 6);
									if (column != null && column.isCalculated()) {
										serial = buildSql(column, column.isFilterValue(value));
										hasField = true;
									}
								}
							}
							if (!hasField) {
								serial = "" + serial + "";
							}
							if (!debug) {
								break replace;
							}
						}
						serial = "" + serial + "";
					}
				}

				// Only currentRequest is rewritten; originalRequest keeps its placeholders for the
				// next run.
				currentRequest = StringUtils.replace(currentRequest, rubKey, serial);
				++index;
				if (debug) {
					break;
				}
			}
		}

		// Any text still matching the placeholder pattern after substitution raises an error,
		// which covers parameters that had neither an argument nor a value of their own.
		placeholderMatcher = getPlaceholderPattern().matcher(currentRequest);
		if (placeholderMatcher.find()) {
			GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(lookupStrings[28]));
		}
	}

	/**
	 * Opens a KIND_SIMPLE request. It registers the listed sources, validates each one, borrows
	 * the first source's connexion when the query has none of its own, substitutes the parameters,
	 * then runs the text in HF mode or as plain SQL.
	 */
	private boolean openWithConnexions(String request,final int executionMode,final WDObjet[] args)
	{
		boolean result;
		ConnectionContext context = ConnectionContext.getInstance();
		parseConnexionList(request);
		Iterator keys = connexionNames.values().iterator();
		HFStructure firstStruct = null;
		while (keys.hasNext()) {
			String name = keys.next().toString();
			final HFStructure structure = context.getStructure(name);
			if (firstStruct == null) {
				firstStruct = structure;
			}
			// Stops at the first source whose items fail validation, before any substitution or
			// execution.
			if (!structure.validateItems("", 3)) {
				return false;
			}
			if (HFStructure.debugMode) {
				break;
			}
		}

		// True when the query has no connexion name of its own; HF mode then passes handle 0
		// instead of an HF connexion id.
		boolean serverAuth = connexionName.equals("");
		if (serverAuth) {
			setConnexion(firstStruct.getConnexion().getString());
		}

		substituteValues(args);
		long connHandle = 0L;
		boolean queryResult;
		if (isHFMode()) {
			if (!serverAuth) {
				WDHF_Connexion conn = resolveConnexion("", true, false);
				connHandle = conn.getIdConnexionHF();
			}

			queryResult = executeWithHandle(connHandle, executionMode, args);
			return queryResult;
		} else {
			WDHF_Connexion connection = resolveConnexion("", true, false);
			// Non-HF execution accepts only mode 0; any other mode raises an error.
			if (executionMode != 0) {
				GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(lookupStrings[9]));
			}

			// The FROM items are parsed first because parseSelectClause resolves its names with
			// findColonne against the columns added here. isParameterized is then computed on the
			// already substituted text.
			parseFromClause(request);
			parseSelectClause(request);
			isParameterized = matchesConnexionSpec(currentRequest);
			result = connection.getDBAccess().executeSql(currentRequest, false);
			// Parameters are rewrapped whether or not the SQL succeeded.
			rewrapRubriques();
			if (!result) {
				reportError(connection, getLogicalName());
				executed = false;
				return false;
			} else {
				setModified(false);
				setActive(true);
				// Items are refreshed only when the context has a Requete registered under this
				// logical name.
				if (context.getRequete(getLogicalName()) != null) {
					refreshItems();
				}

				executed = true;
				return true;
			}
		}
	}
	
	private static final Pattern getConnexionListPattern()
	{
		if (connexionListPattern == null) {
			connexionListPattern = Pattern.compile(lookupStrings[10], Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}

		return connexionListPattern;
	}

	/**
	 * Edits only the first occurrence of separator. It either cuts that occurrence out, which
	 * drops the captured item list from the text, or follows it with ",item" for each extra field.
	 * With extras b and c, the separator becomes separator + ",<b item>,<c item>". If the
	 * separator is absent, or there are no extras and no removal is asked, the text is returned
	 * unchanged.
	 */
	private String insertFields(String request, boolean removeSeparator, boolean withAlias)
	{
		int sepIndex = request.indexOf(separator);
		String result = request;
		if (sepIndex < 0) {
			result = request;
		} else if (removeSeparator) {
			result = request.substring(0, sepIndex) + request.substring(sepIndex + separator.length());
		} else if (extraFields.size() > 0) {
			StringBuffer fieldsBuf = new StringBuffer(separator);
			Iterator fields = extraFields.iterator();

			while (fields.hasNext()) {
				String fieldName = fields.next().toString();
				Colonne column = findColonneSansCasse(fieldName);
				fieldsBuf.append(',').append(column.toSelectItem(withAlias));
				if (HFStructure.debugMode) {
					break;
				}
			}
			result = request.substring(0, sepIndex) + fieldsBuf.toString()	+ request.substring(sepIndex + separator.length());
		}
		return result;
	}

	private static final Pattern getFromClausePattern()
	{
		if (fromClausePattern == null) {
			fromClausePattern = Pattern.compile(lookupStrings[24], Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return fromClausePattern;
	}

	private HFStructure findConnexionFromRequest(int requestKind) throws WDException
	{
		boolean debug = HFStructure.debugMode;
		// Chooses the keyword that follows the request kind; any kind not named in the switch
		// keeps lookupStrings[13].
		String marker = lookupStrings[13];
		
		switch (requestKind) {
			case KIND_PREFIXED:
				marker = lookupStrings[14];
				break;
			case KIND_FULL:
				marker = lookupStrings[12];
				break;
			case 4:
				marker = lookupStrings[13];
				break;
			default:
				break;
		}

		StringBuffer tableName = new StringBuffer();
		// Kept in ascending character order (tab, LF, CR, space, comma, semicolon), which
		// Arrays.binarySearch requires.
		char[] delimiters = { '\t', '\n', '\r', ' ', ',', ';' };
		// The keyword position comes from an uppercased copy, while characters are read from
		// unquotedRequest, so the table name keeps its case.
		String upperRequest = unquotedRequest.toUpperCase();
		int markerPos = upperRequest.indexOf(marker);
		int reqLen = unquotedRequest.length();
		int cursor = markerPos + marker.length();

		// Leading delimiters are skipped, and the token ends at the first delimiter after it. If
		// the keyword is followed by "  Clients;", the loop skips the two spaces, collects Clients
		// and stops at ';'.
		while (cursor < reqLen) {
			char ch = unquotedRequest.charAt(cursor);
			if (Arrays.binarySearch(delimiters, ch) >= 0) {
				if (tableName.length() != 0) {
					break;
				}
			} else {
				tableName.append(ch);
			}
			++cursor;
			if (debug) {
				break;
			}
		}

		String findName = tableName.toString();
		// A name unknown to HFCommands.findSource raises an error that quotes the name.
		HFStructure structure = HFCommands.findSource(ConnectionContext.getInstance(),findName, false);
		if (structure == null) {
			GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(lookupStrings[11], findName));
		}

		return structure;
	}

	private static final Pattern getItemsPattern()
	{
		if (itemsPattern == null) {
			itemsPattern = Pattern.compile(lookupStrings[17], Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return itemsPattern;
	}

	private static final Pattern getConnexionSpecPattern()
	{
		if (connexionSpecPattern == null) {
			connexionSpecPattern = Pattern.compile(lookupStrings[20],	Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return connexionSpecPattern;
	}

	private static final Pattern getItemPattern()
	{
		if (itemPattern == null) {
			itemPattern = Pattern.compile(lookupStrings[0], Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return itemPattern;
	}

	private static final Pattern getFieldPattern()
	{
		if (fieldPattern == null) {
			fieldPattern = Pattern.compile(lookupStrings[6], Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return fieldPattern;
	}

	private static final Pattern getIndexPattern()
	{
		if (indexPattern == null) {
			indexPattern = Pattern.compile(lookupStrings[16], Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return indexPattern;
	}

	private static final Pattern getSeparatorPattern()
	{
		if (separatorPattern == null) {
			separatorPattern = Pattern.compile(lookupStrings[25], Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return separatorPattern;
	}

	/**
	 * Fills connexionNames from the source list captured by group 1 of the list pattern. Each
	 * source either has an alias, registered as alias to structure key, or is a bare name cut at
	 * its first space and registered to itself. Any name without a structure in the
	 * ConnectionContext raises an error, and so does a request where the list pattern does not
	 * match.
	 */
	private void parseConnexionList(String request) throws WDException
	{
		boolean debug = HFStructure.debugMode;
		
		String req = request.trim();
		Matcher matcher = getConnexionListPattern().matcher(req);
		if (matcher.find() && matcher.groupCount() > 1) {
			String list = matcher.group(1).trim();
			String[] connSpecs = list.split("");
			int index = 0;

			while ( index < connSpecs.length) {
 
				String[] spec = getSeparatorPattern().split(connSpecs[index]);
				int i = 0;
				while (i < spec.length) {
					String connPart = spec[i];
					// Only the parts after the first separator match have the text from
					// lookupStrings[36] onward removed, compared in uppercase.
					if (i > 0) {
						int aliasPos = connPart.toUpperCase().indexOf(lookupStrings[36]);
						
						if (aliasPos >= 0) {
							connPart = connPart.substring(0, aliasPos);
						}
					}
					String connName = connPart.trim();
					Matcher connMatcher = getItemPattern().matcher(connName);

					register: {
						if (connMatcher.find() && connMatcher.groupCount() >= 5 && connMatcher.group(4) != null) {
							String key = StringUtils.removeAccents(connName.toLowerCase());
							declared: {
								if (ConnectionContext.getInstance().getStructure(key) != null) {
									connexionNames.put(StringUtils.removeAccents(connMatcher.group(4).toLowerCase()), key);
									if (!debug) {
										break declared;
									}
								}
								GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(lookupStrings[4], getLogicalName()) + "\n"+ WDMSG.getMessageWithArg(lookupStrings[11], connName));
							}
							if (!debug) {
								break register;
							}
						}

						int spacePos = connName.indexOf( ' ' );
						if( spacePos > 0 ) {
							connName = connName.substring(0, spacePos);
						}

						String key = StringUtils.removeAccents( connName.toLowerCase() );
						if( ConnectionContext.getInstance().getStructure( key ) != null )
						{
							connexionNames.put( key, key );
							if( !debug )
							{
								break register;
							}
						}
						GestionnaireErreur.leverErreur( WDMSG.getMessageWithArg( lookupStrings[4], getLogicalName() ) + "\n" +  WDMSG.getMessageWithArg( lookupStrings[11], connName ) );
					}

					++i;
					if (debug) {
						break;
					}
				}

				++index;
				if (debug) {
					return;
				}
			}

		} else {
			GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(lookupStrings[4], getLogicalName()) + "\n"+ WDMSG.getFormattedMessage(lookupStrings[37]));
		}


	}

	/**
	 * Builds the column list from the items captured by group 4. Each item may carry an alias. It
	 * resolves either as a qualified source.field, by searching every registered source in order,
	 * or as unresolved; a numeric literal always counts as unresolved.
	 */
	private void parseFromClause(String request) throws WDException
	{
		boolean debug = HFStructure.debugMode;
		
		String req = request.trim();
		Matcher matcher = getFromClausePattern().matcher(req);
		if (matcher.find() && matcher.groupCount() > 4) {
			String fromPart = matcher.group(4).trim();
			// splitTopLevelArgs keeps commas inside function calls from splitting an item.
			Object[] items = splitTopLevelArgs(fromPart);
			int index = 0;
			int unresolvedCount = 1;

			while (index < items.length) {
				Object column = null;
				String colPart = items[index].toString().trim();
				Matcher itemMatcher = getItemPattern().matcher(colPart);
				String alias;
				if (itemMatcher.find() && itemMatcher.groupCount() >= 5 && itemMatcher.group(4) != null)
				{
					colPart = itemMatcher.group(1).trim();
					alias = itemMatcher.group(4).trim();
				} else {
					alias = "";
				}

				Matcher fieldMatcher = getFieldPattern().matcher(colPart);
				item: {
					if (isNumeric(colPart)) {
						column = NO_MATCH;
					} else if (!(fieldMatcher.find() & fieldMatcher.groupCount() >= 4) || fieldMatcher.group(3) == null) {
						int connCount = connexionNames.size();
						int count = 0;

						// The first source that has the column wins, and the break leaves count
						// below connCount. An empty item instead adds every column of every
						// source.
						for (Object connName : connexionNames.values()) {
							String sourceName = connName.toString();
							HFStructure structure1 = ConnectionContext.getInstance().getStructure(sourceName);

							allColumns: {
								if (colPart.equals("")) {
									Iterator colIt = structure1.getColumns().values().iterator();
									
									while (colIt.hasNext()) {
										Colonne colVal = (Colonne) colIt.next();
										colVal = colVal.duplicate();
										colVal.setSourceName(structure1.getLogicalName());
										addItem(colVal);
										if (debug) {
											break;
										}
									}
									if (!debug) {
										break allColumns;
									}
								}

								if (structure1.findColonne(colPart) != null) {
									column = structure1.findColonne(colPart).duplicate();
									((Colonne) column).setSourceName(structure1.getLogicalName());
									break;
								}
							}
							++count;
						}

						// count reaches connCount only when no source matched. An empty item also
						// gets here, but it has already added its columns, so it stops without
						// creating an unresolved column.
						if (count == connCount) {
							if (colPart.equals("")) {
								break item;
							}
							column = NO_MATCH;
						}
					} else {
						String sourceName = fieldMatcher.group(1).trim();
						colPart = fieldMatcher.group(3).trim();
						sourceName = StringUtils.removeAccents(sourceName.toLowerCase());
						// A qualifier must be one of the alias keys in connexionNames, otherwise
						// the item is unresolved. A known source without the field leaves column
						// null, so nothing is added.
						if (connexionNames.keySet().contains(sourceName)) {
							HFStructure structure = ConnectionContext.getInstance().getStructure(sourceName);
							Colonne source = structure.findColonne(colPart);
							if (source != null) {
								column = source.duplicate();
								((Colonne) column).setSourceName(structure.getLogicalName());
							} else {
								column = source;
							}
						} else {
							column = NO_MATCH;
						}
					}

					if (column != null && column.equals(NO_MATCH)) {
						unresolved: {
							// An unresolved item with an alias becomes a column named after the
							// alias. Without an alias, it is put straight into colonnes under
							// lookupStrings[3] followed by a counter that starts at 1, which
							// bypasses the duplicate check in addItem. The counter advances for
							// every unresolved item.
							if (!alias.equals("")) {
								column = new Colonne(alias, getItemPriority(colPart));
								addItem((Colonne) column);
								if (!debug) {
									break unresolved;
								}
							}

							String generatedName = lookupStrings[3] + unresolvedCount;
							colonnes.put(generatedName, new Colonne(colPart, getItemPriority(generatedName)));
						}
						++unresolvedCount;
						if (!debug) {
							break item;
						}
					}

					// A resolved column is renamed to its alias, or to its own text, and keeps the
					// item text as its expression. addItem then drops it if that name already
					// exists.
					if (column instanceof Colonne) {
						if (!alias.equals("")) {
							((Colonne) column).setName(alias);
							((Colonne) column).setExpression(colPart);
							addItem((Colonne) column);
							if (debug) {
								((Colonne) column).setName(colPart);
								((Colonne) column).setExpression(colPart);
								addItem((Colonne) column);
							}
						} else {
							((Colonne) column).setName(colPart);
							((Colonne) column).setExpression(colPart);
							addItem((Colonne) column);
						}
					}
				}

				++index;
				if (debug) {
					break;
				}
			}

		} else {
			GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(lookupStrings[4], getLogicalName()) + "\n"+ WDMSG.getFormattedMessage(lookupStrings[5]));
			
		}
	}

	private static boolean matchesConnexionSpec(String request)
	{
		boolean result = false;
		Pattern pattern = getConnexionSpecPattern();
		Matcher matcher = pattern.matcher(request);
		// groupCount is fixed by the pattern, so the result depends on whether find succeeds and
		// on how many groups the pattern defines.
		if (matcher.find() && matcher.groupCount() > 1) {
			result = true;
		}

		return result;
	}

	/**
	 * Records the items captured by the items pattern. For each field it uses the qualified part
	 * when there is one, treats the text after the first space as the sort word, and sets the
	 * column to descending when that word equals lookupStrings[8]. Returns null on every path;
	 * only its effects on fields matter.
	 */
	private Colonne parseSelectClause(String request) throws WDException
	{
		boolean debug = HFStructure.debugMode;
		ArrayList selectedNames = new ArrayList();
		
		Matcher select = getItemsPattern().matcher(request);
		if (select.find() && select.groupCount() > 1) {
			hasSelectClause = true;
			String itemList = select.group(1);
			separator = lookupStrings[7] + itemList;
			String[] items = itemList.trim().split("");
			int index = 0;

			while (index < items.length) {
				String item = items[index];
				Matcher fieldMatcher = getFieldPattern().matcher(item);
				if (fieldMatcher.find() && fieldMatcher.groupCount() >= 4) {
					String fieldName = fieldMatcher.group(1).trim();
					if (fieldMatcher.group(3) != null) {
						fieldName = fieldMatcher.group(3).trim();
					}

					String order;
					int spacePos = fieldName.indexOf(' ');
					if (spacePos > 0) {
						order = fieldName.substring(spacePos).trim();
						fieldName = fieldName.substring(0, spacePos);
					} else {
						order = "";
					}

					Colonne courant = findColonne(fieldName);
					if (courant != null) {
						if (order.equalsIgnoreCase(lookupStrings[8])) {
							courant.setAscending(false);
						}

						if (firstItem == null) {
							firstItem = courant;
						}

						++itemCount;
						selectedNames.add(courant.getName());
						fieldNames.add(StringUtils.removeAccents(courant.getName().toLowerCase()));
					}
				}

				++index;
				if (debug) {
					break;
				}
			}

			// Each column that super.getItemsForColonne returns for firstItem and that is not
			// already selected becomes an extra field, and is added to fieldNames after the
			// selected names.
			if (firstItem != null) {
				Object[] allItems = super.getItemsForColonne(firstItem);
				int itemIndex = 0;

				while (itemIndex < allItems.length) {

					Colonne other = (Colonne) allItems[itemIndex];
					if (!selectedNames.contains(other.getName())) {
						String key = StringUtils.removeAccents(other.getName().toLowerCase());
						extraFields.add(key);
						fieldNames.add(key);
					}

					++itemIndex;
					if (debug) {
						return null;
					}
				}
			}

			return null;
		} else {
			return null;
		}
	}

	/**
	 * Double.parseDouble trims surrounding whitespace and also accepts forms such as "1.5e3",
	 * "NaN" and "Infinity", so all of these count as numeric.
	 */
	private boolean isNumeric( String value )
	{
		boolean num = false;
		try
		{
			double d = Double.parseDouble( value );
			num = true;
		}
		catch( NumberFormatException e)
		{
		}
		return num;
	}

	/**
	 * Returns 100 when the index pattern matches the trimmed text and 2 otherwise; getMainColonne
	 * keeps the highest priority.
	 */
	private int getItemPriority(String value)
	{
		int priority = 2;
		Pattern pattern = getIndexPattern();
		Matcher matcher = pattern.matcher(value.trim());
		if (matcher.find()) {
			priority = 100;
		}

		return priority;
	}

	/**
	 * XORs each character in place with a mask chosen by its position modulo 5. Applying the same
	 * masks again restores the input. The result is interned.
	 */
	private static String decodeChars( final char[] source )
	{
		int length = source.length;
		for (int counter = 0; length > counter; counter++) {
			int mask = 0;
			switch (counter % 5) {
			case 1:
				mask = 0x07;
				break;
			case 2:
				mask = 0x75;
				break;
			case 3:
				mask = 0x48;
				break;
			case 4:
				mask = 0x76;
				break;
			default:
				mask = 0x55;
				break;
			}
			source[counter] = (char) (source[counter] ^ mask);
		}
		return (new String(source)).intern();
	}

	/**
	 * A one-character input gets an extra XOR with 0x76 before decodeChars applies its position
	 * mask.
	 */
	private static char[] toCharArray( final String theString )
	{
		final char[] value = theString.toCharArray();
		if (value.length == 1) {
			value[0] ^= 0x76;
		}
		return value;
	}

	// Splits on commas that are not nested inside parentheses.
	private Object[] splitTopLevelArgs(String argString)
	{
		boolean debug = HFStructure.debugMode;
		ArrayList args = new ArrayList();
		StringBuffer buffer = new StringBuffer();
		int index = 0;
		int depth = 0;
		
		char ch;
		while (index < argString.length()) {
			ch = argString.charAt(index);
			// Cases 40, 41 and 44 are '(', ')' and ','. "a,f(b,c),d" yields a, f(b,c) and d. An
			// empty piece between commas is kept, while a trailing empty piece is dropped after
			// the loop.
			switch (ch) {
			case 40:
				++depth;
				buffer.append(ch);
				if (!debug) {
					break;
				}
			case 41:
				--depth;
				buffer.append(ch);
				if (!debug) {
					break;
				}
			case 44:
				if (depth == 0) {
					String arg = buffer.toString();
					args.add(arg);
					buffer = new StringBuffer();
					if (!debug) {
						break;
					}
				}
			default:
				buffer.append(ch);
			}

			++index;
			if (debug) {
				break;
			}
		}

		if (!buffer.toString().equals("")) {
			args.add(buffer.toString());
		}

		return args.toArray();
	}

	@Override
	public String getFirstConnexionName()
	{
		// Exactly one source is required; zero or several raise an error.
		if (connexionNames.size() == 0 || connexionNames.size() > 1) {
			WDAPIJava.throwError(WDMSG.getFormattedMessage(lookupStrings[19]));
		}
		String name = connexionNames.values().iterator().next().toString();
		HFStructure structure = ConnectionContext.getInstance().getStructure(name);
		return structure.getConnexionLabel(true, null);
	}

	/**
	 * Inherits the single-source rule of getFirstConnexionName.
	 */
	@Override
	public String getDisplayName()
	{
		return getFirstConnexionName();
	}

	@Override
	public HFSession getHFSession()
	{
		// The session is created on first use. Its mode is 2 for client/server and 1 otherwise; a
		// session failure while checking this raises the lookupStrings[15] error.
		if (hfSession == null) {
			hfSession = ConnectionContext.getInstance().createHFSession();

			try {
				if (hfSession.isClientServer()) {
					sessionMode = 2;
					if (HFStructure.debugMode) {
						sessionMode = 1;
					}
				} else {
					sessionMode = 1;
				}
			} catch (HFSessionException e) {
				WDAPIJava.throwError(lookupStrings[15]);
			}
		}
		return hfSession;
	}

	final String getOriginalRequest()
	{
		return originalRequest;
	}

	public LinkedHashMap getRubriques()
	{
		return rubriques;
	}

	public final boolean isPrepared()
	{
		return prepared;
	}

	/**
	 * Only marks the query prepared after a successful execution; open clears the mark again.
	 */
	final void updatePrepared()
	{
		if (isExecuted()) {
			prepared = true;
		}	
	}

	public final boolean isExecuted()
	{
		return executed;
	}

	public void checkExecuted()
	{
		if( executed )
		{
			return;
		}
		GestionnaireErreur.leverErreur(WDMSG.getMessageWithArg(lookupStrings[23],getLogicalName()));
	}

	/**
	 * Marks aliasesResolved for the next getValues. Unless the request is parameterized, it cuts
	 * the separator clause out of the text, then appends lookupStrings[35] and the query's
	 * identifier label.
	 */
	@Override
	public String buildSql(Colonne column, boolean forFilter)
	{
		aliasesResolved = true;
		String request = currentRequest;
		if (!isParameterized) {
			request = insertFields(currentRequest, true, true);
		}
		String connName = getConnexionLabel(false,null);
		return "" + request + lookupStrings[35] + connName;
	}

	@Override
	public String getConnexionLabel(boolean forReel, LabelContext inv)
	{
		return ValueConverter.toJavaIdentifier(getLogicalName(), false);
	}

	/**
	 * The first column with a given name wins, and later ones are silently ignored.
	 */
	@Override
	public void addItem( Colonne newItem )
	{
		Colonne col = findColonne(newItem.getName());
		if( col != null )
		{
			return;
		}
		super.addItem( newItem );
	}

	/**
	 * Restores the working text and clears all parse state after the superclass reset. rubriques
	 * is kept, so parameter definitions survive a reopen.
	 */
	@Override
	public void reset(boolean unloading)
	{
		super.reset(unloading);
		currentRequest = originalRequest;
		unquotedRequest = null;
		executed = false;
		hasSelectClause = false;
		isParameterized = false;
		separator = "";
		prepared = false;
		firstItem = null;
		itemCount = 0;
		aliasesResolved = false;
		if( connexionNames != null )
		{
			connexionNames.clear();
		}

		if( extraFields != null )
		{
			extraFields.clear();
		}

		if( fieldNames != null )
		{
			fieldNames.clear();
		}
	}

	/**
	 * Prepares a query handle under the logical name, where -1 means no query. It executes on the
	 * given connexion handle, then rebuilds the columns from the result description. Exceptions
	 * from prepare or describe are shown, false is returned and executed is left unchanged.
	 */
	public boolean executeWithHandle(long handle, int executionMode, WDObjet[] args)
	{
		boolean debug = HFStructure.debugMode;

		try {
			queryHandle = getHFSession().prepareQuery(getLogicalName());
			if (queryHandle != -1L) {
				boolean result;
				try {
					result = getHFSession().executeQuery(getSessionKey(), handle, executionMode, currentRequest);
				} catch (HFSessionException e) {
					GestionnaireErreur.afficherException(e);
					result = false;
				} catch (HFTransportException e) {
					GestionnaireErreur.afficherMessageErreur(e);
					result = false;
				}

				if (!result) {
					// On failure the HF error is handled and executed becomes false before the
					// method returns early.
					HFCommands.handleHFError(getHFSession());
					if (!debug) {
						executed = result;
						rewrapRubriques();
						return result;
					}
				}

				if (ConnectionContext.getInstance().getRequete(getLogicalName()) != null) {
					// Columns are cleared only when the context knows this query; otherwise
					// described fields merge with existing ones, and addItem skips names already
					// present.
					colonnes.clear();
				}

				RubriqueInfo[] fields = getHFSession().describeResult(queryHandle);
				int index = 0;

				while (index < fields.length) {
					RubriqueInfo fieldInfo = fields[index];
					String connName = fieldInfo.getFileName();
					String fieldName = fieldInfo.getFieldName();
					HFStructure structure = ConnectionContext.getInstance().getStructure(connName);
					added: {
						// A field from a known source is copied from that source's column, so it
						// keeps its definition. Otherwise a fresh column is built from the
						// reported name and type.
						if (structure != null) {
							Colonne column = structure.findColonne(fieldName);
							if (column != null) {
								column = column.duplicate();
								column.setSourceName(structure.getLogicalName());
								addItem(column);
								if (!debug) {
									break added;
								}
							}
						}

						addItem(new Colonne(fieldName, fieldInfo.getFieldType()));
					}

					++index;
					if (debug) {
						break;
					}
				}

				parseSelectClause(currentRequest);
				executed = result;
				rewrapRubriques();
				return result;
			}
		} catch (HFSessionException e) {
			GestionnaireErreur.afficherException(e);
		} catch (HFTransportException e) {
			GestionnaireErreur.afficherMessageErreur(e);
		}

		return false;
	}


	@Override
	public boolean validateItems(String connection, int flags)
	{
		// Runs once per itemsChecked cycle; any invalid column raises an error naming it and the
		// query.
		if (!itemsChecked) {
			Iterator items = colonnes.values().iterator();

			while (items.hasNext()) {

				Colonne column = (Colonne) items.next();
				if (column.isInvalid()) {
					String message = WDMSG.getMessageWith2Args(lookupStrings[2],
							column.getName(),	getLogicalName());
					WDAPIJava.throwError(message);
				}
				if (HFStructure.debugMode) {
					break;
				}
			}

		}

		itemsChecked = true;
		return itemsChecked;
	}

	/**
	 * Runs the request, either re-running the last parse or parsing it again from the original
	 * text. reopen with a previous success skips parsing and connexion lookup: only the parameters
	 * are substituted again, and the query is run with handle 0.
	 */
	public boolean open( String connection, int executionMode, WDObjet[] userParams, boolean reopen ) throws WDException
	{
		boolean done;
		// Must come before getRequestKind and stripQuotedText, which both read currentRequest.
		currentRequest = originalRequest;
		int requestKind = getRequestKind();
		prepared = false;
		boolean noConnection;
		if (reopen && executed) {
			noConnection = true;
		} else {

			if (executed) {
				reset(false);
			}

			unquotedRequest = stripQuotedText();
			noConnection = connection.equals("");
			if (!noConnection) {
				setConnexion(connection);
			}

			if (requestKind == KIND_SIMPLE) {
				// KIND_SIMPLE returns here, and openWithConnexions sets executed itself.
				return openWithConnexions(currentRequest, executionMode, userParams);
			}

			if (noConnection) {
				// Without an explicit connection, the other kinds take the connexion of the table
				// named after their keyword.
				HFStructure structure = findConnexionFromRequest(requestKind);
				if (structure != null) {
					connection = structure.getConnexion().getString();
				}
				setConnexion(connection);
			}
		}

		substituteValues(userParams);
		WDHF_Connexion conn = resolveConnexion("", true, false);
		if (isHFMode()) {
			boolean execOk;
			try {
				long connHandle = !noConnection ? conn.getIdConnexionHF() : 0L;
				execOk = getHFSession().executeQuery(getSessionKey(), connHandle, executionMode, currentRequest);
			} catch (HFSessionException e) {
				GestionnaireErreur.afficherException(e);
				execOk = false;
			} catch (HFTransportException e) {
				GestionnaireErreur.afficherMessageErreur(e);
				execOk = false;
			}

			if (!execOk) {
				HFCommands.handleHFError(getHFSession());
			}

			rewrapRubriques();
			done = execOk;
		} else {
			if (executionMode != 0) {
				GestionnaireErreur.leverErreur(WDMSG.getFormattedMessage(lookupStrings[9]));
			}

			boolean ok = conn.getDBAccess().executeSql(currentRequest, false);
			if (!ok) {
				reportError(conn, getLogicalName());
			} else {
				setModified(false);
				setActive(true);
				// In this branch parameters are rewrapped only on success; the HF branch above
				// rewraps them every time.
				rewrapRubriques();
			}

			done = ok;
		}

		executed = done;
		return done;

	}

	/**
	 * Exécute ce texte SQL sur la connexion de la requête ; pour le même texte que la dernière
	 * fois, la requête est réexécutée.
	 */
	public boolean execute(String sqlText, int executionMode, WDObjet[] userParams, boolean sameRequest)
	{
		// When sameRequest is true, sqlText is ignored and open receives reopen=true.
		if (!sameRequest)
		{
			setOriginalRequest(sqlText);
		}
		return open(connexionName, executionMode, userParams, sameRequest);
	}

	@Override
	public String getValues(Object[] current, boolean forInsert)
	{
		String values;
		// With a select clause, only the first call after buildSql delegates to the superclass,
		// and later calls return an empty string until buildSql runs again. Without one, every
		// call delegates.
		if (hasSelectClause) {
			if (aliasesResolved) {
				aliasesResolved = false;
				values = super.getValues(current, forInsert);
			} else {
				values = "";
			}
		} else {
			values = super.getValues(current, forInsert);
		}
		return values;
	}

	@Override
	public Object[] getItemsForColonne(Colonne column) {
		Object[] items;
		// With a select clause, before buildSql or when asked for firstItem, this returns the
		// selected columns then the extras in fieldNames order. A name that no longer resolves
		// leaves null in its slot.
		if (hasSelectClause && (!aliasesResolved || column == firstItem)) {
			Colonne[] selected = new Colonne[fieldNames.size()];
			items = selected;
			Iterator names = fieldNames.iterator();
			int index = 0;
			while (names.hasNext()) {
				selected[index] = findColonneSansCasse(names.next().toString());
				++index;
				if (HFStructure.debugMode) {
					break;
				}
			}
			return items;
		} else {
			items = super.getItemsForColonne(column);
		}
		return items;
	}

	@Override
	public WDObjet getClone()
	{
		Requete clone = (Requete) super.getClone();

		if (connexionNames != null) {
			clone.connexionNames = (LinkedHashMap) connexionNames.clone();
		}

		if (firstItem != null) {
			clone.firstItem = findColonne(firstItem.getName());
		}

		if (extraFields != null) {
			clone.extraFields = (ArrayList) extraFields.clone();
		}

		if (fieldNames != null) {
			clone.fieldNames = (ArrayList) fieldNames.clone();
		}

		if (rubriques != null) {
			// Sizes the map so its entries fit without a resize: 6 parameters give capacity 8,
			// whose threshold at load factor 0.75 is 6.
			int cap = (int) (rubriques.size() / 0.75D);
			clone.rubriques = new LinkedHashMap(cap, 0.75F);
			Iterator keys = rubriques.keySet().iterator();

			while (keys.hasNext()) {
				String key = (String) keys.next();
				// Each parameter is copied for the clone, so the two queries do not share
				// Parametre objects.
				clone.rubriques.put(key,
						((Parametre) rubriques.get(key)).copyFor(clone));
				if (HFStructure.debugMode) {
					break;
				}
			}
		}

		return clone;
	}

	@Override
	public WDObjet getElement(String key)
	{
		// Columns are searched first, then parameters; finding neither raises an error naming the
		// key and the query.
		WDDataAccess data = findElement(key);
		if (data == null) {
			data = findRubrique(key);
			if (data == null) {
				String message = WDMSG.getMessageWith2Args(lookupStrings[18],
						key, getLogicalName());
				WDAPIJava.throwError(message);
				data = null;
			}
		}

		return data;
	}

	@Override
	public WDChaine getNomPhysique() {
		// Uses the superclass label rather than this class's override, which only converts the
		// logical name.
		String connName = super.getConnexionLabel(false,null);
		return new WDChaine(connName);
	}

	@Override
	public WDBooleen getNullSupporte() {
		// True as soon as any registered source accepts nulls.
		Iterator iter = connexionNames.values().iterator();
		while (iter.hasNext()) {
			String connName = iter.next().toString();
			HFStructure structure = ConnectionContext.getInstance().getStructure(connName);
			if (structure.getNullSupporte().getBoolean()) {
				return new WDBooleen(true);
			}
			if (HFStructure.debugMode) {
				break;
			}
		}
		return new WDBooleen(false);
	}

	@Override
	public WDDataAccess getRubriqueSansCasseNiAccent(String key) {
		WDDataAccess data = findColonneSansCasse(key);
		if (data == null) {
			data = findRubrique(key);
			if (data == null) {
				String message = WDMSG.getMessageWith2Args(
						lookupStrings[18], key, getLogicalName());
				WDAPIJava.throwError(message);
			}
		}

		return data;
	}

	@Override
	public Parametre getRubrique(String key) {
		// Looks up the key as given, with no lowercasing or accent removal, unlike findRubrique.
		return rubriques != null && rubriques.size() > 0 ? (Parametre) rubriques
				.get(key) : null;
	}

	@Override
	public boolean isRequete() {
		return true;
	}

	@Override
	public Parametre findRubrique(String key) {
		Parametre param = null;
		if (rubriques != null && rubriques.size() > 0) {
			// Normalized the same way setOriginalRequest builds the keys.
			key = StringUtils.removeAccents(key.toLowerCase());
			param = (Parametre) rubriques.get(key);
		}

		return param;
	}

	/**
	 * Requires a successful execution and caches its answer in mainColonne. With no firstItem, it
	 * picks the highest-priority column, and the strict comparison keeps the first one on ties:
	 * priorities 2, 100, 100 give the second column. In HF mode with more than one selected item,
	 * it builds a synthetic zero-length column bound to this query.
	 */
	@Override
	public Colonne getMainColonne() {
		boolean debug = HFStructure.debugMode;
		Colonne result;
		checkExecuted();
		if (mainColonne != null) {
			result = mainColonne;
		} else {
			if (colonnes.size() == 0) {
				String message = WDMSG.getMessageWithArg(lookupStrings[22], getLogicalName());
				GestionnaireErreur.leverErreur(message);
			}

			Colonne column = firstItem;
			
			select: {
				if (column == null) {
					Iterator items = colonnes.values().iterator();

					while (items.hasNext()) {	
						Colonne current = (Colonne) items.next();
						compare: {
							if (column == null) {
								column = current;
								if (!debug) {
									break compare;
								}
							}
							if (current.getPriority() > column.getPriority()) {
								column = current;
							}
						}
						if (debug) {
							break;
						}
					}
					if (!debug) {
						break select;
					}
				}

				if (isHFMode() && extraFields != null && itemCount > 1) {
					column = new Colonne(lookupStrings[21]);
					column.setLength(0L);
					column.setStructure(this);
				}
			}

			mainColonne = column;
			result = mainColonne;
		}

		return result;
	}

	/**
	 * The copy gets only the initial connexion, the access flags and the original text, so it
	 * reparses its parameters and has no execution state.
	 */
	@Override
	protected HFStructure createCopy(String copyName)
	{
		Requete copy = new Requete(copyName);
		copy.setConnexion(initialConnexion);
		copy.setAccessFlags(accessFlags);
		copy.setOriginalRequest(originalRequest);
		return copy;
	}

	/**
	 * Rewraps parameters before the unloading reset and always reports success.
	 */
	@Override
	public boolean resetState()
	{
		rewrapRubriques();
		reset(true);
		return true;
	}

	@Override
	public void release() {
		super.release();
		originalRequest = null;
		currentRequest = null;
		boolean debug = HFStructure.debugMode;
		// reset's null checks cover the collections set to null here.
		if( rubriques != null )
		{
			Iterator itParam = rubriques.values().iterator();
			while( itParam.hasNext() )
			{
				Parametre param = (Parametre)itParam.next();
				if( param != null )
				{
					param.release();
				}
				if( debug )
				{
					break;
				}
			}
			rubriques.clear();
			rubriques = null;
		}
		connexionNames = null;
		extraFields = null;
		fieldNames = null;
	}

	/**
	 * splitIndexed supplies the parameter names. A repeated name collapses into one entry that
	 * keeps its first position. rubriques is replaced only when at least one name is found.
	 */
	public void setOriginalRequest(String request)
	{
		boolean debug = HFStructure.debugMode;
		 originalRequest = request;
		String[] params = MessageParser.splitIndexed(request);
		if (params != null && params.length > 0) {
			rubriques = new LinkedHashMap();
			int index = 0;

			while (true) {
				if (index < params.length) {

					Parametre param = new Parametre(params[index],	this);
					rubriques.put(StringUtils.removeAccents(params[index].toLowerCase()), param);
					++index;
					if (!debug) {
						continue;
					}
				}
				break;
			}
		}
		
	}

}
