package com.torbeno.android.hotshop.domain.vo;

import java.math.BigDecimal;

/**
 * My shop's statistics: the counts of its SHIPPED and SUBMITTED orders, and today's and
 * yesterday's orders, visitors and deal amount.
 */
public class ShopDataVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	/**
	 * One day's figures.
	 */
	public static class DayData extends BaseVO {

		private static final long	serialVersionUID	= 1L;

		private int					order;
		private int					visitors;
		private BigDecimal			deal;

		public int getOrder() {
			return order;
		}

		public int getVisitors() {
			return visitors;
		}

		public BigDecimal getDeal() {
			return deal;
		}
	}

	private int					orderShipped;
	private int					orderSubmitted;
	private DayData				today;
	private DayData				yesterday;

	public int getOrderShipped() {
		return orderShipped;
	}

	public int getOrderSubmitted() {
		return orderSubmitted;
	}

	public DayData getToday() {
		return today;
	}

	public DayData getYesterday() {
		return yesterday;
	}
}
