/*
 * Holds typed references to the views of the batch overview screen so callers can reach them
 * without repeated lookups. bind walks the given root view, finds each child by id, casts it to
 * its expected class, and stops with a NullPointerException naming the first id it cannot find.
 * inflate builds the layout, optionally attaches it to a parent, and then hands the new root to
 * bind. Three included sections are wrapped in their own binding objects rather than kept as plain
 * views. Every field is final and set once in the constructor, so a binding reflects the view tree
 * as it was at bind time.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.classplus.app.ui.custom.CommonTextWithIconButton;

import com.github.siyamed.shapeimageview.CircularImageView;

// View binding for the fragment_overview layout.
public final class FragmentBatchOverviewBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Root of the layout, which is the same view object bind received, cast to RelativeLayout.
     * getRoot returns this reference, so it is the view a fragment would hand back as its content.
     */
    public final RelativeLayout rootLayout;

    /**
     * Button found under the b_done id. It sits inside doneButtonLayout in name only; this class
     * stores both independently and does not check their nesting.
     */
    public final Button doneButton;
    /**
     * Both add-timings and edit-details controls use the custom CommonTextWithIconButton type, so
     * their cast in bind requires the layout to declare exactly that class or a subclass at those
     * ids.
     */
    public final CommonTextWithIconButton addBatchTimingsButton;
    public final CommonTextWithIconButton editBatchDetailsButton;

    /**
     * Icon images for the detail rows, looked up from the id_iv_* ids. shareWhatsappIcon further
     * down is also a plain ImageView but comes from a separate iv_* id.
     */
    public final ImageView attendanceImage;
    public final ImageView batchCodeIcon;
    public final ImageView bookImage;
    public final ImageView classImage;
    public final ImageView clockImage;

    /**
     * Labels from the id_tv_* ids. A parallel set of value fields (attendanceText, classText,
     * subjectText, timingsText, batchCodeText) comes from the similarly named tv_* ids, so when
     * editing the layout keep the prefix pairs straight: id_tv_class feeds classTitleText, while
     * tv_class feeds classText.
     */
    public final TextView attendanceTitleText;
    public final TextView batchCodeTitleText;
    public final TextView classTitleText;
    public final TextView subjectTitleText;
    public final TextView timingsTitleText;

    /**
     * Fixed avatar slots: three for faculty and three for students, each a CircularImageView from
     * the shapeimageview library. The count is fixed by the layout, so showing more avatars means
     * adding ids, fields, constructor parameters and lookups together.
     */
    public final CircularImageView faculty1Image;
    public final CircularImageView faculty2Image;
    public final CircularImageView faculty3Image;
    public final ImageView shareWhatsappIcon;
    public final CircularImageView student1Image;
    public final CircularImageView student2Image;
    public final CircularImageView student3Image;

    /**
     * facultiesLayout comes from layout_faculties, while facultySectionLayout further down comes
     * from ll_faculties; the same split holds for studentsLayout (layout_students) and
     * studentSectionLayout (ll_students). They are different views despite the similar names.
     */
    public final LinearLayout facultiesLayout;
    /**
     * Not a view but a nested binding built from the included layout_recent_announcement view; its
     * children are reached through that binding's own fields.
     */
    public final RecentAnnouncementBinding recentAnnouncementLayout;
    public final LinearLayout studentsLayout;

    /**
     * Containers for the announcement section: the outer block from ll_announcements and the inner
     * body from ll_announcements_body, which lets the body be swapped or hidden separately from
     * its header.
     */
    public final LinearLayout announcementsLayout;
    public final LinearLayout announcementsBodyLayout;
    public final LinearLayout attendanceLayout;
    public final LinearLayout batchCodeWhatsappLayout;
    public final LinearLayout batchNoTimingsLayout;
    public final LinearLayout batchTimingsLayout;
    public final LinearLayout batchTimingsViewAllLayout;
    public final LinearLayout batchesLayout;
    public final LinearLayout doneButtonLayout;
    /**
     * Nested binding for the ll_challenges include, built the same way as
     * recentAnnouncementLayout.
     */
    public final ChallengesBinding challengesLayout;
    public final LinearLayout contentLayout;
    public final LinearLayout courseLayout;
    public final LinearLayout facultySectionLayout;
    public final LinearLayout joinRequestsLayout;
    /**
     * liveStreamLayout and zoomLiveLayout share the LiveClassBinding type but are bound from two
     * different include roots (ll_live_stream and ll_zoom_live), so each holds its own independent
     * set of child references.
     */
    public final LiveClassBinding liveStreamLayout;
    public final LinearLayout studentSectionLayout;
    public final LinearLayout subjectsLayout;
    public final LiveClassBinding zoomLiveLayout;

    /**
     * Scrolling parts: the batch list, the nested scroll container for the main content, and the
     * pull-to-refresh wrapper. Each is cast to its AndroidX class in bind, so replacing one in the
     * layout with a different widget class fails at bind time.
     */
    public final RecyclerView batchesRecyclerView;
    public final NestedScrollView contentScrollView;
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Although these come from tv_add_faculty and tv_add_student ids, they are typed and cast as
     * CommonTextWithIconButton, not TextView.
     */
    public final CommonTextWithIconButton addFacultyButton;
    public final CommonTextWithIconButton addStudentButton;

    /**
     * Text views from the tv_* ids. viewAllText, viewAllBatchText and viewAnnouncementsText are
     * separate views despite overlapping names, each tied to its own id.
     */
    public final TextView announcementEmptyText;
    public final TextView archiveLabelText;
    public final TextView attendanceText;
    public final TextView batchCodeText;
    public final TextView batchNameText;
    public final TextView batchTimingsText;
    public final TextView challengesText;
    public final TextView classText;
    public final TextView facultiesText;
    public final TextView facultyCountText;
    public final TextView joinRequestsText;
    public final TextView markReviewAttendanceText;
    public final TextView recentAnnouncementsText;
    public final TextView studentsText;
    public final TextView subjectText;
    public final TextView timingsText;
    public final TextView totalStudentsText;
    public final TextView viewAllText;
    public final TextView viewAllBatchText;
    public final TextView viewAnnouncementsText;

    /**
     * Stores each argument as given without any null or type check; the checks happen only in
     * bind. Code that calls this constructor directly must supply every view itself, in this exact
     * parameter order.
     */
    public FragmentBatchOverviewBinding(RelativeLayout rootLayout, Button doneButton,
                                        CommonTextWithIconButton addBatchTimingsButton,
                                        CommonTextWithIconButton editBatchDetailsButton, ImageView attendanceImage,
                                        ImageView batchCodeIcon, ImageView bookImage, ImageView classImage,
                                        ImageView clockImage, TextView attendanceTitleText, TextView batchCodeTitleText,
                                        TextView classTitleText, TextView subjectTitleText, TextView timingsTitleText,
                                        CircularImageView faculty1Image, CircularImageView faculty2Image,
                                        CircularImageView faculty3Image, ImageView shareWhatsappIcon,
                                        CircularImageView student1Image, CircularImageView student2Image,
                                        CircularImageView student3Image, LinearLayout facultiesLayout,
                                        RecentAnnouncementBinding recentAnnouncementLayout, LinearLayout studentsLayout,
                                        LinearLayout announcementsLayout, LinearLayout announcementsBodyLayout,
                                        LinearLayout attendanceLayout, LinearLayout batchCodeWhatsappLayout,
                                        LinearLayout batchNoTimingsLayout, LinearLayout batchTimingsLayout,
                                        LinearLayout batchTimingsViewAllLayout, LinearLayout batchesLayout,
                                        LinearLayout doneButtonLayout, ChallengesBinding challengesLayout,
                                        LinearLayout contentLayout, LinearLayout courseLayout,
                                        LinearLayout facultySectionLayout, LinearLayout joinRequestsLayout,
                                        LiveClassBinding liveStreamLayout, LinearLayout studentSectionLayout,
                                        LinearLayout subjectsLayout, LiveClassBinding zoomLiveLayout,
                                        RecyclerView batchesRecyclerView, NestedScrollView contentScrollView,
                                        SwipeRefreshLayout swipeRefreshLayout, CommonTextWithIconButton addFacultyButton,
                                        CommonTextWithIconButton addStudentButton, TextView announcementEmptyText,
                                        TextView archiveLabelText, TextView attendanceText, TextView batchCodeText,
                                        TextView batchNameText, TextView batchTimingsText, TextView challengesText,
                                        TextView classText, TextView facultiesText, TextView facultyCountText,
                                        TextView joinRequestsText, TextView markReviewAttendanceText,
                                        TextView recentAnnouncementsText, TextView studentsText, TextView subjectText,
                                        TextView timingsText, TextView totalStudentsText, TextView viewAllText,
                                        TextView viewAllBatchText, TextView viewAnnouncementsText) {
        // Assignments follow the parameter list one to one, so adding a view means adding a field,
        // a parameter, an assignment here, a lookup in bind and an argument in its return, all in
        // the same position.
        this.rootLayout = rootLayout;
        this.doneButton = doneButton;
        this.addBatchTimingsButton = addBatchTimingsButton;
        this.editBatchDetailsButton = editBatchDetailsButton;
        this.attendanceImage = attendanceImage;
        this.batchCodeIcon = batchCodeIcon;
        this.bookImage = bookImage;
        this.classImage = classImage;
        this.clockImage = clockImage;
        this.attendanceTitleText = attendanceTitleText;
        this.batchCodeTitleText = batchCodeTitleText;
        this.classTitleText = classTitleText;
        this.subjectTitleText = subjectTitleText;
        this.timingsTitleText = timingsTitleText;
        this.faculty1Image = faculty1Image;
        this.faculty2Image = faculty2Image;
        this.faculty3Image = faculty3Image;
        this.shareWhatsappIcon = shareWhatsappIcon;
        this.student1Image = student1Image;
        this.student2Image = student2Image;
        this.student3Image = student3Image;
        this.facultiesLayout = facultiesLayout;
        this.recentAnnouncementLayout = recentAnnouncementLayout;
        this.studentsLayout = studentsLayout;
        this.announcementsLayout = announcementsLayout;
        this.announcementsBodyLayout = announcementsBodyLayout;
        this.attendanceLayout = attendanceLayout;
        this.batchCodeWhatsappLayout = batchCodeWhatsappLayout;
        this.batchNoTimingsLayout = batchNoTimingsLayout;
        this.batchTimingsLayout = batchTimingsLayout;
        this.batchTimingsViewAllLayout = batchTimingsViewAllLayout;
        this.batchesLayout = batchesLayout;
        this.doneButtonLayout = doneButtonLayout;
        this.challengesLayout = challengesLayout;
        this.contentLayout = contentLayout;
        this.courseLayout = courseLayout;
        this.facultySectionLayout = facultySectionLayout;
        this.joinRequestsLayout = joinRequestsLayout;
        this.liveStreamLayout = liveStreamLayout;
        this.studentSectionLayout = studentSectionLayout;
        this.subjectsLayout = subjectsLayout;
        this.zoomLiveLayout = zoomLiveLayout;
        this.batchesRecyclerView = batchesRecyclerView;
        this.contentScrollView = contentScrollView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.addFacultyButton = addFacultyButton;
        this.addStudentButton = addStudentButton;
        this.announcementEmptyText = announcementEmptyText;
        this.archiveLabelText = archiveLabelText;
        this.attendanceText = attendanceText;
        this.batchCodeText = batchCodeText;
        this.batchNameText = batchNameText;
        this.batchTimingsText = batchTimingsText;
        this.challengesText = challengesText;
        this.classText = classText;
        this.facultiesText = facultiesText;
        this.facultyCountText = facultyCountText;
        this.joinRequestsText = joinRequestsText;
        this.markReviewAttendanceText = markReviewAttendanceText;
        this.recentAnnouncementsText = recentAnnouncementsText;
        this.studentsText = studentsText;
        this.subjectText = subjectText;
        this.timingsText = timingsText;
        this.totalStudentsText = totalStudentsText;
        this.viewAllText = viewAllText;
        this.viewAllBatchText = viewAllBatchText;
        this.viewAnnouncementsText = viewAnnouncementsText;
    }

    /**
     * Each lookup uses findViewById on the given view, which searches that view and its
     * descendants. The ids are checked in the order written, so when several views are missing
     * only the first one in this sequence is reported. An id that exists but holds a view of
     * another class fails with a ClassCastException at the cast rather than with the missing-view
     * error below.
     */
    public static FragmentBatchOverviewBinding bind(android.view.View view) {
        // Holds the id of the view being looked up, so a missing one can be reported by name.
        int id;
        // Labeled block: any failed lookup breaks out of it and skips the return, so control
        // reaches the error code after the block only when some required view was not found.
        missingId:
        {
            // id is updated before each lookup, so at a break it still holds the id that just
            // failed. For example, if tv_batch_name is absent, every earlier lookup succeeds, id
            // is left at tv_batch_name, and that entry's name is what the exception reports.
            id = co.iron.psvql.R.id.b_done;
            Button doneButton = (Button) view.findViewById(co.iron.psvql.R.id.b_done);
            if (doneButton == null) break missingId;

            id = co.iron.psvql.R.id.ctwib_add_batch_timings;
            CommonTextWithIconButton addBatchTimingsButton = (CommonTextWithIconButton) view.findViewById(co.iron.psvql.R.id.ctwib_add_batch_timings);
            if (addBatchTimingsButton == null) break missingId;

            id = co.iron.psvql.R.id.ctwib_edit_batch_details;
            CommonTextWithIconButton editBatchDetailsButton = (CommonTextWithIconButton) view.findViewById(co.iron.psvql.R.id.ctwib_edit_batch_details);
            if (editBatchDetailsButton == null) break missingId;

            id = co.iron.psvql.R.id.id_iv_attendance;
            ImageView attendanceImage = (ImageView) view.findViewById(co.iron.psvql.R.id.id_iv_attendance);
            if (attendanceImage == null) break missingId;

            id = co.iron.psvql.R.id.id_iv_batch_code;
            ImageView batchCodeIcon = (ImageView) view.findViewById(co.iron.psvql.R.id.id_iv_batch_code);
            if (batchCodeIcon == null) break missingId;

            id = co.iron.psvql.R.id.id_iv_book;
            ImageView bookImage = (ImageView) view.findViewById(co.iron.psvql.R.id.id_iv_book);
            if (bookImage == null) break missingId;

            id = co.iron.psvql.R.id.id_iv_class;
            ImageView classImage = (ImageView) view.findViewById(co.iron.psvql.R.id.id_iv_class);
            if (classImage == null) break missingId;

            id = co.iron.psvql.R.id.id_iv_clock;
            ImageView clockImage = (ImageView) view.findViewById(co.iron.psvql.R.id.id_iv_clock);
            if (clockImage == null) break missingId;

            id = co.iron.psvql.R.id.id_tv_attendance;
            TextView attendanceTitleText = (TextView) view.findViewById(co.iron.psvql.R.id.id_tv_attendance);
            if (attendanceTitleText == null) break missingId;

            id = co.iron.psvql.R.id.id_tv_batch_code;
            TextView batchCodeTitleText = (TextView) view.findViewById(co.iron.psvql.R.id.id_tv_batch_code);
            if (batchCodeTitleText == null) break missingId;

            id = co.iron.psvql.R.id.id_tv_class;
            TextView classTitleText = (TextView) view.findViewById(co.iron.psvql.R.id.id_tv_class);
            if (classTitleText == null) break missingId;

            id = co.iron.psvql.R.id.id_tv_subject;
            TextView subjectTitleText = (TextView) view.findViewById(co.iron.psvql.R.id.id_tv_subject);
            if (subjectTitleText == null) break missingId;

            id = co.iron.psvql.R.id.id_tv_timings;
            TextView timingsTitleText = (TextView) view.findViewById(co.iron.psvql.R.id.id_tv_timings);
            if (timingsTitleText == null) break missingId;

            id = co.iron.psvql.R.id.iv_faculty_1;
            CircularImageView faculty1Image = (CircularImageView) view.findViewById(co.iron.psvql.R.id.iv_faculty_1);
            if (faculty1Image == null) break missingId;

            id = co.iron.psvql.R.id.iv_faculty_2;
            CircularImageView faculty2Image = (CircularImageView) view.findViewById(co.iron.psvql.R.id.iv_faculty_2);
            if (faculty2Image == null) break missingId;

            id = co.iron.psvql.R.id.iv_faculty_3;
            CircularImageView faculty3Image = (CircularImageView) view.findViewById(co.iron.psvql.R.id.iv_faculty_3);
            if (faculty3Image == null) break missingId;

            id = co.iron.psvql.R.id.iv_share_whatsapp;
            ImageView shareWhatsappIcon = (ImageView) view.findViewById(co.iron.psvql.R.id.iv_share_whatsapp);
            if (shareWhatsappIcon == null) break missingId;

            id = co.iron.psvql.R.id.iv_student_1;
            CircularImageView student1Image = (CircularImageView) view.findViewById(co.iron.psvql.R.id.iv_student_1);
            if (student1Image == null) break missingId;

            id = co.iron.psvql.R.id.iv_student_2;
            CircularImageView student2Image = (CircularImageView) view.findViewById(co.iron.psvql.R.id.iv_student_2);
            if (student2Image == null) break missingId;

            id = co.iron.psvql.R.id.iv_student_3;
            CircularImageView student3Image = (CircularImageView) view.findViewById(co.iron.psvql.R.id.iv_student_3);
            if (student3Image == null) break missingId;

            id = co.iron.psvql.R.id.layout_faculties;
            LinearLayout facultiesLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.layout_faculties);
            if (facultiesLayout == null) break missingId;

            id = co.iron.psvql.R.id.layout_recent_announcement;
            // Included sections are fetched as plain View, checked for null here, and then passed
            // to the nested type's own bind. Whatever that nested bind does about missing children
            // inside the section is decided in that type, not here.
            android.view.View recentAnnouncementView = view.findViewById(co.iron.psvql.R.id.layout_recent_announcement);
            if (recentAnnouncementView == null) break missingId;
            RecentAnnouncementBinding recentAnnouncementLayout = RecentAnnouncementBinding.bind(recentAnnouncementView);

            id = co.iron.psvql.R.id.layout_students;
            LinearLayout studentsLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.layout_students);
            if (studentsLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_announcements;
            LinearLayout announcementsLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_announcements);
            if (announcementsLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_announcements_body;
            LinearLayout announcementsBodyLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_announcements_body);
            if (announcementsBodyLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_attendance;
            LinearLayout attendanceLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_attendance);
            if (attendanceLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_batch_code_whatsapp;
            LinearLayout batchCodeWhatsappLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_batch_code_whatsapp);
            if (batchCodeWhatsappLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_batch_no_timings;
            LinearLayout batchNoTimingsLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_batch_no_timings);
            if (batchNoTimingsLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_batch_timings;
            LinearLayout batchTimingsLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_batch_timings);
            if (batchTimingsLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_batch_timings_view_all;
            LinearLayout batchTimingsViewAllLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_batch_timings_view_all);
            if (batchTimingsViewAllLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_batches;
            LinearLayout batchesLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_batches);
            if (batchesLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_btn_done;
            LinearLayout doneButtonLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_btn_done);
            if (doneButtonLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_challenges;
            android.view.View challengesView = view.findViewById(co.iron.psvql.R.id.ll_challenges);
            if (challengesView == null) break missingId;
            // Same include pattern: the null check covers only the section root ll_challenges
            // before ChallengesBinding.bind receives it.
            ChallengesBinding challengesLayout = ChallengesBinding.bind(challengesView);

            id = co.iron.psvql.R.id.ll_content;
            LinearLayout contentLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_content);
            if (contentLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_course;
            LinearLayout courseLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_course);
            if (courseLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_faculties;
            LinearLayout facultySectionLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_faculties);
            if (facultySectionLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_join_requests;
            LinearLayout joinRequestsLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_join_requests);
            if (joinRequestsLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_live_stream;
            android.view.View liveStreamView = view.findViewById(co.iron.psvql.R.id.ll_live_stream);
            if (liveStreamView == null) break missingId;
            // First of two LiveClassBinding instances; this one wraps ll_live_stream.
            LiveClassBinding liveStreamLayout = LiveClassBinding.bind(liveStreamView);

            id = co.iron.psvql.R.id.ll_students;
            LinearLayout studentSectionLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_students);
            if (studentSectionLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_subjects;
            LinearLayout subjectsLayout = (LinearLayout) view.findViewById(co.iron.psvql.R.id.ll_subjects);
            if (subjectsLayout == null) break missingId;

            id = co.iron.psvql.R.id.ll_zoom_live;
            android.view.View zoomLiveView = view.findViewById(co.iron.psvql.R.id.ll_zoom_live);
            if (zoomLiveView == null) break missingId;
            // Second LiveClassBinding, wrapping ll_zoom_live. Because each call gets a different
            // root, the two bindings never share child views.
            LiveClassBinding zoomLiveLayout = LiveClassBinding.bind(zoomLiveView);

            id = co.iron.psvql.R.id.rv_batches;
            RecyclerView batchesRecyclerView = (RecyclerView) view.findViewById(co.iron.psvql.R.id.rv_batches);
            if (batchesRecyclerView == null) break missingId;

            id = co.iron.psvql.R.id.sv_content;
            NestedScrollView contentScrollView = (NestedScrollView) view.findViewById(co.iron.psvql.R.id.sv_content);
            if (contentScrollView == null) break missingId;

            id = co.iron.psvql.R.id.swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(co.iron.psvql.R.id.swipe_refresh_layout);
            if (swipeRefreshLayout == null) break missingId;

            id = co.iron.psvql.R.id.tv_add_faculty;
            CommonTextWithIconButton addFacultyButton = (CommonTextWithIconButton) view.findViewById(co.iron.psvql.R.id.tv_add_faculty);
            if (addFacultyButton == null) break missingId;

            id = co.iron.psvql.R.id.tv_add_student;
            CommonTextWithIconButton addStudentButton = (CommonTextWithIconButton) view.findViewById(co.iron.psvql.R.id.tv_add_student);
            if (addStudentButton == null) break missingId;

            id = co.iron.psvql.R.id.tv_announcement_empty;
            TextView announcementEmptyText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_announcement_empty);
            if (announcementEmptyText == null) break missingId;

            id = co.iron.psvql.R.id.tv_archive_label;
            TextView archiveLabelText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_archive_label);
            if (archiveLabelText == null) break missingId;

            id = co.iron.psvql.R.id.tv_attendance;
            TextView attendanceText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_attendance);
            if (attendanceText == null) break missingId;

            id = co.iron.psvql.R.id.tv_batch_code;
            TextView batchCodeText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_batch_code);
            if (batchCodeText == null) break missingId;

            id = co.iron.psvql.R.id.tv_batch_name;
            TextView batchNameText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_batch_name);
            if (batchNameText == null) break missingId;

            id = co.iron.psvql.R.id.tv_batch_timings;
            TextView batchTimingsText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_batch_timings);
            if (batchTimingsText == null) break missingId;

            id = co.iron.psvql.R.id.tv_challenges;
            TextView challengesText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_challenges);
            if (challengesText == null) break missingId;

            id = co.iron.psvql.R.id.tv_class;
            TextView classText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_class);
            if (classText == null) break missingId;

            id = co.iron.psvql.R.id.tv_faculties;
            TextView facultiesText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_faculties);
            if (facultiesText == null) break missingId;

            id = co.iron.psvql.R.id.tv_faculty_count;
            TextView facultyCountText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_faculty_count);
            if (facultyCountText == null) break missingId;

            id = co.iron.psvql.R.id.tv_join_requests;
            TextView joinRequestsText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_join_requests);
            if (joinRequestsText == null) break missingId;

            id = co.iron.psvql.R.id.tv_mark_review_attendance;
            TextView markReviewAttendanceText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_mark_review_attendance);
            if (markReviewAttendanceText == null) break missingId;

            id = co.iron.psvql.R.id.tv_recent_announcements;
            TextView recentAnnouncementsText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_recent_announcements);
            if (recentAnnouncementsText == null) break missingId;

            id = co.iron.psvql.R.id.tv_students;
            TextView studentsText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_students);
            if (studentsText == null) break missingId;

            id = co.iron.psvql.R.id.tv_subject;
            TextView subjectText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_subject);
            if (subjectText == null) break missingId;

            id = co.iron.psvql.R.id.tv_timings;
            TextView timingsText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_timings);
            if (timingsText == null) break missingId;

            id = co.iron.psvql.R.id.tv_total_students;
            TextView totalStudentsText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_total_students);
            if (totalStudentsText == null) break missingId;

            id = co.iron.psvql.R.id.tv_view_all;
            TextView viewAllText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_view_all);
            if (viewAllText == null) break missingId;

            id = co.iron.psvql.R.id.tv_view_all_batch;
            TextView viewAllBatchText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_view_all_batch);
            if (viewAllBatchText == null) break missingId;

            id = co.iron.psvql.R.id.tv_view_announcements;
            TextView viewAnnouncementsText = (TextView) view.findViewById(co.iron.psvql.R.id.tv_view_announcements);
            if (viewAnnouncementsText == null) break missingId;

            // Reached only if every lookup above found a view. The root itself is cast to
            // RelativeLayout here, so a layout whose top element is another class fails with a
            // ClassCastException at this point. Arguments must line up with the constructor
            // parameters by position; many neighbours share a type such as TextView or
            // LinearLayout, so swapping two of them still compiles and silently binds the wrong
            // view.
            return new FragmentBatchOverviewBinding((RelativeLayout) view, doneButton,
                    addBatchTimingsButton, editBatchDetailsButton, attendanceImage, batchCodeIcon, bookImage,
                    classImage, clockImage, attendanceTitleText, batchCodeTitleText, classTitleText,
                    subjectTitleText, timingsTitleText, faculty1Image, faculty2Image, faculty3Image,
                    shareWhatsappIcon, student1Image, student2Image, student3Image, facultiesLayout,
                    recentAnnouncementLayout, studentsLayout, announcementsLayout, announcementsBodyLayout,
                    attendanceLayout, batchCodeWhatsappLayout, batchNoTimingsLayout, batchTimingsLayout,
                    batchTimingsViewAllLayout, batchesLayout, doneButtonLayout, challengesLayout, contentLayout,
                    courseLayout, facultySectionLayout, joinRequestsLayout, liveStreamLayout,
                    studentSectionLayout, subjectsLayout, zoomLiveLayout, batchesRecyclerView, contentScrollView,
                    swipeRefreshLayout, addFacultyButton, addStudentButton, announcementEmptyText,
                    archiveLabelText, attendanceText, batchCodeText, batchNameText, batchTimingsText,
                    challengesText, classText, facultiesText, facultyCountText, joinRequestsText,
                    markReviewAttendanceText, recentAnnouncementsText, studentsText, subjectText, timingsText,
                    totalStudentsText, viewAllText, viewAllBatchText, viewAnnouncementsText);
        }
        // Converts the numeric id to its readable resource name, so the message names the entry
        // rather than an integer. getResourceName throws Resources.NotFoundException if the id is
        // unknown to the given view's resources.
        String resourceName = view.getResources().getResourceName(id);
        // Thrown as NullPointerException carrying the resource name, so a layout missing a
        // required id fails at bind time, not later at the first use of the field.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * attachToParent decides whether the new view is added to parent. When it is true, parent must
     * be non-null, because addView is then called on it directly.
     */
    public static FragmentBatchOverviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false, so the inflater returns the layout's own root instead
        // of the parent; bind needs that root. Passing parent still lets it supply layout
        // parameters for the new view.
        android.view.View view = inflater.inflate(co.iron.psvql.R.layout.fragment_overview, parent, false);
        if (attachToParent) {
            // Attaching is done here by hand, after inflation and before binding, so the same root
            // object is both added to the parent and passed to bind.
            parent.addView(view);
        }
        // Binding can still fail with the missing-view exception from bind; when attachToParent
        // was true, the view has already been added to parent by that point.
        return bind(view);
    }

    @Override
    public RelativeLayout getRoot() {
        // Returns the stored root, the same view bind received, which is the view inflate attached
        // when asked.
        return rootLayout;
    }
}
