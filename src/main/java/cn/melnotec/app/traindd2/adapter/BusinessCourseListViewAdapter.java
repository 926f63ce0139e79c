/*
 * Reuses the parent's one-open-row list with a course row layout and two buttons, lesson plan and
 * detail. The constructor replaces itemLayout and actionIds after the parent constructor. This
 * still takes effect because rows and their holders are built only later, in getView.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.traindd2.R;

import java.util.List;

/**
 * 商家课程列表：点一行展开它的操作栏（教案、详情），同时只展开一行。
 */
public class BusinessCourseListViewAdapter extends BusinessActivityListViewAdapter {

    private OnCourseClickListener onCourseClickListener;

    public BusinessCourseListViewAdapter(Context context, List<Course> list, ListView listView, boolean isShowTab) {
        super(context, list, listView, isShowTab);
        itemLayout = R.layout.business_course_listview_item;
        actionIds = new int[] {R.id.tv_course_lessonplan, R.id.tv_activity_detail};
    }

    /**
     * Kept empty because the parent version writes actions[1] and actions[2], and this list holds
     * only two buttons, so index 2 would be out of range.
     */
    @Override
    protected void tintActions(TextView[] actions, Course course) {
    }

    @Override
    protected void onActionClick(int action, int position) {
        if (action == 0) {
            onCourseClickListener.OnCourseLessonPlanClick(position);
        } else {
            onCourseClickListener.OnCourseDetailClick(position);
        }
    }

    /**
     * Overloads the parent's setter with the course listener type; the parent's
     * OnActivityClickListener is not used, because onActionClick is overridden.
     */
    public void setOnActivityClickListener(OnCourseClickListener onCourseClickListener) {
        this.onCourseClickListener = onCourseClickListener;
    }

    public interface OnCourseClickListener {
        void OnCourseLessonPlanClick(int position);

        void OnCourseDetailClick(int position);
    }
}
