/*
 * Builds relative XPath-like strings between two locations, given either as slash-separated path
 * strings or as two Type nodes. For Types, it collects each node's chain up to its root and finds
 * the nearest node the two chains share. It then adds one ".." step for each node between the
 * start and that shared node, and walks down to the target, naming each step.
 */
package com.brirelin.core.type;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class TypePathHelper {

	/**
	 * Compares the two paths segment by segment. Once a pair differs, or one path runs out, each
	 * later segment of from adds "/.." and each later segment of to is appended. Example: from
	 * "/a/b/c" to "/a/d" gives "./../.." plus "/d", that is "./../../d"; equal paths give ".".
	 */
	public static String createRelativeXPath(String from, String to) {
		String out = "";
		String up = ".";
		boolean diverged = false;
		StringTokenizer tok = new StringTokenizer(from, "/");
		StringTokenizer tok2 = new StringTokenizer(to, "/");
		while (tok2.hasMoreElements() || tok.hasMoreElements()) {
			String token = "";
			boolean toAvailable = false;
			if (tok.hasMoreElements()) {
				token = tok.nextToken();
				toAvailable = true;
			}
			String token2 = "";
			if (tok2.hasMoreElements()) {
				token2 = tok2.nextToken();
			}
			// If tokens are different, we can't go anymore up in the common accespath
			if (diverged || !token.equals(token2)) {
				diverged = true;
				if (toAvailable) {
					up += "/..";
				}
				if (token2.length() > 0) {
					out += "/" + token2;
				}
			}

		}
		return up + out;
	}

	/**
	 * Builds the XPath leading from one type to another, relative to the first one.
	 */
	public static String createRelativeXPath(Type from, Type to) {
		Vector _fromAccessPath = new Vector();
		Vector _toAccessPath = new Vector();
		extractAccessPath(to, _toAccessPath);
		extractAccessPath(from, _fromAccessPath);
		// Null when the chains share no node; the up part then climbs once for every node of from,
		// and the down part is empty.
		Type commonRoot = getCommonRoot(_toAccessPath, _fromAccessPath);
		String commonRootPathUp = getCommonRootPathUp(_fromAccessPath, commonRoot);
		String commonRootPathDown = getCommonRootPathDown(_toAccessPath, commonRoot);
		String result = "";
		// An empty up part means from is itself the shared node, so the result starts at ".", as
		// in "./b" for a direct child b; otherwise it reads like "../.." plus "/b".
		if (commonRootPathUp == null || commonRootPathUp.length() == 0) {
			result = "." + commonRootPathDown;
		} else {
			result = commonRootPathUp + commonRootPathDown;
		}

		return result;
	}

	private static void extractAccessPath(Type _element, Vector accessPath) {
		Type parent = _element.getParent();
		accessPath.add(_element);
		if (parent != null) {
			extractAccessPath(parent, accessPath);
		}
	}

	/**
	 * Scans the longer chain from its own node toward the root and returns the first entry found
	 * anywhere in the shorter chain, which is the deepest shared ancestor; matching uses equals.
	 */
	private static Type getCommonRoot(Vector toPath, Vector fromPath) {

		Type commonType = null;
		Type rootType = null;
		Vector tmpVector;
		Vector rootVector;
		if (toPath.size() > fromPath.size()) {
			rootVector = toPath;
			tmpVector = fromPath;
		}
		else {
			rootVector = fromPath;
			tmpVector = toPath;

		}
		for (int i = 0; i < rootVector.size(); i++) {
			rootType = (Type) rootVector.get(i);
			for (int j = 0; j < tmpVector.size(); j++) {
				commonType = (Type) tmpVector.get(j);
				if (commonType.equals(rootType)) {
					return commonType;
				}
			}
		}
		return null;
	}

	private static int getListPosition(Type listElement) {
		if (listElement.getParent().isList()) {
			for (int i = 0; i < listElement.getParent().getDirectChildren().size(); i++) {
				if (listElement.equals(listElement.getParent().getDirectChildren().get(i))) {
					return i;
				}
			}
		}
		return -1;
	}

	private static String getCommonRootPathDown(Vector _vector, Type commonRoot) {
		boolean commonRootReached = false;
		StringBuffer result = new StringBuffer();
		for (int i = _vector.size() - 1; i >= 0; i--) {
			Type next = (Type) _vector.get(i);
			if (commonRootReached) {
				String suffix = "";
				if (next.isAttribute()) {
					suffix = "@" + next.getName();
				} else if (!next.isList()) {
					if (next.getParent().isList()) {
						int pos = getListPosition(next);
						// The position is the zero-based index among the list's children; both 0
						// and the -1 for no match add no predicate, so a third child yields
						// "name[2]".
						String position = pos > 0 ? "[" + pos + "]" : "";
						suffix = next.getName() + position;
					} else {
						/*
						 * When suffix is "text()" then we left out the "/" sign
						 */
						suffix = next.getName();
					}
				}
				String delimiter = "/";
				/*
				 * Left out path delimiter when attribute match is needed for the
				 * value itself, i.e. "text()"
				 */
				if (suffix.equals("text()") || next.isList()) {
					delimiter = "";
				}
				result.append(delimiter + suffix);
			}
			if (next.equals(commonRoot)) {
				commonRootReached = true;
			}
		}
		return result.toString();
	}

	private static String getCommonRootPathUp(Vector _vector, Type commonRoot) {
		StringBuffer result = new StringBuffer();
		for (Enumeration e = _vector.elements(); e.hasMoreElements();) {
			if (((Type) e.nextElement()).equals(commonRoot)) {
				break;
			} else {
				result.append("../");
			}
		}
		if (result.length() > 0) {
			// Drops the trailing slash, so two steps up become "../..".
			result.delete(result.length() - 1, result.length());
		} else {
			return "";
		}
		return result.toString();
	}
}
