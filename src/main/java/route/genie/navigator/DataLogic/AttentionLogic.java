/*
 * Fetches attention messages for the stored token and hands each unread one to a registered
 * listener on the main thread; it also sends read confirmations. The constructor creates its own
 * ApiRequest and registers this object as its callback, so startLogic and confirmAttention only
 * start requests, and results come back through the overridden response methods. The listener may
 * be set at any time before a response arrives.
 */
package route.genie.navigator.DataLogic;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.API.Interface.IAttentionMessage;
import route.genie.navigator.DataLogic.Interface.IAttentionLogic;
import route.genie.navigator.Model.Attention.AttentionMessage;
import route.genie.navigator.Model.Attention.AttentionRead;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class AttentionLogic implements IAttentionMessage {

    private IAttentionLogic iAttentionLogic;

    private ApiRequest apiRequest;



    public AttentionLogic(Context context) {
        apiRequest = new ApiRequest(context);
        apiRequest.setOnAttentionMessageListener(this);
    }


    public void startLogic(){
        apiRequest.setRequestAttentionMessages(SharedPreferencesManager.getInstance().getToken());
    }

    public void confirmAttention(AttentionRead attention){
        apiRequest.setRequestAttentionMessageRead(SharedPreferencesManager.getInstance().getToken(),attention);
    }


    public void setOnAttentionLogicListener(IAttentionLogic iAttentionLogic) {
        this.iAttentionLogic = iAttentionLogic;
    }


    /*Requests interface*/
    @Override
    public void responseSuccessAttentionMessage(List<AttentionMessage> attentionMessagesList) {
        // Messages whose is_read flag is true are dropped, and an empty list produces no
        // callbacks. Each remaining message is posted to the main thread separately, and the
        // listener is checked at delivery of each message, so a listener set after the response
        // began still receives the later ones.
        Observable.fromIterable(attentionMessagesList)
                .filter(attentionMessage -> !attentionMessage.isIs_read())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AttentionMessage>() {
                    @Override
                    public void accept(AttentionMessage attentionMessage) throws Exception {
                        if (iAttentionLogic != null)
                            iAttentionLogic.onShowAttentionMessage(attentionMessage);

                    }
                });
    }

    @Override
    public void responseSuccessAttentionMessageRead() {

    }
    @Override
    public   void responseFail(int errorCode,String errorMassage){

    }

    @Override
    public void onPrepareRequest() {

    }



}
