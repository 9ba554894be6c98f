// Stand-in for bottom-bar (com.roughike.bottombar.BottomBar), a library no registry here serves: a
// horizontal bar of tabs read from a tabs XML resource (<tabs><tab id icon title/></tabs>); one tab
// is selected at a time and the listener hears the selected tab's id.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs are plain views of equal width; only each tab's id, icon and title are read, so other tab
 * attributes the library reads, such as per-tab colours, are ignored.
 */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int activeTabColor = Color.WHITE;
    private int inActiveTabColor = Color.LTGRAY;
    private int currentTabPosition;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(int xmlRes) {
        removeAllViews();
        tabs.clear();
        currentTabPosition = 0;
        XmlResourceParser parser = getContext().getResources().getXml(xmlRes);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    BottomBarTab tab = new BottomBarTab(getContext());
                    tab.setId(resourceValue(parser, "id", "id", View.NO_ID));
                    tab.setIconResId(resourceValue(parser, "icon", "drawable", 0));
                    int titleRes = resourceValue(parser, "title", "string", 0);
                    tab.setTitle(titleRes != 0 ? getContext().getString(titleRes) : parser.getAttributeValue(null, "title"));
                    addTab(tab);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the bottom bar tabs", e);
        } finally {
            parser.close();
        }
        updateSelection();
    }

    /**
     * A reference attribute of a tab: the compiled reference, or, where the value was kept as text
     * ("@+id/name", "@drawable/name"), the resource it names. Plain text gives the fallback.
     */
    private int resourceValue(XmlResourceParser parser, String attribute, String type, int fallback) {
        int value = parser.getAttributeResourceValue(null, attribute, 0);
        if (value != 0) {
            return value;
        }
        String raw = parser.getAttributeValue(null, attribute);
        if (raw == null || !raw.startsWith("@")) {
            return fallback;
        }
        String name = raw.substring(raw.indexOf('/') + 1);
        int id = getResources().getIdentifier(name, type, getContext().getPackageName());
        return id != 0 ? id : fallback;
    }

    private void addTab(final BottomBarTab tab) {
        tab.setIndexInContainer(tabs.size());
        tab.setColors(activeTabColor, inActiveTabColor);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabAtPosition(tab.getIndexInTabContainer());
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setActiveTabColor(int color) {
        this.activeTabColor = color;
        for (BottomBarTab tab : tabs) {
            tab.setColors(activeTabColor, inActiveTabColor);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        setOnTabSelectListener(listener, true);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener, boolean shouldFireInitially) {
        this.onTabSelectListener = listener;
        if (shouldFireInitially && listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(getCurrentTabId());
        }
    }

    public int getCurrentTabPosition() {
        return currentTabPosition;
    }

    public int getCurrentTabId() {
        return tabs.isEmpty() ? View.NO_ID : tabs.get(currentTabPosition).getId();
    }

    public BottomBarTab getTabWithId(int tabId) {
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    public void selectTabWithId(int tabId) {
        BottomBarTab tab = getTabWithId(tabId);
        if (tab != null) {
            selectTabAtPosition(tab.getIndexInTabContainer());
        }
    }

    public void selectTabAtPosition(int position) {
        if (position < 0 || position >= tabs.size()) {
            throw new IndexOutOfBoundsException("Can't select tab at position " + position + ". This BottomBar has " + tabs.size() + " tabs.");
        }
        boolean changed = position != currentTabPosition;
        currentTabPosition = position;
        updateSelection();
        // Picking the tab that is already selected notifies no one; the library would call its
        // reselect listener instead, which this stub lacks.
        if (changed && onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(getCurrentTabId());
        }
    }

    private void updateSelection() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setActive(i == currentTabPosition);
        }
    }
}
