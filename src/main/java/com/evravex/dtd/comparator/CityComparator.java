/*
 * Sorts City objects by initial, breaking ties by name, both in String natural order; arguments
 * that are not City fail the cast.
 */
package com.evravex.dtd.comparator;

import com.evravex.common.model.City;

import java.util.Comparator;

/**
 * Orders cities by their initial, then by name.
 */
public class CityComparator implements Comparator<Object> {

	@Override
	public int compare(Object a, Object b) {
		City x = (City) a;
		City y = (City) b;
		int byInitial = x.getInitial().compareTo(y.getInitial());
		return byInitial != 0 ? byInitial : x.getName().compareTo(y.getName());
	}
}
