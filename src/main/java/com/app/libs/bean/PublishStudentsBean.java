/*
 * Maps the recipient reply into two parallel trees: classes, each with a list of students, and
 * teacher groups, each with a list of teachers. Besides the reply fields, each group carries check
 * and selectAll and each person carries click; all three are false after reading, and the choosing
 * screens set them and read them back. No method here keeps the flags consistent with each other,
 * so a caller that changes selectAll must update each person's click itself.
 */
package com.app.libs.bean;

import java.util.List;

/**
 * Reply of the v2.1 recipient lookup, read with Gson: the classes with their students and the
 * teacher groups with their teachers. The check, selectAll and click flags are kept by the
 * choosing screens only (expanded group, whole group chosen, one person chosen).
 */
public class PublishStudentsBean {

    private ServiceResponseBean serviceResponse;

    public ServiceResponseBean getServiceResponse() {
        return serviceResponse;
    }

    public static class ServiceResponseBean {
        private List<TargetOrgOptionListBean> targetOrgOptionList;
        private List<TargetTeacherOrgOptionListBean> targetTeacherOrgOptionList;

        public List<TargetOrgOptionListBean> getTargetOrgOptionList() {
            return targetOrgOptionList;
        }

        public List<TargetTeacherOrgOptionListBean> getTargetTeacherOrgOptionList() {
            return targetTeacherOrgOptionList;
        }

        /** One class and its students. */
        public static class TargetOrgOptionListBean {
            private String orgDisplayName;
            /**
             * This count comes from the reply separately from students.size(), and the two are not
             * compared here.
             */
            private int studentSize;
            /**
             * The list is null when the reply omits it, so check before iterating.
             */
            private List<StudentsBean> students;
            /**
             * check and selectAll are independent booleans; for example, a group can be collapsed
             * (check false) while being fully chosen (selectAll true).
             */
            private boolean check;
            private boolean selectAll;

            public String getOrgDisplayName() {
                return orgDisplayName;
            }

            public int getStudentSize() {
                return studentSize;
            }

            public List<StudentsBean> getStudents() {
                return students;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public boolean isSelectAll() {
                return selectAll;
            }

            /**
             * Sets only the group's flag and leaves every student's click flag unchanged.
             */
            public void setSelectAll(boolean selectAll) {
                this.selectAll = selectAll;
            }

            public static class StudentsBean {
                private long id;
                private String studentName;
                /**
                 * Each student's own choice flag is false after reading. Because it lives on the
                 * bean rather than on a row view, it survives row recycling.
                 */
                private boolean click;

                public long getId() {
                    return id;
                }

                public String getStudentName() {
                    return studentName;
                }

                public boolean isClick() {
                    return click;
                }

                public void setClick(boolean click) {
                    this.click = click;
                }
            }
        }

        /** One group of teachers (a school). */
        public static class TargetTeacherOrgOptionListBean {
            private String orgDisplayName;
            private List<TeachersBean> teachers;
            private boolean check;
            private boolean selectAll;

            public String getOrgDisplayName() {
                return orgDisplayName;
            }

            public List<TeachersBean> getTeachers() {
                return teachers;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public boolean isSelectAll() {
                return selectAll;
            }

            /**
             * Sets only the group's flag and leaves every teacher's click flag unchanged.
             */
            public void setSelectAll(boolean selectAll) {
                this.selectAll = selectAll;
            }

            public static class TeachersBean {
                private long teacherId;
                private String teacherName;
                /**
                 * Each teacher's own choice flag works like the student flag: it is false after
                 * reading and is kept on the bean.
                 */
                private boolean click;

                public long getTeacherId() {
                    return teacherId;
                }

                public String getTeacherName() {
                    return teacherName;
                }

                public boolean isClick() {
                    return click;
                }

                public void setClick(boolean click) {
                    this.click = click;
                }
            }
        }
    }
}
