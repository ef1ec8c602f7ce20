/*
 * Mirrors the single-student reply as a wrapper around serviceResponse. Its fields are the
 * student's identity, class and portrait, plus typed lists of parent phone numbers and face
 * library ids. There are no setters, so values arrive only when the JSON reader fills the fields
 * through reflection.
 */
package com.app.libs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one student's details, its parents and face libraries. Read with Gson.
 * (NewStudentMessageBean is the list form, with the two lists untyped.)
 */
public class NewStudentMessage {

    private ServiceResponseBean serviceResponse;

    public ServiceResponseBean getServiceResponse() {
        return serviceResponse;
    }

    /**
     * The class is Serializable so the whole student can be written with Java serialization. That
     * works only because both nested list element types are Serializable too.
     */
    public static class ServiceResponseBean implements Serializable {
        private int id;
        private String studentName;
        /**
         * Gender is stored as an int code, and this class gives no meaning to its values.
         */
        private int gender;
        private String studentNo;
        private String cardNumber;
        private int classId;
        private String className;
        private String portraitUrl;
        /**
         * Gson leaves a field at its default when the reply omits its key, so either list may be
         * null.
         */
        private List<ParentUserListBean> parentUserList;
        private List<FaceLibraryListBean> faceLibraryList;

        public int getId() {
            return id;
        }

        public String getStudentName() {
            return studentName;
        }

        public int getGender() {
            return gender;
        }

        public String getStudentNo() {
            return studentNo;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public int getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public List<ParentUserListBean> getParentUserList() {
            return parentUserList;
        }

        public List<FaceLibraryListBean> getFaceLibraryList() {
            return faceLibraryList;
        }

        /**
         * Only each parent's phone number is kept; any other keys in the reply are ignored.
         */
        public static class ParentUserListBean implements Serializable {
            private String phoneNumber;

            public String getPhoneNumber() {
                return phoneNumber;
            }
        }

        public static class FaceLibraryListBean implements Serializable {
            private String libraryId;

            public String getLibraryId() {
                return libraryId;
            }
        }
    }
}
