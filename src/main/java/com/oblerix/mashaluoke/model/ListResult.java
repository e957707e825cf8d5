/*
 * Pairs a summary string with a generic list of items.
 */
package com.oblerix.mashaluoke.model;

import java.io.Serializable;
import java.util.List;

public class ListResult<T> implements Serializable {
	public String summary;
	public List<T> items;
}
