/*
 * Shows a topic's courses in a three-column grid, loading them page by page and merging the pages,
 * and fills a cover panel from the topic's details. initView reads the arguments, binds the views
 * and requests the first page. Each course request also starts a topic request, and both replies
 * reach the handler on the main thread by message code: 200 for the topic, 201 for the first page,
 * 202 for a later page. Parsing a page replaces the course field and the grid's adapter, and item
 * clicks read that same field.
 */
package com.mj.tv.appstore.activity.knowledge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.AuthPageActivity;
import com.mj.tv.appstore.adapter.CourseAdapter;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;
import com.mj.tv.appstore.pojo.Coursekind;
import com.mj.tv.appstore.pojo.TopicsRes;
import com.mj.tv.appstore.pojo.Ztgroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the courses of a topic, with an optional cover section.
 */
@SuppressLint("InflateParams")
public class CourseFragment extends BaseFragment {

    private String gradeId;
    private Ztgroup ztgroup;
    private String authority;
    private String apkType;
    private String channelType;
    /**
     * Fragment position from the arguments, used only to build the grid's next-focus-up id.
     */
    private int position;
    private LinearLayout coverLayout;
    private ImageView coverImage;
    private TextView titleView;
    private TextView speakerView;
    private TextView speakerTitleView;
    private TextView classHourView;
    private TextView noteView;
    private GridView gridView;
    private TopicsRes topicsRes;
    private CourseAdapter adapter;
    /**
     * Latest parsed page, whose result list holds the courses of every page merged so far; null
     * until a reply with "result" has been parsed.
     */
    private Course course;
    /**
     * Filter id sent with every course request.
     */
    private String filterId = "-1";

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            switch (msg.what) {
                case 200:
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        topicsRes = JsonParser.fromJson3((String) msg.obj, TopicsRes.class);
                        // The cover panel is made visible only when the topic parses and if_cover
                        // is 1; otherwise its visibility is left as it was.
                        if (null != topicsRes && topicsRes.getIf_cover() == 1) {
                            coverLayout.setVisibility(View.VISIBLE);
                            loadImage(coverImage, topicsRes.getPic_cover());
                            titleView.setText(topicsRes.getTitle());
                            speakerView.setText("讲师：" + topicsRes.getSpeaker());
                            speakerTitleView.setText("职称：" + topicsRes.getSpeaker_title());
                            classHourView.setText("课时：" + topicsRes.getClass_hour());
                            noteView.setText("介绍：" + topicsRes.getNote());
                        }
                    }
                    break;
                case 201:
                case 202:
                    // Kept so the identity check below can tell whether parseCourses replaced the
                    // course field.
                    Course shown = course;
                    // Code 202 merges into the courses already shown; 201 starts from an empty
                    // list.
                    parseCourses(result, msg.what == 202);
                    // Pages chain: each response that has a next page triggers the next request,
                    // and that request also refetches the topic. A page that left the courses as
                    // they were (no reply, or none parsed) ends the chain.
                    if (null != course && course != shown && course.isHasNext()) {
                        loadCourses(course.getNextPage() + "", 202);
                    }
                    break;
            }
        }

        private void parseCourses(String result, boolean nextPage) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Parsing the whole reply gives the paging fields such as hasNext and
                    // nextPage; its result list is then replaced by the list built below.
                    Course coursePage = JsonParser.fromJson3(result, Course.class);
                    // Without "result", the course field and the grid both stay as they are.
                    if (jsonObject.has("result")) {
                        List<CourseResultRes> resultResList = new ArrayList<>();
                        // A later page of the chain follows the courses of the pages before it.
                        if (nextPage && null != course) {
                            resultResList.addAll(course.getResultRes());
                        }
                        JSONArray resultArr = new JSONArray(jsonObject.getString("result"));
                        for (int i = 0; i < resultArr.length(); i++) {
                            CourseResultRes resultRes = JsonParser.fromJson3(resultArr.get(i).toString(), CourseResultRes.class);
                            // The kind is set from the nested object only when it exists and has
                            // "kindname"; otherwise the entry keeps what fromJson3 gave it.
                            JSONObject coursekindObject = resultArr.optJSONObject(i).optJSONObject("coursekind");
                            if (null != coursekindObject && coursekindObject.has("kindname")) {
                                Coursekind coursekind = JsonParser.fromJson3(coursekindObject.toString(), Coursekind.class);
                                resultRes.setCoursekind(coursekind);
                            }
                            resultResList.add(resultRes);
                        }
                        coursePage.setResultRes(resultResList);
                        course = coursePage;
                        // Each page gets a new adapter built from the courses so far, which
                        // replaces the previous adapter.
                        adapter = new CourseAdapter(getActivity(), course);
                        gridView.setNumColumns(3);
                        gridView.setAdapter(adapter);
                        // Resets the focus position to -1 until the selection listener reports a
                        // grid item.
                        adapter.setFocusPosition(-1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_two_page;
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            gradeId = getArguments().getString("gradeId");
            ztgroup = (Ztgroup) getArguments().getSerializable("ztgroup");
            authority = getArguments().getString("authority");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
        }
        coverLayout = view.findViewById(R.id.ll_fragment_course_datails_cover);
        coverImage = view.findViewById(R.id.iv_fragment_course_datails_cover);
        titleView = view.findViewById(R.id.tv_fragment_course_datails_cover_title);
        speakerView = view.findViewById(R.id.tv_fragment_course_datails_cover_speaker);
        speakerTitleView = view.findViewById(R.id.tv_fragment_course_datails_cover_speaker_title);
        classHourView = view.findViewById(R.id.tv_fragment_course_datails_cover_class_hour);
        noteView = view.findViewById(R.id.tv_fragment_course_datails_cover_note);

        gridView = view.findViewById(R.id.fragment_course_datails_gv_v2);
        // Moving focus up from the grid goes to the view whose id is this fragment's position plus
        // a fixed offset.
        gridView.setNextFocusUpId(position + 0x00000888);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.requestFocus();
                // position here is the grid index and shadows the field. It indexes the courses
                // of all pages shown.
                CourseResultRes courseRe = (CourseResultRes) course.getResultRes().get(position);
                Intent intent = new Intent(getActivity(), AuthPageActivity.class);
                // IS_FREE is true when getIsFree returns 0.
                boolean isFree = courseRe.getIsFree() == 0;
                intent.putExtra("videoid", courseRe.getSourceid());
                intent.putExtra("gradeid", gradeId);
                intent.putExtra("ztid", ztgroup.getZhztinfoid());
                intent.putExtra("IS_FREE", isFree);
                intent.putExtra("orderFrom", "topicsPage");
                // The page sent along carries the merged list of all pages loaded so far.
                intent.putExtra("course", course);
                getActivity().startActivity(intent);
            }
        });
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's focus position is updated only when a view comes with the
                // selection.
                if (null != view) {
                    adapter.setFocusPosition(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The first page is page "1", sent with code 201 so it replaces rather than merges.
        loadCourses("1", 201);
    }

    /**
     * Fetches the topic on a new thread and posts the reply as code 200; since loadCourses calls
     * it for every page, the cover is fetched and drawn again for each page.
     */
    public void loadTopics(String zhztinfoid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MenuApi.getTopics(zhztinfoid, apkType, channelType, authority);
                handler.obtainMessage(200, result).sendToTarget();
            }
        }).start();
    }

    /**
     * Starts two independent requests, topic and course page; their replies may arrive in either
     * order and the handler treats each on its own. The what code chooses between replacing (201)
     * and merging (202).
     */
    private void loadCourses(String page, int what) {
        // ztgroup comes from the arguments and must be non-null here.
        loadTopics(ztgroup.getZhztinfoid());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MenuApi.getCourseTopics(ztgroup.getZhztinfoid(), page, filterId, authority);
                handler.obtainMessage(what, result).sendToTarget();
            }
        }).start();
    }

    /**
     * Does nothing, so requests already started still deliver their replies.
     */
    @Override
    protected void onInvisible() {
    }
}
