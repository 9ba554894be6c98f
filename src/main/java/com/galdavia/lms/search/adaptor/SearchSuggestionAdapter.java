/*
 * Shows keyword suggestions as strings in a RecyclerView list topped by a header row, narrows them
 * by case-insensitive substring match as the user types, and starts a search for a tapped keyword.
 * The constructor keeps the given list by reference and shows a copy of it. getFilter builds a
 * filter over that list: performFiltering stores the typed text in filterText for highlighting,
 * and publishResults replaces the visible list. For course searches, a tapped keyword is first
 * moved to the front of the recent-search list kept in preferences. The context must be the
 * SearchActivity, which receives the search and is cast by the constructor and by clicks.
 */
package com.galdavia.lms.search.adaptor;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.SearchType;
import com.galdavia.lms.search.activity.SearchActivity;
import com.galdavia.lms.search.listener.OnSearchListener;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View-type codes; HEADER is also the adapter position of the header row, so only position 0
     * gets the header layout.
     */
    private static int HEADER = 0;
    private static int ITEM = -1;
    private final SearchType mType;
    View headerView = null;
    OnSearchListener mOnTextSearchListener;
    AppFontTextView suggestionClearTv;
    IClearSuggestion onClearSuggestionListner;
    String filterText;
    String mSource;
    private ArrayList<String> mSuggestionList;
    private ArrayList<String> filteredSuggestionList;
    private Context mContext;
    private AppFontTextView recentSearchTv;

    /**
     * Requires context to be a SearchActivity, used as the OnSearchListener. Every string in mList
     * is copied into the visible list, while mList itself stays shared for filtering and clearing.
     */
    public SearchSuggestionAdapter(Context context, ArrayList<String> mList, SearchType searchType, String source) {
        mSuggestionList = mList;
        mContext = context;
        filteredSuggestionList = new ArrayList<>();
        filteredSuggestionList.addAll(mSuggestionList);


        filterText="";
        this.mOnTextSearchListener = (SearchActivity) mContext;
        this.mType = searchType;
        mSource=source;
    }

    /**
     * Replaces the visible rows while leaving the full list alone, so the next filter run starts
     * from it again; null leaves zero rows and hides the header.
     */
    public void addFilteredList(ArrayList<String> mList) {
        filteredSuggestionList.clear();

        if (mList != null) {
            filteredSuggestionList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {

        return new SuggestionFilter(mSuggestionList);
    }

    @Override
    public int getItemCount() {
        // For 2 visible keywords this returns 3, with the header at 0 and keywords at 1 and 2. An
        // empty list shows no rows at all, not even the header.
        if (filteredSuggestionList.size() == 0)
            return 0;
        // one extra row for the header
        return filteredSuggestionList.size() + 1;

    }

    @Override
    public int getItemViewType(int position) {

        if (position == HEADER)
            return HEADER;

        return ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Item rows sit one below the header, so position 1 shows list index 0.
        if (holder instanceof SuggestionHeaderViewHolder) {

        } else if (holder instanceof SuggestionItemViewHolder) {
            String data = null;
            data = filteredSuggestionList.get(position-1);

            SuggestionItemViewHolder holder1=((SuggestionItemViewHolder) holder);

            SpannableString spanString =new SpannableString(data);

            // Span to highlight the matched text in the accent color
            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorAccent));

            // Colors the first place where the filter text occurs in the lowercased keyword. For
            // "Java Basics" and "java", indexOf returns 0, so characters 0 to 4 take the accent
            // color; with no match the text stays plain.
            String currentFilter = filterText;
            int start = data.toLowerCase().indexOf(currentFilter);

            if(start != -1) {

                spanString.setSpan(fcs, start, start +currentFilter.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            }
            holder1.suggestionRobotoTv.setText(spanString);
        } else {
            SMALog.e("no instance of viewholder found");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == HEADER) {
            // The header holder constructor stores the header's text views in adapter fields that
            // setSuggestionText later changes.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_search_clear_all, parent, false);
            headerView = itemView;
            return new SuggestionHeaderViewHolder(itemView);
        } else if (viewType == ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_search_row, parent, false);
            return new SuggestionItemViewHolder(itemView);
        }

        // Reached only for a view type other than the two that getItemViewType returns.
        throw new RuntimeException("Could not inflate layout");
    }

    public void setOnClearClickListener(IClearSuggestion onClearSuggestionListner) {

        this.onClearSuggestionListner = onClearSuggestionListner;
    }

    public interface IClearSuggestion {
        void onClearClicked();
    }

    /**
     * Retitles the header and hides its clear action; each view is changed only once the header
     * row has set it.
     */
    public void setSuggestionText() {

        if (recentSearchTv != null) {
            recentSearchTv.setText(mContext.getString(R.string.suggestions));

        }
        if (suggestionClearTv != null) {

            suggestionClearTv.setVisibility(View.GONE);
        }

    }

    /**
     * Each getFilter call makes a new filter with its own result list, which performFiltering
     * clears and refills before publishResults copies it into the visible list.
     */
    class SuggestionFilter extends Filter {

        private final List<String> originalList;
        private final List<String> filteredList;

        private SuggestionFilter(List<String> mOriginalList) {

            this.originalList = mOriginalList;
            this.filteredList = new ArrayList<>();

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            filteredList.clear();
            final FilterResults results = new FilterResults();
            // Set before matching so that rows bound after publishResults highlight this text.
            filterText=constraint.toString();
            // An empty constraint shows every keyword again.
            if (constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                for (String item : originalList) {
                    // Both the item and the constraint are lowercased, so matching ignores case.
                    if (item.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredList.add(item);
                    }
                }
            }



            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Any exception while replacing the visible list is printed rather than thrown.
            try {
                filteredSuggestionList.clear();
                filteredSuggestionList.addAll((ArrayList<String>) results.values);
                notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();

            }

        }
    }

    public class SuggestionItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppFontTextView suggestionRobotoTv;

        SuggestionItemViewHolder(View itemView) {
            super(itemView);
            suggestionRobotoTv = (AppFontTextView) itemView.findViewById(R.id.keyword_sugg_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Hides the keyboard, then takes the keyword from the row's own text view, which holds
            // the plain text of the highlighted keyword. The row's root view must be a
            // RelativeLayout for the cast to succeed.
            AppUtil.hideSoftKeyboard((Activity)mContext);

            RelativeLayout view= (RelativeLayout) v;

            AppFontTextView textView=(AppFontTextView)view.findViewById(R.id.keyword_sugg_text);

            String suggest=textView.getText().toString();

            // Move the chosen suggestion to the front of the recent course searches
            if (mType==SearchType.COURSE)
            {
                ArrayList<String> recentSearchList= SMAPreference.getListFromPreferences("PREF_AUTO_SUGGEST_COURSE_SEARCH");

                // A missing stored list starts out empty.
                if (recentSearchList==null)
                {
                    recentSearchList= new ArrayList<>();

                }

                // Removing an existing copy first keeps each keyword only once: with
                // ["java","bio"] and a tap on "bio", the list becomes ["java"] and then
                // ["bio","java"].
                if (recentSearchList.contains(suggest))
                {
                    recentSearchList.remove(suggest);
                }

                // Both branches leave the tapped keyword at index 0.
                if (recentSearchList.size()>0)
                {
                    recentSearchList.add(0,suggest);
                }else
                    {
                    recentSearchList.add(suggest);
                }

                SMAPreference.setListInPreferences("PREF_AUTO_SUGGEST_COURSE_SEARCH",recentSearchList);
            }



      // Runs for every search type; for course searches it runs after the recent list has been
      // saved.
      mOnTextSearchListener.onSearchAction(suggest,mType);


        }
    }

    public class SuggestionHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SuggestionHeaderViewHolder(View itemView) {

            super(itemView);
            suggestionClearTv = (AppFontTextView) itemView.findViewById(R.id.clear_all_text_view);
            recentSearchTv = (AppFontTextView) itemView.findViewById(R.id.recentSearch);

            suggestionClearTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Clearing both lists, the full one being the caller's own list, makes getItemCount
            // return 0 and hides the header. The clear listener must already be set through
            // setOnClearClickListener, since it is called directly.
            if (v.getId() == R.id.clear_all_text_view) {

                filteredSuggestionList.clear();
                mSuggestionList.clear();
                notifyDataSetChanged();
                onClearSuggestionListner.onClearClicked();

            }

        }
    }




}
