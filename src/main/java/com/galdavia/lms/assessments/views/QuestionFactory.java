/*
 * Builds the answer area for one quiz question on top of QuestionBase: it picks an option adapter
 * by question type, adds any teacher attachment or question resource, writes the student's answers
 * back to local storage, and fills in the evaluation result. addOptions stores its adapter in
 * qBaseAdapter, or in qFileResponseAdapter for file-response questions. saveStudentAnswer and
 * onActivityResult later read whichever of the two fields is set. addResource hands each resource
 * to showResource, which picks a view by resource category. updateAnswer drives hint, score and
 * feedback views from the question's evaluation state and the quiz's submission setting, while
 * onQuizChanged pauses media and saves answers.
 */
package com.galdavia.lms.assessments.views;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.adaptor.OrderingAdapter;
import com.galdavia.lms.assessments.adaptor.QAudioAdapter;
import com.galdavia.lms.assessments.adaptor.QAudioRecordAdapter;
import com.galdavia.lms.assessments.adaptor.QBaseAdapter;
import com.galdavia.lms.assessments.adaptor.QFileResponseAdapter;
import com.galdavia.lms.assessments.adaptor.QMatchTheFolAdapter;
import com.galdavia.lms.assessments.adaptor.QMultipleAnswerAdapter;
import com.galdavia.lms.assessments.adaptor.QNumricalAdapter;
import com.galdavia.lms.assessments.adaptor.QSingleSelectionAdapter;
import com.galdavia.lms.assessments.adaptor.QTrueFalseAdapter;
import com.galdavia.lms.assessments.fragment.QuestionBase;
import com.galdavia.lms.assessments.fragment.QuizDetailFragment;
import com.galdavia.lms.assessments.listener.OnStartDragListener;
import com.galdavia.lms.assessments.listener.ViewsClicked;
import com.galdavia.lms.assessments.manger.TakeQuizManger;
import com.galdavia.lms.assessments.utils.AssessmentSettings;
import com.galdavia.lms.assessments.utils.SimpleItemTouchHelperCallback;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.MultipleChoiceType;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.enums.QuestionType;
import com.galdavia.lms.base.enums.QuizRecordType;
import com.galdavia.lms.base.enums.QuizSubmission;
import com.galdavia.lms.base.fragment.ResourceBaseView;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Cofile;
import com.galdavia.lms.db.Option;
import com.galdavia.lms.db.Question;
import com.galdavia.lms.db.Quiz;
import com.galdavia.lms.ombook.manager.PracticeVideoManager;
import com.galdavia.lms.recorder.module.RecordingItem;
import com.galdavia.network.model.response.TakeQuizResponse;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.util.SMALog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Passes itself to the option adapters as their callback. onStartDrag forwards drag requests to
 * the item touch helper that addOptions creates for ordering questions.
 */
public class QuestionFactory extends QuestionBase implements OnStartDragListener, ViewsClicked {

    /**
     * Holds the adapter for every type except FILE_RESPONSE, so it stays null for file-response
     * questions and when addOptions returns early. saveStudentAnswer checks it before
     * qFileResponseAdapter.
     */
    private QBaseAdapter qBaseAdapter;
    /**
     * Set only for FILE_RESPONSE questions. onActivityResult gives it priority over qBaseAdapter.
     */
    private QFileResponseAdapter qFileResponseAdapter;

    /**
     * Starts empty and is replaced by the first option's supported file list only when that list
     * is non-empty. Either way it goes to the file-response adapter.
     */
    private List<String> supportedFilesList = new ArrayList<>();
    /**
     * Created only for ORDER questions. onStartDrag dereferences it with no null check, so drag
     * requests must come after an ordering question has been built.
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Passes everything, including quizRecordType, straight to QuestionBase; saveStudentAnswer
     * compares that record type against DUE and STARTED.
     */
    public QuestionFactory(BaseActivity activity, Question question, int quizRecordType, FragmentManager fragmentManager, int gradeId, int quizId, int questionID, int position, boolean showViewAnswer, int parentId) {
        super(activity, question, quizRecordType, fragmentManager, gradeId, quizId, questionID, position, showViewAnswer, parentId);
    }
    /**
     * Same as the other constructor but without a quiz record type, so QuestionBase decides that
     * value.
     */
    public QuestionFactory(BaseActivity activity, Question question, FragmentManager fragmentManager, int gradeId, int quizId, int questionID, int position, boolean showViewAnswer, int parentId) {
        super(activity, question, fragmentManager, gradeId, quizId, questionID, position, showViewAnswer, parentId);
    }

    /**
     * Private, so code outside this class must use one of the two public constructors.
     */
    private QuestionFactory() {
    }


    /**
     * Needs question, quizDetailFragment and activity to be non-null. Otherwise no adapter is
     * built and both adapter fields keep their earlier values.
     */
    @Override
    public void addOptions() {

        if (question == null || quizDetailFragment == null || activity == null)
            return;

        // Passed to each adapter so their controls follow the fragment's disabled-click state. The
        // audio-recording branch reads the same flag from the fragment again.
        boolean disableClicks = false;
        if (quizDetailFragment != null)
            disableClicks = quizDetailFragment.isDisabledClicks();
        // Each branch below shuffles or sorts this list in place before giving it to its adapter,
        // so adapters see the reordered list.
        List<Option> options = quizDetailFragment.getTakeQuizManger().getQuestionOption(question);
        if (question.getType() == QuestionType.MULTIPLE_ANSWER.getType() ||
                question.getType() == QuestionType.MULTIPLE_CHOICE.getType()) {
            if (quizDetailFragment != null) {
                // Shuffles only when the quiz settings allow it and clicks are enabled, so a view
                // with clicks disabled keeps the stored option order.
                if (AssessmentSettings.shuffleAnswer(quizDetailFragment.getQuiz()) &&
                        !quizDetailFragment.isDisabledClicks()) {
                    Collections.shuffle(options);
                }
            }
            // For these two question types, single_choice picks a radio-style single-selection
            // adapter; any other value gets the multiple-answer adapter.
            if (question.getSingle_choice() == MultipleChoiceType.SINGLE_SELECTION.getType()) {
                qBaseAdapter = new QSingleSelectionAdapter(activity, options, this, viewAnswer, disableClicks);
                optionRecyclerView.setAdapter((QSingleSelectionAdapter) qBaseAdapter);

            } else {
                qBaseAdapter = new QMultipleAnswerAdapter(activity, options, this, viewAnswer, disableClicks);
                optionRecyclerView.setAdapter((QMultipleAnswerAdapter) qBaseAdapter);
            }
        } else if (question.getType() == QuestionType.TRUE_FALSE.getType()) {
            qBaseAdapter = new QTrueFalseAdapter(activity, options, this, viewAnswer, disableClicks);
            optionRecyclerView.setAdapter((QTrueFalseAdapter) qBaseAdapter);
        } else if (question.getType() == QuestionType.NUMERICAL.getType()) {
            // NUMERICAL, BLANKS and SHORT_ANSWER share QNumricalAdapter and differ only in the
            // QuestionType they pass to it.
            qBaseAdapter = new QNumricalAdapter(activity, options, this, QuestionType.NUMERICAL, viewAnswer, disableClicks);
            optionRecyclerView.setAdapter((QNumricalAdapter) qBaseAdapter);
        } else if (question.getType() == QuestionType.BLANKS.getType()) {
            qBaseAdapter = new QNumricalAdapter(activity, options, this, QuestionType.BLANKS, viewAnswer, disableClicks);
            optionRecyclerView.setAdapter((QNumricalAdapter) qBaseAdapter);
        } else if (question.getType() == QuestionType.SHORT_ANSWER.getType()) {
            qBaseAdapter = new QNumricalAdapter(activity, options, this, QuestionType.SHORT_ANSWER, viewAnswer, disableClicks);
            optionRecyclerView.setAdapter((QNumricalAdapter) qBaseAdapter);
        } else if (question.getType() == QuestionType.ORDER.getType()) {
            // Ordering questions are sorted by Option's natural order and never shuffled, so the
            // student always starts from the same sequence.
            Collections.sort(options);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            optionRecyclerView.setLayoutManager(layoutManager);

            OrderingAdapter orderingAdapter = new OrderingAdapter(activity, options, this, this, viewAnswer, disableClicks);
            optionRecyclerView.setAdapter(orderingAdapter);
            // Kept in qBaseAdapter as well so saveStudentAnswer reads the reordered options from
            // this adapter.
            qBaseAdapter = orderingAdapter;

            optionRecyclerView.setHasFixedSize(true);
            optionRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // The callback wraps orderingAdapter so moves made through the touch helper reach the
            // adapter. Attaching the helper to the list is what lets onStartDrag begin a drag.
            SimpleItemTouchHelperCallback simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(orderingAdapter);
            mItemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
            mItemTouchHelper.attachToRecyclerView(optionRecyclerView);


        } else if (question.getType() == QuestionType.MATCH.getType()) {
            // Unlike the other adapters, the matching adapter also receives the whole question.
            qBaseAdapter = new QMatchTheFolAdapter(activity, options, this, viewAnswer, disableClicks, question);
            optionRecyclerView.setAdapter((QMatchTheFolAdapter) qBaseAdapter);

        } else if (question.getType() == QuestionType.RESOURCE_OPTION.getType()) {
            // Resource options follow the same shuffle rule as multiple-choice options.
            if (quizDetailFragment != null) {
                if (AssessmentSettings.shuffleAnswer(quizDetailFragment.getQuiz()) &&
                        !quizDetailFragment.isDisabledClicks()) {
                    Collections.shuffle(options);
                }
            }
            qBaseAdapter = new QAudioAdapter(activity, options, this, viewAnswer, disableClicks);
            optionRecyclerView.setAdapter((QAudioAdapter) qBaseAdapter);
        } else if (question.getType() == QuestionType.AUDIO_RECORDING.getType()) {
            // Adds spacing between recorded-audio rows before the recording adapter is attached.
            optionRecyclerView.addItemDecoration(new RecyclerDivider(10));
            // The recording adapter gets the question text plus grade, quiz and question ids along
            // with the options.
            qBaseAdapter = new QAudioRecordAdapter(activity, options, question.getQuestion(), gradeId, quizId, questionId, this, viewAnswer, quizDetailFragment.isDisabledClicks());
            optionRecyclerView.setAdapter((QAudioRecordAdapter) qBaseAdapter);
        } else if (question.getType() == QuestionType.FILE_RESPONSE.getType()) {
            // Only the first option carries the file limits; an empty option list throws
            // IndexOutOfBoundsException here.
            Option option = options.get(0);
            String supportFile = "";
            // When extensions are listed, the label shows them joined with ", " and the max size;
            // for ["pdf", "docx"] and 5 the string only_suported is formatted with "pdf, docx" and
            // 5. Otherwise supportFile stays empty and the label's visibility is not touched.
            if (option.getSupportedfiles() != null && option.getSupportedfiles().size() > 0) {
                supportedFilesList = option.getSupportedfiles();
                tvSupportedFiles.setVisibility(View.VISIBLE);
                List<String> fileType = option.getSupportedfiles();

                supportFile = activity.getString(R.string.only_suported, TextUtils.join(", ", fileType), option.getMaxsizeinmb());
                tvSupportedFiles.setText(supportFile);
            }
            // Stored in qFileResponseAdapter rather than qBaseAdapter, so on a fresh instance
            // qBaseAdapter stays null and saveStudentAnswer takes its file-response branch.
            qFileResponseAdapter = new QFileResponseAdapter(activity, options,
                    question.getQuestion(), gradeId, quizId, questionId, supportFile, supportedFilesList, option.getMaxsizeinmb(), this, viewAnswer, getRlReadOnly(), disableClicks);
            optionRecyclerView.setAdapter(qFileResponseAdapter);

        }
    }

    /**
     * Appends a ResourceZipView to resourceContainer, then sets resourceContainer1 to the
     * one_hundred dimension height. The cast requires resourceContainer1 to carry LinearLayout
     * params, or it throws ClassCastException.
     */
    private void showDownloadView(String rUrl, int rType, String fileName, String rquestion) {
        ResourceBaseView resourceBaseView = new ResourceZipView(activity, rUrl, rType, fileName, -2, gradeId, quizId, questionId, currentPosition, rquestion);
        resourceContainer.addView(resourceBaseView.getRootView());

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) resourceContainer1.getLayoutParams();
        params.height = (int) activity.getResources().getDimension(R.dimen.one_hundred);
        resourceContainer1.setLayoutParams(params);
    }

    /**
     * Same layout steps as showDownloadView, but builds a ResourceView; showResource uses it for
     * SCORM and web-page resources.
     */
    private void showMultiPartResourceView(String rUrl, int rType, String fileName, String rquestion) {
        ResourceBaseView resourceBaseView = new ResourceView(activity, rUrl, rType, fileName, -2, gradeId, quizId, questionId, currentPosition, rquestion);
        resourceContainer.addView(resourceBaseView.getRootView());

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) resourceContainer1.getLayoutParams();
        params.height = (int) activity.getResources().getDimension(R.dimen.one_hundred);
        resourceContainer1.setLayoutParams(params);
    }

    /**
     * Set only when showResource shows audio or video; onQuizChanged pauses it if present.
     */
    private PracticeVideoManager practiceVideoManager;

    /**
     * Routes one resource to a view by its category rType. addResource passes -1 with an empty URL
     * and a non-empty rZip for teacher attachments, which ends at the first return.
     */
    private void showResource(int rType, final String rUrl, String rZip, String fileName, String rquestion) {

        if (!TextUtils.isEmpty(rZip) && rType == -1) {
            showDownloadView(rZip, rType, fileName, rquestion);
            return;
        }

        // Document, PDF and PPT resources always go to the download view using rZip, even when
        // rZip is empty.
        if (rType == OMBookPageType.DOCUMENTS.getType()
                || rType == OMBookPageType.PDF.getType()
                || rType == OMBookPageType.PPT.getType()
        ) {
            showDownloadView(rZip, rType, fileName, rquestion);

        } else if (rType == OMBookPageType.SCORM.getType()
                || rType == OMBookPageType.WEBPAGES.getType()
        ) {
            // With no zip, SCORM and web pages fall back to the plain URL. The label is then the
            // view_resource string formatted with the file name taken from that URL.
            if (TextUtils.isEmpty(rZip)) {
                rZip = rUrl;
                fileName = activity.getString(R.string.view_resource, Cofile.getFileNameFromUrl(rUrl));
            }
            showMultiPartResourceView(rZip, rType, fileName, rquestion);

        } else if (rType == OMBookPageType.AUDIO.getType()
                || rType == OMBookPageType.VIDEO.getType()) {
            // The manager gets resourceContainer's id. If it yields a player fragment, that
            // fragment replaces whatever the container holds; if it yields null, nothing is
            // committed.
            practiceVideoManager = new PracticeVideoManager(activity, rUrl, "", fragmentManager, tvErrorVideo, resourceContainer, R.id.resourceContainer, rlLoadingView);
            Fragment playerFragment1 = practiceVideoManager.getPlayerFragment();
            if (playerFragment1 != null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.resourceContainer, playerFragment1)
                        .commit();
            }

        } else {
            // The click listener below needs final values. fileName and rZip are reassigned
            // earlier in this method, so they can't be captured directly.
            final int type = rType;
            final String url = rUrl;
            final String question = rquestion;
            final String tempFileName = fileName;
            ResourceBaseView resourceBaseView = new ResourceDefaultView(activity, rUrl, rType, fileName, -2, gradeId, quizId, questionId, currentPosition, question);
            resourceContainer.addView(resourceBaseView.getRootView());
            // Only default resources make the fullscreen control visible; tapping it opens the
            // resource full screen with the captured values.
            fullscreenContainer.setVisibility(View.VISIBLE);
            fullscreenContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenLauncher.launchResourceFullScreen(activity, url, type, tempFileName, question);
                }
            });
        }
    }

    /**
     * Teacher attachment feedback is stored as a JSON string and parsed with Gson. Any parse or
     * display exception is caught and printed, so the question's own resource below is still
     * added.
     */
    @Override
    protected void addResource() {
        if (question.getTeacher_attachment_feedback() != null) {
            try {
                Gson gson = new Gson();
                TakeQuizResponse.TeacherAttachmentFeedback teacherAttachmentFeedback = gson.fromJson(question.getTeacher_attachment_feedback(), TakeQuizResponse.TeacherAttachmentFeedback.class);
                if (teacherAttachmentFeedback != null) {
                    // The attachment is shown only with a non-empty URL. Its name is passed on as
                    // the file name even if empty.
                    if (!TextUtils.isEmpty(teacherAttachmentFeedback.getUrl()) && !TextUtils.isEmpty(teacherAttachmentFeedback.getUrl())) {
                        tvAttachment.setVisibility(View.VISIBLE);
                        resourceContainer.setVisibility(View.VISIBLE);
                        resourceContainer1.setVisibility(View.VISIBLE);

                        // Type -1 with an empty rUrl sends the attachment URL, given as rZip,
                        // straight to showDownloadView.
                        showResource(-1, "", teacherAttachmentFeedback.getUrl(), teacherAttachmentFeedback.getName(), "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both branches do the same thing: they show the question's resource when rurl or rzip is
        // non-empty, or only log otherwise. Because addView appends, an attachment and a resource
        // can both appear in resourceContainer.
        if (question.getParentqid() == -2) {
            if (TextUtils.isEmpty(question.getRurl()) && TextUtils.isEmpty(question.getRzip())) {
                SMALog.d("empty getRurl url qid " + question.getId());

            } else {
                resourceContainer.setVisibility(View.VISIBLE);
                resourceContainer1.setVisibility(View.VISIBLE);

                showResource(question.getRcat(), question.getRurl(), question.getRzip(), question.getRzipfilename(), question.getQuestion());
            }
        } else if (question != null) {
            if (TextUtils.isEmpty(question.getRurl()) && TextUtils.isEmpty(question.getRzip())) {
                SMALog.d("empty getRurl url qid " + question.getId());
            } else {
                resourceContainer.setVisibility(View.VISIBLE);
                resourceContainer1.setVisibility(View.VISIBLE);
                showResource(question.getRcat(), question.getRurl(), question.getRzip(), question.getRzipfilename(), question.getQuestion());
            }
        }
    }


    /**
     * Only one adapter receives the result: the file-response adapter if present, otherwise the
     * base adapter. With neither set, the result is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qFileResponseAdapter != null) {
            qFileResponseAdapter.onActivityResult(requestCode, resultCode, data);
        } else if (qBaseAdapter != null) {
            qBaseAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs the base handling first, then pauses any media from showResource and saves answers.
     * saveStudentAnswer works on the question field, not on the question argument.
     */
    @Override
    public void onQuizChanged(Question question, int currentPosition) {
        super.onQuizChanged(question, currentPosition);
        if (practiceVideoManager != null)
            practiceVideoManager.onPauseVideo();
        saveStudentAnswer();
    }

    /**
     * Intentionally empty; clicks reported through ViewsClicked cause no action here.
     */
    @Override
    public void onViewClicked(View view, int position) {

    }

    /**
     * Called by the ordering adapter's drag handle; it relies on mItemTouchHelper having been
     * created in addOptions.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    private List<Intent> ignoreQuetionList = new ArrayList<>();

    /**
     * Returns 1 only when this call marks the question ATTEMPTED and saves it, and 0 otherwise.
     * Nothing is written unless the record type is DUE or STARTED and the adapter reports a
     * changed value.
     */
    public int saveStudentAnswer() {
        List<RecordingItem> audioRecordingOptions = new ArrayList<>();
        boolean saved = false;

        // The base-adapter branch is checked first. File-response questions reach the second
        // branch only because qBaseAdapter stays null for them.
        if (qBaseAdapter != null && (quizRecordType == QuizRecordType.DUE.getType() || quizRecordType == QuizRecordType.STARTED.getType())) {
            boolean valueChanged = qBaseAdapter.isValueChanged();
            if (valueChanged) {
                List<Option> optionList = qBaseAdapter.getList();
                boolean isAnswerGiven = false;
                // Every option with an answer is saved. For multiple choice only a "true" answer
                // counts as given: answers "false","true" set isAnswerGiven, but "false","false"
                // leave it false.
                for (Option option : optionList) {
                    SMALog.v(option.getStudent_answer()+"11");
                    if (!TextUtils.isEmpty(option.getStudent_answer())) {
                        option.save();
                        // a multiple choice option only counts as an answer when it is selected
                        if (!TakeQuizManger.isMultipleChoiseQuestion(question) || "true".equalsIgnoreCase(option.getStudent_answer()))
                            isAnswerGiven = true;
                        SMALog.d("option saved question id " + question.getQid() + " " + option.toString());
                    } else if (TextUtils.isEmpty(option.getStudent_answer()) && (question.getType() == QuestionType.BLANKS.getType() || question.getType() == QuestionType.ORDER.getType() || question.getType() == QuestionType.NUMERICAL.getType() || question.getType() == QuestionType.SHORT_ANSWER.getType() )) {
                        SMALog.v(option.getStudent_answer()+"11");
                        option.save();
                    } else if (TextUtils.isEmpty(option.getStudent_answer()) && question.getType() == QuestionType.MATCH.getType()) {
                        option.save();
                        SMALog.d("option saved question id " + question.getQid() + " " + option.toString());
                    }
                }
                // With no answer given, the state becomes NOT_ATTEMPTED even if it was Later. A
                // Later question that has an answer keeps Later and returns 0.
                if (!isAnswerGiven) {
                    question.setAttemptstat(Question.AttemptState.NOT_ATTEMPTED.getType());
                    question.save();
                } else if (Question.AttemptState.Later.getType().equalsIgnoreCase(question.getAttemptstat())) {
                    question.setAttemptstat(Question.AttemptState.Later.getType());
                    question.save();
                } else if (isAnswerGiven || Question.AttemptState.ATTEMPTED.getType().equalsIgnoreCase(question.getAttemptstat())) {
                    question.setAttemptstat(Question.AttemptState.ATTEMPTED.getType());
                    question.save();
                    saved = true;
                }
            }
        } else if ((qFileResponseAdapter != null) && (quizRecordType == QuizRecordType.DUE.getType() || quizRecordType == QuizRecordType.STARTED.getType())) {
            boolean valueChanged = qFileResponseAdapter.isValueChanged();
            if (valueChanged) {
                List<Option> optionList = qFileResponseAdapter.getList();
                // Counts options whose answer is empty; if count equals the list size, nothing was
                // uploaded.
                int count = 0;
                for (Option option : optionList) {
                    if (!TextUtils.isEmpty(option.getStudent_answer())) {
                        option.save();
                        SMALog.d("option saved question id " + question.getQid() + " " + option.toString());
                    } else if (TextUtils.isEmpty(option.getStudent_answer())) {
                        count++;
                    }
                }
                // For two options with one empty, count is 1 and the size is 2, so the question
                // becomes ATTEMPTED unless it is marked Later. If all are empty it becomes
                // NOT_ATTEMPTED.
                if (count == optionList.size()) {
                    question.setAttemptstat(Question.AttemptState.NOT_ATTEMPTED.getType());
                } else if (!Question.AttemptState.Later.getType().equalsIgnoreCase(question.getAttemptstat())) {
                    question.setAttemptstat(Question.AttemptState.ATTEMPTED.getType());
                    question.save();
                    saved = true;
                }
                // Saves the question in every case of this branch, including NOT_ATTEMPTED and the
                // unchanged Later state.
                question.save();
            }
        }
        return saved ? 1 : 0;
    }

    /**
     * Shows the multipart container and hides the option list; showQuestionOptions does the
     * reverse, so only one is visible at a time.
     */
    public void showMultiPartQuestionOptions() {
        multiPartContainer.setVisibility(View.VISIBLE);
        optionRecyclerView.setVisibility(View.GONE);
    }

    public void showQuestionOptions() {
        multiPartContainer.setVisibility(View.GONE);
        optionRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Multipart questions are skipped entirely. Without a fragment or quiz, the level defaults to
     * DONT_SHOW_SCORE and hints stay off.
     */
    @Override
    protected void updateAnswer() {
        if (question == null)
            return;
        if (question.isMultipart()) {
            return;
        }
        int quizSubmission = QuizSubmission.DONT_SHOW_SCORE.getType();
        boolean isHint = false;
        if (quizDetailFragment != null) {
            Quiz quiz = quizDetailFragment.getQuiz();
            if (quiz != null) {
                // The returned submission level is compared numerically below, so larger
                // QuizSubmission values reveal more detail.
                quizSubmission = AssessmentSettings.isShowSubmissionView(quiz.getSettings(), quiz.getAttempts(), quiz.getEnd_date(), quizDetailFragment.getQuizType().getType());
                isHint = AssessmentSettings.isShowHint(quiz.getSettings());
            }
        }
        tvHint.setText(question.getHint());
        // The hint row appears only when the question has a hint and the quiz settings enable
        // hints.
        if (TextUtils.isEmpty(question.getHint()) || !isHint) {
            llHint.setVisibility(View.GONE);
        } else {
            llHint.setVisibility(View.VISIBLE);
        }

        // Unevaluated questions and quizzes that hide scores leave all result views exactly as
        // they were.
        if (question.getIs_evaluated() == Question.AnswerIntType.DUE.getType()) {
            // not evaluated yet, nothing to show
        } else if (quizSubmission == QuizSubmission.DONT_SHOW_SCORE.getType()) {
            // score is hidden for this quiz
        } else {
            // The answer container is made visible only for levels above Total_Score; at
            // Total_Score it is not touched here.
            if (quizSubmission > QuizSubmission.Total_Score.getType()) {
                answerContainer.setVisibility(View.VISIBLE);
            }
            // Each non-empty piece is appended after a newline. Feedback "Good" plus answerfb ["",
            // "Check units"] gives "\nGood\nCheck units"; empty entries are skipped.
            String feedbackText = "";
            if (!TextUtils.isEmpty(question.getFeedback())) {
                feedbackText = feedbackText + "\n" + question.getFeedback();
            }
            if (question.getAnswerfb() != null) {
                for (String s : question.getAnswerfb()) {
                    if (!TextUtils.isEmpty(s)) {
                        feedbackText = feedbackText + "\n" + s;
                    }
                }
            }
            // The listener is always set, but the audio feedback row is only shown at the feedback
            // level when a teacher audio path exists.
            llTeacherAudioFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecordingItem item = new RecordingItem();
                    item.setFilePath(question.getTeacher_audio_feedback());
                    item.setName(activity.getString(R.string.audio_feedback));
                    ScreenLauncher.launchMP3Player(activity, item);
                }
            });
            String answerText = "";
            // Starts from the question's own answer type; only the incorrect case replaces it with
            // the INCORRECT label. The partially correct case leaves answerText empty.
            String answerTypeText = question.getAnswertype();
            if (question.getIs_evaluated() == Question.AnswerIntType.CORRECT.getType()) {
                tvAnswerType.setVisibility(View.VISIBLE);
                tvScore.setVisibility(View.VISIBLE);
                answerContainer.setBackgroundColor(ContextCompat.getColor(activity, R.color.correct_answer_bg));
                tvAnswerType.setTextColor(ContextCompat.getColor(activity, R.color.correct_answer_text));
                tvFeedback.setTextColor(ContextCompat.getColor(activity, R.color.correct_answer_text));
                tvQuestionAnswerFeedback.setTextColor(ContextCompat.getColor(activity, R.color.correct_answer_text));
                tvTeacherFeedback.setTextColor(ContextCompat.getColor(activity, R.color.correct_answer_text));

                answerText = question.getCorrectanswerfeedback();
            } else if (question.getIs_evaluated() == Question.AnswerIntType.INCORRECT.getType()) {
                // tvScore gets a background colour only in the incorrect and not-attempted cases;
                // the other states keep its earlier background.
                tvScore.setBackgroundColor(ContextCompat.getColor(activity, R.color.incorrect_answer_text));
                tvAnswerType.setVisibility(View.VISIBLE);
                tvScore.setVisibility(View.VISIBLE);
                answerContainer.setBackgroundColor(ContextCompat.getColor(activity, R.color.incorrect_answer_bg));
                tvAnswerType.setTextColor(ContextCompat.getColor(activity, R.color.incorrect_answer_text));
                tvFeedback.setTextColor(ContextCompat.getColor(activity, R.color.incorrect_answer_text));
                tvQuestionAnswerFeedback.setTextColor(ContextCompat.getColor(activity, R.color.incorrect_answer_text));
                tvTeacherFeedback.setTextColor(ContextCompat.getColor(activity, R.color.incorrect_answer_text));

                answerTypeText = Question.AnswerType.INCORRECT.getType();
                answerText = question.getIncorrectanswerfeedback();
            } else if (question.getIs_evaluated() == Question.AnswerIntType.PARTIALLY_CORRECT.getType()) {
                tvAnswerType.setVisibility(View.VISIBLE);
                tvScore.setVisibility(View.VISIBLE);
                answerContainer.setBackgroundColor(ContextCompat.getColor(activity, R.color.partial_correct_answer_bg));
                tvAnswerType.setTextColor(ContextCompat.getColor(activity, R.color.partial_correct_answer_text));
                tvFeedback.setTextColor(ContextCompat.getColor(activity, R.color.partial_correct_answer_text));
                tvQuestionAnswerFeedback.setTextColor(ContextCompat.getColor(activity, R.color.partial_correct_answer_text));
                tvTeacherFeedback.setTextColor(ContextCompat.getColor(activity, R.color.partial_correct_answer_text));


            } else if (question.getIs_evaluated() == Question.AnswerIntType.NOT_ATTEMPTED.getType()) {
                // setBackground later replaces the plain colour with a stroke-only rectangle of
                // width 10. The fixed "Not Attempted" text drops any feedback gathered above.
                tvScore.setVisibility(View.VISIBLE);
                RectShape rectBg = new RectShape();
                ShapeDrawable shapeDrawableBg = new ShapeDrawable(rectBg);
                shapeDrawableBg.getPaint().setColor(activity.getResources().getColor(R.color.not_attempted));
                shapeDrawableBg.getPaint().setStrokeWidth(10f);
                shapeDrawableBg.getPaint().setStyle(Paint.Style.STROKE);
                tvScore.setBackgroundColor(ContextCompat.getColor(activity, R.color.not_attempted));
                tvScore.setBackground(shapeDrawableBg);
                tvScore.setTextColor(ContextCompat.getColor(activity, R.color.white));
                tvAnswerType.setVisibility(View.VISIBLE);
                answerContainer.setBackgroundColor(ContextCompat.getColor(activity, R.color.not_attempted));
                tvAnswerType.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_grey));
                tvFeedback.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_grey));
                tvQuestionAnswerFeedback.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_grey));
                tvTeacherFeedback.setTextColor(ContextCompat.getColor(activity, R.color.color_dark_grey));
                feedbackText = "Not Attempted";

            }
            // The score is turned into text by string concatenation.
            tvFeedback.setText(feedbackText + "");
            tvQuestionAnswerFeedback.setText(answerText);
            tvAnswerType.setText(answerTypeText);
            tvTeacherFeedback.setText(question.getTeacher_feedback());
            tvScore.setText(question.getScore() + "");
            // quizSubmission is reassigned above, so the click listener needs this separate final
            // copy.
            int quizSubmissionA = quizSubmission;
            tvViewAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String quizTitle = "";
                    String quizSubTitle = "";
                    if (quizDetailFragment != null) {
                        quizTitle = quizDetailFragment.getTitle();
                        quizSubTitle = quizDetailFragment.getSubTitle();
                    }
                    ScreenLauncher.launchQuestionAnswer(activity, question, quizRecordType, quizTitle, quizSubTitle, quizSubmissionA);
                }
            });
            // View Answer needs the detailed-score level. File, audio and short-answer questions
            // also need a stored solution, and INVISIBLE keeps the button's space in the layout.
            if (quizSubmission >= QuizSubmission.Detailed_Score_Correct_Answers.getType()) {
                if (question.getType() == QuestionType.FILE_RESPONSE.getType() ||
                        question.getType() == QuestionType.AUDIO_RECORDING.getType() ||
                        question.getType() == QuestionType.SHORT_ANSWER.getType()
                ) {
                    if (!TextUtils.isEmpty(question.getSolution())) {
                        tvViewAnswer.setVisibility(View.VISIBLE);
                    } else {
                        tvViewAnswer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tvViewAnswer.setVisibility(View.VISIBLE);
                }
            } else {
                tvViewAnswer.setVisibility(View.INVISIBLE);
            }
            // Below the feedback level, none of these feedback views have their visibility changed
            // here.
            if (quizSubmission >= QuizSubmission.Detailed_Score_Correct_Answers_Feedback.getType()) {
                // The answer feedback is only hidden when empty; this method never sets it back to
                // visible.
                if (TextUtils.isEmpty(answerText)) {
                    tvQuestionAnswerFeedback.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(feedbackText)) {
                    tvFeedback.setVisibility(View.GONE);
                } else {
                    tvFeedback.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(question.getTeacher_feedback())) {
                    llTeacherFeedback.setVisibility(View.GONE);
                } else {
                    llTeacherFeedback.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(question.getTeacher_audio_feedback())) {
                    tvTeacherAudioFeedback.setVisibility(View.VISIBLE);
                    llTeacherAudioFeedback.setVisibility(View.VISIBLE);
                } else {
                    tvTeacherAudioFeedback.setVisibility(View.GONE);
                    llTeacherAudioFeedback.setVisibility(View.GONE);
                }

                // The solution web view is shown only when a solution exists and the view was
                // inflated.
                if (quizSubmission >= QuizSubmission.Detailed_Score_Correct_Answers_Feedback.getType()) {
                    if (!TextUtils.isEmpty(question.getSolution())) {
                        if (solutionWebview != null)
                            solutionWebview.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


}
