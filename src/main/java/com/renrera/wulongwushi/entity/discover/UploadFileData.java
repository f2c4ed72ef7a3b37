/*
 * Holds an image for upload: its original file name, its bytes in memory and a SHA-1 string.
 */
package com.renrera.wulongwushi.entity.discover;

/**
 * 类描述：上传图片返回数据
 */
public class UploadFileData {
    private String mFileName;//原图片名字
    private byte[] mFileByte;//内存中的图片二进制数据
    private String mFileSha1;//图片sha1值

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * Returns the stored array itself, not a copy, so caller changes alter this object's data.
     */
    public byte[] getFileByte() {
        return mFileByte;
    }

    public void setFileByte(byte[] fileByte) {
        mFileByte = fileByte;
    }

    public String getFileSha1() {
        return mFileSha1;
    }

    public void setFileSha1(String fileSha1) {
        mFileSha1 = fileSha1;
    }
}
