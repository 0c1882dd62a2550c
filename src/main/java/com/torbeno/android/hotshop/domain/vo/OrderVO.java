package com.torbeno.android.hotshop.domain.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * An order of my shop as the order lists show it. The status comes as the name of an OrderStatus
 * constant; createdAt is epoch ms and seq the order's number in the shop (1 = the first order).
 */
public class OrderVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	public enum OrderStatus {
		SUBMITTED, PAID, SHIPPED, SUCCESS, CLOSED, CANCELLED, REFUNDING
	}

	private String				id;
	private Long				seq;
	private OrderStatus			status;
	private BigDecimal			totalFee;
	private String				imgUrl;
	private long				createdAt;
	private OrderAddressVO		orderAddress;
	private String				addressDetails;
	private String				sn;
	private List<OrderItemVO>	items;
	private String				expressCompany;
	private String				expressNo;

	public String getId() {
		return id;
	}

	public Long getSeq() {
		return seq;
	}

	public OrderStatus getStatus() {
		return status;
	}

	public BigDecimal getTotalFee() {
		return totalFee;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public OrderAddressVO getOrderAddress() {
		return orderAddress;
	}

	public String getAddressDetails() {
		return addressDetails;
	}

	public String getSn() {
		return sn;
	}

	public List<OrderItemVO> getItems() {
		return items;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public String getExpressNo() {
		return expressNo;
	}
}
