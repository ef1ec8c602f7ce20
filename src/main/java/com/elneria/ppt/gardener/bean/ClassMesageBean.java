/*
 * Pairs an int type tag with one leaf node of the nested city message response; both fields are
 * public and set by the constructor.
 */
package com.elneria.ppt.gardener.bean;

import com.app.libs.bean.CityMessageBean;

public class ClassMesageBean {
    public int type;
    public CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean message;

    public ClassMesageBean(int type, CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean message) {
        this.type = type;
        this.message = message;
    }
}
