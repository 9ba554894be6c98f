/*
 * Shows the pages of one teach kit as a list. initViews reads the selected page, kit id and
 * instruction flag from the arguments, looks up the kit, sets up the RecyclerView and creates a
 * TTeachKitDetailManager with this fragment as its listener, then asks it for pages. The manager
 * answers through the listener methods: onSuccessTeachKits hands the pages to updateData, which
 * builds or refreshes the adapter and then scrolls back to the row that was on top. refreshList
 * sends the request again, and the offline service is registered only between onStart and onStop.
 */
package com.galdavia.lms.teacher.teachkit.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.db.teacher.TTeachkit;
import com.galdavia.lms.db.teacher.TTeachkitpage;
import com.galdavia.lms.teacher.batches.manager.TTeachKitDetailManager;
import com.galdavia.lms.teacher.teachkit.adaptor.TTeachKitTOCPageAdaptor;
import com.galdavia.lms.teacher.teachkit.listener.TeachkitDetailListener;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.util.SMALog;

import java.util.List;

public class TTeahKitTOCFragment extends BaseFragment implements TeachkitDetailListener {
    private TTeachKitDetailManager mangaer;
    private Ombookpage selectPage;
    private TTeachkit teachkit;
    private TTeachKitTOCPageAdaptor tocAdaptor;
    private int teachkitId;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManger;
    private boolean hideInstruction;
    @Override
    protected void initViews(View rootView) {

        Bundle bnd = getArguments();

        if(bnd == null){
            SMALog.e("empty bundle");
            return;
        }
        // The stored value must be a TTeachkitpage or absent. An absent value gives null, and any
        // other type throws ClassCastException here.
        selectPage = (TTeachkitpage) bnd.getSerializable("KEY_TEACHKIT_PAGE");
        // -2 is used when no id was passed.
        teachkitId = bnd.getInt("KEY_TEACHKIT_ID",-2);

        hideInstruction = bnd.getBoolean("KEY_T_HIDE_INSTRCTION",false);

        teachkit = TTeachkit.getTeachKit(teachkitId);
        // Without a kit the method stops before the list and the manager are made, so no request
        // is sent; requestAPICall needs mangaer, which is only set below.
        if(teachkit == null){
            return;
        }

        setTitle(teachkit.getTitle());
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        layoutManger = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManger);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerDivider(2));

        // Passing this as the listener routes results back into onError, onErrorTeachKits and
        // onSuccessTeachKits. The new Handler is bound to the thread that runs initViews.
        mangaer =new TTeachKitDetailManager((BaseActivity)getActivity(),teachkitId,
                new Handler(),this);
        requestAPICall();
    }

    public TTeachkit getTeachkit(){
        return teachkit;
    }
    @Override
    public void onStart() {
        super.onStart();
        registerOfflineService();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterOfflineService();
    }

    @Override
    public void onError(VolleyError error) {

        if (!isAdded()){
            return;
        }

    }

    @Override
    public void onError(String errMsg) {

        if (!isAdded()){
            return;
        }

    }

    @Override
    public void onErrorTeachKits() {

        if (!isAdded()){
            return;
        }
    }

    @Override
    public void onSuccessTeachKits(List<? extends Ombookpage> teachKits) {
        // Results can arrive after the fragment is detached, so they are dropped unless it is
        // still added.
        if (!isAdded()){
            return;
        }
        updateData(teachKits);
    }

    @Override
    public void refreshList() {
        super.refreshList();
        if (!isAdded()){
            return;
        }
        requestAPICall();
    }
    @Override
    protected void requestAPICall() {

        try {
            mangaer.getTeachKitPages(hideInstruction);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void updateData(Object data) {

        try{
            if(teachkit == null){
                return;
            }
            setTitle(teachkit.getTitle());

            // This cast checks nothing at runtime; the items are only assumed to be TTeachkitpage.
            final List<TTeachkitpage> list = (List<TTeachkitpage>) data;


            // The top row is read before the adapter changes.
            // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible.
            final int finalCurrentVisibleItem;
            if (layoutManger != null) {
                finalCurrentVisibleItem = layoutManger.findFirstCompletelyVisibleItemPosition();
            } else {
                finalCurrentVisibleItem = -1;
            }

            // The first result creates the adapter with selectPage. Later results reuse that
            // adapter, so the selected page stays the one from the arguments.
            if(tocAdaptor == null){
                tocAdaptor = new TTeachKitTOCPageAdaptor((BaseActivity)getActivity(),list,this,selectPage);
                recyclerView.setAdapter(tocAdaptor);
            } else {
                tocAdaptor.refreshList(list);
            }

            // restore the previously visible position once the list has been laid out
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Example: if row 12 was on top and the new list has 8 pages, 12 is out of
                        // range and no scroll happens; with 20 pages the list jumps back to row
                        // 12.
                        if (finalCurrentVisibleItem > -1
                                && finalCurrentVisibleItem < list.size()) {
                            recyclerView.scrollToPosition(finalCurrentVisibleItem);
                        }
                    }catch (Exception e){
                        SMALog.e(e);
                    }
                }
            }, 100L);

        }catch (Exception e){
            SMALog.e(e);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_list;
    }
}
