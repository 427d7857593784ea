package com.ixletec.easy.widget.pickTime.bean;

/**
 * Which fields DatePickDialog lets the user pick. TYPE_YMD: year, month and day.
 */
public enum DateType {
    TYPE_YMD
}
