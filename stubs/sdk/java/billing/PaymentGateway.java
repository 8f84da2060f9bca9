// Stand-in for the payment gateway (billing service) a course order is paid through: it answers unpaid, unless a test marked that order paid.
package billing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Takes an order to payment and answers whether it was paid. */
public final class PaymentGateway {

  /** The payment's answer. */
  public interface Callback {
    void onPaid(String transactionId);

    void onUnpaid(String reason);
  }

  private static final Map<String, String> PAID = new ConcurrentHashMap<>();

  private PaymentGateway() {
  }

  /** Asks for the order's amount to be paid; answers unpaid unless the order was marked paid. */
  public static void pay(String orderId, long amount, Callback callback) {
    String transactionId = orderId == null ? null : PAID.get(orderId);
    if (transactionId != null) {
      callback.onPaid(transactionId);
    } else {
      callback.onUnpaid("Payment not completed");
    }
  }

  /** Whether that transaction paid the order. */
  public static boolean isPaid(String orderId, String transactionId) {
    return orderId != null && transactionId != null && transactionId.equals(PAID.get(orderId));
  }

  /** For a test only: the order counts as paid by that transaction. */
  public static void markPaid(String orderId, String transactionId) {
    PAID.put(orderId, transactionId);
  }

  /** For a test only: forgets every payment. */
  public static void reset() {
    PAID.clear();
  }
}
