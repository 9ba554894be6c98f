package com.galdavia.lms.showcaseview.manager;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.showcaseview.COSVData;
import com.galdavia.lms.showcaseview.listenr.COShowcaseViewListener;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;
import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * A guided tour of a screen, shown once per key: each COSVData step highlights its view with its
 * title and text, the button goes to the next step, and after the last one the tour is marked as
 * seen (preference "PREF_SHOWCASE_" + key) and the listener is told it finished.
 */
public class COShowcaseViewManager {

    private static final String PREF_PREFIX = "PREF_SHOWCASE_";

    private final BaseActivity activity;
    private final String key;
    private final COShowcaseViewListener listener;
    private final List<COSVData> list = new ArrayList<>();
    private ShowcaseView showcaseView;
    private int position;

    public COShowcaseViewManager(BaseActivity activity, String key, COShowcaseViewListener listener) {
        this.activity = activity;
        this.key = key;
        this.listener = listener;
    }

    public void setList(List<COSVData> steps) {
        list.clear();
        if (steps != null) {
            list.addAll(steps);
        }
        position = 0;
    }

    /** Starts the tour at its first step, unless it was seen already or has no steps. */
    public void show() {
        if (activity == null || list.isEmpty() || isShowing()
                || SMAPreference.getFromPref(PREF_PREFIX + key, false)) {
            return;
        }
        position = 0;
        COSVData first = list.get(0);
        showcaseView = new ShowcaseView.Builder(activity)
                .withMaterialShowcase()
                .setTarget(first.getTarget())
                .setContentTitle(first.getTitle())
                .setContentText(first.getContent())
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        next();
                    }
                })
                .build();
        applyStep(first);
        showcaseView.show();
    }

    private void next() {
        position++;
        if (position >= list.size()) {
            finish();
            return;
        }
        applyStep(list.get(position));
        if (listener != null) {
            listener.onNextShowcaseView();
        }
    }

    private void applyStep(COSVData step) {
        showcaseView.setShowcase(step.getTarget(), true);
        showcaseView.setContentTitle(step.getTitle());
        showcaseView.setContentText(step.getContent());
        showcaseView.setButtonText(activity.getString(position == list.size() - 1
                ? R.string.showcase_got_it : R.string.showcase_next));
        if (step.getButtonVisibility() == View.VISIBLE) {
            showcaseView.showButton();
        } else {
            showcaseView.hideButton();
        }
    }

    private void finish() {
        SMAPreference.setInPref(PREF_PREFIX + key, true);
        hide();
        if (listener != null) {
            listener.onFinishShowcaseView();
        }
    }

    public boolean isShowing() {
        return showcaseView != null && showcaseView.isShowing();
    }

    public void hide() {
        if (showcaseView != null) {
            showcaseView.hide();
            showcaseView = null;
        }
    }

    /** The menu of the screen's toolbar (R.id.toolbar), whose items tours point at; null when none. */
    public View getActionMenuView() {
        if (activity == null) {
            return null;
        }
        View toolbar = activity.findViewById(R.id.toolbar);
        if (!(toolbar instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) toolbar;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ActionMenuView) {
                return child;
            }
        }
        SMALog.d("COShowcaseViewManager: toolbar has no menu");
        return null;
    }
}
