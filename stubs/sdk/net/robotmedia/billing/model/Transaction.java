/* Stand-in for the robotmedia in-app billing library's Transaction: only its purchase states. */
package net.robotmedia.billing.model;

public class Transaction {
	public enum PurchaseState {
		PURCHASED, CANCELLED, REFUNDED
	}
}
