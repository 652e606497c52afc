/*
 * Declares a single no-argument onBackPressed callback for implementing classes.
 */
package exe.androidwave.khan_customer;

public interface OnBackPressed {
    void onBackPressed();
}
