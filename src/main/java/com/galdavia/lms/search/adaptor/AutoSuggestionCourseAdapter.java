/*
 * Shows course suggestions in a RecyclerView list topped by a header row, narrows them by
 * case-insensitive title match as the user types, and hands a tapped course to the hosting search
 * screen. The full list given to the constructor is kept by reference, and getFilter builds a
 * filter over it. The filter's results replace the visible list and set filterText, which row
 * binding then uses to color the matched part of each title. The header's clear action empties
 * both lists and calls the registered IClearSuggestion. The context must be the SearchActivity,
 * since the constructor and row clicks cast it.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.SearchType;
import com.galdavia.lms.db.teacher.TCourse;
import com.galdavia.lms.search.activity.SearchActivity;
import com.galdavia.lms.search.listener.OnSearchListener;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestionCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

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
    private List<TCourse> mSuggestionList;
    private List<TCourse> filteredSuggestionList;
    private Context mContext;
    private AppFontTextView recentSearchTv;

    /**
     * Requires context to be a SearchActivity, which also serves as the OnSearchListener. The
     * visible list starts as a copy of every course in mList, while mList itself is kept by
     * reference for filtering and clearing.
     */
    public AutoSuggestionCourseAdapter(Context context, List<TCourse> mList, SearchType searchType, String source) {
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
     * Replaces the visible rows without touching the full list, so a later filter run starts from
     * the full list again; null leaves zero rows, which also hides the header.
     */
    public void addFilteredList(ArrayList<TCourse> mList) {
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
        // With 3 visible courses this returns 4: the header at position 0 and courses at positions
        // 1 to 3. An empty list gives 0, so no header is shown on its own.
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

        // The header binds nothing here; its texts change only through setSuggestionText. Item
        // rows sit one below the header, so position 1 binds list index 0.
        if (holder instanceof SuggestionHeaderViewHolder) {

        } else if (holder instanceof SuggestionItemViewHolder) {
            ((SuggestionItemViewHolder) holder).updateData(position - 1);
        } else {
            SMALog.e("no instance of viewholder found");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header holder constructor stores the header's text views in adapter fields, so
        // setSuggestionText has an effect only after the header row has been created.
        if (viewType == HEADER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_suggest_clear_all, parent, false);
            headerView = itemView;
            return new SuggestionHeaderViewHolder(itemView);
        } else if (viewType == ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_suggest_row, parent, false);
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
     * Retitles the header and hides its clear action; does nothing until both header views exist.
     */
    public void setSuggestionText() {

        if (recentSearchTv != null && suggestionClearTv != null) {
            recentSearchTv.setText(mContext.getString(R.string.suggestions));
            suggestionClearTv.setVisibility(View.GONE);
        }

    }

    /**
     * Each getFilter call makes a new filter with its own result list; performFiltering clears and
     * refills it, and publishResults copies it into the visible list.
     */
    class SuggestionFilter extends Filter {

        private final List<TCourse> originalList;
        private final List<TCourse> filteredList;

        private SuggestionFilter(List<TCourse> mOriginalList) {

            this.originalList = mOriginalList;
            this.filteredList = new ArrayList<>();

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            filteredList.clear();
            final FilterResults results = new FilterResults();
            // An empty constraint shows every course again.
            if (constraint.length() == 0) {
                filteredList.addAll(originalList);

            } else {
                // Typing "bio" keeps "Intro Biology", since "intro biology" contains "bio".
                for (TCourse item : originalList) {
                    // Both the title and the constraint are lowercased, so matching ignores case.
                    if (item.getTitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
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
            // Stored so rows can highlight the typed text and clicks can pass it on. This runs on
            // the main thread, with the list that the text belongs to.
            filterText=constraint.toString();
            filteredSuggestionList.clear();
            filteredSuggestionList.addAll((ArrayList<TCourse>) results.values);
            notifyDataSetChanged();
        }
    }

    public class SuggestionItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppFontTextView tvDomain;
        private final AppFontTextView tvOrganisation;
        private int position;

        SuggestionItemViewHolder(View itemView) {
            super(itemView);
            tvOrganisation = (AppFontTextView) itemView.findViewById(R.id.tvOrganisation);
            tvDomain = (AppFontTextView) itemView.findViewById(R.id.tvDomain);
            itemView.setOnClickListener(this);
        }

        /**
         * Keeps the list index for onClick, then colors the first place where filterText occurs in
         * the lowercased title. For the title "Intro Biology" and filterText "bio", indexOf gives
         * 6, so characters 6 to 9 take the accent color; with no match the title stays plain.
         */
        private void updateData(final int p) {

            position = p;
            final TCourse data = filteredSuggestionList.get(p);
            SpannableString spanString =new SpannableString(data.getTitle());

            SpannableString styledString = new SpannableString(data.getTitle());


            // Span to highlight the matched text in the accent color
            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorAccent));
            ForegroundColorSpan fcs1 = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorAccent));



            // Any exception while placing the span is logged, and the title is then shown without
            // a highlight.
            try {
                int start = data.getTitle().toLowerCase().indexOf(filterText.toString());

                if(start != -1) {

                    spanString.setSpan(fcs, start, start +filterText.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                }
            }catch (Exception e){
                SMALog.e(e);
            }

            tvOrganisation.setText(spanString);
            tvDomain.setText(data.getCategory());
        }

        /**
         * Hides the keyboard, then passes the course at the index saved by updateData, together
         * with the current filter text and search type, to the SearchActivity.
         */
        @Override
        public void onClick(View v) {

            AppUtil.hideSoftKeyboard((Activity)mContext);
            mOnTextSearchListener.onSearchCourseAction(filteredSuggestionList.get(position),filterText,mType);


        }
    }

    public class SuggestionHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SuggestionHeaderViewHolder(View itemView) {

            super(itemView);
            // These adapter fields are the ones setSuggestionText later changes.
            suggestionClearTv = (AppFontTextView) itemView.findViewById(R.id.clear_all_text_view);
            recentSearchTv = (AppFontTextView) itemView.findViewById(R.id.recentSearch);
            suggestionClearTv.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // Clearing both lists, the full one being the caller's own list, makes getItemCount
            // return 0, so the header disappears too. The clear listener must already be set
            // through setOnClearClickListener, since it is called directly.
            if (v.getId() == R.id.clear_all_text_view) {

                filteredSuggestionList.clear();
                mSuggestionList.clear();
                notifyDataSetChanged();
                onClearSuggestionListner.onClearClicked();

            }

        }
    }




}
