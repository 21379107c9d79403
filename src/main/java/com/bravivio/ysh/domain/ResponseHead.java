/*
 * Serializable holder of trans_code, ret_code and ret_mesg strings, each null until set. Because
 * ret_code is a String, callers must compare it with equals rather than ==.
 */
package com.bravivio.ysh.domain;

import java.io.Serializable;

public class ResponseHead implements Serializable {

	private static final long serialVersionUID = 1L;

	private String trans_code;
	private String ret_code;
	private String ret_mesg;
	
	
	public String getTrans_code() {
		return trans_code;
	}

	public void setTrans_code(String trans_code) {
		this.trans_code = trans_code;
	}

	public String getRet_code() {
		return ret_code;
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public String getRet_mesg() {
		return ret_mesg;
	}

	public void setRet_mesg(String ret_mesg) {
		this.ret_mesg = ret_mesg;
	}
	
}
