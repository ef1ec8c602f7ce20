package com.app.libs.bean;

import java.util.List;

/**
 * Reply listing the classes a student can be moved to. Read with Gson.
 */
public class ClassBean {

    private List<ServiceResponseBean> serviceResponse;

    public List<ServiceResponseBean> getServiceResponse() {
        return serviceResponse;
    }

    /**
     * One class the student can move to. Gson sets the fields by name, so they must keep matching
     * the reply's keys.
     */
    public static class ServiceResponseBean {
        private int classId;
        private String className;

        public int getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }
    }
}
