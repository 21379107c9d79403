/*
 * Orders SortModel items by getNameSort(): "@" comes before every other key, "#" after every other
 * key, and all remaining keys follow compareTo order.
 */
package com.bravivio.ysh.city;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1,SortModel o2) {
		if(o1.getNameSort().equals(o2.getNameSort())){
			return 0;
		}else if(o1.getNameSort().equals("@")||o2.getNameSort().equals("#")){
			return -1;
		}else if(o1.getNameSort().equals("#")||o2.getNameSort().equals("@")){
			return 1;
		}else{
			return o1.getNameSort().compareTo(o2.getNameSort());
		}
	}
}
