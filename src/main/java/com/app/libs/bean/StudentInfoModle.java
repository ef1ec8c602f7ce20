/*
 * Carries one student's record: identifiers, class and grade, card and call states, dates,
 * portrait and remark. It implements Serializable so a whole instance can travel in an Intent
 * extra or Bundle, and every member other than the fields is a plain getter or setter.
 */
package com.app.libs.bean;

import java.io.Serializable;

/**
 * Because no serialVersionUID is declared, Java derives one from the class shape, so adding,
 * removing or retyping a field makes copies serialized before the change fail to read back.
 */
public class StudentInfoModle implements Serializable {
    /**
     * id and schoolId are long while classId and gradeId are int; keep each type when passing them
     * on, since a long id above 2147483647 does not fit an int.
     */
    private long id;
    private String className;
    /**
     * effectDate, expireDate, expireTime, callExpireTime and callExpireDate are all kept as raw
     * Strings; nothing here parses or compares them, so any format check falls to the caller.
     */
    private String effectDate;
    private String expireDate;
    /**
     * classStudentIndex is a String, so ordering by it is textual: "10" sorts before "9".
     */
    private String classStudentIndex;
    private String callExpireTime;
    /**
     * category is an int and separate from callCategory; the codes listed beside callCategory do
     * not apply to it.
     */
    private int category;
    private int gradeId;
    private String studentNo;
    private String portraitUrl;
    private String portraitName;
    /**
     * Although the codes beside it are numbers, the field is a String, so compare text with
     * equals, e.g. "2".equals(getCallCategory()), not ints.
     */
    private String callCategory;//0:已停用 1:正常使用 2:挂失、3:损坏 4:过期停用
    private String callExpireDate;
    private String studentName;
    private String gradeName;
    /**
     * A primitive int, so a record whose gender was never set reads as 0, the first code listed.
     */
    private int gender;//性别 (0:未知 1:男 2:女)
    private String remark;
    private String expireTime;
    private int classId;
    /**
     * cardNumber is text, so any leading zeros it holds are kept.
     */
    private String cardNumber;

    /**
     * Declared apart from the other fields with its accessors at the end; it is serialized like
     * the rest.
     */
    private long schoolId;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setEffectDate(String effectDate) {
        this.effectDate = effectDate;
    }

    public String getEffectDate() {
        return effectDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setClassStudentIndex(String classStudentIndex) {
        this.classStudentIndex = classStudentIndex;
    }

    public String getClassStudentIndex() {
        return classStudentIndex;
    }

    public void setCallExpireTime(String callExpireTime) {
        this.callExpireTime = callExpireTime;
    }

    public String getCallExpireTime() {
        return callExpireTime;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitName(String portraitName) {
        this.portraitName = portraitName;
    }

    public String getPortraitName() {
        return portraitName;
    }

    public void setCallCategory(String callCategory) {
        this.callCategory = callCategory;
    }

    public String getCallCategory() {
        return callCategory;
    }

    public void setCallExpireDate(String callExpireDate) {
        this.callExpireDate = callExpireDate;
    }

    public String getCallExpireDate() {
        return callExpireDate;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getClassId() {
        return classId;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }
}
