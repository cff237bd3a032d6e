/*
 * Prepares a signature file and its identifying values for a multipart upload with OkHttp, and
 * keeps a JSON copy of the same inputs. formatData must run first: it fills every request part and
 * the JSON string, which getObject later turns back into a SignatureRequest.
 */
package route.genie.navigator.Model.Signature;

import com.google.gson.Gson;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SignatureData {

    protected RequestBody file;
    protected MultipartBody.Part body;
    protected RequestBody id;
    protected RequestBody contentType;
    protected RequestBody type;
    protected boolean many_routes;
    /**
     * Set only by formatData; the setters do not update it, so getObject reflects the values from
     * the last formatData call, or null if formatData never ran.
     */
    protected String json;

    public SignatureData() {
    }

    public RequestBody getFile() {
        return file;
    }

    public void setFile(RequestBody file) {
        this.file = file;
    }

    public MultipartBody.Part getBody() {
        return body;
    }

    public void setBody(MultipartBody.Part body) {
        this.body = body;
    }

    public RequestBody getId() {
        return id;
    }

    public void setId(RequestBody id) {
        this.id = id;
    }

    public RequestBody getContentType() {
        return contentType;
    }

    public void setContentType(RequestBody contentType) {
        this.contentType = contentType;
    }

    public RequestBody getType() {
        return type;
    }

    public void setType(RequestBody type) {
        this.type = type;
    }

    public boolean isMany_routes() {
        return many_routes;
    }

    public void setMany_routes(boolean many_routes) {
        this.many_routes = many_routes;
    }

    public void formatData(boolean many_routes, File file, String id, String contentType, String type){
        // The JSON keeps the file's absolute path, not its contents.
        SignatureRequest signatureRequest = new SignatureRequest(file.getAbsolutePath(), id, contentType, type, many_routes );
        Gson gson = new Gson();
        json = gson.toJson(signatureRequest);
        this.many_routes = many_routes;
        // Must be built before body, since body wraps this.file under the form field name doc
        // together with the file's own name.
        this.file = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        this.body = MultipartBody.Part.createFormData("doc", file.getName(), this.file);
        this.id = RequestBody.create(MediaType.parse("multipart/form-data"), id);
        this.contentType = RequestBody.create(MediaType.parse("multipart/form-data"), contentType);
        this.type = RequestBody.create(MediaType.parse("multipart/form-data"), type);
    }

    public String getJson() {
        return json;
    }

    public SignatureRequest getObject(){
        Gson gson = new Gson();
        return gson.fromJson(json, SignatureRequest.class);
    }
}
