package com.elvomex.cyclingclub.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class SocketHttpRequester {

	/**
	 * 直接通过HTTP协议提交数据到服务器,实现如下面表单提交功能:<br>
	 * &lt;FORM METHOD=POST ACTION="http://upload.example/ssi/fileload/test.do" <br>
	 * 　　　enctype="multipart/form-data"><br>
	 * 　　　&lt;INPUT TYPE="text" NAME="userName"&gt;<br>
	 * 　　　&lt;INPUT TYPE="text" NAME="userPass"&gt;<br>
	 * 　　　&lt;INPUT TYPE="file" NAME="file1"&gt;<br>
	 * 　　　&lt;INPUT TYPE="file" NAME="file2"&gt;<br>
	 * &lt;/FORM&gt;
	 * 
	 * @param actionUrl
	 *            上传路径
	 * @param params
	 *            请求参数 key为参数名 value为参数值
	 * @param paramName
	 *            参数前缀
	 * @param contentType
	 *            上传文件类型
	 * @param files
	 *            上传文件
	 */
	public static String post(String actionUrl, Map<String, String> params,
			String paramName, String contentType, List<FormFile> files)
			throws Exception {
		// The boundary is built from the current time in milliseconds. No part's content may
		// contain it.
		String BOUNDARY = "---------------------------" + System.currentTimeMillis();
		// 以--开头，然后接BOUNDARY,最后是--
		byte[] boundarybytes = ("\r\n--" + BOUNDARY + "\r\n").getBytes("ASCII");
		String endBoundary = BOUNDARY + "--";
		byte[] endBoundarybytes = ("\r\n--" + endBoundary + "\r\n")
				.getBytes("ASCII");
		// 得到要上传的URL
		URL url = new URL(actionUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {

		// 设置HTTP请求头信息
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + BOUNDARY);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("connection", "Keep-Alive");

		// 通过getOutputStream()方法得到一个输出流
		OutputStream out = conn.getOutputStream();
		// The value is followed directly by the next delimiter, whose leading CRLF ends the part.
		String formdataTemplate = "Content-Disposition: form-data; name=\"%s\"\r\n\r\n%s";
		// 迭代参数，将它照格式写到输出流中
		for (Map.Entry<String, String> entry : params.entrySet()) {
			out.write(boundarybytes,0,boundarybytes.length);
			String formitem = String.format(formdataTemplate, entry.getKey(),
					entry.getValue());
			// Part headers and values are UTF-8; the delimiters are ASCII.
			byte[] formitembytes = formitem.getBytes("UTF8");
			out.write(formitembytes,0,formitembytes.length);
		}
		for(int i=0;i<files.size();i++) {
			// Opens each file part.
			out.write(boundarybytes,0,boundarybytes.length);
			// 保存上传的图片的名字及其它描述信息信息
			String headerTemplate = "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n"
					+ "Content-Type: %s\r\n\r\n";
			FormFile fromfile=files.get(i);
			String header = String.format(headerTemplate,
					paramName + i, fromfile.getFilePath(),fromfile.getContentType());
			byte[] headerbytes = header.getBytes("UTF8");
			out.write(headerbytes,0,headerbytes.length);
			FileInputStream fis = new FileInputStream(fromfile.getFilePath());
			try {
			byte[] buffer = new byte[8 * 1024];
			int count = 0;
			// 读 取文件
			while ((count = fis.read(buffer)) != -1) {

				out.write(buffer, 0, count);
			}
			} finally {
			fis.close();
			}
		}
		// The close delimiter ends the body.
		out.write(endBoundarybytes,0,endBoundarybytes.length);


		out.close();
		// 取得响应的数据
		InputStream is = conn.getInputStream();
		InputStreamReader isr = new InputStreamReader(is, "utf-8");
		BufferedReader br = new BufferedReader(isr);
		// Only the first line of the response body is returned.
		String result = br.readLine();
		is.close();
		return result;
		} catch (Exception e) {
			conn.disconnect();
			throw e;
		}
	}
	
	/**
	 * 提交数据到服务器,实现如下面表单提交功能(上传文件):<br>
	 * &lt;FORM METHOD=POST ACTION="http://upload.example/ssi/fileload/test.do" <br>
	 * 　　　enctype="multipart/form-data"><br>
	 * 　　　&lt;INPUT TYPE="text" NAME="userName"&gt;<br>
	 * 　　　&lt;INPUT TYPE="text" NAME="userPass"&gt;<br>
	 * 　　　&lt;INPUT TYPE="file" NAME="file"&gt;<br>
	 * &lt;/FORM&gt;
	 * @param actionUrl 上传路径
	 * @param params 请求参数 key为参数名 value为参数值
	 * @param files 上传文件
	 */
	public static String post(String actionUrl, Map<String, String> params,  List<FormFile> files) throws Exception {
		// Every file is sent under the prefix "fieldNameHere" with type image/jpeg.
		return post(actionUrl, params, "fieldNameHere","image/jpeg",files);
	}

}
