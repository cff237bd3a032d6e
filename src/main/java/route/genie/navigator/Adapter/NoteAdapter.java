/*
 * Shows a list of notes in a RecyclerView, one row per Note, with the author's full name, the
 * creation date and the note text. Rows are inflated from the layout given to the constructor, and
 * ButterKnife finds their views in ViewHolder. On each bind, the isFullView flag decides whether
 * the name and date lines are shown or only the message.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Notes.Note;
import route.genie.navigator.R;

public class NoteAdapter extends BaseAdapter<NoteAdapter.ViewHolder, Note> {
    private final String TAG = "APP_NoteAdapter";

    /**
     * False by default, so only the message text shows until setFullView(true) is called.
     */
    private boolean isFullView = false;

    public boolean isFullView() {
        return isFullView;
    }

    /**
     * Nothing is refreshed here, so the new value only shows on rows bound after the change.
     */
    public void setFullView(boolean fullView) {
        isFullView = fullView;
    }

    public NoteAdapter(Context context, Integer layout, List<Note> listData){
        super(context, layout, listData);
    }

    @NonNull
    @Override
    public NoteAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only for its layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(this.layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        try{
            StringBuilder tv_note_name = new StringBuilder();
            tv_note_name.append(this.listData.get(position).getOwner().getFirst_name())
                    .append(" ")
                    .append(this.listData.get(position).getOwner().getLast_name());

            // Visibility is set in both branches because a recycled holder keeps whatever state
            // its last row left.
            if (this.isFullView){
                holder.tv_note_name.setVisibility(View.VISIBLE);
                holder.tv_note_date.setVisibility(View.VISIBLE);
            }else{
                holder.tv_note_name.setVisibility(View.GONE);
                holder.tv_note_date.setVisibility(View.GONE);
            }

            holder.tv_note_name.setText(tv_note_name);
            holder.tv_note_message.setText(this.listData.get(position).getNoteText());
            holder.tv_note_date.setText(AppHelper.getDate(this.listData.get(position).getCreated() + " " + AppHelper.getTime(this.listData.get(position).getCreated())));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_note_name) protected TextView tv_note_name;
        @BindView(R.id.tv_note_date) protected TextView tv_note_date;
        @BindView(R.id.tv_note_message) protected TextView tv_note_message;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
