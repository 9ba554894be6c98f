/*
 * Backs a paged RecyclerView list with network data. Subclasses supply the page request, response
 * parsing and row views, and this class lays out an optional action button, a count and cache-time
 * header, an optional child header, the data rows, and a loading footer while more rows are
 * fetched. Scrolling near the end calls onMoreAsked, which requests the page starting at
 * currentIndex. A swipe or onRefresh requests from index 0, and the next onResponse clears the old
 * rows first. Both paths end in onResponse or onErrorResponse, which reset the loading flags,
 * forward the result to an optional UI listener on the main thread and redraw the list.
 */
package com.galdavia.lms.base.adaptor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.APIFailureError;
import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.network.INetworkRequest;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.model.response.ValueObject;
import com.galdavia.uimodule.views.AppFontButton;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.IPreferenceConstants;
import com.galdavia.util.SMALog;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class NetworkAdapter<Response, RowDataType> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements SMAVolleyListener<Response>, OnMoreListener, SwipeRefreshLayout.OnRefreshListener, IPreferenceConstants {

  protected static final int ACTION_BUTTON = 1003;
  protected static final int CHILD_HEADER_VIEW_TYPE = 1002;
  protected static final int FOOTER_VIEW_TYPE = 1000;
  protected static final int VIEW_TYPE_COUNT_HEADER = 1001;
  protected static final int ROW_ITEM_VIEW_TYPE = 1;
  protected static final int INFINITE_ITEMS = -1;

  private OnActionButtonClickListener mActionButtonClickListener;
  private Drawable mActionButtonLeftDrawable;
  private String mActionButtonText;

  /**
   * Total number of items the server reports. onMoreAsked stops paging once currentIndex reaches
   * it, and the count header shows it.
   */
  private int mTotalCount;
  private SMAVolleyListener<Response> mUIResListener;
  public RecyclerView.Adapter<RecyclerView.ViewHolder> mActualAdapter = null;

  /**
   * Set on the first response and never cleared in this class.
   */
  boolean isResponseCame = false;
  private boolean showMore = true;
  private int mShowMoreLayout = -1;
  private boolean showHeader = false;
  private boolean showActionButton = false;
  /**
   * Bound to the main looper, so listener callbacks and the delayed refresh stop always run on the
   * UI thread, whatever thread delivered the response.
   */
  private Handler mUIHandler = new Handler(Looper.getMainLooper());

  /**
   * True while a load-more request is in flight. It adds the footer row to getItemCount and blocks
   * further load-more calls.
   */
  private boolean isTryingToShowMore = false;
  private boolean isTryingToRefresh = false;
  /**
   * Time stamp of a cached first page, or -1 when there is none. A positive value makes
   * showCacheTime true.
   */
  private long mResponseTime = -1;
  protected List<RowDataType> mData = new ArrayList<>();
  private INetworkRequest mDataApiReq = null;
  int totalCount = -1;
  /**
   * Dataset offset of the next page to request. After each response it equals the number of rows
   * held.
   */
  protected int currentIndex = 0;
  int pageSize = 10;
  private Context mContext;
  GridLayoutManager.SpanSizeLookup mGridSpanSizeLookUp = null;
  protected final SuperRecyclerView recyclerView;

  public NetworkAdapter(Context context, SuperRecyclerView recycler) {
    mContext = context;
    this.recyclerView = recycler;
  }

  /**
   * Picks the plural form from mTotalCount and also passes it as the format argument, so a total
   * of 25 selects the plural entry for 25 and fills it with 25.
   */
  private String setHeaderTextTitle() {
    int no_of_items = mTotalCount;
    return mContext.getResources().getQuantityString(getCountHeader(), no_of_items, no_of_items);
  }

  public int getChildCount() {
    return mData.size();
  }

  /**
   * Shows the retry message in the list's empty view: the view itself when it is a TextView,
   * otherwise the first TextView inside it. Nothing happens when no empty view is set.
   */
  private void setRetryText(String text) {
    TextView retryView = findTextView(recyclerView.getEmptyView());
    if (retryView != null) {
      retryView.setText(text);
    }
  }

  /**
   * Depth-first search that returns the first TextView in child order, or null for a null view or
   * one with no TextView inside.
   */
  private static TextView findTextView(View view) {
    if (view instanceof TextView) {
      return (TextView) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        TextView found = findTextView(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  protected boolean isRefreshing() {
    return isTryingToRefresh;
  }

  /**
   * Gives every non-row view type (headers, action button, footer) the full span width and gives
   * each row one cell. Creating it also allows the count header in grid layouts, because
   * showCountAndUpdateTimeHeader returns false for a grid until this lookup exists.
   */
  public GridLayoutManager.SpanSizeLookup getGridSpanSizeLookup(final int maxSpanCount) {
    mGridSpanSizeLookUp =
        new GridLayoutManager.SpanSizeLookup() {

          @Override
          public int getSpanSize(int position) {
            if (getItemViewType(position) != ROW_ITEM_VIEW_TYPE) {
              return maxSpanCount;
            }
            return 1;
          }
        };
    mGridSpanSizeLookUp.setSpanIndexCacheEnabled(true);
    return mGridSpanSizeLookUp;
  }

  /**
   * Counts the rows shown above the data. The action button and the count header appear only when
   * rows exist, but the child header depends only on showChildHeader, so it can show over an empty
   * list.
   */
  protected int getHeaderItemsCount() {
    int count = (showActionButton && getChildCount() > 0) ? 1 : 0;
    if (showCountAndUpdateTimeHeader() && getChildCount() > 0) {
      count += 1;
    }
    if (showChildHeader()) {
      count += 1;
    }

    return count;
  }

  /**
   * Maps a header position to its type after skipping the action button slot. With the button and
   * count header both on, position 1 becomes 0 and gives VIEW_TYPE_COUNT_HEADER, and position 2
   * becomes 1 and gives CHILD_HEADER_VIEW_TYPE when child headers are on. Returns -1 for a
   * position outside the headers.
   */
  protected int getHeaderViewType(int position) {
    if (showActionButton && getChildCount() > 0) {
      position--;
    }
    if (showCountAndUpdateTimeHeader() && getChildCount() > 0 && position == 0) {
      return VIEW_TYPE_COUNT_HEADER;
    }
    if (showChildHeader()
        && position == ((showCountAndUpdateTimeHeader() && getChildCount() > 0) ? 1 : 0)) {
      return CHILD_HEADER_VIEW_TYPE;
    }
    return -1;
  }

  /**
   * Rows plus header rows plus one footer while loading more. For example, 5 rows with the action
   * button, the count header and a pending load-more give 5 + 2 + 1 = 8.
   */
  @Override
  public final int getItemCount() {
    int count = getChildCount();
    if (isTryingToShowMore) {
      count += 1;
    }
    count += getHeaderItemsCount();
    return count;
  }

  /**
   * Order matters: the header check must come before the footer check, and anything past both is a
   * data row.
   */
  @Override
  public final int getItemViewType(int position) {
    if (position == 0 && getChildCount() > 0 && showActionButton) {
      return ACTION_BUTTON;
    }

    if (position < getHeaderItemsCount()) {
      return getHeaderViewType(position);
    }

    if (isTryingToShowMore && position == (getItemCount() - 1)) {
      return FOOTER_VIEW_TYPE;
    }

    return ROW_ITEM_VIEW_TYPE;
  }

  public int getPageSize() {
    return pageSize;
  }

  public int getTotalCount() {
    return mTotalCount;
  }

  /**
   * Converts a dataset index to an adapter position by adding the header count. Indexes 0 through
   * getChildCount() are accepted, so with 2 headers and 4 rows, index 4 maps to 6. Other indexes
   * give -1.
   */
  public int getViewPosition(int datasetPosition) {
    if (datasetPosition >= 0 && datasetPosition <= getChildCount()) {
      return datasetPosition + getHeaderItemsCount();
    }
    return -1;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int type = getItemViewType(position);
    if (type == VIEW_TYPE_COUNT_HEADER) {
      HeaderVH vh = (HeaderVH) holder;
      // The count text and the cache time line toggle independently inside the same header row.
      vh.text.setVisibility(showHeader ? View.VISIBLE : View.GONE);
      if (showHeader) {
        String text = setHeaderTextTitle();
        vh.text.setText(text);
      }

      if (showCacheTime()) {
        vh.response_time_text.setVisibility(View.VISIBLE);
        vh.response_time_text.setText(
            mContext.getString(
                R.string.cache_updated_on, DateTimeUtil.getTimeDifference(mResponseTime)));
      } else {
        vh.response_time_text.setVisibility(View.GONE);
      }
    } else if (type == ROW_ITEM_VIEW_TYPE) {
      // Subtracting the header count gives the index into mData. With 2 header rows, adapter
      // position 2 binds mData.get(0).
      int dataSetPosition = position - getHeaderItemsCount();
      onChildBindViewHolder(holder, mData.get(dataSetPosition), dataSetPosition);
    } else if (type == ACTION_BUTTON) {
      ActionButtonVH actionButtonVH = (ActionButtonVH) holder;
      actionButtonVH.actionButton.setText(mActionButtonText);
      actionButtonVH.actionButton.setCompoundDrawablesWithIntrinsicBounds(
          mActionButtonLeftDrawable, null, null, null);
    } else if (type != FOOTER_VIEW_TYPE) {
      onBindHeaderViewHolder(holder, position);
    }
  }

  /**
   * Default returns null. Subclasses that add their own header types create the holders here.
   */
  protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
    return null;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == FOOTER_VIEW_TYPE) {
      View view;
      view =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.list_footer_more_progress, parent, /* attachToRoot */ false);

      return new MoreVH(view);
    } else if (viewType == VIEW_TYPE_COUNT_HEADER) {
      View view =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_network_adapter_header, parent, /* attachToRoot */ false);

      return new HeaderVH(view);
    } else if (viewType == ROW_ITEM_VIEW_TYPE) {
      return onChildCreateViewHolder(parent);
    } else if (viewType == ACTION_BUTTON) {
      return new ActionButtonVH(
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.action_button_layout, parent, /* attachToRoot */ false));
    } else {
      // Custom header types, including CHILD_HEADER_VIEW_TYPE and -1 from getHeaderViewType, fall
      // through to the subclass here.
      return onCreateHeaderViewHolder(parent, viewType);
    }
  }

  protected int getCountHeader() {
    return R.plurals.showing_items;
  }

  @Override
  public void onErrorResponse(final VolleyError error) {
    // Each flag is cleared before showMore(false), so the footer count no longer includes the
    // spinner.
    if (isTryingToShowMore) {
      isTryingToShowMore = false;
      showMore(false);
      recyclerView.showRecycler();
    }

    if (isTryingToRefresh) {
      isTryingToRefresh = false;
      recyclerView.setRefreshing(false);
    }
    parseNetworkError(error);
    // A server-side failure shows the server error text, stops the refresh indicator and hides the
    // empty view. A NetworkError instead only changes the retry text.
    if (error instanceof APIFailureError) {
      setRetryText(mContext.getString(R.string.serverError));
      recyclerView.setRefreshing(false);
      if (recyclerView.getEmptyView() != null) recyclerView.getEmptyView().setVisibility(View.GONE);
    }

    if (error instanceof NetworkError) {
      setRetryText(mContext.getString(R.string.network_error_retry));
    }
    if (mUIResListener != null) {

      mUIHandler.post(
          new Runnable() {
            @Override
            public void run() {
              // Checked again inside the runnable because the listener can be replaced with null
              // before the posted task runs.
              if (mUIResListener != null) {
                mUIResListener.onErrorResponse(error);
              }
            }
          });
    }
    notifyDataSetChanged();
  }

  /**
   * Requests the next page from currentIndex, but only when paging is enabled, nothing else is
   * loading and fewer rows are held than mTotalCount. The footer is shown only if the subclass
   * returns a request.
   */
  @Override
  public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
    if (currentIndex >= mTotalCount) {
      return;
    }
    if (showMore && !isTryingToShowMore && !isTryingToRefresh) {
      mDataApiReq = null;
      mDataApiReq = getLoadMoreRequest(currentIndex, pageSize, this, false);
      if (mDataApiReq != null) {
        showMore(true);
        mDataApiReq.execute();
      }
    }
  }

  @Override
  public void onRefresh() {
    onRefresh(true);
  }

  /**
   * Ignored while a refresh is running. A pending load-more is cancelled and its footer removed so
   * only the page-0 request can deliver, and that response replaces all rows in onResponse.
   */
  public void onRefresh(final boolean isForceReferesh) {
    if (isTryingToRefresh) {
      return;
    }
    recyclerView.hideMoreProgress();

    if (isTryingToShowMore) {
      if (mDataApiReq != null) {
        mDataApiReq.cancelRequest();
      }
      isTryingToShowMore = false;
      showMore(false);
    }

    // isTryingToRefresh is set after the request is built but before it executes, so onResponse
    // sees the flag and clears the old rows.
    mDataApiReq = getLoadMoreRequest(0, pageSize, this, isForceReferesh);
    isTryingToRefresh = true;

    if (mDataApiReq != null) {
      SMALog.d("reloading data for " + mDataApiReq + " isForceRefreceh-->" + isForceReferesh);
      mDataApiReq.execute(isForceReferesh);
    } else {
      // no request available: stop the refresh indicator after a short delay
      mUIHandler.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              isTryingToRefresh = false;
              recyclerView.setRefreshing(false);
              SMALog.d("dev-mode networkadapter kill swipe refresh view");
            }
          },
          2000);
    }
  }

  /**
   * Called on every error, before the retry text is chosen, so a subclass can react to the error.
   */
  protected abstract void parseNetworkError(VolleyError error);

  protected abstract List<RowDataType> parseNetworkResponse(Response response);

  /**
   * Returns the total reported by the server. onResponse stores it in mTotalCount.
   */
  public abstract int getResponseItemCount(Response response);

  @Override
  public void onResponse(final Response response) {
    isResponseCame = true;
    List<RowDataType> list = parseNetworkResponse(response);
    int responseItemCount = getResponseItemCount(response);
    // A refresh response replaces the list: old rows are dropped and currentIndex restarts at 0
    // before the new rows are added.
    if (isTryingToRefresh) {
      mData.clear();
      currentIndex = 0;
      if (list != null) {
        recyclerView.setRefreshing(false);
      } else {
        recyclerView.setRefreshing(false);
      }
      isTryingToRefresh = false;
    }

    if (list != null) {
      mData.addAll(list);
    }

    // The total is adopted only if it is not below the rows now held. With 30 rows and a reported
    // 25, mTotalCount keeps its old value.
    if (mData.size() <= responseItemCount) {
      mTotalCount = responseItemCount;
    }

    // A subclass may leave currentIndex at INFINITE_ITEMS. It is treated as the first page so the
    // cache-time logic below runs.
    if (currentIndex == INFINITE_ITEMS) {
      currentIndex = 0;
    }

    // updating response time when currentIndex is 0
    if (currentIndex == 0) {
      if (mDataApiReq != null && mDataApiReq.shouldCacheResponse()) {
        if (response instanceof ValueObject) {
          mResponseTime = ((ValueObject) response).getResponseTime();
        }
      } else {
        mResponseTime = -1;
      }
    }
    // Next page starts after the last held row. For example, 10 rows held means the next request
    // uses index 10.
    if (mData != null) {
      currentIndex = mData.size();
    }

    if (isTryingToShowMore) {
      showMore(false);
      recyclerView.hideMoreProgress();
    }
    if (mUIResListener != null) {

      mUIHandler.post(
          new Runnable() {
            @Override
            public void run() {
              if (mUIResListener != null) {
                mUIResListener.onResponse(response);
              }
            }
          });
    }
    notifyDataSetChanged();
  }

  protected abstract RecyclerView.ViewHolder onChildCreateViewHolder(ViewGroup parent);

  protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {}

  protected abstract void onChildBindViewHolder(
      RecyclerView.ViewHolder holder, RowDataType rowDataType, int position);

  /**
   * Builds the request for size rows starting at index, delivering to the given listener.
   * Returning null means no request, which stops paging and makes onRefresh end the indicator
   * after a delay.
   */
  protected abstract INetworkRequest getLoadMoreRequest(
      int index,
      int size,
      SMAVolleyListener<Response> networkResponseListener,
      boolean isForceReferesh);

  /**
   * Cancels any request, empties the rows and shows the progress view. It does not start a new
   * request itself.
   */
  public void reload() {
    stopOngoingRequests();
    mData.clear();
    notifyDataSetChanged();
    recyclerView.getRecyclerView().requestLayout();
    recyclerView.showProgress();
  }

  public void setNetworkResponseListener(final SMAVolleyListener<Response> listener) {
    this.mUIResListener = listener;
  }

  public void setOnActionButtonClickListener(
      OnActionButtonClickListener mActionButtonClickListener) {
    this.mActionButtonClickListener = mActionButtonClickListener;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  /**
   * Passing false only drops the stored request reference. Passing true does nothing.
   */
  public void setPagingation(boolean enable) {
    if (!enable) {
      mDataApiReq = null;
    }
  }

  public void setShowActionButton(boolean showActionButton) {
    this.showActionButton = showActionButton;
  }

  public void setmActionButtonLeftDrawable(Drawable mActionButtonLeftDrawable) {
    this.mActionButtonLeftDrawable = mActionButtonLeftDrawable;
  }

  public void setmActionButtonText(String mActionButtonText) {
    this.mActionButtonText = mActionButtonText;
  }

  public void setmTotalCount(int mTotalCount) {
    this.mTotalCount = mTotalCount;
  }

  /**
   * Text and drawable are stored only when visibility actually changes, so calling it with the
   * current visibility leaves the old text.
   */
  public void showActionButton(boolean show, String actionBtnTxt, Drawable leftDrawable) {
    if (showActionButton != show) {
      showActionButton = show;
      mActionButtonText = actionBtnTxt;
      mActionButtonLeftDrawable = leftDrawable;
      notifyDataSetChanged();
    }
  }

  protected boolean showCacheTime() {
    return mResponseTime > 0;
  }

  /**
   * In a GridLayoutManager the header stays hidden until getGridSpanSizeLookup has run. Otherwise
   * it shows when the count header is on or a cache time is known.
   */
  protected boolean showCountAndUpdateTimeHeader() {
    if (recyclerView.getRecyclerView().getLayoutManager() instanceof GridLayoutManager) {
      if (mGridSpanSizeLookUp == null) {
        return false;
      } else {
        return showHeader || showCacheTime();
      }
    }
    return showHeader || showCacheTime();
  }

  protected boolean showChildHeader() {
    return false;
  }

  public void showItemCountHeader(boolean show) {
    if (showHeader != show) {
      showHeader = show;
      notifyDataSetChanged();
    }
  }

  /**
   * The flag is written after the notify call, so when the footer is inserted, getItemCount still
   * excludes it and gives the position the footer takes.
   */
  public void showMore(boolean showMoreBar) {
    if (showMoreBar) {
      notifyItemInserted(getItemCount());
    } else {
      notifyItemRemoved(getItemCount());
    }
    this.isTryingToShowMore = showMoreBar;
  }

  /**
   * Cancels the stored request and clears both loading states. The refresh indicator is stopped
   * even when no refresh was running.
   */
  public void stopOngoingRequests() {
    if (mDataApiReq != null) {
      mDataApiReq.cancelRequest();
    }
    if (isTryingToRefresh) {
      isTryingToRefresh = false;
    }
    recyclerView.setRefreshing(false);

    if (isTryingToShowMore) {
      isTryingToShowMore = false;
      showMore(false);
    }
  }

  public interface OnActionButtonClickListener {
    public void onActionButtonClick();
  }

  /**
   * Forwards clicks on the action button to the listener set with setOnActionButtonClickListener,
   * if there is one.
   */
  public class ActionButtonVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    AppFontButton actionButton;

    public ActionButtonVH(View itemView) {
      super(itemView);
      actionButton = (AppFontButton) itemView.findViewById(R.id.btnTabActionButton);
      actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.btnTabActionButton) {
        if (mActionButtonClickListener != null) {
          mActionButtonClickListener.onActionButtonClick();
        }
      }
    }
  }

  public class HeaderVH extends RecyclerView.ViewHolder {
    final TextView text;
    final TextView response_time_text;

    public HeaderVH(View itemView) {
      super(itemView);
      text = (TextView) itemView.findViewById(R.id.network_header_text_view);
      response_time_text = (TextView) itemView.findViewById(R.id.network_header_response_time);
    }
  }

  public class MoreVH extends RecyclerView.ViewHolder {
    final ProgressBar progress;

    /**
     * progress is set only when the footer layout's root is itself a ProgressBar, and is null
     * otherwise.
     */
    public MoreVH(View itemView) {
      super(itemView);
      if (itemView instanceof ProgressBar) {
        progress = (ProgressBar) itemView;
      } else {
        progress = null;
      }
    }
  }

  /**
   * Changes only visibility and keeps the current text and drawable. The list redraws only on an
   * actual change.
   */
  public void showActionButton(boolean show) {
    if (showActionButton != show) {
      showActionButton = show;
      notifyDataSetChanged();
    }
  }
}
