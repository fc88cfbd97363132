package com.brirelin.core.util.sort;

import com.brirelin.core.rule.FormulaExpression;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Compares the cells of a table column, i.e. the formulas of the column, by their results. The
 * results are compared as numbers, dates or Strings, after the class given; results that are no
 * such value and empty cells come first.
 */
public class TableColumnComparator implements Comparator {
	/**
	 * The form of dates that are Strings, as XML Schema writes them.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private Class _resultClass;

	private boolean _ascending;

	/**
	 * @param resultClass Number, Date or String: how the results are compared
	 * @param column the model column of the cells (the cells are handed over already)
	 * @param ascending false to reverse the order
	 */
	public TableColumnComparator(Class resultClass, int column, boolean ascending) {
		_resultClass = resultClass;
		_ascending = ascending;
	}

	public int compare(Object left, Object right) {
		Comparable leftValue = toValue(left);
		Comparable rightValue = toValue(right);
		int result;
		if (leftValue == null || rightValue == null) {
			result = (leftValue == null ? 0 : 1) - (rightValue == null ? 0 : 1);
		} else {
			result = leftValue.compareTo(rightValue);
		}
		return _ascending ? result : -result;
	}

	/**
	 * @return the result of the formula as the value the result class asks for, or null
	 */
	private Comparable toValue(Object cell) {
		Object result = cell instanceof FormulaExpression ? ((FormulaExpression) cell).getCachedResult() : cell;
		if (result == null) {
			return null;
		}
		if (Number.class.isAssignableFrom(_resultClass)) {
			if (result instanceof Number) {
				return new Double(((Number) result).doubleValue());
			}
			try {
				return Double.valueOf(result.toString().trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		if (Date.class.isAssignableFrom(_resultClass)) {
			if (result instanceof Date) {
				return (Date) result;
			}
			try {
				return new SimpleDateFormat(DATE_FORMAT).parse(result.toString().trim());
			} catch (ParseException e) {
				return null;
			}
		}
		return result.toString().toLowerCase();
	}
}
