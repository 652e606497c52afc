// Stand-in for ZarinPal's purchase SDK (com.zarinpal.ewallets.purchase): the answer to
// ZarinPal.startPayment. The stand-in always answers unpaid (a failure status, nulls after it).
package com.zarinpal.ewallets.purchase;

import android.content.Intent;
import android.net.Uri;

public interface OnCallbackRequestPaymentListener {
    void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent);
}
