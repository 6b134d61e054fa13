/*
 * Serializable picker entry whose name, pinyin and sort letter all start null and are set only
 * through the setters; none of these fields is derived from another here.
 */
package com.quareto.sociax.t4.model;

import java.io.Serializable;

/**
 * A place in a city/area picker: its name, the pinyin of the name, and the letter it sorts under.
 */
public class ModelCityInfo implements Serializable {

	private String name;
	private String name_pinyin;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName_pinyin() {
		return name_pinyin;
	}

	public void setName_pinyin(String name_pinyin) {
		this.name_pinyin = name_pinyin;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
