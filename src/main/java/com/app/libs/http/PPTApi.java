/*
 * Builds each request the server API needs and hands it to ApiHttpClient, either as a GET or form
 * POST with RequestParams or as a JSON body via postJson. Each call uses a relative path, some
 * taken from ApiConfig constants, and the caller's response handler, which receives the reply
 * asynchronously. Shared helpers build the repeated field sets: attendParams for attendance
 * actions, addressParams for addresses and electricListParams for electricity lists. putFiles
 * attaches local files as file0, file1 and so on, and join flattens lists into comma-separated
 * text. ApiHttpClient must have its client set before any of these calls.
 */
package com.app.libs.http;

import android.content.Context;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.KZApplication;
import com.elneria.ppt.gardener.bean.ElectricTokenDto;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务端接口。应答统一为 {"status":1,"serviceResponse":...} 或 {"status":0,"error":{"code":..,"message":..}}；
 * 登录后每个请求都带 sid 请求头（见 ApiHttpClient.addHeadInfo），code 701 表示登录失效。
 * 分页 page 从 0 开始，时间为秒。
 */
public class PPTApi {

    /* ---------------- 登录、账户 ---------------- */

    public static void login(Context context, String userName, String password, String sn, String deviceToken,
                             AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        params.put("password", password);
        params.put("sn", sn);
        params.put("deviceToken", deviceToken);
        // Sent as an ordinary form POST with four text fields; nothing here stores the result,
        // which reaches only the handler.
        ApiHttpClient.post("/koala/v2/user/login", params, handler);
    }

    /**
     * {"oldPassword":"..","newPassword":".."}
     */
    public static void doModifyPassword(Context context, JSONObject params, AsyncHttpResponseHandler handler) {
        // params is serialized whole with toString and sent as the JSON body, so the caller
        // decides every field; a null params throws NullPointerException here.
        ApiHttpClient.postJson(context, "/koala/v2/user/modifyPassword", params.toString(), handler);
    }

    /**
     * 上传头像图片，返回图片地址
     */
    public static void uploadHeadImage(Context context, String sid, ArrayList<String> paths, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // sid is sent as a form field beside any header. putFiles skips paths whose files do not
        // exist, so the request can go out with no image at all.
        params.put("sid", sid);
        putFiles(params, paths);
        ApiHttpClient.post("/koala/v2/file/uploadHeadImage", params, handler);
    }

    /**
     * {"headImage":"图片地址"}
     */
    public static void updateHeadImage(Context context, JSONObject json, AsyncHttpResponseHandler handler) {
        // Same JSON-body pattern as doModifyPassword: the caller's object is the whole body.
        ApiHttpClient.postJson(context, "/koala/v2/user/updateHeadImage", json.toString(), handler);
    }

    public static void feedback(Context context, String content, String phone, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("phone", phone);
        ApiHttpClient.post("/koala/v2/feedback/add", params, handler);
    }

    public static void getAppVersion(Context context, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The platform is fixed to the text android, and no version from the device is sent.
        params.put("platform", "android");
        ApiHttpClient.get("/koala/v2/app/version", params, handler);
    }

    public static void getRongYunToken(AsyncHttpResponseHandler handler) {
        // Sends no query fields, so it relies only on what the shared client already carries, such
        // as headers.
        ApiHttpClient.get("/koala/v2/chat/token", new RequestParams(), handler);
    }

    public static void getChatContacts(AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("/koala/v2/chat/contacts", new RequestParams(), handler);
    }

    /* ---------------- 考勤 ---------------- */

    /**
     * date: yyyy-MM-dd
     */
    public static void getAttendList(AsyncHttpResponseHandler handler, String date) {
        RequestParams params = new RequestParams();
        params.put("date", date);
        // The path comes from ApiConfig.URL_PPT_KAOQIN, and the date text is passed through
        // without any check of its format.
        ApiHttpClient.get(ApiConfig.URL_PPT_KAOQIN, params, handler);
    }

    public static void getPeriodListV2(Context context, int reportOverviewId, int schoolId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("reportOverviewId", reportOverviewId);
        params.put("schoolId", schoolId);
        ApiHttpClient.get("/koala/v2/attendance/getSchoolPeriodClassList", params, handler);
    }

    public static void getAttendDetailsList(Context context, int reportOverviewId, int classId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("reportOverviewId", reportOverviewId);
        params.put("classId", classId);
        // Same two-field query shape as getPeriodListV2, but with classId and a path from
        // ApiConfig.URL_PPT_KAOQIN_DETAILS.
        ApiHttpClient.get(ApiConfig.URL_PPT_KAOQIN_DETAILS, params, handler);
    }

    public static void getAttendancePeriods(AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("/koala/v2/attendance/periodList", new RequestParams(), handler);
    }

    /**
     * 通知家长
     */
    public static void AttendNotify(Context context, int reportOverviewId, int classId, List<Long> ids,
                                    AsyncHttpResponseHandler handler) {
        // All four attendance actions post the same three fields from attendParams and differ only
        // in path; this one takes its path from ApiConfig.URL_PPT_NOTICE.
        ApiHttpClient.post(ApiConfig.URL_PPT_NOTICE, attendParams(reportOverviewId, classId, ids), handler);
    }

    /**
     * 移到已到
     */
    public static void moveToArraved(Context context, int reportOverviewId, int classId, List<Long> ids,
                                     AsyncHttpResponseHandler handler) {
        ApiHttpClient.post("/koala/v2/attendance/moveToArrived", attendParams(reportOverviewId, classId, ids), handler);
    }

    /**
     * 移到未到
     */
    public static void moveToNoArraved(Context context, int reportOverviewId, int classId, List<Long> ids,
                                       AsyncHttpResponseHandler handler) {
        ApiHttpClient.post("/koala/v2/attendance/moveToNonArrival", attendParams(reportOverviewId, classId, ids), handler);
    }

    /**
     * 确定到校
     */
    public static void confirmToArraved(Context context, int reportOverviewId, int classId, List<Long> ids,
                                        AsyncHttpResponseHandler handler) {
        ApiHttpClient.post("/koala/v2/attendance/confirmArrived", attendParams(reportOverviewId, classId, ids), handler);
    }

    private static RequestParams attendParams(int reportOverviewId, int classId, List<Long> ids) {
        RequestParams params = new RequestParams();
        params.put("reportOverviewId", reportOverviewId);
        params.put("classId", classId);
        // ids become one comma-separated field through join, so [1001, 1002] gives "1001,1002"; a
        // null or empty list sends an empty string rather than leaving the field out.
        params.put("ids", join(ids));
        return params;
    }

    /* ---------------- 通知、作业、推送 ---------------- */

    /**
     * listType 1: 我收到的，2: 我发布的
     */
    public static void getNotifyList(int noticeType, int listType, int pageIndex, int pageSize,
                                     AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("noticeType", noticeType);
        params.put("listType", listType);
        params.put("page", pageIndex);
        // Page and size go as page and pageSize, so the first page of 20 is requested as pageIndex
        // 0 with pageSize 20.
        params.put("pageSize", pageSize);
        ApiHttpClient.get("/koala/v2/notice/list", params, handler);
    }

    public static void getDetailNotify(long noticeId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // noticeId is a long; doMakeSure and getReadStatus send the same single field.
        params.put("noticeId", noticeId);
        ApiHttpClient.get("/koala/v2/notice/detail", params, handler);
    }

    /**
     * 确认已读
     */
    public static void doMakeSure(Context context, long noticeId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("noticeId", noticeId);
        // Same noticeId field as getDetailNotify, but sent as a form POST.
        ApiHttpClient.post("/koala/v2/notice/confirmRead", params, handler);
    }

    public static void getReadStatus(long noticeId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("noticeId", noticeId);
        ApiHttpClient.get("/koala/v2/notice/readStatus", params, handler);
    }

    public static void getTargetOrganizations(AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("/koala/v2/notice/targetOrganizations", new RequestParams(), handler);
    }

    public static void getTargetOrganizationsForVersion_2_1(AsyncHttpResponseHandler handler) {
        // Identical to getTargetOrganizations except for the v2_1 suffix on the path; neither
        // sends any fields.
        ApiHttpClient.get("/koala/v2/notice/targetOrganizations/v2_1", new RequestParams(), handler);
    }

    /**
     * 发布通知/作业，图片随表单一起上传；targetUsers 形如 "2:[12,13]"（老师）或 "4:[1001,1002]"（学生）
     */
    public static void saveNotifications(Context context, String sid, String title, String content, int noticeType,
                                         ArrayList<String> targetOrgs, ArrayList<String> imagePaths, String targetUsers,
                                         AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("noticeTitle", title);
        params.put("noticeContent", content);
        params.put("noticeType", noticeType);
        // targetOrgs is flattened with join, so ["3","5"] gives "3,5". targetUsers is sent exactly
        // as the caller built it, and image paths become file0, file1 and so on, all in the same
        // form.
        params.put("targetOrgs", join(targetOrgs));
        params.put("targetUsers", targetUsers);
        putFiles(params, imagePaths);
        ApiHttpClient.post("/koala/v2/notice/save", params, handler);
    }

    public static void getPushMessages(int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Uses the same paging fields as getNotifyList, but without the type filters.
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        ApiHttpClient.get("/koala/v2/push/messageList", params, handler);
    }

    /**
     * 新到的推送消息（取过即标记为已送达）
     */
    public static void getPushMessage(AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("/koala/v2/push/newMessages", new RequestParams(), handler);
    }

    /* ---------------- 文章、视频、广告 ---------------- */

    /**
     * articleType 1 校园资讯，2 校园安全，3 教育心得，4 头条
     */
    public static void getInfoList(int articleType, int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // articleType is passed through unchecked, so values outside the documented ones reach the
        // server as they are.
        params.put("articleType", articleType);
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        ApiHttpClient.get("/koala/v2/article/list", params, handler);
    }

    public static void getMyEduExp(Context context, int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        ApiHttpClient.get("/koala/v2/article/myEduExperiences", params, handler);
    }

    /**
     * 发布教育心得（待审核）
     */
    public static void addEduExperiences(Context context, String sid, String title, String content,
                                         String previewImage, String intro, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("title", title);
        params.put("content", content);
        // The optional fields are added only when non-empty, so an empty previewImage or intro is
        // left out of the form instead of being sent blank.
        if (previewImage != null && previewImage.length() > 0) {
            params.put("previewImage", previewImage);
        }
        if (intro != null && intro.length() > 0) {
            params.put("intro", intro);
        }
        ApiHttpClient.post("/koala/v2/article/addEduExperience", params, handler);
    }

    /**
     * 上传图片，返回图片地址数组
     */
    public static void uploadFile(Context context, String sid, ArrayList<String> paths, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        // Same upload as uploadHeadImage with a different path, so missing files are dropped in
        // the same way.
        putFiles(params, paths);
        ApiHttpClient.post("/koala/v2/file/upload", params, handler);
    }

    public static void getDefaultVideo(AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("/koala/v2/video/defaultList", new RequestParams(), handler);
    }

    public static void getClassRoomDefaultVideo(AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("/koala/v2/classroom/defaultVideos", new RequestParams(), handler);
    }

    /**
     * position 2: 视频前广告，3: 发现页轮播
     */
    public static void getAD(int position, long studentId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Both fields are always sent, so a caller with no student must still pass some value.
        params.put("position", position);
        params.put("studentId", studentId);
        ApiHttpClient.get("/koala/v2/adv/list", params, handler);
    }

    /* ---------------- 学生、班级、人脸 ---------------- */

    public static void getCityMessageV2(String sid, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // sid travels as a query field here, unlike the form field used by the uploads.
        params.put("sid", sid);
        ApiHttpClient.get("/koala/v2/org/cityTree", params, handler);
    }

    public static void getSudMes_by_class(Context context, int schoolId, int classId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("schoolId", schoolId);
        params.put("classId", classId);
        ApiHttpClient.get("/koala/v2/student/listByClass", params, handler);
    }

    public static void getSudentMessage(Context context, int studentId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("studentId", studentId);
        ApiHttpClient.get("/koala/v2/student/detail", params, handler);
    }

    /**
     * 新增（无 id）或修改（有 id）学生
     */
    public static void addNewStudentV2(Context context, JSONObject student, AsyncHttpResponseHandler handler) {
        // Whether this adds or updates depends only on the id inside the caller's JSON; this
        // method forwards it unchanged.
        ApiHttpClient.postJson(context, "/koala/v2/student/save", student.toString(), handler);
    }

    /**
     * body 为学生 id 数组
     */
    public static void delteSudent(Context context, JSONArray studentIds, AsyncHttpResponseHandler handler) {
        // The array itself is the body, for example [5,9], not an object wrapping it.
        ApiHttpClient.postJson(context, "/koala/v2/student/delete", studentIds.toString(), handler);
    }

    /**
     * 同校的其他班级
     */
    public static void getClassbyClassID(Context context, int classId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Only classId is sent; no school id is passed here.
        params.put("classId", classId);
        ApiHttpClient.get("/koala/v2/class/sameSchoolClasses", params, handler);
    }

    /**
     * 调班：{"classId":目标班级,"studentIds":[...]}
     */
    public static void changeSudent(Context context, int classId, JSONArray studentIds, AsyncHttpResponseHandler handler) {
        JSONObject json = new JSONObject();
        try {
            json.put("classId", classId);
            // studentIds is nested as a real JSON array, not joined into text as the form-based
            // attendance calls do. If a put fails, the error is printed and whatever was already
            // added is still posted.
            json.put("studentIds", studentIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(context, "/koala/v2/student/changeClass", json.toString(), handler);
    }

    /**
     * {"schoolId":n}
     */
    public static void getSchoollibrary(Context context, JSONObject json, AsyncHttpResponseHandler handler) {
        ApiHttpClient.postJson(context, "/koala/v2/face/libraryList", json.toString(), handler);
    }

    /**
     * 上传人脸照片，返回图片地址数组
     */
    public static void uploadFace(Context context, String sid, String path, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        ArrayList<String> paths = new ArrayList<String>();
        // The single path is wrapped in a list so that putFiles names it file0; a missing file
        // leaves only sid in the form.
        paths.add(path);
        putFiles(params, paths);
        ApiHttpClient.post("/koala/v2/file/uploadFace", params, handler);
    }

    public static void getStudentList(AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("/koala/v2/student/adminList", new RequestParams(), handler);
    }

    /**
     * 上传采集的照片，返回图片地址数组
     */
    public static void postPicUrl(Context context, ArrayList<String> paths, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Unlike the other uploads, no sid field is added; only the files are sent.
        putFiles(params, paths);
        ApiHttpClient.post("/koala/v2/file/uploadPic", params, handler);
    }

    /**
     * 更换头像，type 为 "student"
     */
    public static void updataStudentAatar(Context context, String type, long itemId, long schoolId, boolean addToFace,
                                          String picUrl, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("itemId", itemId);
        params.put("schoolId", schoolId);
        params.put("addToFace", addToFace);
        params.put("picUrl", picUrl);
        // addToFace and both ids go as form values, and the path comes from
        // ApiConfig.URL_PPT_UPDATA_AVATAR.
        ApiHttpClient.post(ApiConfig.URL_PPT_UPDATA_AVATAR, params, handler);
    }

    /* ---------------- 摄像头 ---------------- */

    public static void getHKCamera(AsyncHttpResponseHandler handler) {
        // This overload sends no fields, while the four-argument version below pages by node.
        ApiHttpClient.get("/koala/v2/camera/myList", new RequestParams(), handler);
    }

    public static void getHKCamera(int nodeId, int pageIndex, int pageSize, String nodeType, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("nodeId", nodeId);
        params.put("nodeType", nodeType);
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        ApiHttpClient.get("/koala/v2/camera/listByNode", params, handler);
    }

    public static void getHKTreeInfo(AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("/koala/v2/org/nodeTree", new RequestParams(), handler);
    }

    /* ---------------- 用电设备 ---------------- */

    public static void getElectricDeviceList(int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        // Both electricity lists share electricListParams, so each one needs the stored
        // electricity token.
        ApiHttpClient.get("/koala/v2/electric/deviceList", electricListParams(pageIndex, pageSize), handler);
    }

    public static void getElectricWarnDeviceList(int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("/koala/v2/electric/warnDeviceList", electricListParams(pageIndex, pageSize), handler);
    }

    /** A page of an electricity list, with the stored electricity token's user id and access token. */
    private static RequestParams electricListParams(int pageIndex, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        // Reads the token from application state at call time. If getElectricToken returns null,
        // the next line throws NullPointerException before any request is made.
        ElectricTokenDto token = KZApplication.context().getElectricToken();
        params.put("lnyUserId", token.getLnyUserId());
        params.put("accessToken", token.getAccessToken());
        return params;
    }

    /* ---------------- 积分、提现、商城 ---------------- */

    public static void getMyPoint(Context context, AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("/koala/v2/point/myPoint", new RequestParams(), handler);
    }

    public static void cashCreditTips(AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("/koala/v2/point/cashTips", new RequestParams(), handler);
    }

    /**
     * 提现，amount 以分计
     */
    public static void doExchange(Context context, int exchangeType, float amount, int channel, String account,
                                  String accountName, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("exchangeType", exchangeType);
        // amount is sent as String.valueOf of a float, so 1500f goes out as "1500.0".
        params.put("amount", String.valueOf(amount));
        params.put("channel", channel);
        params.put("account", account);
        params.put("accountName", accountName);
        ApiHttpClient.post("/koala/v2/point/exchange", params, handler);
    }

    public static void getPointChangeLogs(Context context, int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        // getPointChangeLogs and getAccountDetails send identical paging fields and differ only in
        // path.
        ApiHttpClient.get("/koala/v2/point/changeLogs", params, handler);
    }

    public static void getAccountDetails(int pageIndex, int pageSize, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        ApiHttpClient.get("/koala/v2/point/accountDetails", params, handler);
    }

    public static void getProductsList(AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("/koala/v2/store/productList", new RequestParams(), handler);
    }

    /* ---------------- 收货地址 ---------------- */

    public static void getAddressList(AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("/koala/v2/address/list", new RequestParams(), handler);
    }

    public static void addAddress(Context context, String phone, String name, String address, boolean isDefault,
                                  AsyncHttpResponseHandler handler) {
        ApiHttpClient.post("/koala/v2/address/add", addressParams(phone, name, address, isDefault), handler);
    }

    public static void updateAddress(Context context, long id, String phone, String name, String address, boolean isDefault,
                                     AsyncHttpResponseHandler handler) {
        // Reuses the add fields and adds id, so an update sends all four values again, not just
        // the changed ones.
        RequestParams params = addressParams(phone, name, address, isDefault);
        params.put("id", id);
        ApiHttpClient.post("/koala/v2/address/update", params, handler);
    }

    public static void deleteAddress(long id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        ApiHttpClient.post("/koala/v2/address/delete", params, handler);
    }

    /**
     * Shared by add and update, so both send the same four field names.
     */
    private static RequestParams addressParams(String phone, String name, String address, boolean isDefault) {
        RequestParams params = new RequestParams();
        params.put("receiveUserPhone", phone);
        params.put("receiveUserName", name);
        params.put("deliveryAddress", address);
        params.put("isDefault", isDefault);
        return params;
    }

    /* ---------------- 订购、注册审核 ---------------- */

    /**
     * 订购报表 {"page":n,"pageSize":10}
     */
    public static void orderForm(Context context, JSONObject json, AsyncHttpResponseHandler handler) {
        // Paging for this report travels inside the JSON body, not as query fields as in the GET
        // lists.
        ApiHttpClient.postJson(context, "/koala/v2/order/classReport", json.toString(), handler);
    }

    public static void getStudentMessageByclassid(int classId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("classId", classId);
        ApiHttpClient.get("/koala/v2/order/classStudents", params, handler);
    }

    /**
     * signStatus 0 待订购，1 订购中，2 订购失败，3 已订购，4 退订，5 退订中
     */
    public static void getOrderList(int signStatus, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("signStatus", signStatus);
        // signStatus is sent as given, with no check against the documented range of 0 to 5.
        ApiHttpClient.get("/koala/v2/order/signList", params, handler);
    }

    public static void addSign(Context context, String phone, String studentName, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // addSign sends only the phone and name, while editSign and addSignCode also send the sign
        // id under the key id.
        params.put("phoneNumber", phone);
        params.put("studentName", studentName);
        ApiHttpClient.post("/koala/v2/order/addSign", params, handler);
    }

    public static void editSign(Context context, String phone, String signId, String studentName,
                                AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("phoneNumber", phone);
        // signId is a string here and goes under the key id, as in addSignCode.
        params.put("id", signId);
        params.put("studentName", studentName);
        ApiHttpClient.post("/koala/v2/order/editSign", params, handler);
    }

    public static void addSignCode(Context context, String phone, String signId, String code,
                                   AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("phoneNumber", phone);
        params.put("id", signId);
        params.put("code", code);
        ApiHttpClient.post("/koala/v2/order/submitCode", params, handler);
    }

    /**
     * {"auditStatus":-1|0|1|2,"page":n,"pageSize":10}
     */
    public static void getRegistration(Context context, JSONObject json, AsyncHttpResponseHandler handler) {
        // The caller's object is the whole body, so auditStatus and paging must already be in it.
        ApiHttpClient.postJson(context, "/koala/v2/register/list", json.toString(), handler);
    }

    /**
     * 审核 {"auditStatus":1|2,"studentId":n}
     */
    public static void passorBack(Context context, JSONObject json, AsyncHttpResponseHandler handler) {
        ApiHttpClient.postJson(context, "/koala/v2/register/audit", json.toString(), handler);
    }

    /* ---------------- 工具 ---------------- */

    /**
     * RequestParams 只能一个 key 放一个文件，所以逐个编号：file0, file1 ...
     */
    private static void putFiles(RequestParams params, List<String> paths) {
        // A null list adds nothing, and the request goes out as a plain form.
        if (paths == null) {
            return;
        }
        for (int i = 0; i < paths.size(); i++) {
            try {
                // The index comes from the list position, so a skipped file leaves a gap: for
                // ["a.jpg","b.jpg"] with a.jpg absent, only file1 is sent.
                params.put("file" + i, new File(paths.get(i)));
            } catch (FileNotFoundException e) {
                // The failure is only logged, and the caller's request still goes out without this
                // file.
                ApiConfig.log("weixx", "文件不存在:" + paths.get(i));
            }
        }
    }

    /**
     * 列表以逗号连接（RequestParams 会丢掉非字符串的列表元素）
     */
    private static String join(List<?> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            // Each element is appended in its text form with commas between, so [12, 13] gives
            // "12,13"; a null element is written as null.
            for (Object o : list) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(o);
            }
        }
        return sb.toString();
    }
}
