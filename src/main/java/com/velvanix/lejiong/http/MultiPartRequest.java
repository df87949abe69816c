package com.velvanix.lejiong.http;

import java.io.File;
import java.util.Map;

/**
 * 多文件表单请求接口
 *
 */
public interface MultiPartRequest {

	/**
	 * 添加非文件格式的内容
	 */
	public void addStringUpload(String param, String contentBody);

	/**
	 * 添加文件格式的内容
	 */
	public void addFileUpload(String param, File file);

	/**
	 * 返回表单中的非文件类型的数据集合,通过{@link #addStringUpload(String, String)}添加
	 */
	public Map<String, String> getStringUploads();

	/**
	 * 返回表单中的文件类型的数据集合,通过{@link #addFileUpload(String, File)}添加
	 */
	public Map<String, File> getFileUploads();

}
