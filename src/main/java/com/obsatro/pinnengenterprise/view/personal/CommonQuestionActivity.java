/*
 * Shows a help page from the app's cache folder in a WebView, using the file name without its
 * extension as the title. onCreate must call getPath before scan, since scan and unzip build every
 * path from absolutePath. When the folder is missing, scan creates it, unzip extracts a zip
 * bundled in assets into it, and scan runs again to collect the extracted files.
 */
package com.obsatro.pinnengenterprise.view.personal;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.utils.log.L;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CommonQuestionActivity extends BaseActivity {


	private static final String TAG = "CommonQuestionActivity";
	private List<File> mFiles = new ArrayList<>();
	private String absolutePath;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPath();
		scan();
		// If nothing was found or extracted, the page and title stay empty. Only the first listed
		// file is shown, and File.listFiles guarantees no order.
		if (mFiles.size() > 0) {
			String title = mFiles.get(0).getName();
			// Cuts at the last dot, so "help.html" becomes the title "help".
			tv_title.setText(title.substring(0, title.lastIndexOf(".")));
			webview.loadUrl("file://" + mFiles.get(0).getAbsolutePath());
		}

	}

	@Override
	protected void initView() {
		webview = (WebView) findViewById(R.id.webview);
		initWebview();
	}

	private void initWebview() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
	}

	/**
	 * 拼接常见问题在缓存目录中的存放路径
	 */
	private void getPath() {
		absolutePath = getCacheDir().getAbsolutePath();
		// The trailing separator lets unzip append zip entry names directly.
		absolutePath = absolutePath + File.separator + "iCleanPower" + File.separator + "commonQuestion" + File.separator;
	}

	/**
	 * 获取文件夹中文件，进行汇集
	 */
	private void scan() {
		File file = new File(absolutePath);
		if (file.exists() && file.isDirectory()) {

			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				// 只有一个子目录时，进入该目录读取
				if (files.length == 1 && files[0].isDirectory()) {
					files = files[0].listFiles();
				}
				if (files != null) {
					for (File child : files) {
						if (child.isFile()) {
							mFiles.add(child);
						}
					}
				}
			}

		} else {
			// The recursive scan finds the folder existing, so it cannot recurse again even if
			// unzip failed. If mkdirs fails, mFiles stays empty.
			if (file.mkdirs()) {
				unzip();
				scan();
			}
		}
	}

	/**
	 * 解压并写入
	 */
	private void unzip() {
		ZipInputStream zin = null;
		ByteArrayOutputStream bout = null;
		byte[] buffer;
		FileOutputStream fout = null;
		InputStream in = null;
		try {

			in = getAssets().open("APP常见问题列表.zip");
			zin = new ZipInputStream(new BufferedInputStream(in));
			ZipEntry ze;
			buffer = new byte[1024];
			int readsize;
			// Entries are expected in archive order with folders before their files, since each
			// file is written under absolutePath without creating parent directories.
			while ((ze = zin.getNextEntry()) != null) {
				String filename = ze.getName();
				if (ze.isDirectory()) {
					// 需要创建文件夹，不然会出现异常。
					File dir = new File(absolutePath + filename);
					if (!dir.mkdirs()) Toast.makeText(this, "mkdirs error !", Toast.LENGTH_LONG).show();
					continue;
				}

				bout = new ByteArrayOutputStream();
				// read returns -1 at the end of the current entry, not the whole archive, so each
				// entry is buffered fully in memory.
				while ((readsize = zin.read(buffer)) != -1) {
					bout.write(buffer, 0, readsize);
				}

				byte[] arrays = bout.toByteArray();
				// Closes the previous entry's stream before opening the next one. The last stream
				// is closed in finally.
				if (fout != null) fout.close();
				//    把压缩包文件解压到指定的文件夹中，也可以进行其他操作。
				if (absolutePath != null && absolutePath.length() != 0) {
					fout = new FileOutputStream(absolutePath + filename);
				} else {
					fout = new FileOutputStream(filename);
				}
				fout.write(arrays);
				fout.flush();
			}

		} catch (Exception e) {
			L.e("unzip", "unzip: " + e.getMessage());
			Toast.makeText(this, R.string.should_haoya, Toast.LENGTH_LONG).show();
		} finally {

			try {
				if (zin != null) {
					zin.close();
				}
			} catch (IOException e) {
				L.e(TAG, "unzip: " + e.getMessage());
			}
			try {
				if (bout != null) {
					bout.close();
				}
			} catch (IOException e) {
				L.e(TAG, "unzip: " + e.getMessage());
			}
			try {
				if (fout != null) {
					fout.close();
				}
			} catch (IOException e) {
				L.e(TAG, "unzip: " + e.getMessage());
			}

			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {

				L.e(TAG, "unzip: " + e.getMessage());
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_question;
	}


}
