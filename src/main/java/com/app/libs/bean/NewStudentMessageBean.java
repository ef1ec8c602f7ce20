/*
 * Wraps a service reply as a status code, an error value and a list of student entries. All of it
 * is Serializable, so the whole object can be written through Java serialization. Each entry
 * carries class, grade, card and portrait details plus a public selection flag. Entries compare
 * equal by id alone, so collections treat two entries with the same id as one entry. No parsing
 * happens here; fields are filled through setters.
 */
package com.app.libs.bean;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class NewStudentMessageBean implements Serializable {

    private int status;
    /**
     * Typed Object, so the runtime type is whatever was stored, and callers must check it before
     * casting.
     */
    private Object error;
    /**
     * Null until set. The getter returns this same list, so changes a caller makes to it show up
     * here.
     */
    private List<ServiceResponseBean> serviceResponse;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public List<ServiceResponseBean> getServiceResponse() {
        return serviceResponse;
    }

    public void setServiceResponse(List<ServiceResponseBean> serviceResponse) {
        this.serviceResponse = serviceResponse;
    }

    /**
     * Serializable as well, since entries travel inside the outer list. Any value placed in an
     * Object-typed field must also be Serializable at runtime, or writing the object throws
     * NotSerializableException.
     */
    public static class ServiceResponseBean implements Serializable {
        /**
         * Selection state kept on the entry itself. It is not part of equals or hashCode, so
         * toggling it never moves the entry within a hash set.
         */
        public boolean isCheck;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        private int id;
        private int category;
        /**
         * Fields typed Object, including several date and time fields, hold whatever value was
         * stored, with no type checks.
         */
        private Object callCategory;
        private String className;
        private Object classStudentIndex;
        private Object faceLibraryList;
        private String studentName;
        private int gender;
        private String portraitUrl;
        private Object portraitName;
        private String remark;
        private Object expireTime;
        private Object effectDate;
        private Object expireDate;
        private Object callExpireDate;
        private Object callExpireTime;
        private int classId;
        private String cardNumber;
        private Object studentNo;
        private int gradeId;
        private String gradeName;
        private Object parentUserList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public Object getEffectDate() {
            return effectDate;
        }

        public void setEffectDate(Object effectDate) {
            this.effectDate = effectDate;
        }

        public Object getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(Object expireDate) {
            this.expireDate = expireDate;
        }

        public Object getCallExpireDate() {
            return callExpireDate;
        }

        public void setCallExpireDate(Object callExpireDate) {
            this.callExpireDate = callExpireDate;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public Object getParentUserList() {
            return parentUserList;
        }

        public void setParentUserList(Object parentUserList) {
            this.parentUserList = parentUserList;
        }

        public Object getCallExpireTime() {
            return callExpireTime;
        }

        public void setCallExpireTime(Object callExpireTime) {
            this.callExpireTime = callExpireTime;
        }

        public Object getClassStudentIndex() {
            return classStudentIndex;
        }

        public void setClassStudentIndex(Object classStudentIndex) {
            this.classStudentIndex = classStudentIndex;
        }

        public Object getFaceLibraryList() {
            return faceLibraryList;
        }

        public void setFaceLibraryList(Object faceLibraryList) {
            this.faceLibraryList = faceLibraryList;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public Object getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(Object expireTime) {
            this.expireTime = expireTime;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public Object getCallCategory() {
            return callCategory;
        }

        public void setCallCategory(Object callCategory) {
            this.callCategory = callCategory;
        }

        public Object getStudentNo() {
            return studentNo;
        }

        public void setStudentNo(Object studentNo) {
            this.studentNo = studentNo;
        }

        public Object getPortraitName() {
            return portraitName;
        }

        public void setPortraitName(Object portraitName) {
            this.portraitName = portraitName;
        }

        public int getGradeId() {
            return gradeId;
        }

        public void setGradeId(int gradeId) {
            this.gradeId = gradeId;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        @Override
        public boolean equals(Object o) {
            // Identity is checked first. A null or any other class, including a subclass, is then
            // unequal because getClass is compared exactly.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ServiceResponseBean that = (ServiceResponseBean) o;
            // Equal exactly when the ids match. For example, two entries with id 7, one checked
            // and one not, are equal, so contains or remove on a list of entries matches either
            // one.
            return  this.id != that.id ? false:true;
        }

        /**
         * java.util.Objects exists only from API 19, hence the annotation. The hash depends on id
         * alone so that it agrees with equals; e.g. id 7 hashes to 31 + 7 = 38, as Arrays.hashCode
         * gives for a one-element array.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public int hashCode() {
            return Objects.hash(id);
        }
    }
}
