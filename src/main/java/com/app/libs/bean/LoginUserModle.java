/*
 * Holds the session returned at login: a session id, nested user and account objects, totals, and
 * a set of security-system credentials. The JSON constructor reads the top level and hands the
 * "user" and "zhiNuoAccountDto" sub-objects to their own constructors. It copies credentials only
 * when a "securitySysInfo" object is present. userName, userPassword, resourceServer and
 * resourcePort are not read from JSON and come only from setters. isManager and getSid guard
 * against missing data, so callers get false or an empty string instead of null.
 */
package com.app.libs.bean;

import com.elneria.ppt.gardener.bean.ElectricTokenDto;
import com.renrelia.ZhiNuoAccountDto;

import org.json.JSONObject;

public class LoginUserModle extends BaseModle {

    private String sid;
    private String znName;
    private String znPassword;
    private UserModle userModle;
    private int resourcePort;
    private String resourceServer;
    private String userName;
    private String userPassword;
    private ZhiNuoAccountDto zhiNuoAccountDto;
    private String orderedTotal;//已预约学生总数
    private String studentTotal;//学生总数
    private ElectricTokenDto electricTokenDto;
    private String account;
    private String ssSecretKey;
    private String pw;

    public String getOrderedTotal() {
        return orderedTotal;
    }

    public void setOrderedTotal(String orderedTotal) {
        this.orderedTotal = orderedTotal;
    }

    public String getStudentTotal() {
        return studentTotal;
    }

    public void setStudentTotal(String studentTotal) {
        this.studentTotal = studentTotal;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSsSecretKey() {
        return ssSecretKey;
    }

    public void setSsSecretKey(String ssSecretKey) {
        this.ssSecretKey = ssSecretKey;
    }

    /**
     * Reports false when no user object is attached, e.g. after the no-argument constructor;
     * otherwise it defers to the user's own isManager.
     */
    public boolean isManager() {
        if(this.userModle == null) {
            return false;
        }
        return userModle.isManager();
    }

    public LoginUserModle(JSONObject jsonObject) {
        // A null input leaves every field unset, including userModle and electricTokenDto.
        // isManager then returns false and getSid returns an empty string.
        if (jsonObject == null) {
            return;
        }
        setSid(jsonObject.optString("sid"));
        setZnName(jsonObject.optString("znName"));
        setZnPassword(jsonObject.optString("znPassword"));
        // optJSONObject gives null for a missing or non-object value, and that null is passed to
        // the UserModle constructor as is. The same holds for the account object on the next line.
        setUserModle(new UserModle(jsonObject.optJSONObject("user")));
        setZhiNuoAccountDto(new ZhiNuoAccountDto(jsonObject.optJSONObject("zhiNuoAccountDto")));
        setOrderedTotal(jsonObject.optString("orderedTotal"));
        setStudentTotal(jsonObject.optString("studentTotal"));
        JSONObject securitySysInfo = jsonObject.optJSONObject("securitySysInfo");
        // When this block is absent, account, ssSecretKey and pw stay null rather than becoming
        // empty strings.
        if(securitySysInfo != null) {
            setAccount(securitySysInfo.optString("account"));
            setSsSecretKey(securitySysInfo.optString("ssSecretKey"));
            setPw(securitySysInfo.optString("pw"));
        }

        // A default token object is made first so the field is non-null even without security
        // data. It is replaced by one built from securitySysInfo when that block exists.
        ElectricTokenDto electricTokenDto = new ElectricTokenDto();

        if (securitySysInfo != null){
            electricTokenDto = new ElectricTokenDto(securitySysInfo);
        }
        setElectricTokenDto(electricTokenDto);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getResourceServer() {
        return resourceServer;
    }

    public void setResourceServer(String resourceServer) {
        this.resourceServer = resourceServer;
    }

    public LoginUserModle() {
    }

    public String getSid() {
        // Replaces null with an empty string and stores it, so callers can concatenate or compare
        // without a null check. An empty string from optString passes through unchanged.
        if (sid == null) {
            sid = "";
        }
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getResourcePort() {
        return resourcePort;
    }

    public void setResourcePort(int resourcePort) {
        this.resourcePort = resourcePort;
    }

    public UserModle getUserModle() {
        return userModle;
    }

    public void setUserModle(UserModle userModle) {
        this.userModle = userModle;
    }

    public String getZnName() {
        return znName;
    }

    public void setZnName(String znName) {
        this.znName = znName;
    }

    public String getZnPassword() {
        return znPassword;
    }

    public void setZnPassword(String znPassword) {
        this.znPassword = znPassword;
    }

    public ZhiNuoAccountDto getZhiNuoAccountDto() {
        return zhiNuoAccountDto;
    }

    public void setZhiNuoAccountDto(ZhiNuoAccountDto zhiNuoAccountDto) {
        this.zhiNuoAccountDto = zhiNuoAccountDto;
    }

    public ElectricTokenDto getElectricTokenDto() {
        return electricTokenDto;
    }

    public void setElectricTokenDto(ElectricTokenDto electricTokenDto) {
        this.electricTokenDto = electricTokenDto;
    }
}
