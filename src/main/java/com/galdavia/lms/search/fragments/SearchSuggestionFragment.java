/*
 * A search screen page whose arguments, packed by newInstance, are read back in initViews.
 * initViews then builds exactly one suggestion adapter to match the search type. From then on,
 * every edit of the field narrows that adapter's list, and the search key sends the trimmed text
 * to search, which picks what happens for the type. For DOMAIN, findAcademy stores the typed code
 * in lookedUpAccessCode before its request, and updateData reads it when the answer arrives.
 * showEmpty runs after each change to the list so the empty message follows its count.
 */
package com.galdavia.lms.search.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.SearchType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.teacher.TCourse;
import com.galdavia.lms.search.adaptor.AutoSuggestionAdapter;
import com.galdavia.lms.search.adaptor.AutoSuggestionCourseAdapter;
import com.galdavia.lms.search.adaptor.SearchSuggestionAdapter;
import com.galdavia.lms.search.listener.OnSearchListener;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.DomainVerifyAPI;
import com.galdavia.network.model.response.DomainSuggestionResponse;
import com.galdavia.network.model.response.DomainVerifyResponse;
import com.galdavia.uimodule.views.AppFontEditText;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMAPreference;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The first page of SearchActivity: a search field and, below it, what can be picked for the
 * search type.
 * <ul>
 * <li>COURSE / TEACHKIT_DELETE: the recent searches (PREF_AUTO_SUGGEST_COURSE_SEARCH /
 * PREF_AUTO_SUGGEST_TEACHKIT_SEARCH), narrowed while typing; the search key searches the typed
 * text, which becomes the most recent search.</li>
 * <li>T_COURSES: the teacher's courses stored on the device, narrowed by title while typing.</li>
 * <li>DOMAIN: the search key looks the typed access code up on the server; the academy found is
 * offered as the suggestion.</li>
 * </ul>
 * Picks reach the hosting SearchActivity (OnSearchListener) through the adapters.
 */
public class SearchSuggestionFragment extends BaseFragment {

    private static final String KEY_SEARCH_TYPE = "KEY_SEARCH_TYPE";
    private static final String KEY_SEARCH_TEXT = "KEY_SEARCH_TEXT";
    private static final String KEY_SEARCH_SOURCE = "KEY_SEARCH_SOURCE";
    private static final String KEY_SEARCH_HINT = "KEY_SEARCH_HINT";
    private static final String KEY_SEARCH_ON_OPEN = "KEY_SEARCH_ON_OPEN";

    private SearchType searchType;
    private String searchSource;
    private AppFontEditText etSearch;
    private ImageView ivSearchClear;
    private RecyclerView rvSuggestions;
    private AppFontTextView tvNoSuggestion;

    private SearchSuggestionAdapter recentAdapter;
    private AutoSuggestionCourseAdapter courseAdapter;
    private AutoSuggestionAdapter domainAdapter;
    private final ArrayList<String> recentSearches = new ArrayList<>();
    private final List<TCourse> courses = new ArrayList<>();
    private final List<DomainSuggestionResponse.School> schools = new ArrayList<>();
    /**
     * Holds the code of the most recent lookup only; it becomes the domain of the academy offered.
     */
    private String lookedUpAccessCode;

    /**
     * @param searchType   what is searched
     * @param text         text put in the search field
     * @param searchSource the screen the search was opened from (KEY_SEARCH_SOURCE), may be null
     * @param hint         the search field's hint
     * @param searchOnOpen whether the given text is searched at once instead of only being shown
     * @param extras       the search screen's intent extras, kept with the arguments
     */
    public static SearchSuggestionFragment newInstance(SearchType searchType, String text, String searchSource,
                                                       String hint, boolean searchOnOpen, Bundle extras) {
        Bundle args = new Bundle();
        // The extras go in first, so the fixed keys below win over any extra with the same name.
        if (extras != null) {
            args.putAll(extras);
        }
        args.putSerializable(KEY_SEARCH_TYPE, searchType);
        args.putString(KEY_SEARCH_TEXT, text);
        args.putString(KEY_SEARCH_SOURCE, searchSource);
        args.putString(KEY_SEARCH_HINT, hint);
        args.putBoolean(KEY_SEARCH_ON_OPEN, searchOnOpen);
        SearchSuggestionFragment fragment = new SearchSuggestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_search_suggestion;
    }

    private String recentKey() {
        // TEACHKIT_DELETE keeps its own recent-search list, and every other type that reaches the
        // recent-search branch shares the course list.
        return searchType == SearchType.TEACHKIT_DELETE ? "PREF_AUTO_SUGGEST_TEACHKIT_SEARCH"
                : "PREF_AUTO_SUGGEST_COURSE_SEARCH";
    }

    @Override
    protected void initViews(View view) {
        // With no arguments an empty bundle is used, so the type falls back to COURSE, the hint is
        // null and no text is preset.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        searchType = (SearchType) args.getSerializable(KEY_SEARCH_TYPE);
        if (searchType == null) {
            searchType = SearchType.COURSE;
        }
        searchSource = args.getString(KEY_SEARCH_SOURCE);

        etSearch = view.findViewById(R.id.etSearch);
        ivSearchClear = view.findViewById(R.id.ivSearchClear);
        rvSuggestions = view.findViewById(R.id.rvSuggestions);
        tvNoSuggestion = view.findViewById(R.id.tvNoSuggestion);
        rvSuggestions.setLayoutManager(new LinearLayoutManager(getActivity()));

        etSearch.setHint(args.getString(KEY_SEARCH_HINT));
        view.findViewById(R.id.ivSearchBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideSoftKeyboard(getActivity());
                getActivity().onBackPressed();
            }
        });
        ivSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        // The adapter must exist before the text watcher is attached, because setting the preset
        // text below fires afterTextChanged, which filters that adapter.
        setUpSuggestions();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivSearchClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                filter(s.toString());
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter counts only on its key-down event, so one press starts one
                // search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search(getTrimString(etSearch));
                    return true;
                }
                return false;
            }
        });

        String text = args.getString(KEY_SEARCH_TEXT);
        if (!TextUtils.isEmpty(text)) {
            // Setting the text runs the watcher, so the suggestions are already narrowed to it.
            // With searchOnOpen the search runs at once, and the return skips raising the
            // keyboard.
            etSearch.setText(text);
            etSearch.setSelection(text.length());
            if (args.getBoolean(KEY_SEARCH_ON_OPEN, false)) {
                search(text.trim());
                return;
            }
        }
        etSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void setUpSuggestions() {
        // Only one of recentAdapter, courseAdapter and domainAdapter is set, and filter's else-if
        // chain relies on that.
        if (searchType == SearchType.T_COURSES) {
            courses.clear();
            // The courses are read from the device once, when the page is set up, so rows stored
            // later do not show until the page is built again.
            courses.addAll(SugarRecord.listAll(TCourse.class));
            courseAdapter = new AutoSuggestionCourseAdapter(getActivity(), courses, searchType, searchSource);
            courseAdapter.setOnClearClickListener(new AutoSuggestionCourseAdapter.IClearSuggestion() {
                @Override
                public void onClearClicked() {
                    showEmpty();
                }
            });
            rvSuggestions.setAdapter(courseAdapter);
            showEmpty();
        } else if (searchType == SearchType.DOMAIN) {
            // The academy list starts empty and is filled only from a lookup answer in
            // findAcademy.
            domainAdapter = new AutoSuggestionAdapter(getActivity(), schools, searchType, searchSource);
            domainAdapter.setOnClearClickListener(new AutoSuggestionAdapter.IClearSuggestion() {
                @Override
                public void onClearClicked() {
                    showEmpty();
                }
            });
            rvSuggestions.setAdapter(domainAdapter);
            showEmpty();
        } else {
            recentSearches.clear();
            recentSearches.addAll(SMAPreference.getListFromPreferences(recentKey()));
            recentAdapter = new SearchSuggestionAdapter(getActivity(), recentSearches, searchType, searchSource);
            recentAdapter.setOnClearClickListener(new SearchSuggestionAdapter.IClearSuggestion() {
                @Override
                public void onClearClicked() {
                    // Clear-all empties the stored list for this type, so the old searches do not
                    // come back on the next open.
                    SMAPreference.setListInPreferences(recentKey(), new ArrayList<String>());
                    showEmpty();
                }
            });
            rvSuggestions.setAdapter(recentAdapter);
            showEmpty();
        }
    }

    /** Narrows the shown suggestions to those containing the text (ignoring case). */
    private void filter(String text) {
        // For example, "  Math " becomes "math" before it reaches the adapter's filter.
        String constraint = text.trim().toLowerCase(Locale.getDefault());
        // Filtering reports back later, so the empty message is updated only once the narrowed
        // count is known.
        Filter.FilterListener onFiltered = new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                showEmpty();
            }
        };
        if (recentAdapter != null) {
            recentAdapter.getFilter().filter(constraint, onFiltered);
        } else if (courseAdapter != null) {
            courseAdapter.getFilter().filter(constraint, onFiltered);
            courseAdapter.setSuggestionText();
        } else if (domainAdapter != null) {
            domainAdapter.getFilter().filter(constraint, onFiltered);
            domainAdapter.setSuggestionText();
        }
    }

    /** The empty-list message, when nothing is left to pick. */
    private void showEmpty() {
        // The callers include filter callbacks and network answers, which can arrive after the
        // fragment has left or before its views exist.
        if (!isAdded() || rvSuggestions == null) {
            return;
        }
        RecyclerView.Adapter adapter = rvSuggestions.getAdapter();
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        // The message needs both an empty list and some text. In this code the text is set only
        // when an academy lookup finds nothing; otherwise it is whatever the layout gives.
        tvNoSuggestion.setVisibility(empty && !TextUtils.isEmpty(tvNoSuggestion.getText()) ? View.VISIBLE : View.GONE);
    }

    /** The search key: runs the search for the typed text as the search type asks. */
    private void search(String text) {
        // Blank input does nothing: callers pass trimmed text, so spaces alone count as empty.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        AppUtil.hideSoftKeyboard(getActivity());
        // DOMAIN asks the server. T_COURSES only narrows the local list and never reaches the
        // host. Every other type is recorded and then handed to the host activity.
        if (searchType == SearchType.DOMAIN) {
            findAcademy(text);
        } else if (searchType == SearchType.T_COURSES) {
            filter(text);
        } else {
            // The text is saved before the host is told, so it already leads the recent list. The
            // host activity must implement OnSearchListener because of the cast below.
            saveRecentSearch(text);
            ((OnSearchListener) getActivity()).onSearchAction(text, searchType);
        }
    }

    /** Puts the text first in the recent searches, once. */
    private void saveRecentSearch(String text) {
        // For example, with [b, a, c] stored, searching "a" gives [b, c] after the remove and [a,
        // b, c] after the add. Because every save removes the text first, it appears only once.
        ArrayList<String> recent = SMAPreference.getListFromPreferences(recentKey());
        recent.remove(text);
        recent.add(0, text);
        SMAPreference.setListInPreferences(recentKey(), recent);
    }

    /** Asks the server which academy the access code belongs to, and offers it. */
    private void findAcademy(final String accessCode) {
        // When offline, a toast is shown, no request is sent, and lookedUpAccessCode keeps its
        // earlier value.
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            showShortToast(getString(R.string.no_network));
            return;
        }
        // the code typed is what the chosen school carries back as its domain
        lookedUpAccessCode = accessCode;
        // The progress is hidden again in both the answer and the error callback.
        showActivityProgress();
        new DomainVerifyAPI.Builder()
                .setTag(this)
                .setDomain(accessCode)
                .setListener(new SMAVolleyListener<DomainVerifyResponse>() {
                    @Override
                    public void onResponse(DomainVerifyResponse response) {
                        // An answer that arrives after the fragment has left is dropped without
                        // touching any views.
                        if (!isAdded()) {
                            return;
                        }
                        hideActivityProgress();
                        // Only status 1 counts as found; any other status, or no answer at all,
                        // clears the suggestions.
                        updateData(response != null && response.getStatus() == 1 ? response : null);
                        if (schools.isEmpty()) {
                            // Once set, the message text stays for later empty lists too.
                            tvNoSuggestion.setText(getString(R.string.no_academy_found));
                        }
                        // The adapter is given a copy, so the next updateData clearing schools
                        // does not change the list it shows.
                        domainAdapter.addFilteredList(new ArrayList<>(schools));
                        domainAdapter.setSuggestionText();
                        showEmpty();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideActivityProgress();
                        // On error the academy already offered stays in the list.
                        showShortToast(error);
                    }
                })
                .build()
                .execute();
    }

    @Override
    protected void requestAPICall() {
        // When the base fragment asks for the request again, the text now in the field is searched
        // as if the search key were pressed.
        search(getTrimString(etSearch));
    }

    /** Fills the academy suggestions from a domain verification answer (null: none found). */
    @Override
    protected void updateData(Object t) {
        // The list is cleared first, so each answer replaces the earlier academy and at most one
        // is ever offered.
        schools.clear();
        if (t instanceof DomainVerifyResponse) {
            DomainVerifyResponse response = (DomainVerifyResponse) t;
            DomainSuggestionResponse.School school = new DomainSuggestionResponse.School();
            // The domain is the code the user typed, not a value taken from the answer.
            school.setDomain(lookedUpAccessCode);
            String organisation = response.getSite_details() != null ? response.getSite_details().getName() : null;
            // The name comes from the site details and falls back to the site name when the
            // details are missing or their name is empty.
            school.setOrganisation(TextUtils.isEmpty(organisation) ? response.getSite_name() : organisation);
            schools.add(school);
        }
    }
}
