package com.solsadex.util.swing.table;

import com.solsadex.basic.misc.StringUtil;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

/**
 * Per-column text filter: keeps the rows whose text in the column contains the given text,
 * ignoring case and accents.
 */
public class TextFilter {

	public static RowFilter<TableModel, Integer> filter(final JTable table, final String text, final int viewColumn) {
		// Entries are read by model column, so the view index is converted once, when the filter
		// is built.
		final int modelColumn = table.convertColumnIndexToModel(viewColumn);
		final String wanted = normalize(text);
		return new RowFilter<TableModel, Integer>() {
			@Override
			public boolean include(final Entry<? extends TableModel, ? extends Integer> entry) {
				// A null or blank wanted text keeps every row.
				return normalize(entry.getStringValue(modelColumn)).contains(wanted);
			}
		};
	}

	private static String normalize(final String text) {
		// Both sides go through the same normalizing, so matching ignores case, accents and
		// surrounding spaces.
		return text == null ? "" : StringUtil.removeAccent(text.trim()).toLowerCase();
	}

	private TextFilter() {
	}
}
