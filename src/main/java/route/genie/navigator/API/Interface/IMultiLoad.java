/*
 * Callbacks for multi-load requests; success is overloaded to deliver either a list or a single
 * MultiLoad, and failure gives code and body.
 */
package route.genie.navigator.API.Interface;

import java.util.List;

import route.genie.navigator.Model.MultiLoad.MultiLoad;

public interface IMultiLoad {
    void onPrepareRequest();

    void responseMultiLoadSuccess(List<MultiLoad> multiLoads);

    void responseMultiLoadSuccess(MultiLoad multiLoad);


    void responseFail(int code, String body);
}
