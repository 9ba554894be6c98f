/*
 * Lets a student match each option's text against a shuffled set of answers, one answer per row.
 * The constructor copies the options into listChose, maps each option id to its answer text,
 * shuffles the copy and restores saved picks into two maps keyed by the row's option id.
 * userSelectedMap holds the answer text shown on the row, and selectedAnswerMap holds the chosen
 * option id, with "-" and -1 meaning no pick. Tapping a row opens a chooser dialog over listChose,
 * and its pick comes back through onSuccess; once every row is matched, a tap offers a reset
 * instead. Each pick is also written to the row's option as its student answer, in the form of the
 * chosen option id.
 */
package com.galdavia.lms.assessments.adaptor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.assessments.fragment.QuestionBase;
import com.galdavia.lms.assessments.listener.MatchTheFolListener;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.Option;
import com.galdavia.lms.db.Question;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QMatchTheFolAdapter extends QBaseAdapter implements MatchTheFolListener {

    /**
     * Chooser entries: a shuffled copy of the options, so the row order in list stays fixed while
     * the answers in the dialog come in mixed order.
     */
    private final List<Option> listChose = new ArrayList<Option>();
    /**
     * Row option id to the answer text shown on that row; "-" means the row is not yet matched.
     */
    protected Map<Integer,String>userSelectedMap = new HashMap<>();
    /**
     * Option id, as a string, to that option's answer text; turns a saved student answer, which is
     * an option id, back into display text.
     */
    protected Map<String,String>   userAnswerMap = new HashMap<>();
    /**
     * Row option id to the option id picked for it, or -1 when there is none.
     */
    protected Map<Integer,Integer> selectedAnswerMap = new HashMap<>();
    Question question;


    public  QMatchTheFolAdapter(BaseActivity context, List<Option> list, QuestionBase fragment, boolean isDisabledClicks, boolean showAnswer,Question question) {
        super(context, list, fragment, isDisabledClicks, showAnswer);

        // In read-only mode the constructor returns before copying options or filling any map.
        if (isDisabledClicks){
            return;
        }
        this.question=question;
        listChose.clear();
        listChose.addAll(list);

        initAnswerList();
        // On a newly built adapter, initAnswerList fills only userAnswerMap, so this map is still
        // empty here. The chooser list is therefore shuffled before the saved answers are
        // restored.
        if (userSelectedMap.size()==0) {
            Collections.shuffle(listChose);
            Collections.shuffle(listChose);
            resetChooserList(false);
        }
    }

    /**
     * Builds userAnswerMap from list; listChose holds the same options, so its size bounds the
     * same indices.
     */
    private void initAnswerList(){
        for (int index = 0; index < listChose.size(); index++) {
            int uniqoueIndex = list.get(index).getOid();
            userAnswerMap.put(String.valueOf(uniqoueIndex),list.get(index).getAnswer());
        }
    }

    /**
     * True unless some row still maps to "-"; this decides whether a row tap opens the chooser or
     * the reset prompt.
     */
    private boolean isAllSelected(){
        for (int index = 0; index < list.size(); index++) {
            int uniqoueIndex = list.get(index).getOid();
            if ("-".equalsIgnoreCase(userSelectedMap.get(uniqoueIndex))) {
                return false;
            }
        }
        return true;
    }

    // Clears every selection to "-" when override is set, otherwise restores the stored student answers
    private void resetChooserList(boolean override){
        for (int index = 0; index < listChose.size(); index++) {
            int uniqoueIndex = list.get(index).getOid();
            if (override){
                userSelectedMap.put(uniqoueIndex, "-");
                selectedAnswerMap.put(uniqoueIndex,-1);
            } else {
                // A saved student answer is an option id string, so it is looked up in
                // userAnswerMap for display; for example, a saved "42" shows the answer text of
                // option 42.
                userSelectedMap.put(uniqoueIndex, TextUtils.isEmpty(list.get(index).getStudent_answer()) ? "-" : userAnswerMap.get(list.get(index).getStudent_answer()));
                if (TextUtils.isEmpty(list.get(index).getStudent_answer())){
                    selectedAnswerMap.put(uniqoueIndex,-1);
                }else{
                    // A saved answer that is not numeric is logged and treated as no pick.
                    try {
                        selectedAnswerMap.put(uniqoueIndex, Integer.valueOf(list.get(index).getStudent_answer()));
                    }catch (NumberFormatException e){
                        SMALog.e(e);
                        selectedAnswerMap.put(uniqoueIndex,-1);
                    }
                }

            }
        }
    }

    @Override
    public List<Option> getList() {
        return super.getList();
    }

    public Map<Integer, Integer> getSelectedAnswerMap() {
        return selectedAnswerMap;
    }

    public Map<Integer, String> getUserSelectedMap() {
        return userSelectedMap;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_option_match_fol, parent, false);
        return new SSViewHolder(view);
    }

    /**
     * Receives the option picked in the chooser dialog for the row at position, together with that
     * row's holder and the open dialog.
     */
    @Override
    public void onSuccess(Option option, int position, SSViewHolder holder, MaterialDialog dialog) {
        int mUniqueIndex = list.get(position).getOid();
        String selVsAnse = userSelectedMap.get(mUniqueIndex);
        // Picking the row's current answer again changes nothing and leaves the dialog open.
        if (option.getAnswer().equalsIgnoreCase(selVsAnse)) {
            return;
        }
        // Answers are compared by text, ignoring case. If any row already shows this answer, the
        // user is told to choose another and nothing is stored, so each answer text is used at
        // most once.
        for (int i = 0; i < list.size(); i++) {
            String answ = userSelectedMap.get(list.get(i).getOid());
            if (option.getAnswer().equalsIgnoreCase(answ)){
                context.showShortToast(context.getString(R.string.choseother_option));
                return;
            }
        }
        // Example: picking option 42 with answer "Paris" for row 7 stores 42 in selectedAnswerMap,
        // "Paris" in userSelectedMap and "42" as the row's student answer, which is the form
        // resetChooserList reads back.
        selectedAnswerMap.put(mUniqueIndex,option.getOid());
        String str = option.getAnswer() ;
        userSelectedMap.put(mUniqueIndex,str);
        list.get(position).setStudent_answer(option.getOid()+"");
        holder.navItemName2.setText(option.getAnswer());
        if (isAllSelected()){
            setValueChanged(true);
        }
        notifyDataSetChanged();
        if (dialog != null) {
            dialog.dismiss();
        }
        setValueChanged(true);

    }

    @Override
    public void onError(String toast) {

    }

    @Override
    public void onError(VolleyError toast) {

    }

    public class SSViewHolder extends BaseViewHolder {
        final View rootView;

        final AppFontTextView navItemName1;
        final AppFontTextView navItemName2;
        private final AppFontTextView navItemName1Value;
        private final AppFontTextView navItemName2Value;
        private final View layContainer;
        private final View folContainer;

        SSViewHolder(View root) {
            super(root);
            rootView = root;
            navItemName1 = root.findViewById(R.id.navItemName1);
            navItemName2 = root.findViewById(R.id.navItemName2);
            navItemName1Value = root.findViewById(R.id.navItemName1Value);
            navItemName2Value = root.findViewById(R.id.navItemName2Value);
            layContainer = root.findViewById(R.id.layContainer);
            folContainer = root.findViewById(R.id.folContainer);
        }

        @Override
        protected void updateData(int index) {
            try {
                Option option = list.get(index);
                navItemName1Value.setVisibility(View.GONE);
                navItemName2Value.setVisibility(View.GONE);
                navItemName1.setText(option.getText());
                navItemName2.setText(String.valueOf(userSelectedMap.get(option.getOid())).trim());
                BaseFragment.setDrawableForView(context, navItemName2, -2, -2, R.drawable.ic_keyboard_arrow_right, -2);
                // Once every row is matched, a tap asks whether to reset all rows rather than
                // change one; otherwise it opens the chooser for this row.
                folContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAllSelected()){
                            new MaterialDialog.Builder(context)
                                    .content(context.getString(R.string.do_youwant_reset)).positiveText("Yes").negativeText(context.getString(R.string.no)).positiveColorRes(R.color.accent_color).negativeColorRes(R.color.colorAccent)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            // Reset sets every row to "-" and -1, then update
                                            // clears each option's saved student answer.
                                            resetChooserList(true);
                                            notifyDataSetChanged();
                                            update();
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .build().show();
                        } else {
                            showChooserDailog(SSViewHolder.this, index);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Answer view shows each row's text next to that option's own correct answer.
         */
        @Override
        protected void viewAnswerUi(int position) {
            Option option = list.get(position);
            navItemName1Value.setVisibility(View.GONE);
            navItemName2Value.setVisibility(View.GONE);
            navItemName1.setText(option.getText());
            navItemName2.setText(option.getAnswer());
        }

    }

    /**
     * The chooser lists the shuffled listChose and receives this adapter as its listener, plus the
     * dialog and holder, so onSuccess can update the row and dismiss the dialog.
     */
    private void showChooserDailog(SSViewHolder holder, int position) {

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.fragment_list, true)
                .build();

        View list = dialog.getCustomView();
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new RecyclerDivider(AppUtil.convertDpToPixel(1.0, context)));
        recyclerView.setAdapter(new MatchTheFolChooserAdapter(context, listChose, this, dialog, holder, position, this));
        dialog.show();
    }

    /**
     * Clears the saved student answer of every option and flags the question as changed.
     */
    public void update(){
        for (int index = 0;index < list.size(); index++){
            list.get(index).setStudent_answer("");
        }
        setValueChanged(true);
    }


}
