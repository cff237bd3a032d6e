/*
 * Shows one row per availability entry, with a day label, from and to time fields and a checkbox,
 * and writes edits straight back into the Availability objects in listData. Tapping a time field
 * opens a TimePickerDialog seeded from the field's text; the chosen time updates both the field
 * and the model, and setUI notifies the registered IAvailabilityAdapter only when the value really
 * changed. The checkbox drives the na flag, fills blank times with the 00:00 to 23:59 defaults,
 * and disables both time fields while it is checked.
 */
package route.genie.navigator.Adapter;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import route.genie.navigator.Adapter.Interface.IAvailabilityAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Availability.Availability;
import route.genie.navigator.R;

public class AvailabilityAdapter extends BaseAdapter<AvailabilityAdapter.ViewHolder, Availability> {
    /**
     * Defaults for a null model time or a blank field when the box is checked: 00:00 for the start
     * and 23:59 for the end.
     */
    private final String time_from = "00:00";
    private final String time_to = "23:59";
    /**
     * Optional listener; both notification paths check it for null, so leaving it unset only
     * silences change events.
     */
    private IAvailabilityAdapter iAvailabilityAdapter;

    public AvailabilityAdapter(Context context, Integer layoutId, List<Availability> availabilities) {
        super(context, layoutId, availabilities);
    }

    public void setOnAvailabilityAdapterListener(IAvailabilityAdapter iAvailabilityAdapter) {
        this.iAvailabilityAdapter = iAvailabilityAdapter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        holder.edt_time_from.setOnClickListener(view -> {
            // Index 0 of the parsed array seeds the picker hour and index 1 the minute; the same
            // array is later passed to setUI to tell whether the user actually changed the time.
            int[] selected_time = AppHelper.getSelectTime(holder.edt_time_from.getText().toString());
            Dialog dialog;
            // Both branches build the same callback and differ only in theme: the app dialog style
            // on Lollipop and newer, the device default light theme below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog = new TimePickerDialog(context, R.style.AppDialogDate,
                        (timePicker, hourOfDay, minute) -> {
                            // hourOfDay is 0 to 23 and is written unpadded, so 9 becomes "9" while
                            // the minute goes through AppHelper.toMinutes; the final false
                            // argument asks for a 12-hour picker display only.
                            String time = hourOfDay + ":" + AppHelper.toMinutes(minute);
                            // setUI must see the model's previous value to decide whether to
                            // notify, so it runs before setAvailable_from overwrites that value.
                            setUI(view, time, listData.get(position).getAvailable_from(), hourOfDay, minute, selected_time);
                            listData.get(position).setAvailable_from(time);
                        }, selected_time[0], selected_time[1], false);
            } else {
                dialog = new TimePickerDialog(context, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                        (timePicker, hourOfDay, minute) -> {
                            String time = hourOfDay + ":" + AppHelper.toMinutes(minute);
                            setUI(view, time, listData.get(position).getAvailable_from(), hourOfDay, minute, selected_time);
                            listData.get(position).setAvailable_from(time);
                        }, selected_time[0], selected_time[1], false);
            }
            dialog.show();

            // The picker supplies the time, so the soft keyboard that tapping the field may raise
            // is hidden.
            closeKeyboard(view);
        });

        // Same flow as the from field, but it reads and writes available_to.
        holder.edt_time_to.setOnClickListener(view -> {
            int[] selected_time = AppHelper.getSelectTime(holder.edt_time_to.getText().toString());
            Dialog dialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog = new TimePickerDialog(context, R.style.AppDialogDate,
                        (timePicker, hourOfDay, minute) -> {
                            String time = hourOfDay + ":" + AppHelper.toMinutes(minute);
                            setUI(view, time, listData.get(position).getAvailable_to(), hourOfDay, minute, selected_time);
                            listData.get(position).setAvailable_to(time);
                        }, selected_time[0], selected_time[1], false);
            } else {
                dialog = new TimePickerDialog(context, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                        (timePicker, hourOfDay, minute) -> {
                            String time = hourOfDay + ":" + AppHelper.toMinutes(minute);
                            setUI(view, time, listData.get(position).getAvailable_to(), hourOfDay, minute, selected_time);
                            listData.get(position).setAvailable_to(time);
                        }, selected_time[0], selected_time[1], false);
            }
            dialog.show();

            closeKeyboard(view);
        });

        // Change notification hangs off the click listener, which fires only on a user tap and not
        // on the setChecked call made while binding.
        holder.cb_availability.setOnClickListener(view -> {
            if (iAvailabilityAdapter != null)
                iAvailabilityAdapter.onChangeAvailability();
        });

        // Example: checking a row whose to field is blank stores and shows 23:59 and leaves an
        // already filled from time untouched; na then follows the box either way.
        holder.cb_availability.setOnCheckedChangeListener(((compoundButton, isCheck) -> {
            if (isCheck) {
                if (holder.edt_time_from.getText().toString().isEmpty()) {
                    listData.get(position).setAvailable_from(time_from);
                    holder.edt_time_from.setText(time_from);
                }
                if (holder.edt_time_to.getText().toString().isEmpty()) {
                    listData.get(position).setAvailable_to(time_to);
                    holder.edt_time_to.setText(time_to);
                }
            }
            listData.get(position).setNa(isCheck);
            holder.edt_time_from.setEnabled(!compoundButton.isChecked());
            holder.edt_time_to.setEnabled(!compoundButton.isChecked());
        }));

        // setData runs after the listeners are attached, so when a recycled checkbox's state
        // differs from the model, setChecked fires the checked-change listener above, which writes
        // na and the enabled state again.
        setData(holder, listData.get(position), position);
    }

    /**
     * Notifies when the old model value was null or empty, or when the picked hour or minute
     * differs from the values read from the field as the dialog opened; for example, opening at
     * 9:30 and confirming 9:30 on a filled field only rewrites the text.
     */
    private void setUI(View view, String time, String loadTime, int hour, int minute, int[] selectTime) {
        if (loadTime==null || loadTime.isEmpty() || hour!=selectTime[0] || minute!=selectTime[1]) {
            if (iAvailabilityAdapter != null)
                iAvailabilityAdapter.onChangeAvailability();
        }

        ((EditText) view).setText(time);
    }

    /**
     * A non-null day is used as a 1-based index into days_array, so day 1 maps to index 0; a null
     * day falls back to the row position as a 0-based index.
     */
    private void setData(ViewHolder holder, Availability availability, int i) {
        if (availability.getDay() != null)
            holder.tv_day.setText(context.getResources().getStringArray(R.array.days_array)[availability.getDay() - 1]);
        else
            holder.tv_day.setText(context.getResources().getStringArray(R.array.days_array)[i]);

        // A null time is replaced by its default in the model itself, not just on screen, so later
        // reads of the list see 00:00 or 23:59.
        if (availability.getAvailable_from() != null)
            holder.edt_time_from.setText(availability.getAvailable_from());
        else {
            availability.setAvailable_from(time_from);
            holder.edt_time_from.setText(time_from);
        }
        if (availability.getAvailable_to() != null)
            holder.edt_time_to.setText(availability.getAvailable_to());
        else {
            availability.setAvailable_to(time_to);
            holder.edt_time_to.setText(time_to);
        }
        // Enabled state follows the model here, matching what the checked-change listener applies
        // on later toggles.
        holder.cb_availability.setChecked(availability.isNa());
        holder.edt_time_from.setEnabled(!availability.isNa());
        holder.edt_time_to.setEnabled(!availability.isNa());
    }

    /**
     * Fields stay non-private so that the generated binding can assign them during
     * ButterKnife.bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_day)
        protected TextView tv_day;
        @BindView(R.id.edt_time_from)
        protected EditText edt_time_from;
        @BindView(R.id.edt_time_to)
        protected EditText edt_time_to;
        @BindView(R.id.cb_availability)
        protected CheckBox cb_availability;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
