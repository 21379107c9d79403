/*
 * Serializable holder of one entry's app_name, evaluation_content, evaluation_score and
 * evaluation_time, each a string with a plain getter and setter and null until set.
 */
package com.bravivio.ysh.domain;

import java.io.Serializable;

public class Pingjialist_Info implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String app_name;
	private String evaluation_content;
	/**
	 * The score is text, so averaging or sorting scores needs parsing first; as strings, "10"
	 * sorts before "9".
	 */
	private String evaluation_score;
	private String evaluation_time;
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public String getEvaluation_time() {
		return evaluation_time;
	}
	public void setEvaluation_time(String evaluation_time) {
		this.evaluation_time = evaluation_time;
	}
	public String getEvaluation_score() {
		return evaluation_score;
	}
	public void setEvaluation_score(String evaluation_score) {
		this.evaluation_score = evaluation_score;
	}
	public String getEvaluation_content() {
		return evaluation_content;
	}
	public void setEvaluation_content(String evaluation_content) {
		this.evaluation_content = evaluation_content;
	}
	
	


}
