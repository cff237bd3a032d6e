/*
 * Callbacks for sending a signature; success carries the response body together with the signature
 * name.
 */
package route.genie.navigator.API.Interface;

public interface ISignatureSend {
    void onPrepareRequest();

    void responseSignatureSuccess(String body, String sign_name);

    void responseFail(int code, String body);
}
