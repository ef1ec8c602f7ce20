/*
 * Maps the registration list reply: a status code and a page whose content holds one entry per
 * registration. Each entry carries the student, the parent's nickname and phone, the creation time
 * and the audit state. Nothing here has a setter, so every value comes from Gson filling the
 * fields.
 */
package com.app.libs.bean;

import java.util.List;

/**
 * Reply of the registration list (Gson): one page of parent registrations waiting for, or past,
 * the audit.
 */
public class RegisterBean {
    private int status;
    private ServiceResponseBean serviceResponse;

    public int getStatus() {
        return status;
    }

    public ServiceResponseBean getServiceResponse() {
        return serviceResponse;
    }

    public static class ServiceResponseBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private long studentId;
            private String studentName;
            private String nickName;
            private String phoneNumber;
            /**
             * The value is in seconds, so multiply it by 1000 before passing it to anything that
             * expects milliseconds; for example, 60 becomes 60000.
             */
            private long createDate;
            /**
             * Nothing here rejects a value outside 0, 1 and 2, so callers that map the value to
             * text need a fallback.
             */
            private int auditStatus;

            public long getStudentId() {
                return studentId;
            }

            public String getStudentName() {
                return studentName;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            /** Seconds since the epoch. */
            public long getCreateDate() {
                return createDate;
            }

            /** 0 pending, 1 approved, 2 rejected. */
            public int getAuditStatus() {
                return auditStatus;
            }
        }
    }
}
