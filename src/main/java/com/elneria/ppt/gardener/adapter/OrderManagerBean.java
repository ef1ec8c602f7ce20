package com.elneria.ppt.gardener.adapter;

import java.util.List;

/**
 * Reply listing subscription sign-ups (Gson): who, which phone, and the sign status
 * (0 to order, 1 ordering, 2 failed, 3 ordered, 4 unsubscribed, 5 unsubscribing).
 */
public class OrderManagerBean {
    /**
     * Gson fills the fields by name, so each field must match its reply key. This list is null if
     * the reply lacks serviceResponse.
     */
    private List<ServiceResponseBean> serviceResponse;

    public List<ServiceResponseBean> getServiceResponse() {
        return serviceResponse;
    }

    public static class ServiceResponseBean {
        private long id;
        private String studentName;
        private String phoneNumber;
        /**
         * See the class comment for the meaning of each status code.
         */
        private int signStatus;

        public long getId() {
            return id;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public int getSignStatus() {
            return signStatus;
        }
    }
}
