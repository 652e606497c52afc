// Stand-in for ZarinPal's purchase SDK (com.zarinpal.ewallets.purchase), which no registry serves.
// The payment service is not rebuilt: startPayment always answers unpaid, calling back on the
// main thread with a failure status and no authority, payment Uri or Intent.
package com.zarinpal.ewallets.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ZarinPal {

    /** Status of a payment request that was not made. */
    public static final int STATUS_NOT_PAID = -1;

    private ZarinPal() {
    }

    public static ZarinPal getPurchase(Context context) {
        return new ZarinPal();
    }

    public static PaymentRequest getPaymentRequest() {
        return new PaymentRequest();
    }

    public void startPayment(PaymentRequest request, final OnCallbackRequestPaymentListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCallbackResultPaymentRequest(STATUS_NOT_PAID, null, null, null);
            }
        });
    }
}
