/*
 * Shows one chapter's pages as a vertical, divided list, using chapter data passed in through
 * fragment arguments instead of a network request. initViews reads the serialized chapter, sets up
 * the RecyclerView and then calls requestAPICall. That method shows progress and hands the
 * chapter's page list straight to updateData, which sets the chapter title as both title and
 * subtitle, attaches a new adapter and hides progress.
 */
package com.galdavia.lms.catalog.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.catalog.adaptor.CCourseTOCPageAdaptor;
import com.galdavia.network.model.response.ChapterJson;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.util.SMALog;

import java.util.List;

public class CCourseTOCPageFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private CCourseTOCPageAdaptor tocAdaptor;
    private ChapterJson ombookchapter;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViews(View currentView) {
        final Bundle bundle = getArguments();
        // A missing bundle or chapter stops setup before the list is configured or loaded, leaving
        // the screen empty.
        if (bundle == null) {
            SMALog.e("empty bundle");
            return;
        }

        ombookchapter = (ChapterJson) bundle.getSerializable("KEY_OMBOOK_CHAPTER");
        if (ombookchapter == null) {
            SMALog.e("invalid  ombookchapter object");
            return;
        }

        recyclerView = (RecyclerView) currentView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerDivider(2));

        // Must come after the RecyclerView setup, because updateData attaches the adapter to
        // recyclerView.
        requestAPICall();
    }

    @Override
    protected void requestAPICall() {
        try {
            showActivityProgress();
            updateData(ombookchapter.getLpages());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateData(Object o) {
        try {
            // Raw cast: a non-List argument throws here and is logged, and the remaining steps are
            // skipped, hiding progress included.
            List list = (List) o;
            setTitle(ombookchapter.getTitle());
            setSubTitle(ombookchapter.getTitle()); //chapter name
            tocAdaptor = new CCourseTOCPageAdaptor((BaseActivity) getActivity(), list);
            recyclerView.setAdapter(tocAdaptor);
            hideActivityProgress();
        } catch (Exception e) {
            SMALog.e(e);
        }
    }
}
