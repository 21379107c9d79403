package com.bravivio.ysh.city;

/** A city in the city picker: its name and the key it sorts by ("@" first, "#" last, else its pinyin letters). */
public class SortModel {

	private final String name;
	private final String nameSort;

	public SortModel(String name, String nameSort) {
		this.name = name;
		this.nameSort = nameSort;
	}

	public String getName() {
		return name;
	}

	public String getNameSort() {
		return nameSort;
	}
}
