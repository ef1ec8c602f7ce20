/*
 * Student id with a mutable checked flag, where equality and hashing use only the id.
 */
package com.elneria.ppt.gardener.bean;

public class StudentsMessageBean {
    public int id;
    public boolean isCheck;

    public StudentsMessageBean( int id, boolean isCheck) {
        this.id = id;
        this.isCheck = isCheck;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StudentsMessageBean that = (StudentsMessageBean) o;

        // isCheck is ignored here, so checked and unchecked beans with the same id are equal: a
        // set holds one entry per id, and remove finds a bean whatever its flag.
        return id == that.id;

    }

    @Override
    public int hashCode() {
        // The hash is the id itself, which keeps it consistent with equals.
        return id;
    }

    @Override
    public String toString() {
        return "StudentsMessageBean{" +
                "id=" + id +
                ", isCheck=" + isCheck +
                '}';
    }
}
