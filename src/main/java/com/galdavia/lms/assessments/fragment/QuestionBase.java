/*
 * Abstract base for the view of one quiz question, holding the activity, the question, quiz ids
 * and references to every part of the shared question layout. The constructors store their
 * arguments and then inflate that layout into rootView. initViews later binds the children of a
 * given view, hides the optional sections, sets up the option list and question web view, and then
 * calls updateRlReadOnly and updateData. updateData loads the question HTML and then takes one of
 * two paths. In review mode, viewAnswerUI picks an option adapter by question type and shows the
 * solution. Otherwise it calls the subclass hooks addResource, addOptions and updateAnswer, in
 * that order.
 */
package com.galdavia.lms.assessments.fragment;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.adaptor.OrderingAdapter;
import com.galdavia.lms.assessments.adaptor.QAudioAdapter;
import com.galdavia.lms.assessments.adaptor.QMatchTheFolAdapter;
import com.galdavia.lms.assessments.adaptor.QMultipleAnswerAdapter;
import com.galdavia.lms.assessments.adaptor.QNumricalAdapter;
import com.galdavia.lms.assessments.adaptor.QSingleSelectionAdapter;
import com.galdavia.lms.assessments.adaptor.QTrueFalseAdapter;
import com.galdavia.lms.assessments.manger.TakeQuizManger;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.MultipleChoiceType;
import com.galdavia.lms.base.enums.QuestionType;
import com.galdavia.lms.db.Option;
import com.galdavia.lms.db.Question;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.uimodule.views.NestedWebView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.IPreferenceConstants;
import com.galdavia.util.SMALog;

import java.util.List;

public abstract class QuestionBase implements IPreferenceConstants {

    /**
     * Attached through the setter and may stay null, in which case viewAnswerUI treats option
     * clicks as disabled.
     */
    protected QuizDetailFragment quizDetailFragment;
    protected WebView questionWebview;
    protected NestedWebView solutionWebview;
    protected RecyclerView optionRecyclerView;
    protected LinearLayout resourceContainer;
    protected LinearLayout multiPartContainer;
    protected RelativeLayout resourceContainer1;
    protected FragmentManager fragmentManager;
    protected View fullscreenContainer;
    protected View answerContainer;
    protected View lyricsContainer;
    protected View tvTeacherAudioFeedback;
    protected View llTeacherAudioFeedback;
    protected View llHint;
    protected View llTeacherFeedback;
    protected AppFontTextView tvTeacherFeedback;
    protected AppFontTextView tvAnswerType;
    protected AppFontTextView tvScore;
    protected AppFontTextView tvViewAnswer;
    protected AppFontTextView tvQuestionAnswerFeedback;
    protected AppFontTextView tvFeedback;
    protected AppFontTextView tvAttachment;
    protected AppFontTextView tvSupportedFiles;
    protected AppFontTextView tvErrorVideo;
    protected AppFontTextView tvHint;
    protected Question question;
    protected View rlLoadingView;
    protected int quizSubmission;
    /**
     * gradeId and quizId come from the constructor, and questionId is copied from the question's
     * qid at construction.
     */
    protected int gradeId, quizId, questionId;
    /**
     * Overlay shown or hidden by updateRlReadOnly to block input on evaluated or reviewed
     * questions.
     */
    private View rlReadOnly;
    /**
     * Inflated by init with a null parent, so it carries no layout params from any container.
     */
    private View rootView;
    protected int currentPosition;
    protected int quizRecordType;
    private View dividerResource;
    private View dividerQuestion;
    private View tvActualAnswer;
    private SeekBar seekbar;
    /**
     * Only the constructor that takes an index sets this; the other constructor leaves it at 0.
     */
    protected int index;
    /**
     * When true, updateData builds the review UI instead of the answer UI, and updateRlReadOnly
     * takes the overlay branch.
     */
    protected boolean viewAnswer;
    protected BaseActivity activity;


    /**
     * Leaves every field at its default and skips init, so rootView stays null until a subclass
     * sets things up.
     */
    protected QuestionBase() {

    }

    /**
     * Needs activity already assigned, because the inflater is taken from it; both constructors
     * call this as their last step.
     */
    private void init() {
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.fragment_quiz_base, null);

    }

    public int getIndex() {
        return index;
    }

    public LinearLayout getMultiPartContainer() {
        return multiPartContainer;
    }

    public QuizDetailFragment getQuizDetailFragment() {
        return quizDetailFragment;
    }

    public View getRlReadOnly() {
        return rlReadOnly;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Requires question and activity to be set first, since the list setup and updateData read
     * them. Views are bound before any visibility change, and updateRlReadOnly runs before
     * updateData so the overlay state is correct before content loads.
     */
    protected void initViews(View view) {
        dividerQuestion = view.findViewById(R.id.dividerQuestion);
        resourceContainer = view.findViewById(R.id.resourceContainer);
        resourceContainer1 = view.findViewById(R.id.resourceContainer1);
        questionWebview = view.findViewById(R.id.questionWebview);
        solutionWebview =  view.findViewById(R.id.solutionWebview);
        optionRecyclerView = view.findViewById(R.id.optionRecyclerView);
        dividerResource = view.findViewById(R.id.dividerResource);
        multiPartContainer = view.findViewById(R.id.multiPartContainer);
        lyricsContainer = view.findViewById(R.id.lyricsContainer);
        tvErrorVideo = view.findViewById(R.id.tvErrorVideo);
        tvSupportedFiles = view.findViewById(R.id.tvSupportedFiles);
        fullscreenContainer = view.findViewById(R.id.fullscreenContainer);
        answerContainer = view.findViewById(R.id.answerContainer);
        llTeacherFeedback = view.findViewById(R.id.llTeacherFeedback);
        tvAnswerType = view.findViewById(R.id.tvAnswerType);
        tvScore = view.findViewById(R.id.tvScore);
        tvViewAnswer = view.findViewById(R.id.tvViewAnswer);
        tvTeacherFeedback = view.findViewById(R.id.tvTeacherFeedback);
        tvFeedback = view.findViewById(R.id.tvFeedback);
        tvQuestionAnswerFeedback = view.findViewById(R.id.tvQuestionAnswerFeedback);
        llTeacherAudioFeedback = view.findViewById(R.id.llTeacherAudioFeedback);
        tvTeacherAudioFeedback = view.findViewById(R.id.tvTeacherAudioFeedback);
        llHint = view.findViewById(R.id.llHint);
        tvHint = view.findViewById(R.id.tvHint);
        rlReadOnly = view.findViewById(R.id.rlReadOnly);
        tvActualAnswer = view.findViewById(R.id.tvActualAnswer);
        rlLoadingView = view.findViewById(R.id.rlLoadingView);
        seekbar = view.findViewById(R.id.seekbar);
        tvAttachment = view.findViewById(R.id.tvAttachment);

        tvAttachment.setVisibility(View.GONE);
        optionRecyclerView.setVisibility(View.VISIBLE);
        // Default vertical list; the ORDER branch of viewAnswerUI replaces this manager with its
        // own.
        optionRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Divider thickness is 1 dp converted to pixels for the current screen density.
        optionRecyclerView.addItemDecoration(new RecyclerDivider(AppUtil.convertDpToPixel(1.0, activity)));
        // Turns off nested scrolling, so the option list does not dispatch nested scroll events to
        // a scrolling parent.
        optionRecyclerView.setNestedScrollingEnabled(false);
        resourceContainer1.setVisibility(View.GONE);
        resourceContainer.setVisibility(View.GONE);
        dividerResource.setVisibility(View.GONE);
        tvErrorVideo.setVisibility(View.GONE);
        fullscreenContainer.setVisibility(View.GONE);
        tvSupportedFiles.setVisibility(View.GONE);
        answerContainer.setVisibility(View.GONE);
        tvFeedback.setVisibility(View.GONE);
        tvQuestionAnswerFeedback.setVisibility(View.GONE);
        llTeacherAudioFeedback.setVisibility(View.GONE);
        tvTeacherAudioFeedback.setVisibility(View.GONE);
        llHint.setVisibility(View.GONE);
        tvActualAnswer.setVisibility(View.GONE);
        solutionWebview.setVisibility(View.GONE);
        // Leaves the seek bar for display only; it cannot be clicked or dragged.
        seekbar.setClickable(false);
        seekbar.setEnabled(false);

        // Question HTML is shown without zoom controls or a horizontal scroll bar.
        WebSettings settings = questionWebview.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        questionWebview.setHorizontalScrollBarEnabled(false);
        updateRlReadOnly();
        updateData();
        // A question whose parent id is greater than 0 is a part of a multi-part question and
        // hides the top divider; 0 or below shows it.
        if (question.getParentqid() > 0)
            dividerQuestion.setVisibility(View.GONE);
        else
            dividerQuestion.setVisibility(View.VISIBLE);

    }

    public void setQuizDetailFragment(QuizDetailFragment quizDetailFragment) {
        this.quizDetailFragment = quizDetailFragment;
    }

    /**
     * The question HTML is loaded with an empty base URL. Review mode then replaces all three
     * subclass hooks with viewAnswerUI, so resources and answer restoration run only when
     * answering.
     */
    protected void updateData() {
        questionWebview.loadDataWithBaseURL("", question.getQuestion(), "text/html", "UTF-8", "");
        if (viewAnswer) {
            viewAnswerUI();
        } else {
            addResource();
            addOptions();
            updateAnswer();
        }
    }

    /**
     * The overlay is hidden only when not in review mode and is_evaluated is 0 or less. Otherwise
     * it is shown, except for file response, audio recording and resource option questions. For
     * example, with viewAnswer false, is_evaluated 1 and a true/false question, the overlay
     * becomes visible. Any exception, such as a null question, is logged, and the method returns
     * false on every path.
     */
    public boolean updateRlReadOnly() {
        try {
            if ((!viewAnswer && question
                    .getIs_evaluated() <= 0)) {
                rlReadOnly.setVisibility(View.GONE);
            } else {
                if (question
                        .getType() != QuestionType.FILE_RESPONSE
                        .getType()
                        && question
                        .getType() != QuestionType.AUDIO_RECORDING
                        .getType()
                        && question
                        .getType() != QuestionType.RESOURCE_OPTION
                        .getType()) {
                    rlReadOnly.setVisibility(View.VISIBLE);
                } else {
                    rlReadOnly.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            SMALog.e(e);
        }
        return false;
    }

    /**
     * Subclass hook that fills the option list; it runs after addResource and before updateAnswer,
     * and only in answer mode.
     */
    public abstract void addOptions();

    /**
     * Subclass hook that runs last in answer mode, after the options exist.
     */
    protected abstract void updateAnswer();

    /**
     * Empty by default; subclasses may override it to react to a page change.
     */
    public void onQuizChanged(Question question, int page) {

    }

    /**
     * Subclass hook that runs first in answer mode, before the options are added.
     */
    protected abstract void addResource();


    /**
     * Refreshes the overlay, shows the actual-answer label, builds a review adapter for the
     * question type with its review flag set to true, and then shows the solution HTML if there is
     * one. Types with no branch here keep whatever adapter the list already had.
     */
    protected void viewAnswerUI() {
        updateRlReadOnly();
        tvActualAnswer.setVisibility(View.VISIBLE);
        // Clicks stay disabled unless the attached fragment says otherwise.
        boolean isDisabledClicks = true;
        if (quizDetailFragment != null)
            isDisabledClicks = quizDetailFragment.isDisabledClicks();
        if (question != null) {
            // Options are loaded using the question's own grade id rather than the gradeId field.
            TakeQuizManger takeQuizManger = new TakeQuizManger(activity, question.getGradeid(), quizId, null, null);
            List<Option> options = takeQuizManger.getQuestionOption(question);
            // Multiple answer and multiple choice questions share one branch; single_choice then
            // picks a single-select or a multi-select adapter.
            if (question.getType() == QuestionType.MULTIPLE_ANSWER
                    .getType()
                    || question.getType() == QuestionType.MULTIPLE_CHOICE
                    .getType()) {
                if (question.getSingle_choice() == MultipleChoiceType.SINGLE_SELECTION
                        .getType()) {
                    QSingleSelectionAdapter multipleSelectionAdapter = new QSingleSelectionAdapter(activity, options,
                            this, true, isDisabledClicks);
                    optionRecyclerView.setAdapter(multipleSelectionAdapter);
                } else {
                    QMultipleAnswerAdapter multipleAnswerAdapter = new QMultipleAnswerAdapter(activity,
                            options,
                            this, true, isDisabledClicks);
                    optionRecyclerView.setAdapter(multipleAnswerAdapter);
                }

            } else if (question.getType() == QuestionType.TRUE_FALSE
                    .getType()) {
                QTrueFalseAdapter trueFalseAdapter = new QTrueFalseAdapter(activity,
                        options, this, true, isDisabledClicks);
                optionRecyclerView.setAdapter(trueFalseAdapter);
            } else if (question.getType() == QuestionType.NUMERICAL
                    .getType()) {
                // Numerical, blanks and short answer questions all use QNumricalAdapter, told
                // apart by the QuestionType passed in.
                QNumricalAdapter multipleAnswerAdapter = new QNumricalAdapter(activity, options,
                        this, QuestionType.NUMERICAL, true, isDisabledClicks);
                optionRecyclerView.setAdapter(multipleAnswerAdapter);
            } else if (question.getType() == QuestionType.BLANKS
                    .getType()) {
                QNumricalAdapter multipleAnswerAdapter = new QNumricalAdapter(activity, options,
                        this, QuestionType.BLANKS, true, isDisabledClicks);
                optionRecyclerView.setAdapter(multipleAnswerAdapter);
            } else if (question.getType() == QuestionType.SHORT_ANSWER
                    .getType()) {
                QNumricalAdapter multipleAnswerAdapter = new QNumricalAdapter(activity, options,
                        this, QuestionType.SHORT_ANSWER, true, isDisabledClicks);
                optionRecyclerView.setAdapter(multipleAnswerAdapter);
            } else if (question.getType() == QuestionType.ORDER
                    .getType()) {
                // A fresh vertical layout manager replaces the one set in initViews.
                // OrderingAdapter gets null for two of its arguments and, unlike the other
                // branches, no reference to this base.
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                optionRecyclerView.setLayoutManager(layoutManager);
                OrderingAdapter orderingAdapter = new OrderingAdapter(activity,
                        options, null, null, true, isDisabledClicks);
                optionRecyclerView.setAdapter(orderingAdapter);
            } else if (question.getType() == QuestionType.MATCH
                    .getType()) {
                // The matching adapter also receives the question itself along with its options.
                QMatchTheFolAdapter matchTheFolAdapter = new QMatchTheFolAdapter(activity,
                        options, this, true, isDisabledClicks, question);
                optionRecyclerView.setAdapter(matchTheFolAdapter);
            } else if (question.getType() == QuestionType.RESOURCE_OPTION
                    .getType()) {
                QAudioAdapter multipleAnswerAdapter = new QAudioAdapter(activity,
                        options, this, true, isDisabledClicks);
                optionRecyclerView.setAdapter(multipleAnswerAdapter);
            }
            // The solution view is configured and shown only when the solution text is non-empty
            // and the view exists.
            if (!TextUtils.isEmpty(question.getSolution())) {
                if (solutionWebview != null) {
                WebSettings settings = solutionWebview.getSettings();
                settings.setAppCacheEnabled(true);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setDisplayZoomControls(true);

                settings.setAppCacheEnabled(true);
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                settings.setJavaScriptEnabled(true);
                settings.setSaveFormData(false);
                settings.setPluginState(WebSettings.PluginState.ON);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                solutionWebview.setScrollbarFadingEnabled(true);
                solutionWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                solutionWebview.getSettings().setAllowFileAccess(false);
                solutionWebview.getSettings().setAllowFileAccessFromFileURLs(false);
                solutionWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);

                // Remote debugging of web content is turned on only on API 19 or later and only
                // when the app is built debuggable; the call is static and applies to every
                // WebView in the process.
                int currentapiVersion = Build.VERSION.SDK_INT;
                if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                    // Allow WebView debugging only in debuggable builds
                    if ((0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)))
                        WebView.setWebContentsDebuggingEnabled(true);
                }
                // Posted to the view's message queue, so showing the view and loading the solution
                // happen after the current work, not inside this call.
                solutionWebview.post(new Runnable() {
                    @Override
                    public void run() {
                        solutionWebview.setVisibility(View.VISIBLE);
                        solutionWebview.loadDataWithBaseURL("", question.getSolution(), "text/html", "UTF-8", "");

                    }
                });
                }
            }
        }

    }


    /**
     * A null activity is logged and the constructor returns, leaving every field unset and
     * rootView null. The question must be non-null, because its qid is read here. init runs last
     * so that activity is available for inflation.
     */
    public QuestionBase(BaseActivity activity, Question question, int index, FragmentManager fragmentManager, int gradeId,
                        int quizId, int currentPosition, int quizRecordType, boolean viewAnswer, int quizSubmission) {
        if (null == activity) {
            SMALog.e("empty bundle");
            return;
        }
        this.activity = activity;
        this.question = question;
        this.index = index;
        this.fragmentManager = fragmentManager;
        this.gradeId = gradeId;
        this.quizId = quizId;
        this.questionId = question.getQid();
        this.currentPosition = currentPosition;
        this.quizRecordType = quizRecordType;
        this.viewAnswer = viewAnswer;
        this.quizSubmission = quizSubmission;
        init();


    }

    /**
     * Same as the other constructor except that no index is taken, so index stays 0.
     */
    public QuestionBase(BaseActivity activity, Question question, FragmentManager fragmentManager, int gradeId,
                        int quizId, int currentPosition, int quizRecordType, boolean viewAnswer, int quizSubmission) {
        if (null == activity) {
            SMALog.e("empty bundle");
            return;
        }
        this.activity = activity;
        this.question = question;
        this.fragmentManager = fragmentManager;
        this.gradeId = gradeId;
        this.quizId = quizId;
        this.questionId = question.getQid();
        this.quizRecordType = quizRecordType;
        this.currentPosition = currentPosition;
        this.viewAnswer = viewAnswer;
        this.quizSubmission = quizSubmission;
        init();
    }
}
