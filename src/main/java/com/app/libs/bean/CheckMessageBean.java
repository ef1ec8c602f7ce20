/*
 * Holds the attendance rules as a list of periods, each with a name, a location and a start and
 * end time split into hour and minute fields. The class only stores values through plain getters
 * and setters and parses nothing itself.
 */
package com.app.libs.bean;

import java.util.List;

/**
 * 考勤信息：学校的考勤规则（时段名称、地点、起止时间）
 */
public class CheckMessageBean {

    /**
     * The list is null until it is set, so check for null before iterating.
     */
    private List<ServiceResponseBean> serviceResponse;

    public List<ServiceResponseBean> getServiceResponse() {
        return serviceResponse;
    }

    public void setServiceResponse(List<ServiceResponseBean> serviceResponse) {
        this.serviceResponse = serviceResponse;
    }

    /**
     * One period, with hours and minutes kept as separate ints; for example, 7:30 to 8:05 is
     * startHour 7, startMinutes 30, endHour 8, endMinutes 5.
     */
    public static class ServiceResponseBean {
        private String name;
        private String location;
        /**
         * The setters accept any int, so code that formats or compares these times cannot assume
         * 0–23 for hours or 0–59 for minutes.
         */
        private int startHour;
        private int startMinutes;
        private int endHour;
        private int endMinutes;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getStartHour() {
            return startHour;
        }

        public void setStartHour(int startHour) {
            this.startHour = startHour;
        }

        public int getStartMinutes() {
            return startMinutes;
        }

        public void setStartMinutes(int startMinutes) {
            this.startMinutes = startMinutes;
        }

        public int getEndHour() {
            return endHour;
        }

        public void setEndHour(int endHour) {
            this.endHour = endHour;
        }

        public int getEndMinutes() {
            return endMinutes;
        }

        public void setEndMinutes(int endMinutes) {
            this.endMinutes = endMinutes;
        }
    }
}
