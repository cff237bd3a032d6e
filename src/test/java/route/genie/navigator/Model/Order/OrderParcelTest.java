/*
 * Checks that an Order parsed from API JSON keeps its nested client, account, notes, order items
 * and payment methods through a Parcel round trip. The Gson built here only fills fields marked
 * with Expose and reads dates as yyyy-MM-dd'T'HH:mm:ssZ, so a field the Parcel code drops shows up
 * as a failed assertion on the copy.
 */
package route.genie.navigator.Model.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OrderParcelTest {

    /**
     * JSON order with a price of 20 and a fare price of 12.5, nested client and account objects,
     * one note with an owner and a creation date in the Gson date format, one item line and two
     * payment method ids.
     */
    private static final String ORDER = "{\"id\":7,\"status\":2,\"price\":20,\"fare_price\":12.5,"
            + "\"pick_up_address\":\"1 Main St\",\"pick_up_point\":{\"lat\":40.5,\"lng\":-73.25},"
            + "\"client_detail\":{\"id\":3,\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"phone1\":\"555-0100\",\"weight\":\"150\"},"
            + "\"account_detail\":{\"id\":4,\"mobile_name\":\"Medicaid\",\"apply_fare\":true},"
            + "\"notes\":[{\"id\":9,\"note_text\":\"Ring twice\",\"created\":\"2024-05-01T10:00:00+0000\","
            + "\"owner\":{\"id\":\"11\",\"first_name\":\"Dan\",\"last_name\":\"Ray\"}}],"
            + "\"order_items\":[{\"count\":2,\"item_detail\":{\"id\":5,\"name\":\"Oxygen\",\"count\":1}}],"
            + "\"payment_methods\":[1,3]}";

    /**
     * An order reaches the detail screens through a Bundle; it is read with the API's Gson, which
     * only fills fields marked with Expose.
     */
    @Test
    public void orderFromTheApiKeepsItsDetailsThroughAParcel() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();
        Order order = gson.fromJson(ORDER, Order.class);

        Parcel parcel = Parcel.obtain();
        // The parcel is rewound to position 0 before reading, and Order's class loader is passed
        // so readParcelable can rebuild the class it recorded.
        parcel.writeParcelable(order, 0);
        parcel.setDataPosition(0);
        Order copy = parcel.readParcelable(Order.class.getClassLoader());
        // The copy has been read out completely, so the parcel can go back to the pool before the
        // assertions.
        parcel.recycle();

        assertEquals(7, copy.getId());
        assertEquals(-73.25, copy.getPick_up_point().getLng(), 0);
        // The full name joins the client's first and last names with one space.
        assertEquals("Ann Lee", copy.getClient_detail().getFullName());
        assertEquals("555-0100", copy.getClient_detail().getPhone1());
        assertEquals("150", copy.getClient_detail().getWeight());
        assertEquals("Medicaid", copy.getAccount_detail().getMobile_name());
        // The account sets apply_fare, and the expected actual price is the fare price of 12.5
        // rather than the price of 20.
        assertTrue(copy.isPrivateOrFarePayment());
        assertEquals(12.5, copy.getActualityPrice(), 0);
        assertEquals("Ring twice", copy.getNotes().get(0).getNoteText());
        assertEquals("Dan", copy.getNotes().get(0).getOwner().getFirst_name());
        assertEquals(2, copy.getOrder_items().get(0).getCount());
        assertEquals("Oxygen", copy.getOrder_items().get(0).getItem_detail().getName());
        assertEquals(Arrays.asList(1, 3), copy.getPayment_methods());
    }
}
