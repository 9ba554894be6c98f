/*
 * Shows the course's menu tabs as icon-and-label rows and, on tap, routes to the screen for that
 * tab. Each row is a KeyPairModule: its key picks the destination, its value is the label and is
 * passed on as the screen title, and its rid is the icon. The course is taken from CourseManager,
 * and all taps share the same course, content type and OM book version. The content and OM book
 * tabs also check file permission and course access before any screen opens.
 */
package com.galdavia.lms.home.adaptor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.ContentType;
import com.galdavia.lms.base.enums.TabsType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.KeyPairModule;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.home.manager.CourseManager;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;
import com.galdavia.util.Utils;

import java.util.List;

public class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.SSViewHolder> {

    private final BaseActivity context;
    private final List<KeyPairModule> list;
    private final Course course;
    private final BaseFragment fragment;
    private final boolean supportOffline;
    private final ContentType type;
    private final int omBookVersion;

    public TabsAdapter(BaseActivity context,
                       List<KeyPairModule> list,
                       Course course,
                       ContentType type,
                       int omBookVersion,
                       BaseFragment fragment) {

        this.context = context;
        this.list = list;
        // The adapter keeps the Course returned by CourseManager.getCourse, not the instance the
        // caller passed in.
        this.course = CourseManager.getCourse(course);
        this.type = type;
        this.omBookVersion = omBookVersion;
        this.fragment = fragment;
        // Read once from SettingManager when the adapter is built, so a later change to the
        // setting does not reach this adapter.
        supportOffline = SettingManager.getInstance().isOfflineSupport();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SSViewHolder holder, int position) {
        try {
            holder.updateData(list.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu, null);
        return new SSViewHolder(view);
    }

    class SSViewHolder extends RecyclerView.ViewHolder {

        final AppFontTextView navItemName;
        final ImageView imgViewIcon;
        final View rootView;

        SSViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            navItemName = (AppFontTextView) itemView.findViewById(R.id.navItemName);
            imgViewIcon = (ImageView) itemView.findViewById(R.id.imgViewIcon);
        }

        public void updateData(final KeyPairModule menuModule) {

            // When the course has any pack courses, "s" is appended to every label, so a value
            // such as "Chapter" shows as "Chapters".
            if (course.getTotalpackcourses() > 0) {
                navItemName.setText(menuModule.getKeyPair().getValue() + "s");
            } else {
                navItemName.setText(menuModule.getKeyPair().getValue());
            }

            imgViewIcon.setImageResource(menuModule.getRid());

            // The key and value are read again inside the click handler, so a tap always uses the
            // module bound last to this row.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final String value = menuModule.getKeyPair().getValue();
                    final String key = menuModule.getKeyPair().getKey();

                    SMALog.d(" setOnClickListener value " + value + " key " + key);
                    // Keys are matched case-insensitively against the TabsType strings in this
                    // order. A key that matches none of them makes the tap do nothing.
                    if (TabsType.OVERVIEW.getType().equalsIgnoreCase(key)) {
                        ScreenLauncher.launchCourseOverView(context, course, value, course.getTitle());
                    } else if (TabsType.ASSESSMENTS.getType().equalsIgnoreCase(key)) {
                        ScreenLauncher.launchAssessmentList(context, course.getCourseid(), course.getSubscriptionid(), course.getGradeid(), value, course.getTitle());
                    } else if (TabsType.CONTENT.getType().equalsIgnoreCase(key) || TabsType.OMBOOK.getType().equalsIgnoreCase(key)) {
                        // Without file permission the tap only asks for it and returns, so the
                        // user has to tap again after granting it.
                        if (!context.isFilePermissionGiven()) {
                            context.askFilePermission();
                            return;
                        }

                        // Without access, nothing opens. When online, the course's access message
                        // is shown in a dialog, or a generic toast if that message is empty. When
                        // offline, a no-network toast is shown instead.
                        if (!course.isHas_access()) {
                            if (Utils.isInternetAvailable(context)) {
                                if (TextUtils.isEmpty(course.getAccess_info())) {
                                    context.showShortToast(context.getString(R.string.oops));
                                } else {
                                    // The fully qualified name is needed because the imported
                                    // Utils is the com.galdavia.util class, which handles the
                                    // network check above.
                                    com.galdavia.lms.base.utils.Utils.showDialogWithOK(context, course.getAccess_info(), "");
                                }
                            } else {
                                context.showShortToast(context.getString(R.string.no_network));
                            }
                            return;
                        }
                        // The adapter's content type decides the screen: MULTIPLE opens the list
                        // of OM books, and any other type opens the table of contents directly
                        // with this adapter's OM book version.
                        if (type == ContentType.MULTIPLE) {
                            ScreenLauncher.launchMultipleOMBookActivity(context, course, value);
                        } else {
                            ScreenLauncher.launchOMBookTOCActivity(fragment, course, -1, -2, omBookVersion, value);
                        }
                    } else if (TabsType.COURSE_PLAN.getType().equalsIgnoreCase(key)) {
                        ScreenLauncher.launchCoursePlanList(context, course, value, course.getTitle());
                    } else if (TabsType.TEACH_KIT.getType().equalsIgnoreCase(key)) {
                        ScreenLauncher.launchTeachKit(context, course.getCourseid(), course.getGradeid(), course.getTitle(), course.getGradename(), "", course.getGradetype());
                    } else if (TabsType.DISCUSSIONS.getType().equalsIgnoreCase(key)) {
                        ScreenLauncher.launchDiscussionList(context, course, value, course.getTitle());
                    } else if (TabsType.TEACHER_NOTES.getType().equalsIgnoreCase(key)) {
                        ScreenLauncher.launchTeacherNotes(context, course.getCourseid(), course.getGradeid(), value, course.getTitle(), false);
                    } else if (TabsType.PRACTICE_RECORDINGS.getType().equalsIgnoreCase(key)) {
                        ScreenLauncher.launchPracticeRecoringList(context, course, value, course.getTitle());
                    } else if (TabsType.SCHEDULE.getType().equalsIgnoreCase(key)) {
                        ScreenLauncher.launchSchedule(context, course, value, course.getTitle());
                    } else if (TabsType.RESOURCES.getType().equalsIgnoreCase(key)) {
                        ScreenLauncher.launchBatchResourceList(context, course.getCourseid(), course.getSubscriptionid(), course.getGradeid(), value, course.getTitle());
                    }
                }
            });
        }
    }
}
