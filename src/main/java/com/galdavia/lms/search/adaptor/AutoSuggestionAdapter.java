/*
 * Shows a list of schools as search suggestions in a RecyclerView, with a clear-all header row
 * above them whenever the list is not empty. The full list given to the constructor is kept, and
 * the rows show a filtered copy of it. The Filter narrows that copy by a case-insensitive
 * substring match on the domain, and each bound row highlights the matched part. Tapping a row
 * hands its school to the hosting SearchActivity as a domain pick, and the header's clear control
 * empties both lists and tells the IClearSuggestion listener.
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
import com.galdavia.lms.search.activity.SearchActivity;
import com.galdavia.lms.search.listener.OnSearchListener;
import com.galdavia.network.model.response.DomainSuggestionResponse.School;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{

    /**
     * View type codes: position 0 always gets HEADER and every other position gets ITEM.
     */
    private static int HEADER=0;
    private static int ITEM=-1;
    /**
     * The caller's list itself, not a copy; filters read from it and clear-all empties it.
     */
    private List<School> mSuggestionList;
    /**
     * What the rows display; it is filled from mSuggestionList at first and then replaced by
     * filtering or addFilteredList.
     */
    private List<School> filteredSuggestionList;
    private Context mContext;
    OnSearchListener mOnTextSearchListener;
    private final SearchType mType;
    String mSource;
    /**
     * The last published constraint as typed, used in updateData to find the part of the domain to
     * highlight; it starts empty.
     */
    String filterText;
    IClearSuggestion onClearSuggestionListner;
    View headerView = null;
    /**
     * Header views are held at adapter level and set when the header holder is created, so they
     * stay null until the header row has been built.
     */
    AppFontTextView suggestionClearTv;
    private AppFontTextView recentSearchTv;


    public AutoSuggestionAdapter(Context c, List<School> suggestionList, SearchType mType, String mSource) {
        this.mSuggestionList=suggestionList;
        this.mContext=c;
        filteredSuggestionList=new ArrayList<>();
        filteredSuggestionList.addAll(mSuggestionList);
        filterText="";
        // The context must be a SearchActivity, otherwise this cast throws ClassCastException;
        // item clicks report through it.
        mOnTextSearchListener= (SearchActivity) c;
        this.mType = mType;
        this.mSource = mSource;
    }

    /**
     * Replaces the shown rows without touching mSuggestionList or filterText; a null list just
     * empties them.
     */
    public void addFilteredList(ArrayList<School> filteredList)
    {
        filteredSuggestionList.clear();
        if(filteredList!=null){
            filteredSuggestionList.addAll(filteredList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header when there are suggestions
        if (filteredSuggestionList.size() == 0) {
            return 0;
        } else {
            return filteredSuggestionList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == HEADER) {
            return HEADER;
        }
        return ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header binds nothing. Item row p shows filtered entry p - 1 because row 0 is the
        // header, so row 1 shows entry 0.
        if (holder instanceof SuggestionHeaderViewHolder) {

        } else if (holder instanceof SuggestionItemViewHolder) {
            ((SuggestionItemViewHolder) holder).updateData(position - 1);
        } else {
            SMALog.e("no instance of viewholder found");
        }
    }

    /**
     * performFiltering runs on Filter's worker thread; publishResults updates filterText, which later
     * binds use for highlighting. An empty constraint keeps the whole original list.
     */
    class SuggestionFilter extends Filter {
        private final List<School> originalList;
        private final List<School> filteredList;

        private SuggestionFilter(List<School> originalList) {
            this.originalList = originalList;
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String s = "original filtered list " + filteredSuggestionList;
            filteredList.clear();
            Filter.FilterResults results = new Filter.FilterResults();
            String lowerConstraint = constraint.toString().toLowerCase();
            // An empty constraint keeps every school. Otherwise a school stays when its lowercased
            // domain contains the lowercased constraint, so "Ab" matches "lab.edu".
            if (constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                for (School bean : originalList) {
                    if (bean.getDomain().toLowerCase().contains(lowerConstraint)) {
                        filteredList.add(bean);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filterText = constraint.toString();
            filteredSuggestionList.clear();
            // Copies the filter's list into the adapter's list, so the two remain separate objects
            // across later filter runs.
            filteredSuggestionList.addAll((ArrayList<School>) results.values);
            String s = "publishing results " + filteredSuggestionList;

            notifyDataSetChanged();
        }
    }


    @Override
    public Filter getFilter() {
        // Each call builds a new filter over mSuggestionList, so each filter sees the current
        // master list.
        return new SuggestionFilter(mSuggestionList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_suggest_clear_all, parent, false);
            return new SuggestionHeaderViewHolder(headerView);

        }
        // Any view type other than HEADER and ITEM is rejected.
        if (viewType != ITEM) {
            throw new RuntimeException("Could not inflate layout");
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_suggest_row, parent, false);
        return new SuggestionItemViewHolder(v);
    }

    public void setOnClearClickListener(IClearSuggestion onClearSuggestionListner) {
        this.onClearSuggestionListner = onClearSuggestionListner;
    }

    /**
     * Switches the header label to the suggestions text and hides the clear control; it does
     * nothing until the header row exists.
     */
    public void setSuggestionText() {
        if (recentSearchTv != null && suggestionClearTv != null) {
            recentSearchTv.setText(mContext.getString(R.string.suggestions));
            suggestionClearTv.setVisibility(View.GONE);
        }
    }

   public class SuggestionItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

       private final AppFontTextView tvOrganisation;
       AppFontTextView tvDomain;

       /**
        * Index into filteredSuggestionList, set at bind time and read back by onClick.
        */
       private int position;

       SuggestionItemViewHolder(View itemView) {
           super(itemView);
           tvOrganisation = (AppFontTextView) itemView.findViewById(R.id.tvOrganisation);
           tvDomain = (AppFontTextView) itemView.findViewById(R.id.tvDomain);
           itemView.setOnClickListener(this);
       }

       private void updateData(int position) {
           this.position = position;
           School bean = filteredSuggestionList.get(position);
           SpannableString spannable = new SpannableString(bean.getDomain());
           ForegroundColorSpan orangeSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent));
           // Highlight the part of the domain matching the filter text
           int startIndexOfLink = bean.getDomain().toLowerCase().indexOf(filterText.toString());
           if (startIndexOfLink != -1) {
               spannable.setSpan(orangeSpan, startIndexOfLink, startIndexOfLink + filterText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

           }
           tvDomain.setText(spannable);
           tvOrganisation.setText(bean.getOrganisation());

       }

       @Override
       public void onClick(View v) {
           // The context is cast to Activity to close the keyboard before the pick is reported.
           AppUtil.hideSoftKeyboard((Activity) mContext);
           mOnTextSearchListener.onSearchDomainAction(filteredSuggestionList.get(position), mType);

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
           // Clears both lists, so later filters find nothing until new data arrives. It then
           // calls the clear listener, which must already have been set through
           // setOnClearClickListener.
           if (v.getId() == R.id.clear_all_text_view) {
               filteredSuggestionList.clear();
               mSuggestionList.clear();
               notifyDataSetChanged();
               onClearSuggestionListner.onClearClicked();
           }
       }
   }

   /**
    * Callback the header uses to report that all suggestions were cleared.
    */
   public interface IClearSuggestion {
        public void onClearClicked();
   }

}
