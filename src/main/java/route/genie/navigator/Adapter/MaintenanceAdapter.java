/*
 * Renders a list of Maintenance questions in a RecyclerView. Each row is a LinearLayout that
 * onBindViewHolder fills with a small view built for the question's type: pass/fail, yes/no,
 * number, text or scale. Each built view writes the user's input back into its Maintenance object
 * as a string, so the list itself holds the answers. getAnswerList turns that list into Answer
 * objects, and isAllAnswer checks that every pass/fail and yes/no question has an answer. Click
 * subscriptions are stored in one disposable field, which onDetachedFromRecyclerView disposes.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.AppConstants;
import route.genie.navigator.Model.Maintenance.Answer;
import route.genie.navigator.Model.Maintenance.Maintenance;
import route.genie.navigator.R;

public class MaintenanceAdapter extends BaseAdapter<MaintenanceAdapter.ViewHolder, Maintenance> {

    /**
     * Holds the most recent click subscription made by getPassFailView or getYesNoView; each new
     * subscription replaces the stored reference.
     */
    private Disposable disposable;

    public MaintenanceAdapter(Context context, Integer layout, List<Maintenance> data) {
        super(context, layout, data);
    }

    /**
     * Returns the live inherited list, not a copy, so callers see the answers the row views have
     * written.
     */
    public List<Maintenance> getMaintenanceList(){
        return listData;
    }

    /**
     * Builds one Answer per question in list order. is_major is true for any nonzero status, and a
     * null answer becomes an empty string. A NUMBER question with a null or empty answer becomes
     * 0, and only SCALE questions get scale_to copied. For example, an unanswered number question
     * yields answer 0, while an unanswered text question yields an empty answer.
     */
    public List<Answer> getAnswerList() {
        List<Answer> answerList = new ArrayList<>();
        for (int x = 0; x < listData.size(); x++) {
            Answer answer = new Answer();
            answer.setId(listData.get(x).getId());
            answer.setIs_major(listData.get(x).getStatus() != 0);
            answer.setQuestion(listData.get(x).getName());
            answer.setResolved(listData.get(x).isResolved());
            answer.setAnswer_type(listData.get(x).getQuestion_type());

            if (listData.get(x).getAnswer() != null) {
                answer.setAnswer(listData.get(x).getAnswer());
            } else {
                answer.setAnswer("");
            }

            if (listData.get(x).getQuestion_type() == AppConstants.QuestionType.NUMBER.getValue()) {
                if (listData.get(x).getAnswer() == null || listData.get(x).getAnswer().isEmpty()) {
                    answer.setAnswer("0");
                }
            }

            if (listData.get(x).getQuestion_type() == AppConstants.QuestionType.SCALE.getValue())
                answer.setScale_to(listData.get(x).getScale_to());

            answerList.add(answer);
        }
        return answerList;
    }

    /**
     * Only PASS_AND_FAIL and YES_NO questions are checked, and a null or empty answer on either
     * makes the result false. Text, number and scale questions never affect it, and an empty list
     * returns true.
     */
    public boolean isAllAnswer() {
        for (int x = 0; x < listData.size(); x++) {
            if (listData.get(x).getQuestion_type() == AppConstants.QuestionType.PASS_AND_FAIL.getValue() ||
                    listData.get(x).getQuestion_type() == AppConstants.QuestionType.YES_NO.getValue()) {
                if (listData.get(x).getAnswer() == null || listData.get(x).getAnswer().isEmpty() || listData.get(x).getAnswer().equals("")) {
                    return false;
                }
            }

        }
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        try {
            // Rows are recycled, so the previous question's view is removed before the new one is
            // added. A question type matching none of the checks leaves the row empty.
            viewHolder.item_maintenance.removeAllViews();

            if (listData.get(position).getQuestion_type() == AppConstants.QuestionType.PASS_AND_FAIL.getValue())
                viewHolder.item_maintenance.addView(getPassFailView(listData.get(position)));

            if (listData.get(position).getQuestion_type() == AppConstants.QuestionType.YES_NO.getValue())
                viewHolder.item_maintenance.addView(getYesNoView(listData.get(position)));

            if (listData.get(position).getQuestion_type() == AppConstants.QuestionType.NUMBER.getValue())
                viewHolder.item_maintenance.addView(getNumberView(listData.get(position)));

            if (listData.get(position).getQuestion_type() == AppConstants.QuestionType.TEXT.getValue())
                viewHolder.item_maintenance.addView(getTextView(listData.get(position)));

            if (listData.get(position).getQuestion_type() == AppConstants.QuestionType.SCALE.getValue())
                viewHolder.item_maintenance.addView(getScaleView(listData.get(position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Disposes only the subscription currently held in disposable, then lets the base class
        // finish detaching.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private View getPassFailView(final Maintenance maintenance) {
        View view = View.inflate(context, R.layout.maintenance_pass_fail_item, null);
        TextView tvQuestion = view.findViewById(R.id.tv_question);
        Button buttonPass = view.findViewById(R.id.btn_pass);
        Button buttonFail = view.findViewById(R.id.btn_fail);

        // Answers are stored as strings, and Boolean.parseBoolean treats only true, in any letter
        // case, as pass. Any other non-null value, including an empty string, highlights fail and
        // is rewritten as false. A null answer leaves both buttons unhighlighted and turns the
        // question text red.
        if (maintenance.getAnswer() != null) {
            if (Boolean.parseBoolean(maintenance.getAnswer())) {
                buttonPass.setBackground(context.getResources().getDrawable(R.drawable.circle_border_blue));
                buttonFail.setBackground(context.getResources().getDrawable(R.drawable.circle_white));
                maintenance.setAnswer(String.valueOf(true));
            } else {
                buttonFail.setBackground(context.getResources().getDrawable(R.drawable.circle_border_blue));
                buttonPass.setBackground(context.getResources().getDrawable(R.drawable.circle_white));
                maintenance.setAnswer(String.valueOf(false));
            }
        } else {
            tvQuestion.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
        }

        // throttleFirst passes the first click and drops further clicks for 500 ms. A click
        // highlights the chosen button, stores true for pass, and turns the question text back to
        // black.
        disposable = RxView.clicks(buttonPass).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    buttonPass.setBackground(context.getResources().getDrawable(R.drawable.circle_border_blue));
                    buttonFail.setBackground(context.getResources().getDrawable(R.drawable.circle_white));
                    maintenance.setAnswer(String.valueOf(true));
                    tvQuestion.setTextColor(context.getResources().getColor(android.R.color.black));
                }, Throwable::printStackTrace);

        // Mirror of the pass handler, storing false; this assignment replaces the pass
        // subscription in disposable.
        disposable = RxView.clicks(buttonFail).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    buttonFail.setBackground(context.getResources().getDrawable(R.drawable.circle_border_blue));
                    buttonPass.setBackground(context.getResources().getDrawable(R.drawable.circle_white));
                    maintenance.setAnswer(String.valueOf(false));
                    tvQuestion.setTextColor(context.getResources().getColor(android.R.color.black));
                }, Throwable::printStackTrace);

        tvQuestion.setText(maintenance.getName());
        return view;
    }

    private View getYesNoView(final Maintenance maintenance) {
        View view = View.inflate(context, R.layout.maintenance_yes_no_item, null);
        TextView tvQuestion = view.findViewById(R.id.tv_question);
        Button buttonYes = view.findViewById(R.id.btn_yes);
        Button buttonNo = view.findViewById(R.id.btn_no);

        // Same encoding as pass/fail: yes is stored as true and no as false. Any non-null answer
        // other than true selects no and is rewritten as false.
        if (maintenance.getAnswer() != null) {
            if (Boolean.parseBoolean(maintenance.getAnswer())) {
                buttonYes.setBackground(context.getResources().getDrawable(R.drawable.circle_border_blue));
                buttonNo.setBackground(context.getResources().getDrawable(R.drawable.circle_white));
                maintenance.setAnswer(String.valueOf(true));
            } else {
                buttonNo.setBackground(context.getResources().getDrawable(R.drawable.circle_border_blue));
                buttonYes.setBackground(context.getResources().getDrawable(R.drawable.circle_white));
                maintenance.setAnswer(String.valueOf(false));
            }
        } else {
            tvQuestion.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
        }

        // The yes and no handlers follow the pass/fail pattern, each also assigned to disposable,
        // which ends up holding the no-button subscription.
        disposable = RxView.clicks(buttonYes).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    buttonYes.setBackground(context.getResources().getDrawable(R.drawable.circle_border_blue));
                    buttonNo.setBackground(context.getResources().getDrawable(R.drawable.circle_white));
                    maintenance.setAnswer(String.valueOf(true));
                    tvQuestion.setTextColor(context.getResources().getColor(android.R.color.black));
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(buttonNo).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    buttonNo.setBackground(context.getResources().getDrawable(R.drawable.circle_border_blue));
                    buttonYes.setBackground(context.getResources().getDrawable(R.drawable.circle_white));
                    maintenance.setAnswer(String.valueOf(false));
                    tvQuestion.setTextColor(context.getResources().getColor(android.R.color.black));
                }, Throwable::printStackTrace);

        tvQuestion.setText(maintenance.getName());

        return view;
    }

    private View getTextView(final Maintenance maintenance) {
        View view = View.inflate(context, R.layout.maintenance_text_item, null);
        TextView tvQuestion = view.findViewById(R.id.tv_question);
        EditText text = view.findViewById(R.id.edt_text);

        // Every keystroke replaces the stored answer with the full field text, so the Maintenance
        // object tracks what is on screen.
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                maintenance.setAnswer(String.valueOf(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvQuestion.setText(maintenance.getName());

        // The watcher is attached before the saved answer is restored, so setText fires
        // onTextChanged and writes the same value back. A null answer leaves the field empty and
        // the answer null.
        if (maintenance.getAnswer() != null) {
            text.setText(maintenance.getAnswer());
        }

        return view;
    }

    private View getNumberView(final Maintenance maintenance) {
        View view = View.inflate(context, R.layout.maintenance_number_item, null);
        TextView tvQuestion = view.findViewById(R.id.tv_question);
        EditText text = view.findViewById(R.id.edt_text);

        // Same flow as the text view, with the answer kept as the raw string; an empty field is
        // turned into 0 only later, in getAnswerList.
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                maintenance.setAnswer(String.valueOf(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvQuestion.setText(maintenance.getName());

        if (maintenance.getAnswer() != null) {
            text.setText(maintenance.getAnswer());
        }

        return view;
    }

    private View getScaleView(final Maintenance maintenance) {
        View view = View.inflate(context, R.layout.maintenance_scale_item, null);
        TextView tvQuestion = view.findViewById(R.id.tv_question);
        TextView tv_seek = view.findViewById(R.id.tv_seek);
        SeekBar bar = view.findViewById(R.id.skb_scale);

        // The bar runs from 0 to scale_to, e.g. scale_to 10 allows answers 0 through 10.
        bar.setMax(maintenance.getScale_to());

        // A saved answer must parse as an integer, otherwise parseInt throws to onBindViewHolder's
        // catch. The listener is attached after setProgress, so restoring does not rewrite the
        // answer. With no saved answer, the answer stays null until the bar moves.
        if (maintenance.getAnswer() != null) {
            if (!maintenance.getAnswer().isEmpty()) {
                tv_seek.setText(maintenance.getAnswer());
                bar.setProgress(Integer.parseInt(maintenance.getAnswer()));
            }
        }

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Runs on every progress change and stores the position as a decimal string, such
                // as 7.
                tv_seek.setText(String.valueOf(i));
                maintenance.setAnswer(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        tvQuestion.setText(maintenance.getName());

        return view;
    }

    /**
     * Wraps the single container layout; ButterKnife.bind fills item_maintenance from the row
     * view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_maintenance)
        protected LinearLayout item_maintenance;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
