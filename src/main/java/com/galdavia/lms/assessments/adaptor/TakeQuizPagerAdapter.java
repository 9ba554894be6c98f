/*
 * Builds one page per entry of the question list. Entries of type SUBMIT become a
 * QuizSubmitFragment that is given the whole list; every other entry becomes a
 * QuestionBaseFragment for that question alone. Both are tied to the hosting QuizDetailFragment.
 * instantiateItem and destroyItem keep pages in step with the fragments the pager holds, so
 * getFragment returns a live question page or null.
 */
package com.galdavia.lms.assessments.adaptor;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galdavia.lms.assessments.fragment.QuestionBaseFragment;
import com.galdavia.lms.assessments.fragment.QuizDetailFragment;
import com.galdavia.lms.assessments.fragment.QuizSubmitFragment;
import com.galdavia.lms.assessments.listener.AttemptLaterQuestionListener;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.QuestionType;
import com.galdavia.lms.db.Question;
import com.galdavia.lms.db.Quiz;

import java.util.List;

/**
 * Pages of a quiz: one QuestionBaseFragment per question, and the QuizSubmitFragment summary for
 * the trailing SUBMIT entry. Live pages are kept so the quiz screen can reach them by position.
 */
public class TakeQuizPagerAdapter extends FragmentStatePagerAdapter {

    private final BaseActivity activity;
    private final List<Question> list;
    private final int courseId;
    private final int gradeId;
    private final int ombookId;
    private final String chapterId;
    private final int quizId;
    private final int quizRecordType;
    private final QuizDetailFragment quizDetailFragment;
    private final Quiz quiz;
    private final AttemptLaterQuestionListener listener;
    private final SparseArray<QuestionBaseFragment> pages = new SparseArray<>();

    public TakeQuizPagerAdapter(BaseActivity activity, FragmentManager fm, List<Question> list, int courseId, int gradeId, int ombookId, String chapterId, int quizId, int quizRecordType, QuizDetailFragment quizDetailFragment, Quiz quiz, AttemptLaterQuestionListener listener) {
        // With this behavior only the page on screen is resumed, and the pager caps neighbouring
        // pages at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        this.list = list;
        this.courseId = courseId;
        this.gradeId = gradeId;
        this.ombookId = ombookId;
        this.chapterId = chapterId;
        this.quizId = quizId;
        this.quizRecordType = quizRecordType;
        this.quizDetailFragment = quizDetailFragment;
        this.quiz = quiz;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        Question question = list.get(position);
        if (question.getType() == QuestionType.SUBMIT.getType()) {
            return QuizSubmitFragment.newInstance(quizDetailFragment, list, position, gradeId, quizId, quizRecordType, listener);
        }
        return QuestionBaseFragment.newInstance(quizDetailFragment, question, position, gradeId, quizId, quizRecordType);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment restored from saved state rather than a new one
        // from getItem, so pages are recorded here to catch both.
        Object item = super.instantiateItem(container, position);
        // Only QuestionBaseFragment pages are recorded; any other page is absent from getFragment.
        if (item instanceof QuestionBaseFragment) {
            pages.put(position, (QuestionBaseFragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped before the base class removes the fragment, so getFragment stops
        // returning a page that is being destroyed.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null question list gives an empty pager.
        return list == null ? 0 : list.size();
    }

    /** The live page at position, or null when it is not instantiated. */
    public QuestionBaseFragment getFragment(int position) {
        return pages.get(position);
    }
}
