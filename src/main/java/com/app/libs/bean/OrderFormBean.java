/*
 * Maps the subscription report reply: a status, an error object, and a page whose content lists
 * classes with their ordered and total student counts. Only isClick has a setter, because the
 * screen toggles it while everything else comes from the reply.
 */
package com.app.libs.bean;

import java.util.List;

/**
 * Reply of the subscription report (Gson): one page of classes with their ordered and total
 * students.
 */
public class OrderFormBean {
    private int status;
    private ServiceResponseBean serviceResponse;
    /**
     * Reuses ErrorModle for the error object, which is null when the reply has none.
     */
    private ErrorModle error;

    public int getStatus() {
        return status;
    }

    public ServiceResponseBean getServiceResponse() {
        return serviceResponse;
    }

    public ErrorModle getError() {
        return error;
    }

    public static class ServiceResponseBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private int classId;
            private String className;
            private int orderedCount;
            /**
             * orderedCount and studentCount are separate values; for example, 18 ordered out of 30
             * means 12 not ordered, but nothing here computes that or checks that orderedCount
             * stays at or below studentCount.
             */
            private int studentCount;
            /** Whether the row is expanded on screen; not part of the reply. */
            private boolean isClick;

            public int getClassId() {
                return classId;
            }

            public String getClassName() {
                return className;
            }

            public int getOrderedCount() {
                return orderedCount;
            }

            public int getStudentCount() {
                return studentCount;
            }

            public boolean isClick() {
                return isClick;
            }

            public void setClick(boolean click) {
                isClick = click;
            }
        }
    }
}
