/*
 * Models a late fee with a title, an amount that type marks as a percentage (0) or a fixed value,
 * and a term type. A shared NONE instance with id 0 stands for no fee. Static helpers measure the
 * gap between dates in days or in months, check a fee against a list of rules with HTML-marked
 * messages, and format the amount for display.
 */
package app.database;

import app.chart.InvoiceUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LateFee extends BaseRecord implements java.io.Serializable {
	/**
	 * Returned by LateFeeDao.getLateFee for id 0; its zero amount makes formatAmount return an
	 * empty string.
	 */
	public static LateFee NONE;

	static {
		NONE = new LateFee(new BigInteger("0"), "None", new BigDecimal("0"), (byte) 1, 0);
	}

	/**
	 * primary key for late Fees record
	 */
	public BigInteger lateFeeId;
	/**
	 * title of late fee
	 */
	public String title;

	/**
	 * late fee amount
	 */
	public BigDecimal amount;

	/***
	 * type of late fee amount
	 * either fixed or percentage
	 */
	public byte type;

	/**
	 * term type of the late fee
	 */
	public int termType;

	public LateFee() {
		super();
	}

	public LateFee(BigInteger lateFeeId, String title, BigDecimal amount, byte type, int termType) {
		super();

		this.lateFeeId = lateFeeId;
		this.title = title;
		this.amount = amount;
		this.type = type;
		this.termType = termType;

	}

	/**
	 * Midnight of the date's calendar day in the default time zone. Joda's LocalDate supplies the
	 * year, month and day, and the month is lowered by one because Calendar months start at 0.
	 */
	public final Date startOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		org.joda.time.LocalDate cd = new org.joda.time.LocalDate(date);

		int y = cd.getValue(0);
		int m = cd.getValue(1);
		int d = cd.getValue(2);

		cal.set(y, m - 1, d, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);


		return cal.getTime();
	}

	/**
	 * Counts whole calendar days and ignores the time of day. The result is positive when
	 * startDate is after endDate: a start on the 10th and an end on the 3rd give 7.
	 */
	public static long daysBetween(Date startDate, Date endDate) {
		org.joda.time.LocalDateTime start = new org.joda.time.LocalDateTime(startDate);
		org.joda.time.LocalDateTime end = new org.joda.time.LocalDateTime(endDate);

		return org.joda.time.Days.daysBetween(end.toLocalDate(), start.toLocalDate()).getDays();
	}

	/**
	 * Leftover days count as a whole month: Jan 1 to Mar 5 is 2 months and 4 days, giving 3.
	 * Negative parts count as 0, so an end before the start gives 0.
	 */
	public static int monthsBetween(Date startDate, Date endDate) {
		org.joda.time.LocalDateTime start = new org.joda.time.LocalDateTime(startDate);
		org.joda.time.LocalDateTime end = new org.joda.time.LocalDateTime(endDate);

		// lazily create the year-month-day period type
		org.joda.time.PeriodType periodType = org.joda.time.PeriodType.yearMonthDay();

		org.joda.time.Period diff = new org.joda.time.Period(start, end, periodType);
		return
				(diff.getYears() > 0 ? diff.getYears() * 12 : 0)
						+
						(diff.getMonths() > 0 ? diff.getMonths() : 0)
						+
						(diff.getDays() > 0 ? 1 : 0);
	}

	/**
	 * The title is required and must have 2 to 256 characters, and the amount is required; an
	 * empty list means the fee is valid.
	 */
	public static List<String> validate(LateFee lateFee) {
		List<String> errors = new ArrayList<String>();

		if (lateFee.title == null) {
			errors.add("<b>Late Fee Title</b> : Required");
		}

		if (lateFee.title != null) {
			if (lateFee.title.length() < 2 || lateFee.title.length() > 256) {
				errors.add("<b>Late Fee Title</b> : Min 2 & Max 256 Characters Allowed");
			}
		}

		if (lateFee.amount == null) {
			errors.add("<b>Late Fee Price Value</b> : Required");
		}

		return errors;
	}

	/**
	 * A zero amount shows nothing; type 0 gets a percent sign, and any other type is formatted as
	 * money.
	 */
	public String formatAmount() {
		if (amount.compareTo(BigDecimal.ZERO) == 0) {
			return "";
		}

		if (type == 0) {
			return InvoiceUtils.formatMoney(amount, false, true, false, false) + "%";
		} else {
			return InvoiceUtils.formatMoney(amount, true, true, false, false);
		}
	}

}
