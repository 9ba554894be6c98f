/*
 * Hosts a search screen whose behaviour is set by the screen type taken from the launching intent.
 * On create it shows a SearchSuggestionFragment in frame_search with a type-specific hint, and the
 * fragment reports back through the OnSearchListener callbacks. A text search swaps in a course
 * list or an offline-content list and shows the toolbar. A teacher course pick swaps in a teacher
 * course list, and a domain pick returns the chosen school as the activity result and finishes.
 * Tapping the toolbar brings back the suggestion fragment with the last query.
 */
package com.galdavia.lms.search.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.SearchType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.teacher.TCourse;
import com.galdavia.lms.home.fragment.CoursesListFragment;
import com.galdavia.lms.offline.fragment.DeleteOfflineContentFragment;
import com.galdavia.lms.search.fragments.SearchSuggestionFragment;
import com.galdavia.lms.search.listener.OnSearchListener;
import com.galdavia.lms.teacher.home.fragments.TCourseListFragment;
import com.galdavia.network.model.response.DomainSuggestionResponse;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

public class SearchActivity extends BaseActivity implements OnSearchListener {

    private SearchSuggestionFragment searchFragment;
    private FragmentTransaction mFragTransaction;
    private FragmentManager mFragmentManager;
    private String mAction;
    /**
     * searchText is the last non-empty trimmed query from onSearchAction; hint is the prompt
     * chosen in onCreate and passed to each new suggestion fragment.
     */
    private String searchText, searchSource, hint = null;
    private View mLoaderLayout;
    /**
     * Intent extras reused as the arguments for every result fragment, so keys written by one
     * search stay in it for the next one.
     */
    private Bundle bundle;
    /**
     * Null when the intent carried the search action instead of a screen type; the suggestion
     * fragment and onSearchAction then treat it as COURSE.
     */
    private SearchType mScreenType;
    private BaseFragment mCurFrag;
    private Toolbar toolbar;

    static {
        // Lets AppCompat load vector drawables from resources; this runs once when the class is
        // loaded, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search;
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    protected void updateData() {

    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        mLoaderLayout = findViewById(R.id.transaparent_progress_home);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The status bar colour is set before super.onCreate and only on API 21 and up, where
        // Window.setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.dark_gray));
        }
        super.onCreate(savedInstanceState);

        mFragmentManager = getSupportFragmentManager();
        mFragTransaction = mFragmentManager.beginTransaction();

        initViews();
        // Screen type and source must be read before the hint is chosen and the first suggestion
        // fragment is created, since both depend on them.
        getDataFromIntent();

        if (SearchType.DOMAIN.equals(mScreenType)) {
            hint = getString(R.string.enter_academy_name);
            addSearchSuggestionFragment("");
        } else if (SearchType.COURSE.equals(mScreenType)) {
            hint = getString(R.string.enter_course_search);
            addSearchSuggestionFragment("");
        } else if (SearchType.TEACHKIT_DELETE.equals(mScreenType)) {
            hint = getString(R.string.enter_teachkit_search);
            addSearchSuggestionFragment("");
        } else {
            hint = getString(R.string.search);
            addSearchSuggestionFragment("");
        }
    }

    /**
     * Each call sets both listeners again and replaces the previous ones, so calling it on every
     * result does not stack handlers.
     */
    private void addToolBar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the toolbar reopens the suggestions with the current query
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSearchSuggestionFragment(searchText);
            }
        });
    }

    /**
     * Drops the references to fragments, the fragment manager and the extras when the activity is
     * destroyed.
     */
    private void cleanUpMemory() {
        searchFragment = null;
        mFragmentManager = null;
        mFragTransaction = null;
        mScreenType = null;
        mCurFrag = null;
        bundle = null;
    }

    @Override
    protected void onDestroy() {
        cleanUpMemory();
        super.onDestroy();
    }

    private void getDataFromIntent() {
        if (getIntent() == null) {
            return;
        }

        bundle = getIntent().getExtras();
        mAction = bundle == null ? null : bundle.getString("KEY_ACTION_SEARCH");
        // With the search action only a log line is written, and mScreenType and searchSource stay
        // null.
        if (getString(R.string.action_search).equalsIgnoreCase(mAction)) {
            SMALog.d(" mAction " + mAction);
        } else {
            mScreenType = (SearchType) getIntent().getSerializableExtra("SEARCH_FROM_KEY");
            searchSource = getIntent().getStringExtra("KEY_SEARCH_SOURCE");
        }


    }

    /**
     * Replaces whatever is in frame_search with a fresh suggestion fragment prefilled with text,
     * then hides the toolbar, which the result screens show again. The fragment gets the current
     * intent extras, not the bundle field.
     */
    public void addSearchSuggestionFragment(String text) {
        searchFragment = null;

        searchFragment = SearchSuggestionFragment.newInstance(mScreenType == null ? SearchType.COURSE : mScreenType, text, searchSource, hint, false, getIntent().getExtras());
        mFragTransaction = mFragmentManager.beginTransaction();
        // commitAllowingStateLoss lets this run from a toolbar tap even after the activity state
        // has been saved.
        mFragTransaction.replace(R.id.frame_search, searchFragment).commitAllowingStateLoss();
        toolbar.setVisibility(View.GONE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An empty query keeps the previous searchText, so KEY_SEARCH_STRING holds the last non-empty
     * trimmed query, or null if there was none. The bundle is the intent extras reused as result
     * arguments. Only COURSE (including a null screen type, as in the suggestions) and
     * TEACHKIT_DELETE react here.
     */
    @Override
    public void onSearchAction(String searchText, SearchType searchType) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        mFragTransaction = mFragmentManager.beginTransaction();

        // An empty query leaves this.searchText unchanged, so repeating it shows the previous
        // results again.
        if (!TextUtils.isEmpty(searchText)) {
            this.searchText = searchText.trim();
        }
        bundle.putString("KEY_SEARCH_STRING", this.searchText);

        if (mScreenType == SearchType.COURSE || mScreenType == null) {
            addToolBar();
            toolbar.setVisibility(View.VISIBLE);
            setTitle(this.searchText);

            CoursesListFragment searchResultFrag = new CoursesListFragment();
            bundle.putSerializable("SEARCH_FROM_KEY", SearchType.COURSE);
            bundle.putBoolean("KEY_IS_LIST_SCREEN", true);
            searchResultFrag.setArguments(bundle);
            mFragTransaction.replace(R.id.frame_search, searchResultFrag).commit();
            mCurFrag = searchResultFrag;
        } else if (mScreenType == SearchType.TEACHKIT_DELETE) {
            addToolBar();
            toolbar.setVisibility(View.VISIBLE);
            setTitle(this.searchText);

            DeleteOfflineContentFragment searchResultFrag = new DeleteOfflineContentFragment();
            bundle.putSerializable("SEARCH_FROM_KEY", SearchType.COURSE);
            searchResultFrag.setArguments(bundle);
            mFragTransaction.replace(R.id.frame_search, searchResultFrag).commit();

            mCurFrag = searchResultFrag;
        }
    }

    @Override
    public void onSearchCourseAction(TCourse course, String courseId, SearchType type) {

        // Only the teacher course screen reacts. The title of the picked course becomes both the
        // toolbar title and KEY_SEARCH_STRING, while this.searchText is left unchanged, so a
        // toolbar tap reopens the suggestions with the earlier query.
        if (mScreenType == SearchType.T_COURSES) {
            toolbar.setVisibility(View.VISIBLE);
            setTitle(course.getTitle());

            TCourseListFragment searchResultFrag = new TCourseListFragment();
            bundle.putSerializable("SEARCH_FROM_KEY", SearchType.T_COURSES);
            bundle.putString("KEY_SEARCH_STRING", course.getTitle());
            searchResultFrag.setArguments(bundle);

            mFragTransaction = mFragmentManager.beginTransaction();
            mFragTransaction.replace(R.id.frame_search, searchResultFrag).commitAllowingStateLoss();

            mCurFrag = searchResultFrag;
            addToolBar();
        }

    }

    @Override
    public void onSearchDomainAction(DomainSuggestionResponse.School s, SearchType type) {

        // Only a DOMAIN screen reacts: the school goes back under KEY_SEARCH_DOMAIN with RESULT_OK
        // and the activity finishes. This local bundle shadows the field and does not carry the
        // intent extras.
        if (mScreenType == SearchType.DOMAIN) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_SEARCH_DOMAIN", s);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();

        }

    }

    @Override
    protected void onStop() {
        // Hides the soft keyboard whenever the activity stops.
        AppUtil.hideSoftKeyboard(this);
        super.onStop();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
