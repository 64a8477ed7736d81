package com.solsadex.junon.shared;

import com.solsadex.basic.logger.Logger;
import com.solsadex.basic.logger.LoggerIF;
import com.solsadex.basic.misc.ArrayUtils;
import com.solsadex.junon.impl.JunonPriImpl;
import com.solsadex.util.IconKey;
import com.solsadex.util.IconManagement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Geometric entity (segment, curve, circle) placed in a Junon viewport. It
 * has a topological link to a @see {@link NLayer} and the @see {@link NProject}
 * in which it is stored.
 *
 */
public class NPrimitive {

	private static final LoggerIF LOGGER = Logger.getLogger(NPrimitive.class);
	/**
	 * A prim is identified by its two handles together with its project. Equals and hashCode use
	 * all three, so equal handles in different projects are different prims.
	 */
	private final NProject nProject;
	private final int handle1;
	private final int handle2;
	/**
	 * The HTML line is cached on first use by toString or matchFilter and is never refreshed
	 * afterwards, so later changes to the prim do not show in either.
	 */
	private String storedLine;

	/**
	 * Converts a @see {@link List} of {@link NPrimitive}s into an @see
	 * {@link NPrimitive} array.
	 * 
	 * @param primitives to convert into an @see {@link NPrimitive} array.
	 * @return the custom @see {@link NPrimitive} array.
	 */
	public static NPrimitive[] toArray(List<NPrimitive> primitives) {
		return primitives.toArray(new NPrimitive[primitives.size()]);
	}

	/**
	 * Converts an @see {@link NPrimitive} array into a @see {@link List} of
	 * {@link NPrimitive}s.
	 * 
	 * @param primitives to convert into a @see {@link List} of {@link NPrimitive}s.
	 * @return the custom @see {@link List} of {@link NPrimitive}s.
	 */
	public static List<NPrimitive> toList(NPrimitive[] primitives) {
		return ArrayUtils.toList(primitives);
	}

	/**
	 * Concatenates the 2 given @see {@link NPrimitive} arrays into a new one.
	 * 
	 * @param t1 the first array of @see {@link NPrimitive}s.
	 * @param t2 the second array of @see {@link NPrimitive}s.
	 * @return new @see {@link NPrimitive} array merged from the two parameter
	 *         arrays.
	 */
	public static NPrimitive[] concat(NPrimitive[] t1, NPrimitive[] t2) {
		// The cast succeeds only if ArrayUtils.concat returns an array whose runtime type is
		// NPrimitive[]. Otherwise a ClassCastException is thrown here.
		return (NPrimitive[]) ArrayUtils.concat(t1, t2);
	}

	/**
	 * Removes from the first array the primitives found in the second one.
	 * 
	 * @param tabA to subtract tabB to.
	 * @param tabB to subtract to tabA.
	 * @return the primitives of tabA that are not in tabB.
	 */
	public static NPrimitive[] soustraction(NPrimitive[] tabA, NPrimitive[] tabB) {
		// The order of tabA is kept. Because removeAll relies on equals, every element of tabA
		// that has the same handles and project as any element of tabB is dropped, duplicates
		// included.
		List<NPrimitive> result = new ArrayList<>();
		result.addAll(Arrays.asList(tabA));
		result.removeAll(Arrays.asList(tabB));

		return NPrimitive.toArray(result);
	}

	/**
	 * Retrieves a prim from the given project using its id.
	 * 
	 * @todo: does not work yet. There is no mean to convert the identifier into handles (2
	 *        integers) yet.
	 * @param nProject to retrieve the prim from.
	 * @param primId   identifier of the @see {@link NPrimitive} to retrieve. @see
	 *                 {@link NPrimitive#getId()}
	 * @return always null for now.
	 */
	public static NPrimitive getNPrimitive(NProject nProject, String primId) {
		LOGGER.warn("Not implemented. There is no mean to convert the primitive identifier from a string to two integers yet");
		return null;
	}

	/**
	 * Constructor.
	 * 
	 * @param nProject project to retrieve the prim from.
	 * @param handle1  first handle of the prim.
	 * @param handle2  second handle of the prim.
	 */
	private NPrimitive(NProject nProject, int handle1, int handle2) {
		this.handle1 = handle1;
		this.handle2 = handle2;
		this.nProject = nProject;
	}

	public int getHandle1() {
		return handle1;
	}

	public int getHandle2() {
		return handle2;
	}

	public void setSelected(boolean isSelected) {
		// Selection, deletion, visibility, layer and color are read and written through
		// JunonPriImpl on every call. This object holds none of that state.
		JunonPriImpl.getInstance().setPrimSelected(nProject, this, isSelected);
	}

	public boolean isSelected() {
		return JunonPriImpl.getInstance().isPrimSelected(nProject, this);
	}

	public boolean isDeleted() {
		return JunonPriImpl.getInstance().isPrimDeleted(nProject, this);
	}

	public boolean isVisible() {
		return JunonPriImpl.getInstance().isPrimVisible(nProject, this);
	}

	/**
	 * Retrieves the two handles of this prim separated by a space and stored
	 * into an @see {@link String}.
	 * 
	 * @return the two handles of this prim separated by a space.
	 */
	public String getId() {
		// For handles 12 and 7 the id is "12 7".
		return Integer.toString(handle1) + " " + Integer.toString(handle2);
	}

	/**
	 * Returns the object ID if the current prim is an object prim, -1 otherwise.
	 * 
	 * @return object ID if the current prim is an object prim, -1 otherwise.
	 */
	public int getOid() {
		return JunonPriImpl.getInstance().getPrimOid(nProject, this);
	}

	/**
	 * Returns true if the prim has an object ID, false otherwise.
	 * 
	 * @return true if the prim has an object ID, false otherwise.
	 */
	public boolean hasOid() {
		// Any negative object ID means there is no object. Zero counts as an object ID.
		return getOid() >= 0;
	}

	@Override
	public String toString() {
		if (storedLine == null) {
			storedLine = JunonPriImpl.getInstance().getHtmlLine(nProject, this);
		}
		// The label icon is prefixed only for prims with an object ID. The oid is queried on every
		// call, while the line itself is cached.
		if (hasOid()) {
			return "<html>" + "<img src=\"" + IconManagement.getURL(IconManagement.getIcon(IconKey.LABEL)) + "\">"
					+ storedLine;
		}
		return "<html>" + storedLine;
	}

	private boolean isIN(String taggedString, String filter) {
		// Splitting on both angle brackets leaves tag names and text runs, and pieces of one
		// character or less are dropped. For "<b>Ab</b>" the kept pieces are "Ab" and "/b".
		String[] strings = taggedString.split("<|>");
		List<String> ress = new ArrayList<>();

		for (String s : strings) {
			if (s.length() > 1) {
				ress.add(s);
			}

		}

		boolean eval = true;
		// Every space-separated part of the filter must occur in some kept piece, ignoring case.
		// An empty filter, or the empty parts left by repeated spaces, match whenever at least one
		// piece was kept.
		String[] filterSplitted = filter.split(" ");

		for (String filterpart : filterSplitted) {
			eval = eval && existInList(filterpart, ress);
		}

		return eval;
	}

	private boolean existInList(String v, List<String> ref) {
		for (String s : ref) {
			// Upper-casing uses the default locale.
			if (s.toUpperCase().contains(v.toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	public boolean matchFilter(String filter) {
		if (storedLine == null) {
			storedLine = JunonPriImpl.getInstance().getHtmlLine(nProject, this);
		}
		return isIN(storedLine, filter);

	}

	@Override
	public int hashCode() {
		return Objects.hash(handle1, handle2, nProject);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final NPrimitive other = (NPrimitive) obj;
		if (this.handle1 != other.handle1) {
			return false;
		}
		if (this.handle2 != other.handle2) {
			return false;
		}
		if (!Objects.equals(this.nProject, other.nProject)) {
			return false;
		}
		return true;
	}

	public NLayer getLayer() {
		return JunonPriImpl.getInstance().getLayer(nProject, this);
	}

	public void setLayer(NLayer selectedLayer) {
		JunonPriImpl.getInstance().setLayer(nProject, this, selectedLayer);
	}

	public NProject getNProject() {
		return nProject;
	}

	public NColor getNColor() {
		return JunonPriImpl.getInstance().getNColor(nProject, this);
	}

	public void setNColor(NColor nColor) {
		JunonPriImpl.getInstance().setNColor(nProject, this, nColor);
	}

	public NPrimitiveCode getNPrimitiveCode() {
		return JunonPriImpl.getInstance().getNPrimitiveCode(nProject, this);
	}

}
