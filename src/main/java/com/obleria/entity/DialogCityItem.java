package com.obleria.entity;

/**
 * 选择对话框中的一项
 */
public class DialogCityItem {
}
