/*
 * Value holder for one upload part. SocketHttpRequester.post opens getFilePath() to stream the
 * bytes, and uses the path as the part's filename and getContentType() in the part header.
 */
package com.elvomex.cyclingclub.utils;

public class FormFile {
    /* 文件名称 */  
    private String Filename;  
    /* 文件路径 */  
    private String FilePath;  
    /* 内容类型 */  
    private String ContentType; 
    /**
     * No argument is checked; nulls are stored and passed on as is.
     */
    public FormFile(String filename, String filePath, String contentType) {  
        this.Filename = filename;  
        this.FilePath = filePath;  
        this.ContentType = contentType;  
    } 
    
    public void setFilename(String filename) {  
        this.Filename = filename;  
    }  
  
    public String getFilename() {  
        return this.Filename;  
    }  
  
    public void setFilePath(String filePath) {  
        this.FilePath = filePath;  
    }  
  
    public String getFilePath() {  
        return this.FilePath;  
    }  
  
    public String getContentType() {  
        return ContentType;  
    }  
  
    public void setContentType(String contentType) {  
        this.ContentType = contentType;  
    } 
}
