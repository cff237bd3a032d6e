/*
 * Builds one RecyclerView row per questionnaire: the row shows the questionnaire name, then each
 * section's header followed by one input widget per question that section references. A
 * type-specific factory inflates each widget, restores its state from the question's stored answer
 * string, and writes every user change back into that same Question object, so answers live in the
 * model list that isAllAnswer later scans. Required questions start with a red title that turns
 * black once answered. Signature capture is handed to the listener set through
 * setOnQuestionnaireAdapter. Click subscriptions go into a shared field that is disposed when the
 * adapter detaches from its RecyclerView.
 */
package route.genie.navigator.Adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.IQuestionnaireAdapter;
import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Questionnaire.Question;
import route.genie.navigator.Model.Questionnaire.Questionnaire;
import route.genie.navigator.Model.Questionnaire.Section;
import route.genie.navigator.R;

/**
 * Adapter whose items are Questionnaire objects; context, layout and listData are inherited from
 * BaseAdapter and used throughout.
 */
public class QuestionnaireAdapter extends BaseAdapter<QuestionnaireAdapter.ViewHolder, Questionnaire> {

    /**
     * Optional callback receiver for signature taps; it may stay null, and the click handler
     * checks it at tap time, so it can be set before or after rows are bound.
     */
    private IQuestionnaireAdapter iQuestionnaireAdapter;

    public QuestionnaireAdapter(Context context, Integer layout, List<Questionnaire> listData) {
        super(context, layout, listData);
    }

    /**
     * Because the signature click lambda reads this field only when tapped, a listener set after
     * binding still receives taps on rows already shown.
     */
    public void setOnQuestionnaireAdapter(IQuestionnaireAdapter iQuestionnaireAdapter) {
        this.iQuestionnaireAdapter = iQuestionnaireAdapter;
    }

    @Override
    public QuestionnaireAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so its LayoutParams apply, but does not attach, because
        // RecyclerView adds the row itself.
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(this.layout, parent, false);
        return new ViewHolder(rowView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            holder.tv_name.setText(listData.get(position).getName());

            // Holders are recycled, so the container may still hold widgets from a previously
            // bound questionnaire; without clearing, the new widgets would be appended after the
            // old ones.
            holder.question_content.removeAllViews();

            addSections(holder, position);


        } catch (Exception ex) {
            // Any exception during binding is printed and swallowed, which can leave the row only
            // partly built rather than crashing the list.
            ex.printStackTrace();
        }

    }

    /**
     * Holds the subscription most recently created by the click bindings below; it is the one
     * disposed when the adapter detaches.
     */
    private Disposable disposable;

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Widgets follow the section order and, inside a section, the order of that section's id list
     * rather than the order of the questions list. For example, a section with ids [4, 9] when
     * only question 9 exists adds the header, then the widget for 9, and silently skips id 4.
     */
    private void addSections(ViewHolder holder, int position) {
        for (Section section : listData.get(position).getSections()) {
            holder.question_content.addView(getSectionView(section, position));
            for (Integer question_id : section.getQuestion_ids()) {
                Question question = getQuestionById(position, question_id);
                if (question != null) {
                    addQuestionContent(holder, question);
                }
            }
        }
    }

    /**
     * Linear search over the questionnaire's questions that returns the first one with a matching
     * id, or null when none matches; it runs once per referenced id, both here and in
     * getSectionView.
     */
    private Question getQuestionById(int position, int id) {
        for (Question question : listData.get(position).getQuestions()) {
            if (question.getId() == id) {
                return question;
            }
        }
        return null;
    }

    /**
     * Each type is tested separately against the AppConstants values; a question whose type
     * matches none of them adds no widget and leaves no gap in the container.
     */
    private void addQuestionContent(ViewHolder holder, Question question) {
        if (question.getQuestion_type() == AppConstants.QuestionType.PASS_AND_FAIL.getValue()) {
            View child = getPassFailView(question);
            holder.question_content.addView(child);
        }

        if (question.getQuestion_type() == AppConstants.QuestionType.YES_NO.getValue()) {
            View child2 = getYesNoView(question);
            holder.question_content.addView(child2);

        }
        if (question.getQuestion_type() == AppConstants.QuestionType.NUMBER.getValue()) {
            View child3 = getNumberView(question);
            holder.question_content.addView(child3);
        }
        if (question.getQuestion_type() == AppConstants.QuestionType.TEXT.getValue()) {
            View child4 = getTextView(question);
            holder.question_content.addView(child4);
        }

        if (question.getQuestion_type() == AppConstants.QuestionType.SCALE.getValue()) {
            View child5 = getScaleView(question);
            holder.question_content.addView(child5);
        }
        if (question.getQuestion_type() == AppConstants.QuestionType.OPTION.getValue()) {
            View child6 = getOptionView(question);
            holder.question_content.addView(child6);
        }
        if (question.getQuestion_type() == AppConstants.QuestionType.TIME.getValue()) {
            View child7 = getTimeView(question);
            holder.question_content.addView(child7);
        }

        if (question.getQuestion_type() == AppConstants.QuestionType.PRESSURE.getValue()) {
            View child8 = getPressureView(question);
            holder.question_content.addView(child8);
        }

        if (question.getQuestion_type() == AppConstants.QuestionType.SIGNATURE.getValue()) {
            View child9 = getSignatureView(question);
            holder.question_content.addView(child9);
        }
    }

    /**
     * Scans every questionnaire in the list and returns false at the first required question whose
     * answer is null or empty. Optional questions are never checked, and an empty list or one with
     * no required questions returns true. An empty text field stores "" and so still counts as
     * unanswered here.
     */
    public boolean isAllAnswer() {
        for (int i = 0; i < listData.size(); i++) {
            for (int j = 0; j < listData.get(i).getQuestions().size(); j++) {
                if (!listData.get(i).getQuestions().get(j).isRequired()) continue;
                if (listData.get(i).getQuestions().get(j).getAnswer() == null ||
                        listData.get(i).getQuestions().get(j).getAnswer().isEmpty() ||
                        listData.get(i).getQuestions().get(j).getAnswer().equals("")) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void closeKeyboard(View v) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the header for a section. When the name is present but none of the section's ids
     * resolve to a question, including when the id list is empty and the loop never sets the flag,
     * a note is appended. For example, name "Engine" with ids [3] and no question 3 shows
     * "Engine", a blank line, then the note. A null or empty name gives an empty header with no
     * note.
     */
    private View getSectionView(Section section, int position) {
        View child = View.inflate(this.context, R.layout.section_item, null);
        TextView tv_section = (TextView) child.findViewById(R.id.tv_section);


        if (section.getName() != null && !section.getName().isEmpty()) {

            String sectionName = section.getName();
            // A section with none of its questions in this questionnaire gets a note instead
            boolean showAutoFillNote = true;

            for (Integer question_id : section.getQuestion_ids()) {
                Question question = getQuestionById(position, question_id);
                if (question != null) {
                    showAutoFillNote = false;
                    break;
                }
            }

            if (showAutoFillNote) {
                tv_section.setText(sectionName + "\n\n" + "This section will be filled in automatically");
            } else {
                tv_section.setText(sectionName);
            }
        } else {
            tv_section.setText("");
        }


        return child;
    }


    /**
     * Two-button widget whose answer is stored as the string "true" or "false".
     */
    private View getPassFailView(Question question) {
        View child = View.inflate(this.context, R.layout.maintenance_pass_fail_item, null);
        final TextView tv_question = (TextView) child.findViewById(R.id.tv_question);

        final Button btn_pass = (Button) child.findViewById(R.id.btn_pass);
        final Button btn_fail = (Button) child.findViewById(R.id.btn_fail);

        if (!question.isRequired()) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
        } else {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.holo_red_light));
        }


        // A stored answer is read with Boolean.parseBoolean, so any non-empty value other than
        // "true" in any letter case selects the fail button. The branches then rewrite the answer
        // in normalised form, so a stored "TRUE" becomes "true".
        if (question.getAnswer() != null && !question.getAnswer().isEmpty()) {
            if (Boolean.parseBoolean(question.getAnswer())) {
                btn_pass.setBackground(this.context.getResources().getDrawable(R.drawable.circle_border_blue));
                btn_fail.setBackground(this.context.getResources().getDrawable(R.drawable.circle_white));
                question.setAnswer(String.valueOf(true));
            } else {
                btn_fail.setBackground(this.context.getResources().getDrawable(R.drawable.circle_border_blue));
                btn_pass.setBackground(this.context.getResources().getDrawable(R.drawable.circle_white));
                question.setAnswer(String.valueOf(false));
            }

            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
        }

        // throttleFirst passes the first tap and ignores further taps for 500 ms, so a rapid
        // double tap is handled once.
        disposable = RxView.clicks(btn_pass).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {

                    btn_pass.setBackground(this.context.getResources().getDrawable(R.drawable.circle_border_blue));
                    btn_fail.setBackground(this.context.getResources().getDrawable(R.drawable.circle_white));
                    question.setAnswer(String.valueOf(true));
                    tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));

                    // Dismisses any keyboard left open by a text field elsewhere in the list once
                    // a choice is made.
                    closeKeyboard(child);
                }, Throwable::printStackTrace);


        // This assignment replaces the pass subscription in the shared field.
        disposable = RxView.clicks(btn_fail).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    btn_fail.setBackground(this.context.getResources().getDrawable(R.drawable.circle_border_blue));
                    btn_pass.setBackground(this.context.getResources().getDrawable(R.drawable.circle_white));
                    question.setAnswer(String.valueOf(false));
                    tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));

                    closeKeyboard(child);
                }, Throwable::printStackTrace);


        tv_question.setText(question.getName());

        return child;
    }

    /**
     * Same flow as getPassFailView with yes and no buttons: "true" marks yes, any other non-empty
     * stored answer marks no and is normalised to "false".
     */
    private View getYesNoView(Question question) {
        View child = View.inflate(this.context, R.layout.maintenance_yes_no_item, null);
        final TextView tv_question = (TextView) child.findViewById(R.id.tv_question);

        final Button btn_yes = (Button) child.findViewById(R.id.btn_yes);
        final Button btn_no = (Button) child.findViewById(R.id.btn_no);

        if (!question.isRequired()) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
        } else {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.holo_red_light));
        }

        if (question.getAnswer() != null && !question.getAnswer().isEmpty()) {
            if (Boolean.parseBoolean(question.getAnswer())) {
                btn_yes.setBackground(this.context.getResources().getDrawable(R.drawable.circle_border_blue));
                btn_no.setBackground(this.context.getResources().getDrawable(R.drawable.circle_white));
                question.setAnswer(String.valueOf(true));
            } else {
                btn_no.setBackground(this.context.getResources().getDrawable(R.drawable.circle_border_blue));
                btn_yes.setBackground(this.context.getResources().getDrawable(R.drawable.circle_white));
                question.setAnswer(String.valueOf(false));
            }

            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
        }


        // Clicks are throttled to one per 500 ms, as in the pass and fail buttons.
        disposable = RxView.clicks(btn_yes).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    btn_yes.setBackground(this.context.getResources().getDrawable(R.drawable.circle_border_blue));
                    btn_no.setBackground(this.context.getResources().getDrawable(R.drawable.circle_white));
                    question.setAnswer(String.valueOf(true));
                    tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));

                    closeKeyboard(child);
                }, Throwable::printStackTrace);


        disposable = RxView.clicks(btn_no).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    btn_no.setBackground(this.context.getResources().getDrawable(R.drawable.circle_border_blue));
                    btn_yes.setBackground(this.context.getResources().getDrawable(R.drawable.circle_white));
                    question.setAnswer(String.valueOf(false));
                    tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));

                    closeKeyboard(child);
                }, Throwable::printStackTrace);

        tv_question.setText(question.getName());
        return child;
    }

    /**
     * Free-text widget that copies the field's text into the answer on every change.
     */
    private View getTextView(Question question) {
        View child = View.inflate(this.context, R.layout.maintenance_text_item, null);
        final TextView tv_question = (TextView) child.findViewById(R.id.tv_question);
        final EditText edt_text = (EditText) child.findViewById(R.id.edt_text);

        // The watcher is registered before the stored answer is restored below, so that setText
        // fires it once and writes the same value back. Clearing the field stores "", and it turns
        // the title red again only for required questions; an optional title stays black.
        edt_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                question.setAnswer(String.valueOf(s));

                if (s.toString().isEmpty()) {
                    if (question.isRequired()) {
                        tv_question.setTextColor(QuestionnaireAdapter.this.context.getResources().getColor(android.R.color.holo_red_light));
                    }
                } else {
                    tv_question.setTextColor(QuestionnaireAdapter.this.context.getResources().getColor(android.R.color.black));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!question.isRequired()) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
        } else {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.holo_red_light));
        }

        // A non-empty stored answer overrides the red required colour set just above, so the order
        // of these two blocks matters.
        if (question.getAnswer() != null && !question.getAnswer().isEmpty()) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
            edt_text.setText(question.getAnswer());
        }

        tv_question.setText(question.getName());
        return child;
    }

    /**
     * Same flow as getTextView on a number layout; the answer is kept as the raw typed string,
     * with no parsing here.
     */
    private View getNumberView(Question question) {
        View child = View.inflate(this.context, R.layout.maintenance_number_item, null);
        final TextView tv_question = (TextView) child.findViewById(R.id.tv_question);
        final EditText edt_text = (EditText) child.findViewById(R.id.edt_text);

        edt_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke overwrites the answer, and clearing the field stores "".
                question.setAnswer(String.valueOf(s));

                if (s.toString().isEmpty()) {
                    if (question.isRequired()) {
                        tv_question.setTextColor(QuestionnaireAdapter.this.context.getResources().getColor(android.R.color.holo_red_light));
                    }
                } else {
                    tv_question.setTextColor(QuestionnaireAdapter.this.context.getResources().getColor(android.R.color.black));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!question.isRequired()) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
        } else {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.holo_red_light));
        }

        if (question.getAnswer() != null && !question.getAnswer().isEmpty()) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
            edt_text.setText(question.getAnswer());
        }

        tv_question.setText(question.getName());
        return child;
    }


    /**
     * Slider widget. SeekBar counts from 0 up to the max set from scale_to, so positions below
     * scale_from are shown and stored as scale_from. For example, with from 1 and to 5, dragging
     * to 0 shows "1" and stores "1".
     */
    private View getScaleView(Question question) {
        View child = View.inflate(this.context, R.layout.maintenance_scale_item, null);
        final TextView tv_question = (TextView) child.findViewById(R.id.tv_question);
        final TextView tv_seek = (TextView) child.findViewById(R.id.tv_seek);
        final SeekBar skb_scale = (SeekBar) child.findViewById(R.id.skb_scale);

        skb_scale.setMax(question.getScale_to());
        // A missing answer starts the slider at scale_from; a stored answer is parsed with
        // Integer.parseInt to position it.
        if (question.getAnswer() == null || question.getAnswer().isEmpty()) {
            tv_seek.setText(String.valueOf(question.getScale_from()));
            skb_scale.setProgress(question.getScale_from());

        } else {
            tv_seek.setText(question.getAnswer());
            skb_scale.setProgress(Integer.parseInt(question.getAnswer()));
        }

        // The listener is attached after the initial setProgress, so restoring the position does
        // not write an answer; only a later progress change does.
        skb_scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (i < question.getScale_from()) {
                    tv_seek.setText(String.valueOf(question.getScale_from()));
                    question.setAnswer(String.valueOf(question.getScale_from()));
                } else {
                    tv_seek.setText(String.valueOf(i));
                    question.setAnswer(String.valueOf(i));
                }

                // Any progress change counts as an answer, so the title turns black even if the
                // value stays at scale_from.
                tv_question.setTextColor(QuestionnaireAdapter.this.context.getResources().getColor(android.R.color.black));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        if (!question.isRequired()) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
        } else {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.holo_red_light));
        }

        // Only null is checked here, so an empty stored answer also turns the title black.
        if (question.getAnswer() != null) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
        }


        tv_question.setText(question.getName());
        return child;
    }

    /**
     * Drop-down widget whose answer is the text of the selected option.
     */
    private View getOptionView(Question question) {
        View child = View.inflate(this.context, R.layout.questionnaire_option_item, null);
        final TextView tv_question = (TextView) child.findViewById(R.id.tv_question);
        final AppCompatSpinner spinner = (AppCompatSpinner) child.findViewById(R.id.spinner);

        // The options list from the question feeds the spinner adapter, and the selection listener
        // reads the chosen text back through adapter.getArray().
        final OptionSpinnerAdapter adapter = new OptionSpinnerAdapter(this.context, R.layout.sp_option_item, question.getOptions());
        spinner.setAdapter(adapter);

        // Restores the selection by looking up the stored answer text in the adapter; with no
        // answer the spinner keeps its default position.
        if (!(question.getAnswer() == null || question.getAnswer().isEmpty())) {
            spinner.setSelection(adapter.getPosition(question.getAnswer()));
        }

        // Android's Spinner also reports its initial selection once laid out, so this listener can
        // store an option before the user touches it. This widget never changes the title colour.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.w("APP_question", adapter.getArray().get(position));
                question.setAnswer(adapter.getArray().get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_question.setText(question.getName());
        return child;
    }


    /**
     * Time widget: tapping the field opens a TimePickerDialog seeded with the hour and minute that
     * AppHelper.getSelectTime reads from the field's current text.
     */
    private View getTimeView(Question question) {
        View child = View.inflate(this.context, R.layout.questionnaire_time_item, null);
        final TextView tv_question = (TextView) child.findViewById(R.id.tv_question);
        final EditText edt_time = (EditText) child.findViewById(R.id.edt_time);

        edt_time.setOnClickListener((view) -> {
            // time[0] is passed as the hour and time[1] as the minute. The final false argument of
            // both dialog constructors selects a 12-hour picker.
            int[] time = AppHelper.getSelectTime(edt_time.getText().toString());

            // Lollipop and newer use the app's dialog style; older versions pass a numeric theme
            // instead. Both branches store the result the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                new TimePickerDialog(this.context, R.style.AppDialogDate,
                        (view1, hourOfDay, minute) -> {

                            // The hour is written without padding, followed by a colon and
                            // AppHelper.toMinutes' text for the minute; for example, hourOfDay 9
                            // gives "9:" plus that text.
                            String selectTime = hourOfDay + ":" + AppHelper.toMinutes(minute);

                            ((EditText) view).setText(selectTime);
                            // The picked time is written both to the field, which is the clicked
                            // view cast back, and to the answer.
                            question.setAnswer(selectTime);
                            tv_question.setTextColor(view1.getResources().getColor(android.R.color.black));

                        }, time[0],
                        time[1], false).show();

            } else {
                // Same result handling as the branch above.
                TimePickerDialog timePickerDialog = new TimePickerDialog(this.context, 5, (view12, hourOfDay, minute) -> {

                    String selectTime = hourOfDay + ":" + AppHelper.toMinutes(minute);

                    ((EditText) view).setText(selectTime);
                    question.setAnswer(selectTime);
                    tv_question.setTextColor(view12.getResources().getColor(android.R.color.black));
                }, time[0], time[1], false);
                timePickerDialog.show();
            }


        });

        // Required titles start red; a non-empty stored answer below turns them black and restores
        // the text shown in the field.
        if (!question.isRequired()) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
        } else {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.holo_red_light));
        }

        if (question.getAnswer() != null && !question.getAnswer().isEmpty()) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
            edt_time.setText(question.getAnswer());
        }

        tv_question.setText(question.getName());
        return child;
    }


    /**
     * Blood-pressure style widget with two fields whose values are combined into one answer of the
     * form "first/second".
     */
    private View getPressureView(Question question) {
        View child = View.inflate(this.context, R.layout.questionnaire_pressure_item, null);
        final TextView tv_question = (TextView) child.findViewById(R.id.tv_question);
        final EditText edt_mm = (EditText) child.findViewById(R.id.edt_mm);
        final EditText edt_hg = (EditText) child.findViewById(R.id.edt_hg);

        // Shared by both watchers and holding the current text of each field; an array lets the
        // anonymous classes update it, because a captured local must be effectively final.
        final String[] pressure = {"", ""};


        edt_mm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Store this field's half before combining. The title goes black only when both
                // halves are non-empty; otherwise it is red for required questions.
                pressure[0] = s.toString();

                addPressure(question, pressure);

                if (pressure[0].isEmpty() || pressure[1].isEmpty()) {
                    if (question.isRequired()) {
                        tv_question.setTextColor(QuestionnaireAdapter.this.context.getResources().getColor(android.R.color.holo_red_light));
                    }
                } else {
                    tv_question.setTextColor(QuestionnaireAdapter.this.context.getResources().getColor(android.R.color.black));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        edt_hg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                pressure[1] = s.toString();
                // Mirror of the first watcher for the second half.
                addPressure(question, pressure);

                if (pressure[0].isEmpty() || pressure[1].isEmpty()) {
                    if (question.isRequired()) {
                        tv_question.setTextColor(QuestionnaireAdapter.this.context.getResources().getColor(android.R.color.holo_red_light));
                    }
                } else {
                    tv_question.setTextColor(QuestionnaireAdapter.this.context.getResources().getColor(android.R.color.black));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        if (!question.isRequired()) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
        } else {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.holo_red_light));
        }


        if (question.getAnswer() != null && !question.getAnswer().isEmpty()) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));

            // A stored answer such as "120/80" splits into "120" and "80". Restoring the first
            // field fires its watcher while the second half is still "", so no answer is written;
            // restoring the second completes the pair and writes the same "120/80" back.
            String answer[] = question.getAnswer().split("/");

            edt_mm.setText(answer[0]);
            edt_hg.setText(answer[1]);

        }

        tv_question.setText(question.getName());

        return child;
    }

    /**
     * Writes the combined answer only when both halves are non-empty. Clearing either field
     * therefore leaves the previous combined answer in place, while the title colour reflects the
     * incomplete pair.
     */
    private void addPressure(Question question, String[] pressure) {
        if (!pressure[0].isEmpty() && !pressure[1].isEmpty()) {
            question.setAnswer(pressure[0] + "/" + pressure[1]);
        }
    }


    /**
     * Signature widget: the image is shown only when a non-empty answer exists, but nothing here
     * loads content into it or refreshes the row after signing.
     */
    private View getSignatureView(Question question) {
        View child = View.inflate(this.context, R.layout.questionnaire_signature_item, null);
        final TextView tv_question = (TextView) child.findViewById(R.id.tv_question);

        final LinearLayout btn_sign = (LinearLayout) child.findViewById(R.id.btn_sign);
        final ImageView img_signature = child.findViewById(R.id.img_signature);


        if (!question.isRequired()) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));
        } else {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.holo_red_light));
        }

        if (question.getAnswer() != null && !question.getAnswer().isEmpty()) {
            tv_question.setTextColor(this.context.getResources().getColor(android.R.color.black));

            img_signature.setVisibility(View.VISIBLE);

        } else {
            img_signature.setVisibility(View.GONE);
        }

        tv_question.setText(question.getName());


        // Taps are throttled to one per 500 ms and hand the Question to the listener, which is
        // expected to capture the signature; when no listener is set, a tap does nothing.
        disposable = RxView.clicks(btn_sign).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {

                    if (iQuestionnaireAdapter != null) {
                        iQuestionnaireAdapter.onSignature(question);
                    }

                }, Throwable::printStackTrace);
        return child;
    }

    /**
     * Row holder whose fields are bound by ButterKnife from the inflated row; question_content is
     * cleared and refilled on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.question_content)
        protected LinearLayout question_content;

        @BindView(R.id.tv_name)
        protected TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
