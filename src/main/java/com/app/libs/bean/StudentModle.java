package com.app.libs.bean;

import java.util.List;

/**
 * The school's students as the face-photo list gets them (fastjson binds through the setters).
 */
public class StudentModle {

    private long schoolId;
    /**
     * Null when the reply has no list. fastjson fills it through the setter, so the setter's name
     * fixes the key.
     */
    private List<StudentInfoModle> adminStudentDtoList;

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public List<StudentInfoModle> getAdminStudentDtoList() {
        return adminStudentDtoList;
    }

    public void setAdminStudentDtoList(List<StudentInfoModle> adminStudentDtoList) {
        this.adminStudentDtoList = adminStudentDtoList;
    }
}
