package com.bravivio.ysh.domain;

import java.io.Serializable;

/**
 * A province of the city list (10004).
 */
public class City_father implements Serializable {

	private static final long serialVersionUID = 1L;

}
