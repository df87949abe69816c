/*
 * Orders maps by their "sortLetters" string: "@" before every other value, "#" after every other
 * value, the rest by String.compareTo; e.g. "A" sorts before "B" but after "@".
 */
package com.velvanix.lejiong.utils;

import java.util.Comparator;
import java.util.Map;

public class PinyinComparator implements Comparator<Object> {

	@Override
	public int compare(Object object1, Object object2) {
		Map map1 = (Map) object1;
		Map map2 = (Map) object2;
		String str1 = (String) map1.get("sortLetters");
		String str2 = (String) map2.get("sortLetters");
		if ( str1.equals(str2) ) {
			return 0;
		}
   	 	
		if ( str1.equals("@") || str2.equals("#") ) {  
   	 		return -1; 
		}else if( str1.equals("#") || str2.equals("@") ) {  
   	 		return 1;  
   	 	}else{  
   	 		return str1.compareTo(str2);  
   	 	}   				 
	}
}
