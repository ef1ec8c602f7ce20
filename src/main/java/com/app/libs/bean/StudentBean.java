/*
 * Mirrors a JSON response with a numeric status, a nested serviceResponse holding one student's
 * details, and an error value. Only fields, getters and setters are here; no parsing happens in
 * this class. The status, serviceResponse and error layout is the same one BaseActivity.isGoOn
 * reads, where status 1 means success.
 */
package com.app.libs.bean;

public class StudentBean {

    /**
     * status : 1
     * serviceResponse : {"studentNo":null,"gender":1,"oprCode":null,"nickName":null,"ordered":false,"faceImage":null,"id":null}
     * error : null
     */

    private int status;
    /**
     * Stays null until setServiceResponse is called, so getServiceResponse can return null.
     */
    private ServiceResponseBean serviceResponse;
    /**
     * Typed Object, so it can hold any value, such as null as in the sample above or a nested
     * object; callers must check its type before casting.
     */
    private Object error;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ServiceResponseBean getServiceResponse() {
        return serviceResponse;
    }

    public void setServiceResponse(ServiceResponseBean serviceResponse) {
        this.serviceResponse = serviceResponse;
    }

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    /**
     * Static, so it can be built without an outer StudentBean instance.
     */
    public static class ServiceResponseBean {
        /**
         * studentNo : null
         * gender : 1
         * oprCode : null
         * nickName : null
         * ordered : false
         * faceImage : null
         * id : null
         */

        private Object studentNo;
        /**
         * A primitive int, so an absent value reads as 0 rather than null; the sample carries 1.
         */
        private int gender;
        private Object oprCode;
        /**
         * phoneNumber and studentName are typed String, unlike the Object fields around them, and
         * do not appear in the sample above.
         */
        private String phoneNumber;
        private Object nickName;
        private String studentName;
        private boolean ordered;
        private Object faceImage;
        private Object id;

        public Object getStudentNo() {
            return studentNo;
        }

        public void setStudentNo(Object studentNo) {
            this.studentNo = studentNo;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public Object getOprCode() {
            return oprCode;
        }

        public void setOprCode(Object oprCode) {
            this.oprCode = oprCode;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public Object getNickName() {
            return nickName;
        }

        public void setNickName(Object nickName) {
            this.nickName = nickName;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public boolean isOrdered() {
            return ordered;
        }

        public void setOrdered(boolean ordered) {
            this.ordered = ordered;
        }

        public Object getFaceImage() {
            return faceImage;
        }

        public void setFaceImage(Object faceImage) {
            this.faceImage = faceImage;
        }

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }
    }
}
