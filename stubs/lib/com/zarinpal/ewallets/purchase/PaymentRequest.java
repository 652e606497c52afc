// Stand-in for ZarinPal's purchase SDK (com.zarinpal.ewallets.purchase): the payment request's
// fields, kept as set. The stand-in never sends them anywhere.
package com.zarinpal.ewallets.purchase;

public class PaymentRequest {
    public String merchantID;
    public long amount;
    public String description;
    public String callbackURL;

    PaymentRequest() {
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }
}
