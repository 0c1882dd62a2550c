/*
 * Holds one promotion as the server sends it and answers, from the device clock, where the present
 * moment falls in its sign-up window and in its run window. Each window has a before, an inside
 * and an after check, and each call reads System.currentTimeMillis afresh, so the answers change
 * as time passes.
 */
package com.torbeno.android.hotshop.domain.vo;

import java.util.List;

/**
 * A promotion ("活动"): its type, sign-up state and preferential type, its page, and the sign-up
 * and run windows (epoch ms) that the is* methods compare with the current time.
 */
public class ActivityVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private String				id;
	private String				type;				// EActivityType name
	private int					checkFlag;			// EActivityCheckFlag value
	private int					preferentialType;	// EActivityPreferentialType value
	private String				url;
	private long				applyStartAt;
	private long				applyEndAt;
	private long				startAt;
	private long				endAt;
	private double				discount;			// 全店折扣, e.g. 8.5
	private List<ActivityProductVO>	products;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPreferentialType(int preferentialType) {
		this.preferentialType = preferentialType;
	}

	public double getDiscount() {
		return discount;
	}

	public List<ActivityProductVO> getProducts() {
		return products;
	}

	public long getStartAt() {
		return startAt;
	}

	public long getEndAt() {
		return endAt;
	}

	public int getCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(int checkFlag) {
		this.checkFlag = checkFlag;
	}

	public int getPreferentialType() {
		return preferentialType;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * With applyStartAt 1000 and applyEndAt 2000, a time of 999 is not started, 1000 through 2000
	 * (both ends included) is starting, and 2001 is ended.
	 */
	public boolean isApplyNotStart() {
		return System.currentTimeMillis() < applyStartAt;
	}

	public boolean isApplyStarting() {
		long now = System.currentTimeMillis();
		return now >= applyStartAt && now <= applyEndAt;
	}

	public boolean isApplyEnd() {
		return System.currentTimeMillis() > applyEndAt;
	}

	public boolean isNotStart() {
		return System.currentTimeMillis() < startAt;
	}

	/**
	 * This uses the same inclusive bounds as the sign-up checks. An unset startAt or endAt stays
	 * 0, which is before any present time, so isNotStart is then false and isEnd is true.
	 */
	public boolean isStarting() {
		long now = System.currentTimeMillis();
		return now >= startAt && now <= endAt;
	}

	public boolean isEnd() {
		return System.currentTimeMillis() > endAt;
	}
}
