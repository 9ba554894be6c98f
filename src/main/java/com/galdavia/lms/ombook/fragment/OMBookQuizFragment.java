/*
 * Shows one chapter's quiz or assignment summary inside an OM book and opens the quiz screen from
 * it. initViews finds the current chapter and the next one through OMbookManager. requestAPICall
 * then hides the content and asks OmbookQuizManager to fetch the quiz, with this fragment as the
 * callback. onSuccess hands the Ombookquiz to updateData, which fills in the title, messages, time
 * limit, question count and score, picks the button label from the user's role and the assignment
 * type, and wires the start button. A tap shows the introduction dialog first when there is one;
 * launchTakeQuiz then opens either the OM book quiz screen or the generic one.
 */
package com.galdavia.lms.ombook.fragment;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.QuizRecordType;
import com.galdavia.lms.base.enums.QuizType;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookquiz;
import com.galdavia.lms.ombook.listener.OMBookAssessmentDetailListener;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.lms.ombook.manager.OmbookQuizManager;
import com.galdavia.uimodule.views.AppFontButton;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;

/**
 * Implements OMBookAssessmentDetailListener so that the quiz manager's onSuccess and onError
 * callbacks arrive in this fragment.
 */
public class OMBookQuizFragment extends OMBookPageBaseFragment implements OMBookAssessmentDetailListener {

	private AppFontTextView tvTitle, tvTotalQuiz, tvNextModule, tvMessage, tvProceed;

	private ImageView image;

	private AppFontButton startQuiz;

	private AppFontTextView tvYourScore;
	private AppFontTextView tvTimeLimit;
	private WebView webview;
	private View llContainer;
	private View llYourScore;
	private View llTimeLimit;
	/**
	 * Screen type read from the arguments in initViews; it selects the assignment labels in
	 * updateData and is passed through to launchTakeQuiz.
	 */
	private int type;
	private View btnProceed;
	private OMbookManager ombookManager;
	/**
	 * Resolved from the page's cid in initViews and read by requestAPICall for its completion
	 * reference, so initViews must run before any fetch.
	 */
	private Ombookchapter chapter;
	private Ombookchapter nextChapter;
	private View rlLoadingView;

	private void launchTakeQuiz(final Ombookquiz ombookquiz, QuizType quizType, int status, int assignmentType) {
		try {
			// For pack courses the quiz opens under the sub-course, so the courseId field itself
			// is overwritten and the change also applies to later calls.
			if (isPackCourse) {
				courseId = subCourseId;
			}
			// With an omBookFragment host, the OM book launcher receives that fragment and the
			// assignment type; otherwise the generic launcher receives this fragment. Both get the
			// heading "courseTitle: chapterTitle".
			if(omBookFragment != null){
				ScreenLauncher.launchTakeQuizOMBook((BaseActivity) getActivity(), courseId, gradeId, omBookId, chapter.getCid(), chapter.getCompletion_refrence(), ombookquiz.getTitle(), courseTitle + ": " + chapter.getTitle(), quizType, status, true,omBookFragment, assignmentType);
			}else{
				ScreenLauncher.launchTakeQuiz((BaseActivity) getActivity(), courseId, gradeId, omBookId, chapter.getCid(), chapter.getCompletion_refrence(), ombookquiz.getTitle(), courseTitle + ": " + chapter.getTitle(), quizType, status, true, this);
			}
		} catch (Exception e) {
			SMALog.e(e);
		}
	}

	/**
	 * Builds a dialog that cannot be cancelled and shows the quiz introduction in it. Only
	 * onPositive is overridden, so only Proceed leads to the quiz.
	 */
	private void showQuizIntroductionDialog(final Ombookquiz ombookquiz,final  QuizType finalQuizeType,final  int finalStatus) {
		MaterialDialog materialDialog = new MaterialDialog.Builder(getContext()).customView(R.layout.dialog_quiz_instruction, true).positiveText(getString(R.string.proceed)).cancelable(false).negativeColorRes(R.color.accent_color).positiveColorRes(R.color.colorAccent).negativeText(getString(R.string.cancel)).callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(final MaterialDialog dialog) {
				dialog.dismiss();
				// The launch waits 200 ms after dismiss so that the dialog finishes closing before
				// the quiz screen opens.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						launchTakeQuiz(ombookquiz, finalQuizeType, finalStatus, type);
					}
				},200);
			}
		}).build();
		// The custom layout dialog_quiz_instruction must contain tvQuizInstruction, or this line
		// throws.
		AppFontTextView tvQuizInstruction = (AppFontTextView) materialDialog.getCustomView().findViewById(R.id.tvQuizInstruction);
		tvQuizInstruction.setText(ombookquiz.getIntroduction());
		materialDialog.show();
	}

	/**
	 * Only startQuiz is checked for null; btnProceed is assumed to be bound whenever startQuiz is,
	 * because initViews binds both together.
	 */
	public void disbaleClicks() {
		if (startQuiz != null) {
			startQuiz.setVisibility(View.GONE);
			btnProceed.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the fragment's own loading overlay when the layout has one, and otherwise falls back
	 * to the base class indicator.
	 */
	@Override
	public void hideActivityProgress() {
		if (rlLoadingView != null) {
			rlLoadingView.setVisibility(View.GONE);
		} else {
			super.hideActivityProgress();
		}
	}

	@Override
	protected void initViews(View rootView) {
		// Returns before any view is bound, which leaves every view field null.
		if (this.page == null) {
			SMALog.e("invalid  page object");
			return;
		}
		// A missing key yields 0; getArguments() must not be null here.
		type = getArguments().getInt("KEY_OMBOOK_ASSIGENMENT");

		tvTitle = rootView.findViewById(R.id.tvTitle);
		tvTotalQuiz = rootView.findViewById(R.id.tvTotalQuiz);
		tvNextModule = rootView.findViewById(R.id.tvNextModule);
		tvProceed = rootView.findViewById(R.id.tvProceed);
		tvMessage = rootView.findViewById(R.id.tvMessage);
		image = rootView.findViewById(R.id.image);
		startQuiz = rootView.findViewById(R.id.startQuiz);
		tvYourScore = rootView.findViewById(R.id.tvYourScore);
		tvTimeLimit = rootView.findViewById(R.id.tvTimeLimit);
		webview = rootView.findViewById(R.id.webview);
		llYourScore = rootView.findViewById(R.id.llYourScore);
		llContainer = rootView.findViewById(R.id.llContainer);
		btnProceed = rootView.findViewById(R.id.btnProceed);
		rlLoadingView = rootView.findViewById(R.id.rlLoadingView);
		llTimeLimit = rootView.findViewById(R.id.llTimeLimit);

		// These sections start hidden; updateData reveals each one only when the quiz data calls
		// for it.
		tvMessage.setVisibility(View.GONE);
		llTimeLimit.setVisibility(View.GONE);

		llContainer.setVisibility(View.GONE);

		llYourScore.setVisibility(View.GONE);

		// An empty cid means the chapter cannot be resolved, so the user gets a toast and no fetch
		// is made.
		if ((page == null) || TextUtils.isEmpty(page.getCid())) {
			showShortToast(getString(R.string.reload_the_ombook));
			return;
		}

		ombookManager = new OMbookManager((BaseActivity) getActivity(), courseId, gradeId, omBookId,
				subCourseId, omBookVersion,null);
		chapter = ombookManager.getOmBookChapter(page.getCid());
		// getOmBookChapter must return a chapter; a null result fails here on getCno.
		nextChapter = ombookManager.getNextChapter(chapter.getCno());

		requestAPICall();

	}

	@Override
	public void onError(String message) {
		// The fetch can complete after the fragment has been detached, and getString or view
		// updates would then fail.
		if (!isAdded()) {
			return;
		}
		showShortToast(message);
		hideActivityProgress();
	}

	@Override
	public void onSuccess(Ombookquiz ombookquiz) {

		if (!isAdded()) {
			return;
		}
		updateData(ombookquiz);
		hideActivityProgress();
		// The container becomes visible only after the data is bound; after an error it stays
		// invisible.
		llContainer.setVisibility(View.VISIBLE);

	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_ombook_quiz;
	}

	@Override
	protected void requestAPICall() {
		// INVISIBLE rather than GONE keeps the container's space in the layout while the overlay
		// shows.
		llContainer = rootview.findViewById(R.id.llContainer);
		llContainer.setVisibility(View.INVISIBLE);
		showActivityProgress();
		// The quiz is fetched by the chapter's completion reference, and results come back to
		// onSuccess or onError.
		OmbookQuizManager chaptersAssessmentManager = new OmbookQuizManager((BaseActivity) getActivity(), courseId,
				gradeId, omBookId, subCourseId, chapter.getCompletion_refrence(),
				this);
		chaptersAssessmentManager.init();
	}

	@Override
	public void showActivityProgress() {
		if (rlLoadingView != null) {
			rlLoadingView.setVisibility(View.VISIBLE);
		} else {
			super.showActivityProgress();
		}
	}

	@Override
	protected void updateData(Object objData) {
		try {
			QuizType quizType;
			// A non-Ombookquiz argument throws ClassCastException, which the catch at the end
			// logs.
			final Ombookquiz ombookquiz = (Ombookquiz) objData;
			if (!TextUtils.isEmpty(ombookquiz.getTitle())) {
				tvTitle.setText(ombookquiz.getTitle());

			}

			// setNestedScrollingEnabled exists only from API 21 on.
			if (Build.VERSION.SDK_INT >= 21) {
				webview.setNestedScrollingEnabled(false);
			}

			// Defaults are DUE and CRITERIA; only the VIEW_CRITERIA branch below changes them, to
			// SUBMITTED and VIEW_CRITERIA.
			int status = QuizRecordType.DUE.getType();
			if (!TextUtils.isEmpty(ombookquiz.getMessage())) {
				tvProceed.setText(ombookquiz.getMessage());
				tvProceed.setVisibility(View.VISIBLE);
			} else {
				tvProceed.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(ombookquiz.getMsg())) {
				tvMessage.setText(ombookquiz.getMsg());
				tvMessage.setVisibility(View.VISIBLE);
			} else {
				tvMessage.setVisibility(View.GONE);
			}

			if (ombookquiz.getTime_limit() > 0) {
				llTimeLimit.setVisibility(View.VISIBLE);
			} else {
				llTimeLimit.setVisibility(View.GONE);
			}
			quizType = QuizType.CRITERIA;
			btnProceed.setVisibility(View.GONE);

			// Label choice: a teacher sees view assignment or view quiz; a student on an
			// assignment sees resume (for RESUME_CRITERIA) or start; a student on a quiz sees the
			// server's btn_str. VIEW_CRITERIA later overrides all of these with view_submission.
			if (BaseFragment.isTeacher()) {
				if(type == ScreenType.OMBOOK_ASSIGENMENT.getType()) {
					startQuiz.setText(getString(R.string.view_assignement));
				}else {
					startQuiz.setText(getString(R.string.view_quiz));
				}
			} else {
			   if(type == ScreenType.OMBOOK_ASSIGENMENT.getType()) {
				   if (QuizType.RESUME_CRITERIA.getType().equalsIgnoreCase(ombookquiz.getType())) {
					   startQuiz.setText(getString(R.string.resume_assignement));
				   } else {
					   startQuiz.setText(getString(R.string.start_assignement));
				   }
			   }else{
				   startQuiz.setText(ombookquiz.getBtn_str());
			   }

			}
			// Set even when the limit is 0, in which case its row is already hidden.
			tvTimeLimit.setText(getString(R.string.mins, ombookquiz.getTime_limit()));

			if (ombookquiz.getNo_of_questions() > 0) {
				tvTotalQuiz.setText(getString(R.string.no_question, ombookquiz.getNo_of_questions()));
				tvTotalQuiz.setVisibility(View.VISIBLE);
			} else {
				tvTotalQuiz.setVisibility(View.GONE);
			}

			// Branches on the quiz type, compared case-insensitively; any unmatched type just
			// hides the score row.
			if (QuizType.VIEW_CRITERIA.getType().equalsIgnoreCase(ombookquiz.getType())) {
				quizType = QuizType.VIEW_CRITERIA;
				status = QuizRecordType.SUBMITTED.getType();
				startQuiz.setText(getString(R.string.view_submission));
				// The score is turned into a string by concatenation, so a score of 80 is
				// formatted as "80".
				tvYourScore.setText(getString(R.string.your_score_in_per, ombookquiz.getScore() + ""));
				llYourScore.setVisibility(View.VISIBLE);

				// An attempts_info of "-1" shows a red cross; any other value shows a green tick.
				if ("-1".equalsIgnoreCase(ombookquiz.getAttempts_info())) {
					image.setImageResource(R.drawable.ic_close_black_48dp);

					image.setBackgroundResource(R.drawable.circle_background_red);
				} else {
					image.setBackgroundResource(R.drawable.circle_background_green);
					image.setImageResource(R.drawable.ic_done_whilte_48);
				}

				// The chapter is reloaded so its completion state is current. Proceed appears only
				// for a completed chapter and passes that chapter to the listener.
				chapter = ombookManager.getOmBookChapter(page.getCid());
				if (chapter.isCompleted()) {
					btnProceed.setVisibility(View.VISIBLE);

				}
				btnProceed.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (listener != null) {
							listener.onClickCompleteModule(chapter);
						}
					}
				});
			} else if (QuizType.ATTEMPT_CRITERIA.getType().equalsIgnoreCase(ombookquiz.getType())) {
				image.setImageResource(R.drawable.ic_close_black_48dp);

				image.setBackgroundResource(R.drawable.circle_background_red);
			} else if (QuizType.EVALUATING_CRITERIA.getType().equalsIgnoreCase(ombookquiz.getType())) {
				// While the quiz is being evaluated, the start button turns invisible, so no new
				// attempt can begin.
				image.setImageResource(R.drawable.ic_hourglass_empty_black_48dp);
				startQuiz.setVisibility(View.INVISIBLE);
				image.setBackgroundResource(R.drawable.circle_background_red);
			} else {
				llYourScore.setVisibility(View.GONE);
			}
			// Final copies allow the click listener below to capture the chosen type and status.
			final QuizType finalQuizeType = quizType;
			final int finalStatus = status;
			startQuiz.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a network connection the tap is ignored.
					if (!isNetworkConnectionAvailable()) {
						return;
					}
					if (!TextUtils.isEmpty(ombookquiz.getIntroduction())) {
						showQuizIntroductionDialog(ombookquiz, finalQuizeType, finalStatus);
					} else {
						launchTakeQuiz(ombookquiz, finalQuizeType, finalStatus, type);
					}
				}
			});
		} catch (Exception e) {
			SMALog.e(e);
		}

	}

	/**
	 * Same handling as onError(String), for Volley transport errors.
	 */
	@Override
	public void onError(VolleyError error) {
		if (!isAdded()) {
			return;
		}
		showShortToast(error);
		hideActivityProgress();
	}

}
