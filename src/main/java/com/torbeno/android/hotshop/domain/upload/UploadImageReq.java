/*
 * Builds a multipart upload request from local image paths. setFile appends paths to fileList.
 * prepare must then be called to add the belong value and to attach each usable file with a
 * content type chosen from its extension. prepare reports whether at least one file was attached.
 */
package com.torbeno.android.hotshop.domain.upload;

import android.util.Log;

import com.torbeno.android.hotshop.commons.CTMap;
import com.torbeno.android.hotshop.commons.aenum.FileBelong;
import com.torbeno.android.hotshop.domain.BaseRequest;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * UploadImageReq
 */
public class UploadImageReq extends BaseRequest{
	private static final long serialVersionUID = 1L;
	
	
	private FileBelong belong;
	
	private String file;
	private List<String> fileList;
	
	public UploadImageReq(){
		// Defaults to PRODUCT; prepare calls belong.toString, so belong must not be set to null.
		belong = FileBelong.PRODUCT;
		fileList = new ArrayList<String>();
	}
	
	public String getFile() {
		return this.file;
	}

	public void setFile(String file) {
		this.file = file;
		fileList.add(file);
	}
	
	public List<String> getFileList() {
		return this.fileList;
	}

	public void setFileList(List<String> fileList) {
		this.fileList = fileList;
	}
	
	/**
	 * "/sd/a.jpg" gives ".jpg"; with no dot, lastIndexOf returns -1, substring throws, and the
	 * ".png" default is returned.
	 */
	private String getExt(String file) {
		String ext = ".png";
		try {
			int s = file.lastIndexOf(".");
			int e = file.length();
			ext = file.substring(s,e);	
		} catch (Exception e) {
			Log.e(TAG, ">>>>>> e" + e.getMessage());
		}
		
		Log.d(TAG, ">>>>> ext="+ext);
		
		return ext;
	}

	public FileBelong getBelong() {
		return belong;
	}

	public void setBelong(FileBelong belong) {
		this.belong = belong;
	}

	public boolean prepare(){
		boolean flg = false;
		
		add("belong", belong.toString());
		
		for(int i = 0; i < fileList.size(); i++){
			String s = fileList.get(i);
			if(!StringUtils.isBlank(s)){
				File f = new File(s);
				Log.d(TAG, ">>>>>> file.name="+f.getAbsolutePath());
				Log.d(TAG, ">>>>>> file.length="+f.length());
				if(f.exists() && f.length() > 0){
					try {
						String ext = getExt(s);
						String ct = CTMap.getCT(ext);
						// The index i is the list position, so skipped entries leave gaps: ["",
						// "/x.jpg"] attaches only file[1].
						put("file["+i+"]", f, ct);
						if(!flg){
							flg = true;	
						}
					} catch (FileNotFoundException e) {
						Log.d("UploadImageReq", ">>>>>> e:"+e.getLocalizedMessage());
					}	
				}
			}	
		}
		
		return flg;
	}	
	
	
}
