/*
 * Holds one package-private method, initpopu, which does nothing when called.
 */
package com.bravivio.ysh.util;

public class UtilView {
	
	void initpopu()
	{
	}
}
