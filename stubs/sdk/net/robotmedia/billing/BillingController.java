/*
 * Stand-in for the robotmedia in-app billing library's BillingController. No market: billing
 * answers unpaid, so isPurchased is false and a purchase request is answered as cancelled by the
 * user. Only a test's own call to setTestPurchased makes an item paid.
 */
package net.robotmedia.billing;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import net.robotmedia.billing.helper.AbstractBillingActivity;
import net.robotmedia.billing.model.Transaction;

public class BillingController {
	private static final Set<String> paid = new HashSet<String>();

	public static boolean isPurchased(Context context, String itemId) {
		return paid.contains(itemId);
	}

	/** A paid item is reported PURCHASED; an unpaid one only gets RESULT_USER_CANCELED. */
	public static void requestPurchase(AbstractBillingActivity activity, String itemId) {
		if (paid.contains(itemId)) {
			activity.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_OK);
			activity.onPurchaseStateChanged(itemId, Transaction.PurchaseState.PURCHASED);
		} else {
			activity.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_USER_CANCELED);
		}
	}

	/** Test hook: whether the store holds itemId as paid (isPurchased, and requestPurchase succeeds). */
	public static void setTestPurchased(String itemId, boolean purchased) {
		if (purchased)
			paid.add(itemId);
		else
			paid.remove(itemId);
	}
}
