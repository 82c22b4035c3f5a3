/*
 * Stand-in for the robotmedia in-app billing library's AbstractBillingActivity: an Activity that
 * checks billing on create and receives the answers of its purchase requests.
 */
package net.robotmedia.billing.helper;

import android.app.Activity;
import android.os.Bundle;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.model.Transaction;

public abstract class AbstractBillingActivity extends Activity {
	public abstract void onBillingChecked(boolean supported);

	public abstract void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state);

	public abstract void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response);

	public abstract byte[] getObfuscationSalt();

	public abstract String getPublicKey();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Always reports billing supported at once, unlike the library, which asks the market.
		onBillingChecked(true);
	}

	public void requestPurchase(String itemId) {
		BillingController.requestPurchase(this, itemId);
	}
}
