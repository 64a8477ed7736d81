package com.solsadex.junon.swing.listcell;

import com.solsadex.junon.swing.FilterableListElementIF;

/**
 * Element of a list: a name and the index under which the kernel knows it (filter, criterion...).
 * Ordered by name, then by index; filtered on its name.
 */
public class IndexedNameListItem implements Comparable<IndexedNameListItem>, FilterableListElementIF {

    private final int index;
    private final String name;

    public IndexedNameListItem(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getFilterableValue() {
        return name;
    }

    @Override
    public int compareTo(IndexedNameListItem other) {
        // String.valueOf turns a null name into the text "null", so null names sort as that word
        // instead of throwing.
        final int byName = String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
        return byName != 0 ? byName : Integer.compare(index, other.index);
    }

    @Override
    public boolean equals(Object obj) {
        // Items are equal when they have the same name ignoring case and the same index. hashCode
        // uses only the index, which stays consistent with this.
        return obj instanceof IndexedNameListItem && compareTo((IndexedNameListItem) obj) == 0;
    }

    @Override
    public int hashCode() {
        return index;
    }

    @Override
    public String toString() {
        return name;
    }
}
