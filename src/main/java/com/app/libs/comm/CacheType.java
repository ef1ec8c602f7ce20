/*
 * Declares string constants, implicitly public, static and final, each equal to its own name and
 * grouped by the comments above them.
 */
package com.app.libs.comm;

public interface CacheType {
    //每日头条
    String LIST_TOUTIAO = "LIST_TOUTIAO";
    //校内新闻
    String LIST_SCHOOL_NEWS = "LIST_SCHOOL_NEWS";
    //安全活动
    String LIST_SCHOOL_SAFETY = "LIST_SCHOOL_SAFETY";
    //成长经验
    String LIST_EDUCATION_EXPERIENCE = "LIST_EDUCATION_EXPERIENCE";
    //--------------------------------------------------- 圈圈 --------------------------------------------------
    String SUN_SCHOOL_TOUTIAO = "SUN_SCHOOL_TOUTIAO";
    //校内新闻
    String SUN_SCHOOL_NEWS = "SUN_SCHOOL_NEWS";
    //安全活动
    String SUN_SCHOOL_SAFETY = "SUN_SCHOOL_SAFETY";

    /**
     * The default video key has no group comment of its own and shares the SUN_SCHOOL prefix.
     */
    String SUN_SCHOOL_DEFAULT_VIDEO = "SUN_SCHOOL_DEFAULT_VIDEO";
}
