/*
 * Maps a file name's extension to a drawable for that file type, and falls back to a generic
 * unknown icon. The static initializer fills two tables once, each with the same nineteen
 * extensions. getFileIconRes looks up only the session table.
 */
package cn.norrador.app.file;

import cn.norrador.app.xintian.R;

import com.netease.nim.uikit.common.util.file.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件(文档类型、图片类型)icon映射
 *
 */

public class FileIconMapper {
	
	/**
	 * Several extensions share one icon: xls/xlsx, ppt/pptx, doc/docx, html/htm, zip/7z and
	 * jpg/jpeg. All keys are lower case, which is why lookups lowercase the extension first.
	 */
	private static final Map<String, Integer> sessionIconMap = new HashMap<>();
	/**
	 * Has the same keys as sessionIconMap, mapped to the file_ic_detail_* drawables instead.
	 */
	private static final Map<String, Integer> detailIconMap = new HashMap<>();

	static {
		sessionIconMap.put("xls", R.drawable.file_ic_session_excel);
		sessionIconMap.put("ppt", R.drawable.file_ic_session_ppt);
		sessionIconMap.put("doc", R.drawable.file_ic_session_word);
		sessionIconMap.put("xlsx", R.drawable.file_ic_session_excel);
		sessionIconMap.put("pptx", R.drawable.file_ic_session_ppt);
		sessionIconMap.put("docx", R.drawable.file_ic_session_word);
		sessionIconMap.put("pdf", R.drawable.file_ic_session_pdf);
		sessionIconMap.put("html", R.drawable.file_ic_session_html);
		sessionIconMap.put("htm", R.drawable.file_ic_session_html);
		sessionIconMap.put("txt", R.drawable.file_ic_session_txt);
		sessionIconMap.put("rar", R.drawable.file_ic_session_rar);
		sessionIconMap.put("zip", R.drawable.file_ic_session_zip);
		sessionIconMap.put("7z", R.drawable.file_ic_session_zip);
		sessionIconMap.put("mp4", R.drawable.file_ic_session_mp4);
		sessionIconMap.put("mp3", R.drawable.file_ic_session_mp3);
		sessionIconMap.put("png", R.drawable.file_ic_session_png);
		sessionIconMap.put("gif", R.drawable.file_ic_session_gif);
		sessionIconMap.put("jpg", R.drawable.file_ic_session_jpg);
		sessionIconMap.put("jpeg", R.drawable.file_ic_session_jpg);
		
		
		detailIconMap.put("xls", R.drawable.file_ic_detail_excel);
		detailIconMap.put("ppt", R.drawable.file_ic_detail_ppt);
		detailIconMap.put("doc", R.drawable.file_ic_detail_word);
		detailIconMap.put("xlsx", R.drawable.file_ic_detail_excel);
		detailIconMap.put("pptx", R.drawable.file_ic_detail_ppt);
		detailIconMap.put("docx", R.drawable.file_ic_detail_word);
		detailIconMap.put("pdf", R.drawable.file_ic_detail_pdf);
		detailIconMap.put("html", R.drawable.file_ic_detail_html);
		detailIconMap.put("htm", R.drawable.file_ic_detail_html);
		detailIconMap.put("txt", R.drawable.file_ic_detail_txt);
		detailIconMap.put("rar", R.drawable.file_ic_detail_rar);
		detailIconMap.put("zip", R.drawable.file_ic_detail_zip);
		detailIconMap.put("7z", R.drawable.file_ic_detail_zip);
		detailIconMap.put("mp4", R.drawable.file_ic_detail_mp4);
		detailIconMap.put("mp3", R.drawable.file_ic_detail_mp3);
		detailIconMap.put("png", R.drawable.file_ic_detail_png);
		detailIconMap.put("gif", R.drawable.file_ic_detail_gif);
		detailIconMap.put("jpg", R.drawable.file_ic_detail_jpg);
		detailIconMap.put("jpeg", R.drawable.file_ic_detail_jpg);
	}
	
	/**
	 * @param fileName 文件名
	 * @return 返回文件类型所对应的icon id
	 */
	public static int getFileIconRes(String fileName){
		// Lowercasing makes the match case-insensitive: an extension "JPG" finds the jpg entry.
		String fileSuffix = FileUtil.getExtensionName(fileName).toLowerCase();
		Integer iconRes = sessionIconMap.get(fileSuffix);
		// An extension missing from the table, such as "apk", returns the unknown icon.
		if(iconRes == null){
			return R.drawable.file_ic_session_unknow;
		}
		return iconRes;
	}
	
}
