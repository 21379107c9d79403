/*
 * Holds rewarName and rewardIntegral strings; the integral value is text and must be parsed before
 * any arithmetic.
 */
package com.bravivio.ysh.domain;

public class RewardListInfo {
	
	private String rewarName;
	private String rewardIntegral;
	
	
	public String getRewardIntegral() {
		return rewardIntegral;
	}
	public void setRewardIntegral(String rewardIntegral) {
		this.rewardIntegral = rewardIntegral;
	}
	public String getRewarName() {
		return rewarName;
	}
	public void setRewarName(String rewarName) {
		this.rewarName = rewarName;
	}

}
