/*
 * Shows one question page of an OM book and lets the student answer and check it. onCreate reads
 * the page and ids from the fragment arguments and builds the manager that later supplies the
 * question and its options. initViews binds the views, updateUI resets them and loads the
 * question, and updateData adds the resource and an option adapter chosen by question type.
 * checkAnswer sends the answers to the server or to a local evaluation manager, and both paths end
 * in updateAnswer, which colours the result panel and loads the solution HTML. The status list
 * decides which is_evaluated values make the page read-only and re-evaluate a stored answer.
 */
package com.galdavia.lms.ombook.fragment;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.assessments.adaptor.OrderingAdapter;
import com.galdavia.lms.assessments.adaptor.QAudioAdapter;
import com.galdavia.lms.assessments.adaptor.QBaseAdapter;
import com.galdavia.lms.assessments.adaptor.QMatchTheFolAdapter;
import com.galdavia.lms.assessments.adaptor.QMultipleAnswerAdapter;
import com.galdavia.lms.assessments.adaptor.QNumricalAdapter;
import com.galdavia.lms.assessments.adaptor.QSingleSelectionAdapter;
import com.galdavia.lms.assessments.adaptor.QTrueFalseAdapter;
import com.galdavia.lms.assessments.listener.OnStartDragListener;
import com.galdavia.lms.assessments.listener.ViewsClicked;
import com.galdavia.lms.assessments.utils.SimpleItemTouchHelperCallback;
import com.galdavia.lms.assessments.views.ResourceDefaultView;
import com.galdavia.lms.assessments.views.ResourceView;
import com.galdavia.lms.assessments.views.ResourceZipView;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.MultipleChoiceType;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.enums.QuestionType;
import com.galdavia.lms.base.enums.QuizRecordType;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.base.fragment.ResourceBaseView;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Cofile;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.db.Option;
import com.galdavia.lms.db.Question;
import com.galdavia.lms.offline.listener.QuestionEvaluationListener;
import com.galdavia.lms.offline.manager.OfflineQuestionEvaluationManager;
import com.galdavia.lms.ombook.adaptor.OMBAnswerAdapter;
import com.galdavia.lms.ombook.manager.OMbookBaseManager;
import com.galdavia.lms.ombook.manager.PracticeVideoManager;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.OMBookCheckAnswerAPI;
import com.galdavia.network.model.request.OMBookCheckAnswerRequest;
import com.galdavia.network.model.response.OMBookCheckAnswerResponse;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.uimodule.views.AppFontButton;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.uimodule.views.NestedWebView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the drag starter for the ordering adapter, the Volley listener for the check-answer
 * request (onResponse and onErrorResponse), and the callback for local evaluation (onEvaluate);
 * onViewClicked does nothing here.
 */
public class OMBookQuestionFragment extends OMBookPageBaseFragment implements OnStartDragListener, ViewsClicked, SMAVolleyListener<OMBookCheckAnswerResponse>, QuestionEvaluationListener {
    protected Question question;
    protected WebView questionWebview;
    protected RecyclerView optionRecyclerView;
    private View dividerResource;
    protected LinearLayout resourceContainer;
    protected RelativeLayout resourceContainer1;
    protected View lyricsContainer;
    protected FragmentManager fragmentManager;
    protected AppFontTextView tvErrorVideo;
    protected AppFontTextView tvSupportedFiles;
    protected View fullscreenContainer;
    private LinearLayout llParent;
    /**
     * questionId is taken from the loaded question in updateUI; these ints are passed to the
     * resource views as they stand.
     */
    protected int questionId, currentPosition, gradeId, index, quizId;
    protected View answerContainer;
    protected AppFontTextView tvAnswerType, tvScore, tvViewAnswer, tvTeacherFeedback, tvFeedback, tvQuestionAnswerFeedback, tvHint;
    protected View tvTeacherAudioFeedback;
    protected View llTeacherFeedback, llHint;
    private View rlReadOnly;
    protected View llTeacherAudioFeedback;
    private View tvActualAnswer;
    /**
     * When true, updateUI shows the read-only overlay and never attaches the verify click
     * listener, whatever the question's evaluation state.
     */
    protected boolean viewAnswer;
    /**
     * Read only by saveStudentAnswer, which saves answers just for DUE and STARTED records.
     */
    protected int quizRecordType;
    private PracticeVideoManager practiceVideoManager;
    protected LinearLayout multiPartContainer;
    private View rlLoadingView;
    private AppFontButton btVerify,btReset;
    private View ombAnswerContainer;
    private AppFontTextView tvOMBAnswer, tvOMBScore, tvOMBAnswerType;
    private RecyclerView recyclerViewOMBAnswer;
    private NestedWebView solutionWebview;
    /**
     * Status values that count as evaluated: correct, incorrect, partially correct and survey
     * evaluation. A question whose is_evaluated is in this list is shown read-only and is
     * re-checked locally on load. Any other value, such as 0, leaves it editable.
     */
    List<Integer> list = new ArrayList<>();
    private SeekBar seekbar;
    /**
     * Adapter built by addOptions for the current question type; checkAnswer, saveStudentAnswer
     * and the reset button all read its option list.
     */
    private QBaseAdapter qBaseAdapter;
    /**
     * Only created for ORDER questions, so onStartDrag relies on OrderingAdapter being the one
     * that calls it.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Built in updateUI with this fragment as listener, so local results come back through
     * onEvaluate.
     */
    private OfflineQuestionEvaluationManager evaluationManger;

    private OMbookBaseManager oMbookBaseManager;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_ombook_question;
    }

    /**
     * Missing arguments fall back to -1 for the book id, -2 for the sub-course and 0 for the
     * version. If the bundle or page is missing the method returns before the manager is built,
     * leaving oMbookBaseManager null for updateUI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            SMALog.e("empty bundle");
            return;
        }
        page = (Ombookpage) bundle.getSerializable("KEY_OMBOOKPAGE");
        omBookId = bundle.getInt("KEY_OMBOOK_ID", -1);
        subCourseId = bundle.getInt("KEY_SUBCOURSE_ID", -2);
        omBookVersion = bundle.getInt("KEY_OMBOOK_VERSION", 0);
        if (page == null) {
            SMALog.e("invalid  page object");
            return;
        }
        oMbookBaseManager = new OMbookBaseManager(courseId, gradeId, omBookId,subCourseId);
    }

    @Override
    public void onViewClicked(View view, int position) {

    }

    /**
     * Binding has to finish before updateUI and updateData run, since both touch these views
     * without null checks.
     */
    @Override
    protected void initViews(View view) {
        resourceContainer1 = (RelativeLayout) view.findViewById(R.id.resourceContainer1);
        resourceContainer = (LinearLayout) view.findViewById(R.id.resourceContainer);
        questionWebview = (WebView) view.findViewById(R.id.questionWebview);
        optionRecyclerView = (RecyclerView) view.findViewById(R.id.optionRecyclerView);
        dividerResource = view.findViewById(R.id.dividerResource);
        multiPartContainer = (LinearLayout) view.findViewById(R.id.multiPartContainer);
        lyricsContainer = view.findViewById(R.id.lyricsContainer);
        tvErrorVideo = (AppFontTextView) view.findViewById(R.id.tvErrorVideo);
        tvSupportedFiles = (AppFontTextView) view.findViewById(R.id.tvSupportedFiles);
        fullscreenContainer = view.findViewById(R.id.fullscreenContainer);
        answerContainer = view.findViewById(R.id.answerContainer);
        llTeacherFeedback = view.findViewById(R.id.llTeacherFeedback);
        tvAnswerType = (AppFontTextView) view.findViewById(R.id.tvAnswerType);
        tvOMBAnswerType = (AppFontTextView) view.findViewById(R.id.tvOMBAnswerType);
        tvScore = (AppFontTextView) view.findViewById(R.id.tvScore);
        tvOMBScore = (AppFontTextView) view.findViewById(R.id.tvOMBScore);
        tvOMBAnswer = (AppFontTextView) view.findViewById(R.id.tvOMBAnswer);
        tvViewAnswer = (AppFontTextView) view.findViewById(R.id.tvViewAnswer);
        tvTeacherFeedback = (AppFontTextView) view.findViewById(R.id.tvTeacherFeedback);
        tvFeedback = (AppFontTextView) view.findViewById(R.id.tvFeedback);
        tvQuestionAnswerFeedback = (AppFontTextView) view.findViewById(R.id.tvQuestionAnswerFeedback);
        llTeacherAudioFeedback = view.findViewById(R.id.llTeacherAudioFeedback);
        tvTeacherAudioFeedback = view.findViewById(R.id.tvTeacherAudioFeedback);
        llHint = view.findViewById(R.id.llHint);
        tvHint = (AppFontTextView) view.findViewById(R.id.tvHint);
        rlReadOnly = view.findViewById(R.id.rlReadOnly);
        tvActualAnswer = view.findViewById(R.id.tvActualAnswer);
        rlLoadingView = view.findViewById(R.id.rlLoadingView);
        btVerify = (AppFontButton) view.findViewById(R.id.btVerify);
        btReset = (AppFontButton) view.findViewById(R.id.btReset);
        ombAnswerContainer = view.findViewById(R.id.ombAnswerContainer);
        recyclerViewOMBAnswer = (RecyclerView) view.findViewById(R.id.recyclerViewOMBAnswer);
        solutionWebview = (NestedWebView) view.findViewById(R.id.ombookSolutionWebview);
        llParent = (LinearLayout) view.findViewById(R.id.llParent);
        seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        // Cleared first so a second view creation does not add the four statuses twice.
        list.clear();
        list.add(Question.AnswerIntType.CORRECT.getType());
        list.add(Question.AnswerIntType.INCORRECT.getType());
        list.add(Question.AnswerIntType.PARTIALLY_CORRECT.getType());
        list.add(Question.AnswerIntType.SERVEY_EVALUATION.getType());
        // updateUI must come first: it loads question and creates evaluationManger and
        // fragmentManager, which updateData and the resource code then use.
        updateUI();
        updateData(null);
    }

    /**
     * isLoad is true when restoring an already evaluated answer, and forces local evaluation.
     * Results always arrive later, through onResponse, onEvaluate or onErrorResponse, each of
     * which hides the progress shown here.
     */
    private void checkAnswer(boolean isLoad){
        OMBookCheckAnswerRequest omBookCheckAnswerRequest = new OMBookCheckAnswerRequest();

        // With no adapter or no options there is nothing to send. This toast also appears on the
        // load path, for example for a question type that addOptions gives no adapter.
        if (qBaseAdapter == null || qBaseAdapter.getList() == null || qBaseAdapter.getList().size() == 0) {
            showShortToast(getString(R.string.error_in_checking_answer));
            return;
        }

        List<String> options = new ArrayList<>();
        int selectedOptions = 0;
        for (int i = 0; i < qBaseAdapter.getList().size(); i++) {
            String student_answer = "";
            Option option = qBaseAdapter.getList().get(i);
            // An unanswered choice-like option is sent as "false" and other types send an empty
            // string. For example, three multiple-choice options with only the second picked send
            // "false", "true", "false" and count one selection. Only answered options are saved
            // and counted.
            if (TextUtils.isEmpty(option.getStudent_answer())) {
                if (question.getType() == QuestionType.MULTIPLE_CHOICE.getType() ||
                        question.getType() == QuestionType.MULTIPLE_ANSWER.getType() ||
                        question.getType() == QuestionType.SURVEY_QUESTION.getType() ||
                        question.getType() == QuestionType.TRUE_FALSE.getType() ||
                        question.getType() == QuestionType.RESOURCE_OPTION.getType()) {
                    student_answer = "false";
                }

            } else {
                selectedOptions++;
                student_answer = option.getStudent_answer();
                option.save();
            }
            // Each option becomes one JSON object string, e.g. option 12 answered "true" gives
            // {"opt_id":12,"answer":"true"}. The answer text is quoted as a JSON string.
            options.add("{\"opt_id\":" + option.getOid() + ",\"answer\":" + JSONObject.quote(student_answer) + "}");
        }

        // Checked after the loop, so answered options are already saved even when nothing is sent.
        if (selectedOptions == 0) {
            showShortToast(getString(R.string.please_select_answer));
            return;
        }

        int is_evaluated = 0;
        omBookCheckAnswerRequest.setIs_evaluated(is_evaluated);
        omBookCheckAnswerRequest.setQid(question.getQid() + "");
        omBookCheckAnswerRequest.setStudent_answers(options);
        // The batch id in the saved-answer part comes from the page's grade id, not from the
        // gradeId field.
        omBookCheckAnswerRequest.getSave_answer_dict().setBatch_id(page.getGradeid());
        omBookCheckAnswerRequest.getSave_answer_dict().setPage_id(page.getPid());

        showActivityProgress();
        // Answers that were already evaluated are re-evaluated locally on load
        if (!SettingManager.getInstance().isOfflineSupport() && !isLoad) {
            new OMBookCheckAnswerAPI.Builder().setQuizRequest(omBookCheckAnswerRequest).setListener(this).build().execute();
        } else {
            // Local evaluation works on the adapter's live option list, not on the request built
            // above.
            evaluationManger.evaluateAnswer(qBaseAdapter.getList());
        }
    }
    @Override
    protected void requestAPICall() {

    }

    /**
     * Both branches, top-level (parent id -2) or not, apply the same rule. The resource is shown
     * only when a URL or a zip is set, and both containers are made visible because updateUI hid
     * them.
     */
    protected void addResource() {
        if (question == null) {
            return;
        }
        if (question.getParentqid() == -2) {
            if (TextUtils.isEmpty(question.getRurl()) && TextUtils.isEmpty(question.getRzip())) {
                SMALog.d("empty getRurl url qid " + question.getId());
                return;
            }
            resourceContainer.setVisibility(View.VISIBLE);
            resourceContainer1.setVisibility(View.VISIBLE);
            showResource(question.getRcat(), question.getRurl(), question.getRzip(), question.getRzipfilename(), question.getQuestion());
        } else {
            if (question != null) {
                if (TextUtils.isEmpty(question.getRurl()) && TextUtils.isEmpty(question.getRzip())) {
                    SMALog.d("empty getRurl url qid " + question.getId());
                    return;
                }
                resourceContainer.setVisibility(View.VISIBLE);
                resourceContainer1.setVisibility(View.VISIBLE);
                showResource(question.getRcat(), question.getRurl(), question.getRzip(), question.getRzipfilename(), question.getQuestion());
            }
        }
    }

    /**
     * The height cast assumes resourceContainer1 sits in a LinearLayout. Without a URL the box
     * uses the one_hundred dimension, and with a URL the barcode_dialog_min_width dimension.
     */
    private void showDownloadView(String rZip, int rType, String zipFileName, String question, String rUrl) {
        ResourceBaseView view = null;
        view = new ResourceZipView(((BaseActivity) getActivity()), rZip, rType, zipFileName, -2, gradeId, quizId, questionId, currentPosition, question);
        resourceContainer.addView(view.getRootView());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) resourceContainer1.getLayoutParams();
        if (TextUtils.isEmpty(rUrl)) {
            params.height = (int) getActivity().getResources().getDimension(R.dimen.one_hundred);
        } else {
            params.height = (int) getActivity().getResources().getDimension(R.dimen.barcode_dialog_min_width);
        }
        resourceContainer1.setLayoutParams(params);
    }

    private void showMultiPartResourceView(String rZip, int rType, String zipFileName, String question) {
        ResourceBaseView view = null;
        view = new ResourceView(((BaseActivity) getActivity()), rZip, rType, zipFileName, -2, gradeId, quizId, questionId, currentPosition, question);
        resourceContainer.addView(view.getRootView());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) resourceContainer1.getLayoutParams();
        params.height = (int) getActivity().getResources().getDimension(R.dimen.one_hundred);
        resourceContainer1.setLayoutParams(params);
    }

    /**
     * Branches are tried in order, so a zip with type -1 goes to the download view before any type
     * match. Audio and video need fragmentManager, which updateUI sets before updateData calls
     * this.
     */
    private void showResource(final int rType, final String rUrl, final String rZip, final String zipFileName, final String question) {
        if (!TextUtils.isEmpty(rZip) && rType == -1) {
            showDownloadView(rZip, rType, zipFileName, question, rUrl);
        } else if (rType == OMBookPageType.DOCUMENTS.getType() || rType == OMBookPageType.PDF.getType() || rType == OMBookPageType.PPT.getType()) {
            showDownloadView(rZip, rType, zipFileName, question, rUrl);
        } else if (rType == OMBookPageType.SCORM.getType() || rType == OMBookPageType.WEBPAGES.getType()) {
            // SCORM and web pages prefer the zip. With no zip the URL is used and the label is
            // built from the file name found in that URL.
            String quotes = rZip;
            String fileName = zipFileName;
            if (TextUtils.isEmpty(rZip)) {
                quotes = rUrl;
                fileName = getString(R.string.view_resource, Cofile.getFileNameFromUrl(rUrl));
            }
            showMultiPartResourceView(quotes, rType, fileName, question);
        } else if (rType == OMBookPageType.AUDIO.getType() || rType == OMBookPageType.VIDEO.getType()) {
            practiceVideoManager = new PracticeVideoManager(((BaseActivity) getActivity()), rUrl, "", fragmentManager,
                    tvErrorVideo, resourceContainer, R.id.resourceContainer, rlLoadingView);
            // The player fragment replaces whatever is in resourceContainer through the child
            // fragment manager. When the manager returns no fragment, nothing is committed.
            Fragment fragment = practiceVideoManager.getPlayerFragment();
            if (fragment != null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.resourceContainer, fragment)
                        .commit();
            }
        } else {
            // Any other type gets an inline default view plus a fullscreen button that opens the
            // same URL, type, file name and question text in a full screen.
            ResourceBaseView view = new ResourceDefaultView(((BaseActivity) getActivity()), rUrl, rType, zipFileName, -2, gradeId, quizId, questionId, currentPosition, question);
            resourceContainer.addView(view.getRootView());
            fullscreenContainer.setVisibility(View.VISIBLE);
            fullscreenContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenLauncher.launchResourceFullScreen(((BaseActivity) getActivity()), rUrl, rType, zipFileName, question);
                }
            });
        }
    }

    /**
     * updateButtons runs first so the page turns read-only as soon as an evaluated status arrives.
     * Correct shows type and score, incorrect lists the answers through OMBAnswerAdapter,
     * partially correct hides type and score, and any other status hides the whole panel.
     */
    private void updateAnswer(int status, List<String> answer, String answer_type, float score, final String solution) {
        updateButtons(status);
        ombAnswerContainer.setVisibility(View.VISIBLE);
        if (status == Question.AnswerIntType.CORRECT.getType()) {
            tvOMBAnswerType.setVisibility(View.VISIBLE);
            tvOMBScore.setVisibility(View.VISIBLE);
            tvOMBAnswer.setVisibility(View.GONE);
            recyclerViewOMBAnswer.setVisibility(View.GONE);
            ombAnswerContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.correct_answer_bg));
            tvOMBAnswer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.correct_answer_bg));
            tvOMBAnswerType.setTextColor(ContextCompat.getColor(getActivity(), R.color.correct_answer_text));
            tvOMBAnswer.setTextColor(ContextCompat.getColor(getActivity(), R.color.correct_answer_text));
        } else if (status == Question.AnswerIntType.INCORRECT.getType()) {
            tvOMBAnswerType.setVisibility(View.VISIBLE);
            recyclerViewOMBAnswer.setVisibility(View.VISIBLE);
            tvOMBAnswer.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the score's space in the layout while hiding it.
            tvOMBScore.setVisibility(View.INVISIBLE);
            ombAnswerContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.incorrect_answer_bg));
            tvOMBAnswer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.incorrect_answer_bg));
            tvOMBAnswerType.setTextColor(ContextCompat.getColor(getActivity(), R.color.incorrect_answer_text));
            tvOMBAnswer.setTextColor(ContextCompat.getColor(getActivity(), R.color.incorrect_answer_text));
            OMBAnswerAdapter adapter = new OMBAnswerAdapter(((BaseActivity) getActivity()), answer, status);
            recyclerViewOMBAnswer.setAdapter(adapter);
        } else if (status == Question.AnswerIntType.PARTIALLY_CORRECT.getType()) {
            tvOMBAnswer.setVisibility(View.GONE);
            recyclerViewOMBAnswer.setVisibility(View.GONE);
            recyclerViewOMBAnswer.setVisibility(View.GONE);
            tvOMBScore.setVisibility(View.INVISIBLE);
            tvOMBAnswerType.setVisibility(View.INVISIBLE);
            ombAnswerContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.partial_correct_answer_bg));
            tvOMBAnswer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.partial_correct_answer_bg));
            tvOMBAnswerType.setTextColor(ContextCompat.getColor(getActivity(), R.color.partial_correct_answer_text));
            tvOMBAnswer.setTextColor(ContextCompat.getColor(getActivity(), R.color.partial_correct_answer_text));
        } else {
            // Statuses outside the three handled ones, such as survey evaluation, leave the result
            // panel hidden. The texts and solution below are still set.
            ombAnswerContainer.setVisibility(View.GONE);
        }
        tvOMBAnswerType.setText(answer_type);
        // The float is turned into text by concatenation, so a score of 3 shows as "3.0" and 2.5
        // as "2.5".
        tvOMBScore.setText(score + "");
        // The solution view is made visible whenever it exists, but it is only set up when the
        // solution text is non-empty. Remote debugging is turned on only for debuggable builds on
        // KitKat and later.
        if (solutionWebview != null) {
            solutionWebview.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(solution) && solutionWebview != null) {
                WebSettings webSettings = solutionWebview.getSettings();
                webSettings.setAppCacheEnabled(true);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webSettings.setSupportZoom(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setAppCacheEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSaveFormData(false);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                solutionWebview.setScrollbarFadingEnabled(true);
                solutionWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                solutionWebview.getSettings().setAllowFileAccess(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (0 != (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
                        WebView.setWebContentsDebuggingEnabled(true);
                }
            }
            // Loading is posted to the view's message queue, so it runs on the UI thread after the
            // current work finishes.
            solutionWebview.post(new Runnable() {
                @Override
                public void run() {
                    solutionWebview.setVisibility(View.VISIBLE);
                    solutionWebview.loadDataWithBaseURL("", solution, "text/html", "UTF-8", "");
                }
            });
        }
    }
    /**
     * Evaluated statuses lock the page: overlay on, reset shown, verify disabled. Any other status
     * unlocks it. For example, status 0 hides reset and enables verify.
     */
    private void updateButtons(int status){
        if (list.contains(status)) {
            rlReadOnly.setVisibility(View.VISIBLE);
            btReset.setVisibility(View.VISIBLE);
            btVerify.setEnabled(false);
        } else {
            btReset.setVisibility(View.GONE);
            btVerify.setEnabled(true);
            rlReadOnly.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on first bind and again after each reset, so it puts every panel back to its hidden
     * starting state. Item decorations are added only when none exist, because repeated calls
     * would otherwise stack dividers.
     */
    private void updateUI() {
        optionRecyclerView.setVisibility(View.VISIBLE);
        optionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (optionRecyclerView.getItemDecorationCount() == 0) optionRecyclerView.addItemDecoration(new RecyclerDivider(AppUtil.convertDpToPixel(1, getActivity())));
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
        ombAnswerContainer.setVisibility(View.GONE);
        tvOMBAnswer.setVisibility(View.GONE);
        recyclerViewOMBAnswer.setVisibility(View.GONE);
        solutionWebview.setVisibility(View.GONE);
        recyclerViewOMBAnswer.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewOMBAnswer.setItemAnimator(new DefaultItemAnimator());
        if (recyclerViewOMBAnswer.getItemDecorationCount() == 0) recyclerViewOMBAnswer.addItemDecoration(new RecyclerDivider(2));
        seekbar.setClickable(false);
        seekbar.setEnabled(false);

        WebSettings webSetting = questionWebview.getSettings();
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(false);
        questionWebview.setHorizontalScrollBarEnabled(false);
        // The question is fetched again on every call, so after a reset question refers to a fresh
        // object from the manager.
        question = oMbookBaseManager.getQuestion(page, -2);
        questionId = question.getQid();
        fragmentManager = getChildFragmentManager();
        evaluationManger = new OfflineQuestionEvaluationManager(((BaseActivity) getActivity()), question, this);
        // Survey and short-answer questions are submitted rather than checked, so the button label
        // differs. onResponse also treats short answers differently.
        if (question.getType() == QuestionType.SURVEY_QUESTION.getType() || question.getType() == QuestionType.SHORT_ANSWER.getType())
            btVerify.setText(getString(R.string.str_submit));
        else
            btVerify.setText(getString(R.string.check_answer));
        if (!viewAnswer) {
            // The click listener is attached only while the question has not been evaluated
            // (is_evaluated 0 or less). An evaluated question just gets the read-only overlay.
            if (question == null || question.getIs_evaluated() <= 0) {
                rlReadOnly.setVisibility(View.GONE);
                btVerify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkAnswer(false);
                    }
                });
            } else {
                rlReadOnly.setVisibility(View.VISIBLE);
            }
        }else {
            rlReadOnly.setVisibility(View.VISIBLE);
        }
        // Reset clears the stored answers through the evaluation manager, then rebuilds the page
        // through the same updateUI and updateData steps used on first load.
        btReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluationManger.resetStudentAnswer(qBaseAdapter.getList(), question);
                updateUI();
                updateData(null);
            }
        });
    }

    /**
     * Called by OrderingAdapter, which receives this fragment as its drag listener, so a drag
     * begins through the helper set up in addOptions.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Picks the option adapter by question type and stores it in qBaseAdapter.
     * showFeedbackParticipate is true when the stored status is an evaluated one, and each adapter
     * receives it. A type with no branch here leaves qBaseAdapter as it was.
     */
    void addOptions() {
        if (question == null) {
            return;
        }

        questionWebview.loadDataWithBaseURL("", question.getQuestion(), "text/html", "UTF-8", "");
        boolean showFeedbackParticipate = list.contains(question.getIs_evaluated());
        updateButtons(question.getIs_evaluated());
        List<Option> options = oMbookBaseManager.getOMBookQuestionOptions(page,question.getQid());

        if (question.getType() == QuestionType.MULTIPLE_ANSWER.getType()
                || question.getType() == QuestionType.MULTIPLE_CHOICE.getType()
                || question.getType() == QuestionType.SURVEY_QUESTION.getType()) {

            // Multiple choice, multiple answer and survey questions share one branch; the
            // single-choice flag decides between single and multiple selection.
            if (question.getSingle_choice() == MultipleChoiceType.SINGLE_SELECTION.getType()) {
                QSingleSelectionAdapter adapter = new QSingleSelectionAdapter(((BaseActivity) getActivity()), options, null, false, showFeedbackParticipate);
                qBaseAdapter = adapter;
                optionRecyclerView.setAdapter(adapter);
            } else {
                QMultipleAnswerAdapter adapter = new QMultipleAnswerAdapter(((BaseActivity) getActivity()), options, null, false, showFeedbackParticipate);
                qBaseAdapter = adapter;
                optionRecyclerView.setAdapter(adapter);
            }


        } else if (question.getType() == QuestionType.TRUE_FALSE.getType()) {
            QTrueFalseAdapter adapter = new QTrueFalseAdapter(((BaseActivity) getActivity()), options, null, false, showFeedbackParticipate);
            qBaseAdapter = adapter;
            optionRecyclerView.setAdapter(adapter);
        } else if (question.getType() == QuestionType.NUMERICAL.getType()) {
            // Numerical, blanks and short-answer questions share one adapter class and differ only
            // in the QuestionType passed in.
            QNumricalAdapter adapter = new QNumricalAdapter(((BaseActivity) getActivity()), options,
                    null, QuestionType.NUMERICAL, false, showFeedbackParticipate);
            qBaseAdapter = adapter;
            optionRecyclerView.setAdapter(adapter);
        } else if (question.getType() == QuestionType.BLANKS.getType()) {
            QNumricalAdapter adapter = new QNumricalAdapter(((BaseActivity) getActivity()), options,
                    null, QuestionType.BLANKS, false, showFeedbackParticipate);
            qBaseAdapter = adapter;
            optionRecyclerView.setAdapter(adapter);
        } else if (question.getType() == QuestionType.SHORT_ANSWER.getType()) {
            QNumricalAdapter adapter = new QNumricalAdapter(((BaseActivity) getActivity()), options,
                    null, QuestionType.SHORT_ANSWER, false, showFeedbackParticipate);
            qBaseAdapter = adapter;
            optionRecyclerView.setAdapter(adapter);
        } else if (question.getType() == QuestionType.ORDER.getType()) {
            // Ordering options are shuffled before display, so the stored order is not shown to
            // the student. The helper below enables drag-to-reorder through
            // SimpleItemTouchHelperCallback.
            Collections.shuffle(options);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            optionRecyclerView.setLayoutManager(mLayoutManager);
            OrderingAdapter adapter = new OrderingAdapter(((BaseActivity) getActivity()), options,
                    null, this,false, showFeedbackParticipate);
            qBaseAdapter = adapter;
            optionRecyclerView.setAdapter(adapter);
            // This second layout manager replaces the one set just above, so it is the one in
            // effect.
            optionRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(optionRecyclerView);
        } else if (question.getType() == QuestionType.MATCH.getType()) {
            QMatchTheFolAdapter adapter = new QMatchTheFolAdapter(((BaseActivity) getActivity()), options,
                    null, false, showFeedbackParticipate, question);
            qBaseAdapter = adapter;
            optionRecyclerView.setAdapter(adapter);
        } else if (question.getType() == QuestionType.RESOURCE_OPTION.getType()) {
            QAudioAdapter adapter = new QAudioAdapter(((BaseActivity) getActivity()), options,
                    null, false, showFeedbackParticipate);
            qBaseAdapter = adapter;
            optionRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * The reply can arrive after the fragment is detached; the isAdded check stops getString and
     * view updates on a detached fragment.
     */
    @Override
    public void onResponse(OMBookCheckAnswerResponse response) {
        if (!isAdded()) {
            return;
        }
        hideActivityProgress();
        // Only status 1 is handled. For any other status the progress is hidden and nothing else
        // changes.
        if(response.getStatus()==1){
            // Short answers are not graded here: a toast confirms the submission and the book
            // moves to the next page. Other types save the returned status on the question before
            // updateAnswer locks the page.
            if (question.getType() == QuestionType.SHORT_ANSWER.getType()) {
                showShortToast(getString(R.string.question_submitted));
                omBookFragment.moveToNextPage();
            } else {
                question.setIs_evaluated(response.getIs_evaluated());
                question.save();
                updateAnswer(response.getIs_evaluated(), response.getAnswer(), response.getAnswer_type(), response.getScore(), response.getSolution());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!isAdded()) {
            return;
        }
        showShortToast(error);
        hideActivityProgress();
    }

    /**
     * When the page comes back into view, an already evaluated question is re-checked locally so
     * the result panel is shown again.
     */
    @Override
    public void onPageVisible() {
        super.onPageVisible();
        if(question!=null){
            if(list.contains(question.getIs_evaluated())){
                checkAnswer(true);
            }
        }
    }

    /**
     * Local evaluation result. It takes the same path as a server response but does not save
     * is_evaluated on the question.
     */
    @Override
    public void onEvaluate(OMBookCheckAnswerResponse evaluateResponse) {
        updateAnswer(evaluateResponse.getIs_evaluated(),evaluateResponse.getAnswer(),evaluateResponse.getAnswer_type(),evaluateResponse.getScore(),evaluateResponse.getSolution());
        hideActivityProgress();
    }

    /**
     * Saves only when an adapter exists, the record is DUE or STARTED, and the adapter reports a
     * change. Options with an empty answer are skipped.
     */
    public void saveStudentAnswer() {
        List<String> flaggedOptions = new ArrayList<>();
        if (qBaseAdapter != null &&
                (quizRecordType == QuizRecordType.DUE.getType() ||
                        quizRecordType == QuizRecordType.STARTED.getType()) && qBaseAdapter.isValueChanged()) {
            for (Option option : qBaseAdapter.getList()) {
                if (!TextUtils.isEmpty(option.getStudent_answer())) {
                    option.save();
                    SMALog.d("option saved question id "+question.getQid()+" "+option.toString());
                }
            }
        }
    }

    /**
     * Called from initViews and after a reset. addOptions must run before checkAnswer(true)
     * because that reads qBaseAdapter. Any exception is logged and the page stays as built so far.
     */
    @Override
    protected void updateData(Object data) {
        try {
            ombAnswerContainer.setVisibility(View.GONE);
            addResource();
            addOptions();
            if(question!=null){
                if(list.contains(question.getIs_evaluated())){
                    checkAnswer(true);
                }
            }
        } catch (Exception e) {
            SMALog.e(e);
        }
    }
}
