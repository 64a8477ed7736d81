package com.solsadex.basic.misc;

import java.io.Serializable;
import java.sql.Date;

/**
 * class <b>DateRange</b><br>
 * Range sur une date : les N derniers/prochains jours, mois, annees, entre deux dates, avant ou apres une date.<br/>
 */
public class DateRange implements Serializable {

	public enum Type {
		NULL,
		EMPTY,
		LAST_DAY,
		LAST_MONTH,
		LAST_YEAR,
		NEXT_DAY,
		NEXT_MONTH,
		NEXT_YEAR,
		BETWEEN,
		BEFORE,
		AFTER
	}

	public DateRange() {
		this(Type.NULL, ValuesConstants.NULL_INT, null, null);
	}

	/** Les N (since) derniers/prochains jours, mois ou annees. */
	public DateRange(Type type, int since) {
		this(type, since, null, null);
	}

	/** Avant (BEFORE : date de fin) ou apres (AFTER : date de debut) une date ; EMPTY sans date. */
	public DateRange(Type type, Date date) {
		// Only AFTER keeps the date, as begin, and only BEFORE keeps it, as end. Any other type
		// drops it.
		this(type, ValuesConstants.NULL_INT, type == Type.AFTER ? date : null, type == Type.BEFORE ? date : null);
	}

	/** Entre deux dates. */
	public DateRange(Date beginDate, Date endDate) {
		this(Type.BETWEEN, ValuesConstants.NULL_INT, beginDate, endDate);
	}

	/**
	 * Inconsistent input turns the type into NULL: a count type without since, BETWEEN missing a
	 * date, BEFORE without an end date, or AFTER without a begin date. The fields keep the given
	 * values even then.
	 */
	private DateRange(Type type, int since, Date beginDate, Date endDate) {
		this.since = since;
		this.beginDate = beginDate;
		this.endDate = endDate;
		// A null type counts as NULL.
		Type type2Set = type == null ? Type.NULL : type;
		switch (type2Set) {
		case LAST_DAY:
		case LAST_MONTH:
		case LAST_YEAR:
		case NEXT_DAY:
		case NEXT_MONTH:
		case NEXT_YEAR:
			if (ValuesConstants.isNull(since)) type2Set = Type.NULL;
			break;
		case BETWEEN:
			if (beginDate == null || endDate == null) type2Set = Type.NULL;
			break;
		case BEFORE:
			if (endDate == null) type2Set = Type.NULL;
			break;
		case AFTER:
			if (beginDate == null) type2Set = Type.NULL;
			break;
		default:
			break;
		}
		this.type = type2Set;
	}

	public Type getType() {
		return type;
	}

	public int getSince() {
		return since;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	private final Type type;
	private final int since;
	private final Date beginDate;
	private final Date endDate;
}
