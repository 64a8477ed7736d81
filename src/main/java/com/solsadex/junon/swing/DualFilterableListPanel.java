package com.solsadex.junon.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataListener;

/**
 * Manages a pair of JLists driven by a model and connected by two buttons which
 * allow for moving items between the two lists.
 * <p>
 * Supports filtering both lists.
 * <p>
 * The lists are in ascending order as if a TreeSet.
 */
@SuppressWarnings("serial")
public class DualFilterableListPanel<E extends Comparable<E>
				    & FilterableListElementIF> extends JPanel {

    /**
     * One shared zero Insets is used by the labels, filter fields and scroll panes, so those cells
     * get no padding.
     */
    private static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);
    private static final String ADD_BUTTON_LABEL = ">>";
    private static final String REMOVE_BUTTON_LABEL = "<<";
    private static final String DEFAULT_SOURCE_CHOICE_LABEL = "";
    private static final String DEFAULT_DEST_CHOICE_LABEL = "";

    private JLabel sourceLabel;
    private FilteredJList sourceList;
    private SortedFilteredListModel sourceListModel;

    private FilteredJList destList;
    private SortedFilteredListModel destListModel;
    private JLabel destLabel;

    private JButton addButton;
    private JButton removeButton;

    /**
     * Creates an empty panel.
     */
    public DualFilterableListPanel() {
	initScreen();
    }

    /**
     * Gets the text being used in the label over the source choices panel.
     * 
     * @return text being used in the source choices label.
     */
    public String getSourceChoicesTitle() {
	return sourceLabel.getText();
    }

    /**
     * Sets the text being used in the label over the source choices panel.
     * 
     * @param newValue the title of the source choices
     */
    public void setSourceChoicesTitle(String newValue) {
	sourceLabel.setText(newValue);
    }

    /**
     * Gets the text being used in the label over the destination choices panel.
     * 
     * @return text being used in the destination choices label.
     */
    public String getDestinationChoicesTitle() {
	return destLabel.getText();
    }

    /**
     * Sets the text being used in the label over the destination choices panel.
     * 
     * @param newValue the title of the destination choices
     */
    public void setDestinationChoicesTitle(String newValue) {
	destLabel.setText(newValue);
    }

    /**
     * Sets the visibility of a given filter field.
     * 
     * @param filterField the filter field on which the visibility is set
     * @param visible if <code>true</code> the text field will be visible.
     */
    private void setFilterVisible(JTextField filterField, boolean visible) {
	// The field is faded instead of hidden. It stays in the layout, so its grid row keeps its
	// height and the lists do not shift when it is toggled.
	filterField.setOpaque(visible);
	// Visible fields take the look and feel's text field border. Hidden ones get no border, so
	// nothing outlines the empty cell.
	filterField.setBorder(visible ? UIManager.getBorder("TextField.border") : null);
	filterField.setEnabled(visible);
    }

    /**
     * Sets the visibility of the source list filter field.
     * 
     * @param visible if <code>true</code> the text field will be visible.
     */
    public void setSourceFilterVisible(boolean visible) {
	setFilterVisible(sourceList.getFilterField(), visible);
    }

    /**
     * Sets the visibility of the destination list filter field.
     * 
     * @param visible if <code>true</code> the text field will be visible.
     */
    public void setDestinationFilterVisible(boolean visible) {
	setFilterVisible(destList.getFilterField(), visible);
    }

    /**
     * Fills the given list model with elements from the model passed.
     * 
     * @param model takes in elements into it.
     * @param newValues supplies the elements to be added.
     */
    private void fillListModel(SortedFilteredListModel model,
			       ListModel<? extends E> newValues) {
	// Elements are added one at a time. Each add that inserts a new element triggers a full
	// refilter and a contents-changed event. An element that compares equal to one already present
	// is skipped.
	int size = newValues.getSize();
	for (int i = 0; i < size; i++) {
	    model.add(newValues.getElementAt(i));
	}
    }

    /**
     * Clears the source list of choices.
     */
    public void clearSourceListModel() {
	sourceListModel.clear();
    }

    /**
     * Adds the elements from the given list model to the source list of choices.
     * <p>
     * Note that this method does not remove existing choices.
     * 
     * @param newValues the list model holding the new values
     */
    public void addSourceElements(ListModel<? extends E> newValues) {
	fillListModel(sourceListModel, newValues);
    }

    /**
     * Sets the elements of the source list of choices using the values of the
     * given list model.
     * 
     * @param newValues the list model holding the new values
     */
    public void setSourceElements(ListModel<? extends E> newValues) {
	clearSourceListModel();
	addSourceElements(newValues);
    }

    /**
     * Fills the given list model with the elements of the given collection.
     * <p>
     * Note that this method does not remove existing elements.
     * 
     * @param model takes in elements into it.
     * @param newValues the collection holding the new values
     */
    private void fillListModel(SortedFilteredListModel model,
			       Collection<? extends E> newValues) {
	// This triggers one refilter and event for the whole batch, even if every element was already
	// present.
	model.addAll(newValues);
    }

    /**
     * Adds the elements from the given collection to the source list of choices.
     * <p>
     * Note that this method does not remove existing choices.
     * 
     * @param newValues the collection holding the new values
     */
    public void addSourceElements(Collection<? extends E> newValues) {
	fillListModel(sourceListModel, newValues);
    }

    /**
     * Adds the elements from the given array to the source list of choices.
     * <p>
     * Note that this method does not remove existing choices.
     * 
     * @param newValues the array holding the new values
     */
    public void addSourceElements(E[] newValues) {
	// The array is wrapped rather than walked, so the collection overload adds it with a single
	// refilter.
	addSourceElements(Arrays.asList(newValues));
    }

    /**
     * Sets the elements of the source list of choices using the values of the
     * given collection.
     * 
     * @param newValues the collection holding the new values
     */
    public void setSourceElements(Collection<? extends E> newValues) {
	clearSourceListModel();
	addSourceElements(newValues);
    }

    /**
     * Sets a prototype display value for the source list.
     * 
     * @param prototypeValue the element value to use in displaying the list
     *            width
     */
    public void setSourcePrototypeDisplayValue(E prototypeValue) {
	sourceList.setPrototypeCellValue(prototypeValue);
    }

    /**
     * Clears the destination list of choices.
     */
    public void clearDestinationListModel() {
	destListModel.clear();
    }

    /**
     * Adds the given collection of elements to the destination list of choices.
     * <p>
     * Note that this method does not remove existing choices.
     * 
     * @param newValues the collection holding the new values
     */
    public void addDestinationElements(Collection<? extends E> newValues) {
	fillListModel(destListModel, newValues);
    }

    /**
     * Adds the given array of elements to the destination list of choices.
     * <p>
     * Note that this method does not remove existing choices.
     * 
     * @param newValues the array holding the new values
     */
    public void addDestinationElements(E[] newValues) {
	addDestinationElements(Arrays.asList(newValues));
    }

    /**
     * Sets the elements of the destination list of choices using the values of
     * the given collection.
     * 
     * @param newValues the collection holding the new values
     */
    public void setDestinationElements(Collection<? extends E> newValues) {
	clearDestinationListModel();
	addDestinationElements(newValues);
    }

    /**
     * Gets the number of source elements.
     * 
     * @return the number of source elements.
     */
    public int sourceElementsSize() {
	return sourceListModel.getSize();
    }

    /**
     * Gets the number of destination elements.
     * 
     * @return the number of destination elements.
     */
    public int destinationElementsSize() {
	return destListModel.getSize();
    }

    /**
     * Sets a prototype display value for the destination list.
     * 
     * @param prototypeValue the element value to use in displaying the list
     *            width
     */
    public void setDestinationPrototypeDisplayValue(E prototypeValue) {
	destList.setPrototypeCellValue(prototypeValue);
    }

    /**
     * Gets an iterator to the source.
     * 
     * @return a iterator to the source.
     */
    public Iterator<E> sourceIterator() {
	return sourceListModel.iterator();
    }

    /**
     * Gets an iterator to the destination.
     * 
     * @return a iterator to the destination.
     */
    public Iterator<E> destinationIterator() {
	return destListModel.iterator();
    }

    /**
     * Sets the cell renderer for the source list of choices.
     * 
     * @param newValue the new cell renderer
     */
    public void setSourceCellRenderer(ListCellRenderer<? super E> newValue) {
	sourceList.setCellRenderer(newValue);
    }

    /**
     * Gets the cell renderer used for the source list of choices.
     * 
     * @return the renderer currently used
     */
    public ListCellRenderer<? super E> getSourceCellRenderer() {
	return sourceList.getCellRenderer();
    }

    /**
     * Sets the cell renderer for the destination list of choices.
     * 
     * @param newValue the new cell renderer
     */
    public void setDestinationCellRenderer(ListCellRenderer<? super E> newValue) {
	destList.setCellRenderer(newValue);
    }

    /**
     * Gets the cell renderer used for the destination list of choices.
     * 
     * @return the renderer currently used
     */
    public ListCellRenderer<? super E> getDestinationCellRenderer() {
	return destList.getCellRenderer();
    }

    /**
     * Adds a list data listener to the source list.
     * 
     * @param listDataListener the listener to add
     */
    public void addSourceListDataListener(ListDataListener listDataListener) {
	sourceListModel.addListDataListener(listDataListener);
    }

    /**
     * Adds a list data listener to the destination list.
     * 
     * @param listDataListener the listener to add
     */
    public void addDestinationListDataListener(ListDataListener listDataListener) {
	destListModel.addListDataListener(listDataListener);
    }

    /**
     * Sets the visible row count for both source and destination lists.
     * 
     * @param newValue the visible row count
     */
    public void setVisibleRowCount(int newValue) {
	sourceList.setVisibleRowCount(newValue);
	destList.setVisibleRowCount(newValue);
    }

    /**
     * Gets the visible row count for the source list.
     * 
     * @return the visible row count
     */
    public int getVisibleRowCount() {
	return sourceList.getVisibleRowCount();
    }

    /**
     * Sets the selection background color for both source and destination lists.
     * 
     * @param newValue the selection background color
     */
    public void setSelectionBackground(Color newValue) {
	sourceList.setSelectionBackground(newValue);
	destList.setSelectionBackground(newValue);
    }

    /**
     * Gets the selection background color for the source list.
     * 
     * @return the selection background color
     */
    public Color getSelectionBackground() {
	return sourceList.getSelectionBackground();
    }

    /**
     * Sets the selection foreground color for both source and destination lists.
     * 
     * @param newValue the selection foreground color
     */
    public void setSelectionForeground(Color newValue) {
	sourceList.setSelectionForeground(newValue);
	destList.setSelectionForeground(newValue);
    }

    /**
     * Gets the selection foreground color for the source list.
     * 
     * @return the selection foreground color
     */
    public Color getSelectionForeground() {
	return sourceList.getSelectionForeground();
    }

    /**
     * Clears the selected elements of the source list
     */
    private void clearSourceSelected() {
	// The selected values are captured before removal starts. Each removal refilters and fires a
	// change, and that would shift the indices the selection refers to.
	List<E> selected = sourceList.getSelectedValuesList();
	for (E selectedElement : selected) {
	    sourceListModel.removeElement(selectedElement);
	}
	// The cleared selection leaves no stale indices pointing at elements that slid into the
	// removed positions.
	sourceList.getSelectionModel().clearSelection();
    }

    /**
     * Clears the selected elements of the destination list
     */
    private void clearDestinationSelected() {
	List<E> selected = destList.getSelectedValuesList();
	for (E selectedElement : selected) {
	    destListModel.removeElement(selectedElement);
	}
	destList.getSelectionModel().clearSelection();
    }

    /**
     * Sets up the panel the first time the panel is constructed.
     */
    private void initScreen() {
	setBorder(BorderFactory.createEtchedBorder());

	// Grid columns are 0 for the source, 1 for the buttons and 2 for the destination. Rows are 0
	// for the label, 1 for the filter and 2 to 3 for the list.
	setLayout(new GridBagLayout());

	sourceListModel = new SortedFilteredListModel();
	sourceList = new FilteredJList(sourceListModel);
	sourceLabel = new JLabel(DEFAULT_SOURCE_CHOICE_LABEL);
	add(sourceLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.NONE, EMPTY_INSETS,
					0, 0));
	add(sourceList.getFilterField(), new GridBagConstraints(0, 1, 1, 1, 1.0,
								0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL,
								EMPTY_INSETS, 0, 0));
	JScrollPane jScrollPaneSource = new JScrollPane(sourceList);
	// Both scroll panes ask for 240 by 200, so the two lists start the same size.
	jScrollPaneSource.setPreferredSize(new Dimension(240, 200));
	// The list spans rows 2 and 3, so the add and remove buttons each take one of those rows
	// beside it. The weightx of 0.5 on each list splits spare width evenly, and the buttons take
	// none.
	add(jScrollPaneSource,
	    new GridBagConstraints(0, 2, 1, 2, 0.5, 1.0,
				   GridBagConstraints.CENTER,
				   GridBagConstraints.BOTH, EMPTY_INSETS,
				   0, 0));
	// NOTE: To the right of the source panel is the add button

	addButton = new JButton(ADD_BUTTON_LABEL);
	add(addButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0,
					      GridBagConstraints.CENTER,
					      GridBagConstraints.NONE,
					      new Insets(0, 5, 0, 5), 0, 0));
	addButton.addActionListener(new AddListener());

	// The first click of a double click has already selected the row, so doClick moves that
	// selection through AddListener.
	sourceList.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() >= 2) {
		    addButton.doClick();
		}
	    }
	});

	// NOTE: Below the add button by default is the remove button
	removeButton = new JButton(REMOVE_BUTTON_LABEL);
	add(removeButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0,
						 GridBagConstraints.CENTER,
						 GridBagConstraints.NONE,
						 new Insets(0, 5, 0, 5), 0, 0));
	removeButton.addActionListener(new RemoveListener());

	// NOTE: Now the destination panel by default shows to the right of the
	// buttons

	destListModel = new SortedFilteredListModel();
	destList = new FilteredJList(destListModel);

	// This mirrors the source list: a double click in the destination runs RemoveListener on the
	// current selection.
	destList.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() >= 2) {
		    removeButton.doClick();
		}
	    }
	});

	destLabel = new JLabel(DEFAULT_DEST_CHOICE_LABEL);
	add(destLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					      GridBagConstraints.CENTER,
					      GridBagConstraints.NONE, EMPTY_INSETS,
					      0, 0));
	add(destList.getFilterField(), new GridBagConstraints(2, 1, 1, 1, 1.0,
							      0.0,
							      GridBagConstraints.CENTER,
							      GridBagConstraints.HORIZONTAL,
							      EMPTY_INSETS, 0, 0));
	JScrollPane jScrollPaneDestination = new JScrollPane(destList);
	jScrollPaneDestination.setPreferredSize(new Dimension(240, 200));
	add(jScrollPaneDestination,
	    new GridBagConstraints(2, 2, 1, 2, 0.5, 1.0,
				   GridBagConstraints.CENTER,
				   GridBagConstraints.BOTH, EMPTY_INSETS,
				   0, 0));
    }

    /**
     * Moves the selected elements of the source list to the destination list.
     */
    private class AddListener implements ActionListener {

	/**
	 * The order matters. The selection is read first, because clearSourceSelected empties it. The
	 * destination selection is cleared before inserting, since new elements shift its indices.
	 */
	public void actionPerformed(ActionEvent e) {
	    List<E> selected = sourceList.getSelectedValuesList();
	    destList.clearSelection();
	    // Only elements visible under the source filter can be selected, so only those move. A
	    // moved element hidden by the destination filter goes into its backing set without
	    // showing.
	    addDestinationElements(selected);
	    // An element that compares equal to one already in the destination is not added there, but
	    // it is still removed here.
	    clearSourceSelected();
	}
    }

    /**
     * Moves the selected elements of the destination list to the source list.
     */
    private class RemoveListener implements ActionListener {

	/**
	 * This is the reverse of AddListener, with the same ordering reasons.
	 */
	public void actionPerformed(ActionEvent e) {
	    List<E> selected = destList.getSelectedValuesList();
	    sourceList.clearSelection();
	    addSourceElements(selected);
	    clearDestinationSelected();
	}
    }

    /**
     * Maintains the list model in ascending order as if backed by a TreeSet and
     * provides a filter to remove anything not matching a the filter string.
     */
    private class SortedFilteredListModel extends AbstractListModel<E> {

	/**
	 * listModel holds every element. filteredListModel is the subset matching filterString and is
	 * what the JList sees. Both are ordered and deduplicated by compareTo.
	 */
	SortedSet<E> listModel;
	SortedSet<E> filteredListModel;
	String filterString;

	public SortedFilteredListModel() {
	    listModel = new TreeSet<>();
	    filteredListModel = new TreeSet<>();
	    filterString = "";
	}

	/**
	 * Returns the size of the filtered model, not of the backing model.
	 * 
	 * @return the size of the filtered model.
	 */
	public int getSize() {
	    // JList indices refer to the filtered set. Iterators, contains, first and last refer to
	    // the full set.
	    return filteredListModel.size();
	}

	/**
	 * Returns the element at the given index.
	 * 
	 * @return the element at the given index.
	 */
	public E getElementAt(int index) {
	    // This walks the sorted set, so each call costs O(index). The index must be in 0 to
	    // getSize() - 1; otherwise next() throws NoSuchElementException.
	    Iterator<E> it = filteredListModel.iterator();
	    for (int i = 0; i < index; ++i) {
		it.next();
	    }
	    return it.next();
	}

	/**
	 * Adds the element to the backing model.
	 * 
	 * @param element the element to add.
	 */
	public void add(E element) {
	    // The view is rebuilt and listeners notified only when the set actually changed.
	    if (listModel.add(element)) {
		refilter();
	    }
	}

	/**
	 * Adds the elements to the backing model.
	 * 
	 * @param elements the elements to add.
	 */
	public void addAll(Collection<? extends E> elements) {
	    listModel.addAll(elements);
	    refilter();
	}

	/**
	 * Clears the backing model.
	 */
	public void clear() {
	    listModel.clear();
	    refilter();
	}

	/**
	 * Tests whether the backing model contains the element.
	 * 
	 * @param element the element to look for.
	 * @return whether the backing model contains the element.
	 */
	public boolean contains(E element) {
	    return listModel.contains(element);
	}

	/**
	 * Returns the first element from the backing model.
	 * 
	 * @return the first element from the backing model.
	 */
	public E firstElement() {
	    // TreeSet.first and last throw NoSuchElementException when the backing set is empty.
	    return listModel.first();
	}

	/**
	 * Returns the iterator for the backing model.
	 * 
	 * @return the iterator for the backing model.
	 */
	public Iterator<E> iterator() {
	    return listModel.iterator();
	}

	/**
	 * Returns the last element from the backing model.
	 * 
	 * @return the last element from the backing model.
	 */
	public E lastElement() {
	    return listModel.last();
	}

	/**
	 * Remove an element from the backing model.
	 * 
	 * @param element the element to remove.
	 * @return whether the element was successfully removed.
	 */
	public boolean removeElement(E element) {
	    boolean removed = listModel.remove(element);
	    if (removed) {
		refilter();
	    }
	    return removed;
	}

	/**
	 * Sets the filter string for all future refilters.
	 */
	public void setFilterString(String filterString) {
	    // A null filter becomes "", which every value contains, so everything is shown. This
	    // method does not refilter; the caller must.
	    if (filterString == null) {
		this.filterString = "";
	    } else {
		this.filterString = filterString;
	    }
	}

	/**
	 * Rebuilds the filtered model view.
	 */
	private void refilter() {
	    filteredListModel.clear();
	    Iterator<E> it = listModel.iterator();
	    while (it.hasNext()) {
		E element = it.next();
		// The match is a case-insensitive substring test on both sides. For example, filter "ab"
		// keeps "xAbc", and "" keeps all. A null filterable value throws NullPointerException.
		if (element.getFilterableValue().toUpperCase().contains(
						       filterString.toUpperCase())) {
		    filteredListModel.add(element);
		}
	    }
	    // A single contents-changed event tells the JList to repaint from the rebuilt set.
	    fireContentsChanged(this, 0, getSize());
	}
    }

    /**
     * The overriden list used to utilise {@link SortedFilteredListModel} and
     * provide a filtering text field.
     */
    private class FilteredJList extends JList<E> {

	/**
	 * A filter field on this list
	 */
	private class FilterField extends JTextField implements DocumentListener {

	    public FilterField(int width) {
		super(width);
		getDocument().addDocumentListener(this);
	    }

	    private void refilter() {
		// This cast relies on setModel only ever accepting SortedFilteredListModel.
		SortedFilteredListModel model = (SortedFilteredListModel) getModel();
		model.setFilterString(getText());
		// The selection is cleared before rebuilding, because the filtered indices will point to
		// different elements afterwards.
		FilteredJList.this.clearSelection();
		model.refilter();
	    }

	    /**
	     * Every document edit, including each keystroke, rebuilds the filtered view immediately.
	     */
	    public void changedUpdate(DocumentEvent e) {
		refilter();
	    }

	    public void insertUpdate(DocumentEvent e) {
		refilter();
	    }

	    public void removeUpdate(DocumentEvent e) {
		refilter();
	    }
	}

	/**
	 * DEFAULT_FIELD_WIDTH is a compile-time constant, so using it before its declaration yields 20
	 * columns.
	 */
	private FilterField filterField = new FilterField(DEFAULT_FIELD_WIDTH);

	private final static int DEFAULT_FIELD_WIDTH = 20;

	/**
	 * Create the list with an empty sorted filter list model
	 */
	private FilteredJList() {
	    this(new SortedFilteredListModel());
	}

	/**
	 * Create the list with values in the sorted filter list model
	 */
	public FilteredJList(SortedFilteredListModel sortedFilteredListModel) {
	    super(sortedFilteredListModel);
	}

	/**
	 * Change the model to one which supports sorting and filtering
	 */
	public void setModel(ListModel<E> m) {
	    // Any other model type throws ClassCastException, because filtering depends on this model.
	    SortedFilteredListModel sortedFilteredListModel = (SortedFilteredListModel) m;
	    super.setModel(sortedFilteredListModel);
	}

	/**
	 * @return the filter field component
	 */
	public JTextField getFilterField() {
	    return filterField;
	}

    }
}
