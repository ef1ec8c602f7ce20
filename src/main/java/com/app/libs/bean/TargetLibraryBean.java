package com.app.libs.bean;

import java.util.List;

/**
 * Reply listing a school's face libraries. Read with Gson; the check flag is the picker's own.
 */
public class TargetLibraryBean {

    private List<ServiceResponseBean> serviceResponse;

    public List<ServiceResponseBean> getServiceResponse() {
        return serviceResponse;
    }

    public static class ServiceResponseBean {
        /**
         * A string key, the same type as FaceLibraryListBean.libraryId.
         */
        private String libraryId;
        private String libraryName;
        /**
         * Not part of the reply; false after parsing, so nothing starts chosen.
         */
        private boolean check;

        public String getLibraryId() {
            return libraryId;
        }

        public String getLibraryName() {
            return libraryName;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
