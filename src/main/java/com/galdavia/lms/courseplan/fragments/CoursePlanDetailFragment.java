/*
 * Shows one course plan's HTML body in a WebView. onCreate reads the course, plan id, title and
 * subtitle from the arguments, and initViews then sets the toolbar text, works out the accent
 * colour, shows progress and starts CoursePlanDetailManager, which reports back through the
 * CoursePlanDetailListener callbacks. onSuccess wraps the returned HTML in a page styled with that
 * colour and loads it, while both onError variants show a toast and hide progress. Callbacks that
 * arrive after the fragment is detached are ignored.
 */
package com.galdavia.lms.courseplan.fragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.courseplan.listener.CoursePlanDetailListener;
import com.galdavia.lms.courseplan.manger.CoursePlanDetailManager;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Courseplandetail;
import com.galdavia.util.SMALog;

public class CoursePlanDetailFragment extends BaseFragment implements CoursePlanDetailListener {
	private Course course;
	private String title, subtitle;
	private int coursePlanId;
	private CoursePlanDetailManager manager;
	private WebView webview;
	private String hexColor;

	@Override
	protected void initViews(View rootView) {
		setTitle(title);
		setSubTitle(subtitle);


		webview = (WebView) rootView.findViewById(R.id.webview);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		int color = ContextCompat.getColor(getActivity(), R.color.colorAccent);
		// Masks off the alpha byte and pads to six hex digits, for example 0xFF3F51B5 becomes
		// "#3F51B5", so the CSS gets a plain RGB colour.
		hexColor = String.format("#%06X", (0xFFFFFF & color));
		showActivityProgress();
		// Uses the fields set in onCreate; with no arguments, course stays null and coursePlanId
		// stays 0.
		manager = new CoursePlanDetailManager((BaseActivity) getActivity(), course, coursePlanId, this);
		manager.init(true);


	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_default;
	}

	@Override
	protected void requestAPICall() {
		//do nothing
	}

	@Override
	protected void updateData(Object data) {
		//do nothing
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// With no arguments every field keeps its default, so the title and subtitle set later are
		// null.
		if (bundle == null) {
			SMALog.e("empty bundle");
			return;
		}
		course = (Course) bundle.getSerializable("KEY_COURSE");
		coursePlanId = bundle.getInt("KEY_COURSE_PLAN_ID");
		title = bundle.getString("KEY_TITLE");
		subtitle = bundle.getString("KEY_SUB_TITLE");
	}

	@Override
	public void onFilterNotFound() {
		//do nothing
	}

	@Override
	public void onError(String message) {
		if (!isAdded()) {
			return;
		}
		showShortToast(message);
		hideActivityProgress();
	}

	@Override
	public void onError(VolleyError error) {
		if (!isAdded()) {
			return;
		}
		showShortToast(error);
		hideActivityProgress();
	}

	@Override
	public void onSuccess(Courseplandetail courseplandetail) {
		// A detached fragment or an empty result returns before the WebView is touched and before
		// progress is hidden.
		if (!isAdded() || courseplandetail == null) {
			SMALog.d("invalid courseplandetail object " + courseplandetail);
			return;
		}
		String text = courseplandetail.getCourse_plan_html();
		// hr and h2 are drawn as 1px lines in the accent colour. The viewport is fixed at 1024 px
		// wide with zoom capped at 1.0, and the plan HTML is inserted as raw markup.
		String page = "<html><head>" +
				"<style>hr{margin:0px; height:1px;border:none;color:" + hexColor + ";background-color:" + hexColor + ";}" +
				"h2{margin:0px; height:1px;border:none;color:" + hexColor + ";}" +
				"</style><meta name=\"viewport\" content=\"width=1024, maximum-scale=1.0\">" +
				"\n</head><body style='margin:10px'><p> " + text + "</p></body></html>";
		SMALog.e("  page object " + page);
		// The page is loaded from this string as UTF-8 with an empty base URL and history URL, so
		// nothing is fetched for the page itself.
		webview.loadDataWithBaseURL("", page, "text/html", "UTF-8", "");
		hideActivityProgress();
	}
}
