/*
 * Collects the fields of an order request as JSON: a point, an action time, a status, order and
 * route ids, an accepted flag, cancel reasons, a reason id and new attention ids. Each field is
 * written under its SerializedName key. Values come from the two constructors, the setters or an
 * inner Builder. newBuilder makes a fresh OrderRequest, and every Builder setter writes straight
 * into it, so build returns that same object.
 */
package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Model.Route.Point;

public class OrderRequest {

    @Expose
    @SerializedName("point")
    private Point point;

    @Expose
    @SerializedName("action_time")
    private String action_time;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("order")
    private int order;

    /**
     * Defaults to true, so a request built without setAccept is serialized with accepted set to
     * true.
     */
    @Expose
    @SerializedName("accepted")
    private boolean isAccept = true;

    @Expose
    @SerializedName("route")
    private int route;

    @Expose
    @SerializedName("assigning_route")
    private int assigning_route;

    /**
     * Starts as an empty list rather than null, so it serializes as an empty array unless
     * replaced. Both setters store the caller's list itself, so later changes to that list show up
     * here.
     */
    @Expose
    @SerializedName("cancel_reasons")
    private List<CancelReasonRequest> cancel_reasons = new ArrayList<>();

    /**
     * Boxed so it can stay null when no reason is set; Gson by default leaves null fields out of
     * its output.
     */
    @Expose
    @SerializedName("reason")
    private Integer reason = null;

    /**
     * Has no initializer, unlike cancel_reasons, so it stays null until one of the setters assigns
     * it.
     */
    @Expose
    @SerializedName("new_attentions")
    private List<Integer> new_attentions;

    public OrderRequest() {
    }

    /**
     * Sets only status and order; the other fields keep their defaults, with isAccept true, reason
     * null and cancel_reasons empty.
     */
    public OrderRequest(String status, int order) {
        this.status = status;
        this.order = order;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isAccept() {
        return isAccept;
    }

    public void setAccept(boolean accept) {
        isAccept = accept;
    }

    public int getAssigning_route() {
        return assigning_route;
    }

    public void setAssigning_route(int assigning_route) {
        this.assigning_route = assigning_route;
    }

    public int getRoute() {
        return route;
    }

    public void setRoute(int route) {
        this.route = route;
    }

    public List<CancelReasonRequest> getCancel_reasons() {
        return cancel_reasons;
    }

    public void setCancel_reasons(List<CancelReasonRequest> cancel_reasons) {
        this.cancel_reasons = cancel_reasons;
    }

    public Integer getReason() {
        return reason;
    }

    public void setReason(Integer reason) {
        this.reason = reason;
    }

    public String getAction_time() {
        return action_time;
    }

    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public List<Integer> getNew_attentions() {
        return new_attentions;
    }

    public void setNew_attentions(List<Integer> new_attentions) {
        this.new_attentions = new_attentions;
    }

    /**
     * Creates a new OrderRequest on each call, so two builders never write into the same object.
     */
    public static Builder newBuilder() {
        return new OrderRequest().new Builder();
    }

    public class Builder {

        private Builder() {
        }

        public Builder setStatus(String status) {
            OrderRequest.this.status = status;
            return this;
        }

        public Builder setOrder(int order) {
            OrderRequest.this.order = order;
            return this;
        }

        public Builder setAccept(boolean isAccept) {
            OrderRequest.this.isAccept = isAccept;
            return this;
        }

        public Builder setAssigning_route(int assigning_route) {
            OrderRequest.this.assigning_route = assigning_route;
            return this;
        }

        public Builder setRoute(int route) {
            OrderRequest.this.route = route;
            return this;
        }

        public Builder setCancel_reasons(List<CancelReasonRequest> cancel_reasons) {
            OrderRequest.this.cancel_reasons = cancel_reasons;
            return this;
        }

        /**
         * Takes a plain int and boxes it, so the builder cannot put reason back to null; only
         * OrderRequest.setReason accepts null.
         */
        public Builder setReason(int reason) {
            OrderRequest.this.reason = reason;
            return this;
        }

        public Builder setAction_time(String action_time) {
            OrderRequest.this.action_time = action_time;
            return this;
        }

        public Builder setPoint(Point point) {
            OrderRequest.this.point = point;
            return this;
        }

        public Builder setNew_attentions(List<Integer> new_attentions) {
            OrderRequest.this.new_attentions = new_attentions;
            return this;
        }

        /**
         * Returns the outer instance the builder has been writing to, without copying or checking
         * it; calling build twice gives the same object, and later Builder calls still change it.
         */
        public OrderRequest build() {
            return OrderRequest.this;
        }
    }
}
