package com.tendcloud.appcpa;

/**
 * Stand-in for TalkingData's ad tracking: an order and its items, as text for the log.
 */
public class Order {
	private final StringBuilder text = new StringBuilder();

	public static Order createOrder(String orderId, int amount, String currency) {
		Order order = new Order();
		order.text.append(orderId).append(' ').append(amount).append(' ').append(currency);
		return order;
	}

	public Order addItem(String category, String name, int price, int count) {
		text.append(" [").append(category).append(' ').append(name).append(' ').append(price).append(" x").append(count).append(']');
		return this;
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
