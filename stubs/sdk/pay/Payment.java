// Stand-in for the payment service (billing) that the pay screens hand the backend's pay order to: no
// payment is made; it answers unpaid ("未支付") on the main looper, unless a test has called
// answerPaidForTest(true).
package pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Payment {
	public interface Callback {
		void onResult(boolean paid, String message);
	}

	private static boolean answerPaid;
	private static String lastOrderId;
	private static String lastAmount;

	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public static void pay(Activity activity, String orderId, String amount, final Callback callback) {
		lastOrderId = orderId;
		lastAmount = amount;
		final boolean paid = answerPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(paid, paid ? "支付成功" : "未支付");
			}
		});
	}

	/** The order id of the last pay() call. */
	public static String getLastOrderId() {
		return lastOrderId;
	}

	/** The amount of the last pay() call. */
	public static String getLastAmount() {
		return lastAmount;
	}
}
