package com.app.libs.bean;

import com.elneria.ppt.gardener.adapter.OrderManagerBean;

/**
 * Reply listing the students of one class with their subscription status (Gson); the same
 * shape as the subscription list, so it is that bean.
 */
public class StudentOrderMessage extends OrderManagerBean {
}
