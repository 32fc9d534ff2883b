package com.garvidex;

/**
 * 图片滤镜处理的结果
 */
public class ImageData {
}
