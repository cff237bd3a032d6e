package route.genie.navigator.Model.Vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of route_items: the items the driver takes.
 */
public class ItemRequest {

    /**
     * Filled through getItems. An item's selected flag is not sent.
     */
    @Expose
    @SerializedName("items")
    protected List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }
}
