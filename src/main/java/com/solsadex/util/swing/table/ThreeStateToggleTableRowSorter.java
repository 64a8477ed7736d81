package com.solsadex.util.swing.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Row sorter whose column sort cycles ascending, descending, unsorted.
 * The header clicks go through {@link #threeStateSortOrder(int)}
 * ({@link DefaultColumnGroupHeaderMouseListener} calls it for the column zone only).
 */
public class ThreeStateToggleTableRowSorter<M extends TableModel> extends TableRowSorter<M> {

	public ThreeStateToggleTableRowSorter() {
		super();
	}

	public ThreeStateToggleTableRowSorter(final M model) {
		super(model);
	}

	/**
	 * Ascending, then descending, then unsorted. The column toggled becomes the first sort key.
	 *
	 * @param modelColumn the column, in model index
	 */
	public void threeStateSortOrder(final int modelColumn) {
		// Clicks on a column that is not sortable leave the sort keys unchanged.
		if (!isSortable(modelColumn)) {
			return;
		}
		// The sorter's own key list is not changed in place; a copy is edited and then set back.
		final List<SortKey> keys = new ArrayList<>(getSortKeys());
		SortOrder previous = SortOrder.UNSORTED;
		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).getColumn() == modelColumn) {
				// The column's key is removed first. It then comes back at the front with its next
				// order, or stays out when it was descending.
				previous = keys.remove(i).getSortOrder();
				break;
			}
		}
		switch (previous) {
		case ASCENDING:
			keys.add(0, new SortKey(modelColumn, SortOrder.DESCENDING));
			break;
		case DESCENDING:
			// Descending goes to unsorted, so the column simply gets no key.
			break;
		default:
			keys.add(0, new SortKey(modelColumn, SortOrder.ASCENDING));
			break;
		}
		// Adding at the front can pass the maximum; the last keys are dropped. Example: max 3,
		// keys [A, B, C], toggling D gives [D, A, B].
		while (keys.size() > getMaxSortKeys()) {
			keys.remove(keys.size() - 1);
		}
		setSortKeys(keys);
	}

	/**
	 * The header UI calls this on every click, also on the group and filter zones:
	 * the sort is driven by {@link #threeStateSortOrder(int)} instead.
	 */
	@Override
	public void toggleSortOrder(final int column) {
		// sort driven by threeStateSortOrder
	}
}
