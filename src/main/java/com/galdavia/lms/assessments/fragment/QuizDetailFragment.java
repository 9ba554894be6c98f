/*
 * Runs one quiz attempt as a paged screen with one ViewPager page per question and, for some
 * record types, a final summary page. onCreate reads the arguments and builds the TakeQuizManger,
 * and initViews binds the views and starts loading through requestAPICall. onSuccessQuestinList
 * receives the questions, works out each section's page range, then fills the shared list, sets
 * the adapter and starts the timer. The next and previous buttons, the section arrows and page
 * selection all move currentPageNumber and count and redraw the toolbar. Saves and submissions go
 * through saveQuiz, which allows only one GetSubmitQuizDictTask at a time.
 */
package com.galdavia.lms.assessments.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.SectionQuestions;
import com.galdavia.lms.assessments.adaptor.TakeQuizPagerAdapter;
import com.galdavia.lms.assessments.listener.AttemptLaterQuestionListener;
import com.galdavia.lms.assessments.listener.TakeQuizListener;
import com.galdavia.lms.assessments.manger.TakeQuizManger;
import com.galdavia.lms.assessments.task.GetSubmitQuizDictTask;
import com.galdavia.lms.assessments.utils.AssessmentSettings;
import com.galdavia.lms.assessments.utils.QuizTimer;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.QuestionType;
import com.galdavia.lms.base.enums.QuizRecordType;
import com.galdavia.lms.base.enums.QuizSubmission;
import com.galdavia.lms.base.enums.QuizType;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.Question;
import com.galdavia.lms.db.Quiz;
import com.galdavia.lms.settings.MyConstants;
import com.galdavia.lms.showcaseview.COSVData;
import com.galdavia.network.model.response.TakeQuizResponse;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment listens for its own pager's page changes and its own navigation clicks, and it is
 * the listener handed to the TakeQuizManger, the pager adapter and the timer.
 */
public class QuizDetailFragment extends com.galdavia.lms.base.fragment.BaseFragment
        implements ViewPager.OnPageChangeListener,
        TakeQuizListener, AttemptLaterQuestionListener, View.OnClickListener {
    /**
     * Index into sectionQuestions of the section being shown. onSuccessQuestinList sets it to -1,
     * and onPageSelected and the right arrow set it back to 0 before they use it.
     */
    int count = 0;
    /**
     * Section descriptors from the server, in the same order as sectionQuestions, so one index
     * works for both arrays.
     */
    TakeQuizResponse.Sections[] sections = null;
    /**
     * Inclusive page ranges, one per section, built in onSuccessQuestinList. It stays null when
     * the quiz has no sections or no questions, and update_new_UI then takes its no-section
     * branch.
     */
    SectionQuestions[] sectionQuestions = null;
    Bundle bundle;
    MenuItem menu_submit;
    LinearLayout prev_, next_;
    /**
     * True while the summary page is selected. closePracticeScreen then goes back to the last
     * question page instead of closing.
     */
    private Boolean back = Boolean.FALSE;
    private int courseId;
    private int gradeID;
    private String chapterId;
    private int quizId;
    private int assessmentType;
    /**
     * Record state taken from the arguments, -1 when absent. The status of the loaded quiz
     * replaces it. It decides whether a summary page is appended and how the Next and Submit
     * labels behave.
     */
    private int quizRecordType;
    private String title;
    private String subTitle;
    private int ombookId;
    private boolean isOMBOOK;
    private TakeQuizManger takeQuizManger;
    private Quiz quiz;
    private boolean showTimer;
    private boolean pageHasTip;
    /**
     * Pager index of the page being shown. The click handlers change it before they move the
     * pager, and onPageSelected stores the page that was selected.
     */
    private int currentPageNumber;
    /**
     * The same list object is handed to every adapter built here. updateData clears and refills it
     * in place, and may append a summary page at the end.
     */
    private List<Question> list = new ArrayList<>();
    private TakeQuizPagerAdapter adaptor;
    private QuizType quizType;
    private ViewPager pager;
    private AppFontTextView question;
    private TextView section;
    private AppFontTextView txtvPageNumber;
    private AppFontTextView txtvRemaingNumber;
    private AppFontTextView txtvPoints;
    private LinearLayout remaingNumberContainer;
    private ImageView imgAttemptLater;
    private GetSubmitQuizDictTask task;
    /**
     * When true, the last entry of list is the appended summary page. It is left out of the "page
     * x of y" total and is the target of showSubmitPage.
     */
    private boolean submitPagedAdded;
    /**
     * Set while the summary page is showing so that onPrepareOptionsMenu hides the submit menu
     * item there.
     */
    private boolean hideMenu;
    private View questionContainer, attemptLaterContainer, pointsContainer, toolbarContent, totalScoreContainer;
    /**
     * Index of the last selected page that was not the summary page. Backing out of the summary
     * returns to it.
     */
    private int countstack = 0;
    private QuizTimer quizTimer;
    private boolean showResumeLater = false;
    /**
     * Remaining time in milliseconds. It starts at the quiz time limit times 1000, so a 600-second
     * limit gives 600000. onTick updates it and onRemainingTimeOver sets it to 0. Every expiry
     * check compares it with 0.
     */
    private int timeLeftInMiliSeconds = 0;
    private ImageView left, right;
    private AppFontTextView tvTotalScore;
    private TextView next, previous;
    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout;
    /**
     * Set once a final submission (mode 0) is started, so saveQuiz ignores later calls. Only
     * onQuizSubmitFail clears it.
     */
    private boolean submited = false;

    /**
     * Reloads the question at a position through Question.getQuestion, using its grade, quiz,
     * parent and question ids, so the caller gets the stored copy rather than the list entry.
     * Returns null when the position is past the end of the list or the entry is null.
     */
    private Question getCurrentQuestion(int position) {
        if (list.size() > position) {
            Question question = list.get(position);
            if (question != null) {
                question = Question.getQuestion(question.getGradeid(), question.getQuizid(), question.getParentqid(), question.getQid());
                return question;
            }
        }
        return null;
    }

    /**
     * Linear search by qid. If the question is not found it returns 0, so the caller ends up on
     * the first page.
     */
    private int getQuestionIndex(Question question) {
        int len = list.size();
        for (int index = 0; index < len; index++) {
            if (list.get(index).getQid() == question.getQid()) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Jumps with animation to the last pager item, which is the summary page only when one was
     * appended. Without a summary page it does nothing and returns false.
     */
    private boolean showSubmitPage() {
        if (submitPagedAdded) {
            pager.setCurrentItem(list.size() - 1, true);
            return true;
        }
        return false;
    }

    /**
     * Becomes true the first time updatePageUI finds a page to show. Until then
     * onPrepareOptionsMenu keeps the submit item hidden.
     */
    private boolean gotResponse = false;

    /**
     * Cancels any running countdown and clears the reference. updateQuizData calls it before
     * starting a new timer so only one countdown runs, and onDestroy calls it too. Exceptions are
     * logged, not thrown.
     */
    private void stopTimer() {
        try {
            if (quizTimer != null) {
                quizTimer.cancel();
            }
            quizTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
    }

    /**
     * Saves with the given mode and isSubmitted set to 1, which in saveQuiz brings in the teacher
     * and network checks.
     */
    private void submitQuestion(int mode) {
        saveQuiz(mode, 1);
    }

    /**
     * Redraws the points, page counter and bookmark icon for a page, then refreshes the options
     * menu. If the index is past the end of the list, it only applies the review-mode hiding.
     */
    @SuppressLint("SetTextI18n")
    private void updatePageUI(int currentPageNumber) {
        if (list.size() > currentPageNumber) {
            gotResponse = true;
            Question question = list.get(currentPageNumber);
            // Percentage penalties win over fixed penalties. With marks of 4 and a percentage of
            // "25", the penalty is 4 × 25 / 100 = 1.0, so the label reads "+4 / -1.0". With
            // neither setting, only the marks are shown.
            if (!MyConstants.negative_marks_with_percentage.equals("")) {
                float mark = question.getMarks() * Integer.parseInt(MyConstants.negative_marks_with_percentage) / 100.0F;
                txtvPoints.setText("+" + question.getMarks() + " / -" + mark);
            } else if (!MyConstants.negative_marks.equals("")) {
                txtvPoints.setText("+" + question.getMarks() + " / -" + Float.parseFloat(MyConstants.negative_marks));
            } else {
                txtvPoints.setText("" + question.getMarks());
            }
            // The summary page is not counted as a question. With 10 questions plus a summary page
            // the list size is 11, so page index 2 reads as page 3 of 10.
            int pageNumber = currentPageNumber + 1;
            int totalPages = 0;
            if (submitPagedAdded)
                totalPages = list.size() - 1;
            else
                totalPages = list.size();
            if (question.getBookmark() == 1) {
                imgAttemptLater.setImageResource(R.drawable.eye_blue2);
            } else {
                imgAttemptLater.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
            }

            // On the summary page only the question total is shown, and the bookmark and points
            // controls are made invisible, keeping their layout space.
            if (question.getType() != QuestionType.SUBMIT.getType()) {
                txtvPageNumber.setText(("" + getString(R.string.page_number, pageNumber, totalPages)));
                attemptLaterContainer.setVisibility(View.VISIBLE);
                pointsContainer.setVisibility(View.VISIBLE);
            } else {
                txtvPageNumber.setText("" + totalPages);
                attemptLaterContainer.setVisibility(View.INVISIBLE);
                pointsContainer.setVisibility(View.INVISIBLE);
            }

        }
        // In review mode the bookmark control and the timer are removed from layout on every page,
        // even when the index matched nothing.
        if (isDisabledClicks()) {
            attemptLaterContainer.setVisibility(View.GONE);
            remaingNumberContainer.setVisibility(View.GONE);
        }
        // Makes onPrepareOptionsMenu run again, now that gotResponse and hideMenu may have
        // changed.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Applies the settings of the loaded quiz to the toolbar: the timer, the resume-later choice
     * and the total score. A null quiz only shows the empty-questions toast. Any exception is
     * logged and the rest of the setup is skipped.
     */
    private void updateQuizData(Quiz quiz) {
        try {
            if (quiz != null) {
                toolbarContent.setVisibility(View.VISIBLE);
                timeLeftInMiliSeconds = quiz.getTime_limit() * 1000;
                showTimer = AssessmentSettings.showTimer(quiz);
                // Resume later is offered when the quiz allows it and the timer is off, or the
                // timer is on with time left. The time was just set from the limit, so a zero
                // limit with the timer on turns resume later off.
                if ((AssessmentSettings.issShowResumeLater(quiz) && showTimer && getTimeLeftRemaining() > 0) || (AssessmentSettings.issShowResumeLater(quiz) && !showTimer)) {
                    showResumeLater = true;
                } else
                    showResumeLater = false;
                // The total score box appears only when the submission-view setting for this quiz,
                // its attempts, end date and type is above DONT_SHOW_SCORE.
                if (AssessmentSettings.isShowSubmissionView(quiz.getSettings(), quiz.getAttempts(), quiz.getEnd_date(), quizType.getType()) > QuizSubmission.DONT_SHOW_SCORE.getType()) {
                    totalScoreContainer.setVisibility(View.VISIBLE);
                } else
                    totalScoreContainer.setVisibility(View.GONE);
                tvTotalScore.setText(quiz.getTotal_marks() + "");
                // In review mode no countdown starts, and the time label shows the formatted value
                // for 0.
                if (AssessmentSettings.isDisabledClicks(quizType, quiz.getType())) {
                    txtvRemaingNumber.setText("" + DateTimeUtil.getTimeString(0));
                } else {
                    // A new one-second countdown starts from the stored time, after stopTimer
                    // clears any earlier one. This fragment is passed to the timer as its
                    // listener.
                    if (showTimer && getTimeLeftRemaining() >= 0) {
                        remaingNumberContainer.setVisibility(View.VISIBLE);
                        stopTimer();
                        quizTimer = new QuizTimer((BaseActivity) getActivity(), timeLeftInMiliSeconds, 1000, txtvRemaingNumber, this);
                        quizTimer.start();
                    } else
                        remaingNumberContainer.setVisibility(View.GONE);
                }

            } else {
                showShortToast(getString(R.string.empty_questios));
            }
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    public QuizType getQuizType() {
        return quizType;
    }

    /**
     * Finds the section whose inclusive range holds pos_, stores its index in count and sets the
     * section title, arrows and Next or Submit label. For example, with ranges [0-4] and [5-9],
     * page 7 gives count 1. Pages outside every range, such as the summary page, leave the
     * controls as they were.
     */
    @SuppressLint("SetTextI18n")
    private void update_new_UI(SectionQuestions[] info, int pos_) {
        if (getActivity() == null) {
            return;
        }
        if (info != null) {
            relativeLayout1.setVisibility(View.VISIBLE);
            for (int pos = 0; pos < info.length; pos++) {
                if (info[pos].getLowerbound() <= pos_ && info[pos].getUpperbound() >= pos_) {
                    section.setText(info[pos].getSectionname().toUpperCase());
                    count = pos;
                    next.setText(getString(R.string.next));
                    // In the first section the method returns here, so the next button's
                    // visibility and the right arrow keep their previous state.
                    if (count == 0) {
                        left.setImageResource(R.drawable.left_disable);
                        if (pos_ == info[pos].getLowerbound()) {
                            prev_.setVisibility(View.INVISIBLE);
                        } else
                            prev_.setVisibility(View.VISIBLE);
                        return;
                    }
                    // For an evaluated record, the last list index hides the next button and stops
                    // here.
                    if (list.size() - 1 == pos_ && quizRecordType == QuizRecordType.EVALUATED.getType()) {
                        next_.setVisibility(View.INVISIBLE);
                        return;
                    }
                    // Last section. At its upper bound the next label becomes Submit, which the
                    // next click handler turns into a jump to the summary page; evaluated records
                    // only grey the label out. With two sections of 5 questions, page 9 shows
                    // Submit.
                    if (count == info.length - 1) {
                        right.setImageResource(R.drawable.apptheme_scrubber_control_selector_holo_light);
                        if (pos_ == info[pos].getUpperbound()) {
                            if (quizRecordType == QuizRecordType.EVALUATED.getType()) {
                                next.setTextColor(ContextCompat.getColor(getActivity(), R.color.disable));
                                return;
                            }
                            next.setText(getString(R.string.str_submit));
                            next.setVisibility(View.VISIBLE);
                            next.setTextColor(ContextCompat.getColor(getActivity(), R.color.disable));
                        } else {
                            next.setText(getString(R.string.next));
                            next.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        }

                    } else {
                        // Middle sections enable both arrows and both labels.
                        left.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
                        right.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
                        previous.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        next.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    }
                    // Stops at the first matching section, so if ranges overlap the earlier
                    // section wins.
                    return;
                }
            }
        } else {
            // No sections. The previous button is hidden only on page 0. Index size - 2 is the
            // last question when a summary page follows, so with 10 questions page 9 gets the
            // Submit label unless the record is evaluated or submitted.
            next.setText("Next");
            if (pos_ == 0) {
                prev_.setVisibility(View.INVISIBLE);
            } else {
                prev_.setVisibility(View.VISIBLE);
            }
            if (pos_ == list.size() - 2) {
                if (quizRecordType != QuizRecordType.EVALUATED.getType() && quizRecordType != QuizRecordType.SUBMITTED.getType()) {
                    next.setText(getString(R.string.str_submit));
                }
            }
        }
    }

    /**
     * Handles leaving the quiz. It closes straight away in review mode, before a quiz has loaded,
     * or after a failed submission has set enableBackPress.
     */
    public void closePracticeScreen() {

        if (((quiz != null && AssessmentSettings.isDisabledClicks(quizType, quiz.getType())) || quiz == null || enableBackPress)) {
            getActivity().finish();
            return;
        }
        // On the summary page, back returns to the last question page recorded in countstack
        // instead of asking to close.
        if (back) {
            onClickAttemptLaterQuestion(getCurrentQuestion(countstack));
            return;
        }
        // When resume later is offered, confirming saves with mode 1, which does not lock further
        // saves. Otherwise confirming submits with mode 0, which sets submited.
        if (showResumeLater) {
            new MaterialDialog.Builder(getActivity())
                    .content(getString(R.string.are_you_sure_close_quiz))
                    .negativeText(getString(R.string.cancel))
                    .positiveText(getString(R.string.save)).cancelable(false).negativeColorRes(R.color.accent_color).positiveColorRes(R.color.colorAccent).
                    onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    saveQuiz(1, 1);
                }
            }).show();
        } else {
            new MaterialDialog.Builder(getActivity())
                    .content(getString(R.string.are_you_sure_close_quiz))
                    .negativeText(getString(R.string.cancel))
                    .positiveText(getString(R.string.str_submit)).cancelable(false).negativeColorRes(R.color.accent_color).positiveColorRes(R.color.colorAccent).
                    onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    saveQuiz(0, 1);
                }
            }).show();
        }

    }

    public Quiz getQuiz() {
        return quiz;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public TakeQuizManger getTakeQuizManger() {
        return takeQuizManger;
    }

    /**
     * The int millisecond count widened to long. It is passed to the submit task and checked
     * against 0 for expiry.
     */
    public long getTimeLeftRemaining() {
        return timeLeftInMiliSeconds;
    }

    public String getTitle() {
        return title;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_take_quiz;
    }

    /**
     * Binds every view and listener before requestAPICall, so the manager callbacks find their
     * views ready. The adapter built here gets the still-empty list and a null quiz; updateData
     * replaces it once data arrives.
     */
    @Override
    protected void initViews(View v) {
        setHasOptionsMenu(true);
        pager = (ViewPager) v.findViewById(R.id.viewpager);
        question = (AppFontTextView) v.findViewById(R.id.questions);
        section = (TextView) v.findViewById(R.id.sections);
        left = (ImageView) v.findViewById(R.id.section_left);
        right = (ImageView) v.findViewById(R.id.section_right);
        txtvPageNumber = (AppFontTextView) v.findViewById(R.id.txtvPageNumber);
        txtvRemaingNumber = (AppFontTextView) v.findViewById(R.id.txtvRemaingNumber);
        txtvPoints = (AppFontTextView) v.findViewById(R.id.txtvPoints);
        tvTotalScore = (AppFontTextView) v.findViewById(R.id.tvTotalScore);
        imgAttemptLater = (ImageView) v.findViewById(R.id.imgAttemptLater);
        remaingNumberContainer = (LinearLayout) v.findViewById(R.id.remaingNumberContainer);
        questionContainer = v.findViewById(R.id.questionContainer);
        pointsContainer = v.findViewById(R.id.pointsContainer);
        attemptLaterContainer = v.findViewById(R.id.attemptLaterContainer);
        toolbarContent = v.findViewById(R.id.toolbar_content);
        totalScoreContainer = v.findViewById(R.id.totalScoreContainer);
        relativeLayout = v.findViewById(R.id.layoutprevnext);
        previous = v.findViewById(R.id.previous);
        left.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
        next = v.findViewById(R.id.next);
        relativeLayout1 = v.findViewById(R.id.relative);
        relativeLayout1.setVisibility(View.GONE);
        toolbarContent.setVisibility(View.INVISIBLE);
        totalScoreContainer.setVisibility(View.GONE);
        prev_ = v.findViewById(R.id.prev_);
        next_ = v.findViewById(R.id.next_);
        previous.setTextColor(ContextCompat.getColor(getActivity(), R.color.disable));
        prev_.setOnClickListener(this);
        next_.setOnClickListener(this);
        pager.addOnPageChangeListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        count = 0;
        // Built before any data exists; the pager is not given this adapter here, only the one
        // from updateData.
        adaptor = new TakeQuizPagerAdapter((BaseActivity) getActivity(), getChildFragmentManager(), list, courseId, gradeID, ombookId, chapterId, quizId, quizRecordType, this, quiz, this);
        setTitle(title);
        setSubTitle(subTitle);
        requestAPICall();
    }

    /**
     * False until a quiz has loaded, so the page is treated as interactive until then.
     */
    public boolean isDisabledClicks() {
        if (quiz == null)
            return false;
        return AssessmentSettings.isDisabledClicks(quizType, quiz.getType());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Passes the result to the question fragment of the current page first, then to the base
     * class. It does nothing once the fragment is detached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) return;
        if (adaptor != null) {
            QuestionBaseFragment f = adaptor.getFragment(currentPageNumber);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets the current page's fragment act on its question through onQuizChanged before moving,
     * then handles the four navigation controls.
     */
    @Override
    public void onClick(View view) {
        QuestionBaseFragment f = adaptor.getFragment(currentPageNumber);
        if (f != null) {
            f.onQuizChanged(list.get(currentPageNumber), currentPageNumber);
        }
        switch (view.getId()) {
            case R.id.next_:
                // A Submit label, set by update_new_UI on the last question, turns this button
                // into a jump to the summary page instead of a one-page step.
                if (next.getText().toString().equalsIgnoreCase(getString(R.string.str_submit))) {
                    showSubmitPage();
                    break;
                }
                // This holds for every index before the last page, so the index stays on a page.
                // The list read below is guarded by a size check for that case.
                if (pager.getAdapter().getCount() - 1 > currentPageNumber) {
                    currentPageNumber++;
                    updatePageUI(currentPageNumber);
                    pager.setCurrentItem(currentPageNumber, true);
                    hideMenu = false;
                    // On reaching the summary page, the section ranges are handed to the summary
                    // fragment, the navigation bar and page counter are hidden, and hideMenu hides
                    // the submit item.
                    if (list.size() > currentPageNumber && list.get(currentPageNumber).getType() == QuestionType.SUBMIT.getType()) {
                        f = adaptor.getFragment(currentPageNumber);
                        if (f != null) {
                            QuizSubmitFragment fs = (QuizSubmitFragment) f;
                            relativeLayout1.setVisibility(View.GONE);
                            fs.setdata(sectionQuestions);
                            fs.updateData();

                            // Evaluated records also call invisible on the summary fragment.
                            if (quizRecordType == QuizRecordType.EVALUATED.getType())
                                fs.invisible();
                            setTitle(getString(R.string.summary));
                            removeSubTitle();
                            question.setVisibility(View.GONE);
                            txtvPageNumber.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.GONE);
                            hideMenu = true;
                        }
                    } else {
                        setTitle(title);
                        setSubTitle(subTitle);
                        question.setVisibility(View.VISIBLE);
                        txtvPageNumber.setVisibility(View.VISIBLE);
                    }
                    getActivity().invalidateOptionsMenu();
                    // After any move, an expired timer sends the user to the summary page.
                    if (showTimer) {
                        if (getTimeLeftRemaining() <= 0) {
                            showSubmitPage();
                        }
                    }
                }
                break;
            case R.id.prev_:
                // Moving back always leaves the last page, so the label returns to Next and the
                // next button is shown again.
                next.setText(getString(R.string.next));
                next_.setVisibility(View.VISIBLE);
                if (currentPageNumber > 0) {
                    currentPageNumber--;
                    updatePageUI(currentPageNumber);
                    pager.setCurrentItem(currentPageNumber, true);
                    hideMenu = false;
                    // The index was just decreased from a valid position, so it is still inside
                    // the list.
                    if (list.get(currentPageNumber).getType() == QuestionType.SUBMIT.getType()) {
                        f = adaptor.getFragment(currentPageNumber);
                        if (f != null) {
                            QuizSubmitFragment fs = (QuizSubmitFragment) f;
                            relativeLayout1.setVisibility(View.GONE);
                            remaingNumberContainer.setWeightSum(4f);
                            remaingNumberContainer.setGravity(android.view.Gravity.CENTER);
                            fs.setdata(sectionQuestions);
                            fs.updateData();

                            if (quizRecordType == QuizRecordType.EVALUATED.getType())
                                fs.invisible();
                            setTitle(getString(R.string.summary));
                            removeSubTitle();
                            question.setVisibility(View.GONE);
                            txtvPageNumber.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.GONE);
                            hideMenu = true;
                        }
                    } else {
                        setTitle(title);
                        setSubTitle(subTitle);
                        question.setVisibility(View.VISIBLE);
                        txtvPageNumber.setVisibility(View.VISIBLE);
                    }
                    getActivity().invalidateOptionsMenu();
                    if (showTimer) {
                        if (getTimeLeftRemaining() <= 0) {
                            showSubmitPage();
                            break;
                        }
                    }
                }
                break;
            case R.id.section_left:
                // Jumps to the first page of the previous section. For example, from count 2 it
                // goes to the lower bound of section 1, and count becomes 1.
                if (count > 0) {
                    prev_.setVisibility(View.VISIBLE);
                    right.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
                    currentPageNumber = sectionQuestions[count - 1].getLowerbound();
                    section.setText(sections[count - 1].getName());
                    count--;
                    pager.setCurrentItem(currentPageNumber, true);
                    hideMenu = false;
                    getActivity().invalidateOptionsMenu();
                    if (showTimer) {
                        if (getTimeLeftRemaining() <= 0) {
                            showSubmitPage();
                        }
                    }
                }
                break;
            case R.id.section_right:
                // A count of -1, before any page selection, is reset to the first section and page
                // 0 first.
                if (count < sections.length - 1) {
                    prev_.setVisibility(View.VISIBLE);
                    if (count < 0) {
                        count = 0;
                        currentPageNumber = 0;
                    }
                    left.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
                    SectionQuestions queList = sectionQuestions[count];
                    // Only when the current page lies inside the current section does it jump to
                    // the first page after that section's upper bound and step count forward. With
                    // ranges [0-4] and [5-9], page 2 goes to page 5. Otherwise the pager stays on
                    // the current page.
                    if (currentPageNumber >= queList.getLowerbound() && currentPageNumber <= queList.getUpperbound()) {
                        currentPageNumber = queList.getUpperbound() + 1;
                        count++;
                        section.setText(sections[count].getName());
                    }
                    pager.setCurrentItem(currentPageNumber, true);
                    hideMenu = false;
                    getActivity().invalidateOptionsMenu();
                    if (showTimer) {
                        if (getTimeLeftRemaining() <= 0) {
                            showSubmitPage();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows the page of the given question. A question not in the list lands on page 0.
     */
    @Override
    public void onClickAttemptLaterQuestion(Question question) {
        pager.setCurrentItem(getQuestionIndex(question), true);
    }

    /**
     * Reads the launch arguments, using -1, "0" or "" when a key is missing. Without arguments it
     * shows an error and finishes the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle;
        if ((bundle = getArguments()) == null) {
            showShortToast(getString(R.string.errorin_quiz));
            getActivity().finish();
            return;
        }
        courseId = bundle.getInt("KEY_COURSE_ID", -1);
        gradeID = bundle.getInt("KEY_GRADE_ID", -1);
        ombookId = bundle.getInt("KEY_OMBOOK_ID", -1);
        chapterId = bundle.getString("KEY_CHAPTER_ID", "0");
        quizId = bundle.getInt("KEY_QUIZ_ID", -1);
        assessmentType = bundle.getInt("KEY_ASSEMENT_TYPE", -1);
        quizRecordType = bundle.getInt("KEY_QUIZ_RECORD_TYPE", -1);
        title = bundle.getString("KEY_TITLE", "");
        subTitle = bundle.getString("KEY_SUB_TITLE", "");
        isOMBOOK = bundle.getBoolean("KEY_IS_OMBOOK", false);
        quizType = ((QuizType) bundle.getSerializable("KEY_QUIZ_STATE"));
        // For book quizzes the manager is given QuizType.CRITERIA, while the quizType field keeps
        // the value from the arguments for the settings checks.
        if (isOMBOOK) {
            takeQuizManger = new TakeQuizManger((BaseActivity) getActivity(), gradeID, quizId, QuizType.CRITERIA, this);
        } else
            takeQuizManger = new TakeQuizManger((BaseActivity) getActivity(), gradeID, quizId, quizType, this);
    }

    /**
     * Clears any items already in the menu before inflating the quiz menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_quiz, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Cancels the countdown before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    /**
     * Shows the error from the manager and hides the progress indicator. Calls after the fragment
     * is detached are ignored.
     */
    @Override
    public void onError(String error) {
        if (!isAdded()) {
            return;
        }
        showShortToast(error);
        hideActivityProgress();
    }

    /**
     * The chapters item is consumed without further action, and the submit item jumps to the
     * summary page. Other items return false and are left to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_chapters:
                handled = true;
                break;
            case R.id.menu_submit:
                showSubmitPage();
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Main page-change handler. The parameter hides the field of the same name, so the field still
     * holds the page being left when onQuizChanged is sent. Only after that is the field updated,
     * and this order must be kept.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onPageSelected(final int currentPageNumber) {
        relativeLayout.setVisibility(View.VISIBLE);
        // The summary page is never recorded here, so countstack always points at a question page.
        if (list.get(currentPageNumber).getType() != QuestionType.SUBMIT.getType())
            countstack = currentPageNumber;
        back = Boolean.FALSE;
        setTitle(title);
        question.setVisibility(View.VISIBLE);
        txtvPageNumber.setVisibility(View.VISIBLE);
        // Undoes the -1 that onSuccessQuestinList left in count.
        if (count < 0) {
            count = 0;
        }
        update_new_UI(sectionQuestions, currentPageNumber);
        QuestionBaseFragment f = adaptor.getFragment(this.currentPageNumber);
        if (f != null) {
            f.onQuizChanged(list.get(this.currentPageNumber), this.currentPageNumber);
        }
        this.currentPageNumber = currentPageNumber;

        updatePageUI(currentPageNumber);
        hideMenu = false;
        // Summary page. back is set, the timer box is widened and enlarged, and the toolbar, page
        // counter and navigation bar are hidden.
        if (list.get(currentPageNumber).getType() == QuestionType.SUBMIT.getType()) {
            f = adaptor.getFragment(currentPageNumber);
            if (f != null) {
                QuizSubmitFragment fs = (QuizSubmitFragment) f;
                back = Boolean.TRUE;
                relativeLayout1.setVisibility(View.GONE);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.weight = 2.5f;
                param.gravity = android.view.Gravity.CENTER_HORIZONTAL;
                remaingNumberContainer.setLayoutParams(param);
                txtvRemaingNumber.setTextSize(15f);
                fs.setdata(sectionQuestions);
                fs.updateData();
                if (quizRecordType == QuizRecordType.EVALUATED.getType())
                    fs.invisible();
                removeSubTitle();
                setTitle(getString(R.string.summary));
                question.setVisibility(View.GONE);
                toolbarContent.setVisibility(View.GONE);
                txtvPageNumber.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.GONE);
                hideMenu = true;
            }
        } else {
            // Question page. The timer box layout and text size are restored and the toolbar and
            // titles come back.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.weight = 1.0F;
            txtvRemaingNumber.setTextSize(13f);
            remaingNumberContainer.setLayoutParams(param);
            question.setVisibility(View.VISIBLE);
            toolbarContent.setVisibility(View.VISIBLE);
            txtvPageNumber.setVisibility(View.VISIBLE);
            setTitle(title);
            setSubTitle(subTitle);
        }
        getActivity().invalidateOptionsMenu();
        // An expired timer sends any page change to the summary page.
        if (showTimer) {
            if (getTimeLeftRemaining() <= 0) {
                showSubmitPage();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides the submit item while no data has arrived, in review mode, or on the summary page,
     * except for evaluated records, where it stays visible. After expiry it is shown. In every
     * other case its visibility is not changed here.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (!isAdded()) return;
        menu_submit = menu.findItem(R.id.menu_submit);
        if (quiz == null || AssessmentSettings.isDisabledClicks(quizType, quiz.getType()) || !gotResponse || hideMenu) {
            menu_submit.setVisible(false);
            if (quizRecordType == QuizRecordType.EVALUATED.getType()) {
                menu_submit.setVisible(true);
            }
            super.onPrepareOptionsMenu(menu);
            return;
        }

        if (showTimer) {
            if (getTimeLeftRemaining() <= 0) {
                menu_submit.setVisible(true);
                super.onPrepareOptionsMenu(menu);
                return;
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Clears both save guards so saveQuiz can run again. It also sets enableBackPress so
     * closePracticeScreen then closes without a dialog.
     */
    @Override
    public void onQuizSubmitFail() {
        task = null;
        submited = false;
        enableBackPress = true;
    }

    /**
     * Releases the task guard. submited stays set, so after a final submission later saveQuiz
     * calls do nothing.
     */
    @Override
    public void onQuizSubmitSuccess() {
        task = null;
    }

    /**
     * Sets the remaining time to 0 and refreshes the menu so the expiry rule in
     * onPrepareOptionsMenu applies. With the timer on, a non-cancelable dialog offers OK, which
     * submits with mode 0.
     */
    @Override
    public void onRemainingTimeOver() {
        timeLeftInMiliSeconds = 0;
        getActivity().invalidateOptionsMenu();

        if (showTimer) {
            // Assessment screens get the assessment wording; every other screen type gets the quiz
            // wording.
            String text = assessmentType == ScreenType.OMBOOK_ASSIGENMENT.getType() ? getString(R.string.time_is_over_submit_assessment) : getString(R.string.time_is_over_submit_quiz);
            new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.time_up))
                    .content(text)
                    .positiveText(getString(android.R.string.ok)).cancelable(false).negativeColorRes(R.color.accent_color).positiveColorRes(R.color.colorAccent).
                    onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    }).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    saveQuiz(0, 1);
                }
            }).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Receives the loaded questions, quiz record and sections. It sets up the section ranges
     * first, then stores the quiz and fills the pager.
     */
    @Override
    public void onSuccessQuestinList(List<Question> list, Quiz quiz, TakeQuizResponse.Sections[] sections) {
        count = -1;
        int len = list.size();
        this.sections = sections;
        relativeLayout.setVisibility(View.VISIBLE);
        prev_.setVisibility(View.INVISIBLE);

        if (sections.length > 0 && len > 0) {
            sectionQuestions = new SectionQuestions[sections.length];
            int start = 0;
            for (int pos = 0; pos < sections.length; pos++) {

                // Ranges are laid out back to back from each section's question count, which is
                // parsed from a string. A section that asks for more than remain is cut short, and
                // later sections get an empty range. For example, 8 questions with sections "5",
                // "5", "2" give [0-4], [5-7] and [5-4], and the last never matches a page.
                if (len >= Integer.parseInt(sections[pos].getQuestions())) {
                    sectionQuestions[pos] = new SectionQuestions(start, start + Integer.parseInt(sections[pos].getQuestions()) - 1, sections[pos].getName());
                    start = start + Integer.parseInt(sections[pos].getQuestions());
                    len = len - Integer.parseInt(sections[pos].getQuestions());
                } else if (len < Integer.parseInt(sections[pos].getQuestions())) {
                    sectionQuestions[pos] = new SectionQuestions(start, start + len - 1, sections[pos].getName());
                    len = 0;
                }
            }
            // count is -1 here, so this labels the first section.
            section.setText(sections[count + 1].getName());
            left.setImageResource(R.drawable.left_disable);
            relativeLayout1.setVisibility(View.VISIBLE);
        } else {
            section.setVisibility(View.GONE);
            relativeLayout1.setVisibility(View.GONE);
        }
        // Section ranges are built even when the fragment is detached or the quiz is null; only
        // the rest of the setup is skipped.
        if (!isAdded() || quiz == null) {
            return;
        }

        this.quiz = quiz;
        // Opened from the assessment list, the arguments carry no record type: the record the
        // server sent decides it.
        if (quizRecordType < 0) {
            quizRecordType = quiz.getStatus();
        }
        // Set before updateData so the adapter built there gets the record's identifier.
        quizId = quiz.getQr();
        // updateData must run after quizRecordType is settled, because that value decides whether
        // a summary page is appended. updateQuizData then starts the timer.
        updateData(list);
        updateQuizData(quiz);
        hideActivityProgress();
        // The guided tour runs only on screens that accept input.
        if (!isDisabledClicks()) {
            showCaseView("PREF_CH_QUIZ");
        }
    }

    /**
     * Stores the remaining milliseconds so saveQuiz and the expiry checks see the current value.
     */
    @Override
    public void onTick(int remaining) {
        timeLeftInMiliSeconds = remaining;
    }

    /**
     * Shows progress and starts loading. onSuccessQuestinList, updateData or onError hides the
     * progress again.
     */
    @Override
    protected void requestAPICall() {
        showActivityProgress();
        takeQuizManger.init();
    }

    private boolean enableBackPress = false;

    /**
     * Starts a save or submission. mode 0 is the final submission; isSubmitted 1 requires a
     * network connection and is refused for teachers. It does nothing while a task is running,
     * after a final submission has started, or once the fragment is detached.
     */
    public void saveQuiz(int mode, int isSubmitted) {
        if (isAdded() && task == null && !submited) {
            if (BaseFragment.isTeacher() && isSubmitted == 1) {
                BaseFragment.showTeacherDailog((BaseActivity) getActivity(), true);
                return;
            }

            // Without a network connection and with isSubmitted 0, nothing is saved; the code
            // falls through to the log line below.
            if (isSubmitted == 1 && !AppUtil.isNetworkAvailable(getActivity())) {
                showShortToast(getString(R.string.no_network));
                return;
            }

            if (quiz != null && AppUtil.isNetworkAvailable(getActivity())) {
                if (AssessmentSettings.isDisabledClicks(quizType, quiz.getType())) {
                    return;
                }
                // The flag is set before the task starts, so a second tap during a final
                // submission is ignored.
                if (mode == 0) {
                    submited = true;
                }
                // The task gets the current remaining time and reports back through
                // onQuizSubmitSuccess or onQuizSubmitFail.
                task = new GetSubmitQuizDictTask((BaseActivity) getActivity(), quiz, courseId, gradeID, ombookId, chapterId, quiz.getQr(), getTakeQuizManger(), getTimeLeftRemaining(), mode, isSubmitted, this);
                task.execute();
            } else {
                SMALog.d("quiz is  " + quiz + " isNetworkAvailable  " + AppUtil.isNetworkAvailable(getActivity()));
            }
            return;
        }
    }

    /**
     * Builds the guided tour for this screen only once per key, only while the fragment is
     * visible, and never while another tour is running.
     */
    @Override
    protected void showCaseView(String key) {
        super.showCaseView(key);
        if (!isShowCaseViewShow(key)) {
            return;
        }
        if (isHidden()) {
            return;
        }
        if (showcaseViewManager != null && showcaseViewManager.isShowing()) {
            return;
        }
        // Steps are added only for controls that are visible at this moment, in this order: submit
        // menu item, questions, timer, points, bookmark.
        List<COSVData> list = new ArrayList<>();
        try {
            View submitActionItem = showcaseViewManager.getActionMenuView();
            if (submitActionItem != null && submitActionItem.getVisibility() == View.VISIBLE) {
                list.add(new COSVData(new ViewTarget(submitActionItem),
                        getString(R.string.str_submit),
                        getString(R.string.sv_submit_quiz_content),
                        0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (questionContainer != null && questionContainer.getVisibility() == View.VISIBLE) {
            list.add(new COSVData(new ViewTarget(questionContainer),
                    getString(R.string.questions),
                    getString(R.string.sv_questions_content),
                    0));
        }
        if (remaingNumberContainer != null && remaingNumberContainer.getVisibility() == View.VISIBLE) {
            list.add(new COSVData(new ViewTarget(remaingNumberContainer),
                    getString(R.string.remaining_time),
                    getString(R.string.sv_remaining_time_content),
                    0));
        }
        if (pointsContainer != null && pointsContainer.getVisibility() == View.VISIBLE) {
            list.add(new COSVData(new ViewTarget(pointsContainer),
                    getString(R.string.points_wc),
                    getString(R.string.sv_points_wc_content),
                    0));
        }
        if (attemptLaterContainer != null && attemptLaterContainer.getVisibility() == View.VISIBLE) {
            list.add(new COSVData(new ViewTarget(attemptLaterContainer),
                    getString(R.string.attempt_later),
                    getString(R.string.sv_attempt_later_content),
                    0));
        }
        try {
            showcaseViewManager.setList(list);
            showcaseViewManager.show();
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
    }

    /**
     * Loads the question list into the pager. It also resets enableBackPress so that back asks
     * again before closing.
     */
    @Override
    protected void updateData(Object object) {
        enableBackPress = false;
        // A null list only hides progress. An empty list shows the empty-questions toast and
        // leaves the pager as it was.
        List<Question> list = (List<Question>) object;
        if (list != null) {
            if (list.size() > 0) {
                toolbarContent.setVisibility(View.VISIBLE);
                this.list.clear();
                this.list.addAll(list);
                // extra trailing page that hosts the submit summary
                if (quizRecordType == QuizRecordType.DUE.getType() || quizRecordType == QuizRecordType.STARTED.getType()) {

                    Question submitPage = new Question();
                    submitPage.setType(QuestionType.SUBMIT.getType());
                    this.list.add(submitPage);
                    submitPagedAdded = true;
                }

                // Evaluated records also get the summary page. Records in any other state get no
                // summary page, and submitPagedAdded keeps its earlier value.
                if (quizRecordType == QuizRecordType.EVALUATED.getType()) {

                    Question submitPage = new Question();
                    submitPage.setType(QuestionType.SUBMIT.getType());
                    this.list.add(submitPage);
                    submitPagedAdded = true;
                }

                // A fresh adapter is built on the shared list, now including the summary page when
                // one was added.
                adaptor = new TakeQuizPagerAdapter((BaseActivity) getActivity(), getChildFragmentManager(), this.list, courseId, gradeID, ombookId, chapterId, quizId, quizRecordType, this, quiz, this);
                pager.setAdapter(adaptor);
                pager.setAdapter(adaptor);
                // Shows the labels for the current page, which is 0 on first load.
                updatePageUI(currentPageNumber);
                // Toggles the bookmark between 1 and 0. The reloaded stored copy is changed and
                // saved, and the in-memory list entry is changed too so updatePageUI shows the
                // same icon later. Nothing happens in review mode or before a quiz has loaded.
                attemptLaterContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Question question = getCurrentQuestion(currentPageNumber);
                        if (quiz != null && !AssessmentSettings.isDisabledClicks(quizType, quiz.getType())) {
                            if (question != null) {
                                SMALog.v(question.getAttemptstat() + " 12");
                                if (1 == question.getBookmark()) {
                                    question.setBookmark(0);
                                    QuizDetailFragment.this.list.get(currentPageNumber).setBookmark(0);
                                } else {
                                    question.setBookmark(1);
                                    QuizDetailFragment.this.list.get(currentPageNumber).setBookmark(1);
                                }
                                question.save();
                                if (1 == question.getBookmark()) {
                                    imgAttemptLater.setImageResource(R.drawable.eye_blue2);
                                } else {
                                    imgAttemptLater.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                                }
                            }
                        }
                    }
                });
            } else {
                showShortToast(getString(R.string.empty_questios));
            }
        }
        hideActivityProgress();
    }

    /**
     * Same handling as the string error, for network errors.
     */
    @Override
    public void onError(com.android.volley.VolleyError error) {
        if (!isAdded()) {
            return;
        }
        showShortToast(error);
        hideActivityProgress();
    }
}
