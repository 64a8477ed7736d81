/*
 * Measures the time from an epoch-millisecond instant to now in the system default zone and
 * renders it as text. The factory stores two calendar Periods and a Duration that setDuration
 * splits into unit fields, and toString reads those fields and periods. Instances made with new
 * have null periods, so setPeriodBetween must be called before toString.
 */
package com.solsadex.basic.misc;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

public class DurationWithTimeUse {

	private Period periodBetween;
	private Period elapsedPeriod;
	private long d;
	private long h;
	private long m;
	private long s;
	private long ms;
	private long ns;

	/**
	 * Retourne une durée entre maintenant et la date (en millisecondes) passée en paramètre
	 */
public static DurationWithTimeUse getDurationWithTimeBetweenNowAnd(long duration) {
	DurationWithTimeUse result = new DurationWithTimeUse();
	LocalDate today = LocalDate.now();
	Instant nowInstant = Instant.now();
	Date dateToCompare = new Date(duration);
	Instant instantToCompare = dateToCompare.toInstant();
	ZonedDateTime zdt = instantToCompare.atZone(ZoneId.systemDefault());
	LocalDate birthday = zdt.toLocalDate();
	result.setPeriodBetween(Period.between(birthday, today));
	ZonedDateTime nowZdt = nowInstant.atZone(ZoneId.systemDefault());
	LocalDate lastFullDay = nowZdt.toLocalDate();
	// Before today's clock reaches the instant's clock time, the current day is incomplete and is
	// dropped: an instant three days ago at 18:00, read at 09:00, gives periodBetween 3 days but
	// elapsedPeriod 2 days.
	if (nowZdt.toLocalTime().isBefore(zdt.toLocalTime())) { lastFullDay = lastFullDay.minusDays(1); }
	result.elapsedPeriod = Period.between(birthday, lastFullDay);
	result.setDuration(Duration.between(instantToCompare, nowInstant));
	return result;
}

	/**
	 * Décompose la durée en jours, heures, minutes, secondes, millisecondes et nanosecondes
	 */
	public void setDuration(Duration duration) {
		// Each step strips the whole units just read, so for a non-negative duration each later
		// field stays below its unit: 1 day 1 h 1 min 1 s 1 ms 5 ns gives d=1, h=1, m=1, s=1,
		// ms=1, ns=5.
		Duration dur = duration;
		d = dur.toDays();
		dur = dur.minusDays(d);
		h = dur.toHours();
		dur = dur.minusHours(h);
		m = dur.toMinutes();
		dur = dur.minusMinutes(m);
		s = dur.getSeconds();
		dur = dur.minusSeconds(s);
		ms = dur.toMillis();
		dur = dur.minusMillis(ms);
		ns = dur.toNanos();
	}

	public void setPeriodBetween(Period period) {
		this.periodBetween = period;
	}

	public Period getPeriodBetween() {
		return this.periodBetween;
	}

	public long getHours() {
		return this.h;
	}
	public long getMinutes() {
		return this.m;
	}
	public long getSeconds() {
		return this.s;
	}
	public long getMilliSeconds() { 
		return this.ms;
	}
	public long getNanoSeconds() { 
		return this.ns;
	} 

	public String toString() {
		StringBuilder sb = new StringBuilder();
		boolean sbIsVirgin = true;
		// elapsedPeriod, set only by the factory, wins over periodBetween. Hours come from the
		// duration, and minutes and smaller print only when no year, month, day or hour did, so 2
		// days 3 h 5 min gives 2 days 3 Hours.
		Period p = elapsedPeriod != null ? elapsedPeriod : getPeriodBetween();
		if(p.getYears()>0) { sb.append(p.getYears());sb.append(" years ");sbIsVirgin=false;} 
		if(p.getMonths()>0) { sb.append(p.getMonths());sb.append(" months ");sbIsVirgin=false;} 
		if(p.getDays()>0) { sb.append(p.getDays());sb.append(" days ");sbIsVirgin=false;} 
		if(getHours()>0) { sb.append(getHours());sb.append(" Hours ");sbIsVirgin=false;} 
		if(sbIsVirgin) {
			if(getMinutes()>0) { sb.append(getMinutes());sb.append(" minutes ");} 
			if(getSeconds()>0) { sb.append(getSeconds());sb.append(" seconds ");} 
			if(getMilliSeconds()>0) { sb.append(getMilliSeconds());sb.append(" milli-seconds ");} 
			if(getNanoSeconds()>0) { sb.append(getNanoSeconds());sb.append(" nano-seconds ");} 
		}
		return sb.toString();
	}
}
