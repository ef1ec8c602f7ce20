/*
 * Groups a list of teacher entries with a type code and a total count in public fields set once by
 * the constructor.
 */
package com.app.libs.bean;

import java.util.List;

public class TeacherListBean {
    public int Type;
    public int Toatl;
    public List<PublishStudentsBean.ServiceResponseBean.TargetTeacherOrgOptionListBean.TeachersBean> list;

    /**
     * Arguments come as list, type, total; the list is stored as passed, so later changes to it
     * show through this object.
     */
    public TeacherListBean(List<PublishStudentsBean.ServiceResponseBean.TargetTeacherOrgOptionListBean.TeachersBean> list, int type, int mToatl) {
        this.list = list;
        Type = type;
        Toatl = mToatl;
    }
}
