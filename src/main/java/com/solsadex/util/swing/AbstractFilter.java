package com.solsadex.util.swing;

import com.solsadex.basic.misc.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

/**
 * A filter can be used to rule the items that it should keep and the ones that
 * it should dismiss.
 *
 * @param <T> the type of items
 */
public abstract class AbstractFilter<T> {
	/**
	 * Creates a filter which includes the given item only if any of the filter
	 * menbers include it. It is the union of the filters.
	 *
	 * @param <T>     the type of items
	 * @param filters the array of filter objects to use (either overlapping or not)
	 * @return the composite filter object
	 */
	@SafeVarargs
	public static <T> AbstractFilter<T> orFilter(final AbstractFilter<T>... filters) {
		return orFilter(Arrays.asList(filters));
	}

	/**
	 * Creates a filter which includes the given item only if any of the filter
	 * menbers include it. It is the union of the filters.
	 *
	 * @param <T>     the type of items
	 * @param filters the Iterable object containing the filters to use (either
	 *                overlapping or not)
	 * @return the composite filter object
	 */
	public static <T> AbstractFilter<T> orFilter(final Iterable<? extends AbstractFilter<? super T>> filters) {
		// The members are copied when the filter is built, so later changes to the iterable are
		// not seen. A null member throws IllegalArgumentException.
		return new OrFilter<>(filters);
	}

	/**
	 * Creates a filter which includes the given item only if all of the filter
	 * menbers include it. It is the intersection of the filters.
	 *
	 * @param <T>     the type of items
	 * @param filters the array of filter objects to use (either overlapping or not)
	 * @return the composite filter object
	 */
	@SafeVarargs
	public static <T> AbstractFilter<T> andFilter(final AbstractFilter<T>... filters) {
		return andFilter(Arrays.asList(filters));
	}

	/**
	 * Creates a filter which includes the given item only if all of the filter
	 * menbers include it. It is the intersection of the filters.
	 *
	 * @param <T>     the type of items
	 * @param filters the Iterable object containing the filters to use (either
	 *                overlapping or not)
	 * @return the composite filter object
	 */
	public static <T> AbstractFilter<T> andFilter(final Iterable<? extends AbstractFilter<? super T>> filters) {
		// With no members, this filter includes every item; an empty orFilter includes none.
		return new AndFilter<>(filters);
	}

	/**
	 * Creates a filter which generates the inverse of the given filter
	 *
	 * @param <T>    the type of items
	 * @param filter the filter object to invert
	 * @return the inverted filter
	 */
	public static <T> AbstractFilter<T> notFilter(final AbstractFilter<? super T> filter) {
		return new NotFilter<>(filter);
	}

	/**
	 * Creates a {@link StringFilter} to use
	 *
	 * @param <T>    the type of items
	 * @param string the string to find within the item texts
	 * @return the created {@link StringFilter} object
	 */
	public static <T> AbstractFilter<T> stringFilter(final String string) {
		// An empty string matches every item, because every text contains "". A null string throws
		// IllegalArgumentException.
		return new StringFilter<>(string);
	}

	/**
	 * Creates a filter which includes everything by generating <b>true</b> for all
	 * items.
	 *
	 * @param <T> the type of items
	 * @return the filter object to use
	 */
	public static <T> AbstractFilter<T> alwaysTrueFilter() {
		return new AlwaysTrueFilter<>();
	}

	/**
	 * Creates a filter which excludes everything by generating <b>false</b> for all
	 * items.
	 *
	 * @param <T> the type of items
	 * @return the filter object to use
	 */
	public static <T> AbstractFilter<T> alwaysFalseFilter() {
		return new AlwaysFalseFilter<>();
	}

	/**
	 * Decides whether the given value is kept by the filter.
	 *
	 * @param value the value to filter on
	 * @return true if the value is to be included, false if it must be filtered out
	 */
	public abstract boolean include(T value);

	/**
	 * Creates a filter which is <b>true</b> for all items.
	 *
	 * @param <T> the type of items
	 */
	private static class AlwaysTrueFilter<T> extends AbstractFilter<T> {
		@Override
		public boolean include(final T value) {
			return true;
		}
	}

	/**
	 * Creates a filter which is <b>false</b> for all items.
	 *
	 * @param <T> the type of items
	 */
	private static class AlwaysFalseFilter<T> extends AbstractFilter<T> {
		@Override
		public boolean include(final T value) {
			return false;
		}
	}

	/**
	 * Creates a composite filter which is the union of the filters. It returns
	 * <b>true</b> if at least one sub-filter returns <b>true</b>.
	 *
	 * @param <T> the type of items
	 */
	private static class OrFilter<T> extends AbstractFilter<T> {
		/**
		 * Set up the possible sub-filters
		 *
		 * @param filters the sub-filters
		 */
		OrFilter(final Iterable<? extends AbstractFilter<? super T>> filters) {
			// Copies each member eagerly. The first null aborts construction.
			for (final AbstractFilter<? super T> filter : filters) {
				if (filter == null) {
					throw new IllegalArgumentException("Filter must be non-null");
				}
				this.filters.add(filter);
			}
		}

		/**
		 * Returns <b>true</b> if at least one sub-filter returns <b>true</b>.
		 *
		 * @param value the value to filter on
		 * @return true if the value is to be included, false if it must be filtered out
		 */
		@Override
		public boolean include(final T value) {
			// Stops at the first including member, so later members are not evaluated. With no
			// members, the result is false.
			for (final AbstractFilter<? super T> filter : filters) {
				if (filter.include(value)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Package-private so that AndFilter can reuse the list built by this constructor.
		 */
		List<AbstractFilter<? super T>> filters = new ArrayList<>();
	}

	/**
	 * Creates a composite filter which is the intersection of the filters. It
	 * returns <b>true</b> only if all sub-filters return <b>true</b>.
	 *
	 * @param <T> the type of items
	 */
	private static class AndFilter<T> extends OrFilter<T> {
		/**
		 * Set up the possible sub-filters
		 *
		 * @param filters the sub-filters
		 */
		private AndFilter(final Iterable<? extends AbstractFilter<? super T>> filters) {
			super(filters);
		}

		/**
		 * Returns <b>true</b> only if all sub-filters return <b>true</b>.
		 *
		 * @param value the value to filter on
		 * @return true if the value is to be included, false if it must be filtered out
		 */
		@Override
		public boolean include(final T value) {
			// Stops at the first excluding member. With no members, the result is true.
			for (final AbstractFilter<? super T> filter : filters) {
				if (!filter.include(value)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Return the inverted filter
	 *
	 * @param <T> the type of items
	 */
	private static class NotFilter<T> extends AbstractFilter<T> {
		/**
		 * Set up the filter to invert
		 *
		 * @param filter the filter to invert
		 */
		private NotFilter(final AbstractFilter<? super T> filter) {
			if (filter == null) {
				throw new IllegalArgumentException("filter must be non-null");
			}
			this.filter = filter;
		}

		/**
		 * Inverts the returned value by the filter to invert
		 *
		 * @param value the value to filter on
		 * @return true if the value is to be included, false if it must be filtered out
		 */
		@Override
		public boolean include(final T value) {
			return !filter.include(value);
		}

		private AbstractFilter<? super T> filter;
	}

	/**
	 * Uses the {@link String#contains(CharSequence)} method to filter the value.
	 * Before comparison both strings are converted to lower case and normalized
	 * for accentuation.
	 *
	 * @param <T> the type of items
	 */
	private static class StringFilter<T> extends AbstractFilter<T> {

		/**
		 * @param string the string to find within the item texts
		 */
		private StringFilter(final String string) {
			if (string == null) {
				throw new IllegalArgumentException("string must be non-null");
			}
			this.string = string;
		}

		/**
		 * Converts both string to lower case and removes the accenuation characters
		 *
		 * @param value the value to filter on
		 * @return true if the value is to be included, false if it must be filtered out
		 */
		@Override
		public boolean include(final T value) {
			// An empty key skips normalization and stays "", so it matches everything.
			String lKey = "";
			if (!string.isEmpty()) {
				lKey = normalizationResultsMap.get(string);
				if (lKey == null) {
					lKey = StringUtil.removeAccent(string).toLowerCase();
					normalizationResultsMap.put(string, lKey);
				}
			}
			String lValue = "";
			// A null value throws NullPointerException at toString.
			if (value.toString() != null && !value.toString().isEmpty()) {
				lValue = normalizationResultsMap.get(value.toString());
				if (lValue == null) {
					lValue = StringUtil.removeAccent(value.toString()).toLowerCase();
					normalizationResultsMap.put(value.toString(), lValue);
				}
			}
			return lValue.contains(lKey);
		}

		/**
		 * This cache is shared by all StringFilter instances and holds both keys and item texts.
		 * Weak keys let entries disappear once the string is unreferenced, which is why a missing
		 * entry is always recomputed.
		 */
		private static final WeakHashMap<String, String> normalizationResultsMap = new WeakHashMap<String, String>();
		private String string;
	}
}
