/*
 * Overrides getFileName so this DownloadService subclass always reports camera360.apk as its file
 * name.
 */
package com.obleria.service;

/**
 * 下载特效相机的安装包
 */
public class DownloadServiceDate extends DownloadService {

	@Override
	protected String getFileName() {
		return "camera360.apk";
	}
}
