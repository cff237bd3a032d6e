// Stand-in for the Authorize.Net Accept SDK for Android (not served by any registry); only what
// the app calls.
package net.authorize.acceptsdk.datamodel.transaction;

import net.authorize.acceptsdk.datamodel.merchant.ClientKeyBasedMerchantAuthentication;

/**
 * Builds transaction requests.
 */
public class TransactionObject {

    private TransactionObject() {
    }

    public static Builder createTransactionObject(TransactionType transactionType) {
        // The type is ignored here; the real SDK stores it.
        return new Builder();
    }

    public static class Builder {
        private CardData cardData;
        private ClientKeyBasedMerchantAuthentication merchantAuthentication;

        public Builder cardData(CardData cardData) {
            this.cardData = cardData;
            return this;
        }

        public Builder merchantAuthentication(ClientKeyBasedMerchantAuthentication merchantAuthentication) {
            this.merchantAuthentication = merchantAuthentication;
            return this;
        }

        public EncryptTransactionObject build() {
            return new EncryptTransactionObject(cardData, merchantAuthentication);
        }
    }
}
