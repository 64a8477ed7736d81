package com.solsadex.junon.swing;

/**
 * Provides the application need for getting the content to be matched against a change in a list's filter field.
 */
public interface FilterableListElementIF {
    /**
     * @return the string to be matched against the filter string so that the element can appear or disappear 
     * from the list view.
     */
    public String getFilterableValue();
}
