/*
 * Shows a list of course plans as rows of titles and opens the detail screen for the tapped plan.
 * onCreateViewHolder inflates one row layout per holder, and onBindViewHolder hands the position
 * to the holder's updataData, which reads that plan from the shared list and sets the row's title
 * and click listener. A failure while binding a row is logged and swallowed, so one bad entry does
 * not stop the list.
 */
package com.galdavia.lms.courseplan.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Courseplan;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;

import java.util.List;

public class CoursePlanListAdaptor extends RecyclerView.Adapter<CoursePlanListAdaptor.SMAViewHolder> {

	private final BaseActivity context;
	/**
	 * Held by reference, so getItemCount reads its current size; changes to this list must be
	 * reported to the adapter.
	 */
	private final List<Courseplan> list;
	private final Course course;

	public CoursePlanListAdaptor(BaseActivity context, List<Courseplan> list, Course course) {
		this.context = context;
		this.list = list;
		this.course = course;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onBindViewHolder(SMAViewHolder holder, int position) {
		try {
			holder.updataData(position);
		} catch (Exception e) {
			SMALog.e("", e);
			e.printStackTrace();
		}
	}

	@Override
	public SMAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_course_plan_list, parent, false);
		return new SMAViewHolder(itemView);
	}

	class SMAViewHolder extends RecyclerView.ViewHolder {
		final View rootView;
		private final AppFontTextView tvTitle;

		SMAViewHolder(View itemView) {
			super(itemView);
			this.rootView = itemView;

			tvTitle = itemView.findViewById(R.id.tvTitle);

		}

		private void updataData(int position) {

			// The plan is captured as final so the click listener below keeps the plan that was
			// bound, not whatever the position later holds.
			final Courseplan courseplan = list.get(position);
			tvTitle.setText(courseplan.getTitle());

			// The listener is replaced on every bind, so a recycled row always opens the plan it
			// currently shows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenLauncher.launchCoursePlanDetail(context, course, courseplan.getCourseplanid()

							, courseplan.getTitle(), course.getTitle());
				}
			});

		}


	}
}
