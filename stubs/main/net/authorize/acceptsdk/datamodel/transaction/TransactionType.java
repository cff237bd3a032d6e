// Stand-in for the Authorize.Net Accept SDK for Android (not served by any registry); only what
// the app calls.
package net.authorize.acceptsdk.datamodel.transaction;

public enum TransactionType {
    SDK_TRANSACTION_ENCRYPTION
}
