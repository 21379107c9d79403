/*
 * Serializable type holding one private merchantpicture string, with no getter or setter.
 */
package com.bravivio.ysh.domain;

import java.io.Serializable;

public class HomeInfo implements Serializable {
	public static final long serialVersionUID = 1L;
    private String merchantpicture; 
    
    
}
