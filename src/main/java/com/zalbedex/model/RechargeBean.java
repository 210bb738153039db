package com.zalbedex.model;

/**
 * A recharge handed to RechargeListener; the app's own callers pass none.
 */
public class RechargeBean {
}
