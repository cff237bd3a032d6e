// Stand-in for the Authorize.Net Accept SDK for Android (not served by any registry); only what
// the app calls.
package net.authorize.acceptsdk.datamodel.transaction;

import net.authorize.acceptsdk.datamodel.merchant.ClientKeyBasedMerchantAuthentication;

/**
 * A request to turn card data into a payment token.
 */
public class EncryptTransactionObject {

    private final CardData cardData;
    private final ClientKeyBasedMerchantAuthentication merchantAuthentication;

    EncryptTransactionObject(CardData cardData, ClientKeyBasedMerchantAuthentication merchantAuthentication) {
        this.cardData = cardData;
        this.merchantAuthentication = merchantAuthentication;
    }

    public CardData getCardData() {
        return cardData;
    }

    public ClientKeyBasedMerchantAuthentication getMerchantAuthentication() {
        return merchantAuthentication;
    }
}
