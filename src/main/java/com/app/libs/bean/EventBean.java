/*
 * Holds a student-bean list and two ints in public fields; the constructor keeps the caller's list
 * reference, not a copy.
 */
package com.app.libs.bean;

import java.util.List;

public class EventBean {
    public List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean.StudentsBean> list;

    public int Type;

    public int Toatl;

    public EventBean(List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean.StudentsBean> list, int type, int total) {
        this.list = list;
        this.Type = type;
        this.Toatl = total;
    }
}
