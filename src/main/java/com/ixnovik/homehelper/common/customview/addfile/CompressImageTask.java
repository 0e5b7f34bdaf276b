/*
 * Compresses the image files of a selection on a background thread and passes the results to a
 * callback on the main thread. execute(Context, File[]) must be the entry point. It fills path and
 * others, which doInBackground reads, then sorts files into images by the extension list in
 * resources and other files. Only the images are compressed, and the other files are placed before
 * them in the final array.
 */
package com.ixnovik.homehelper.common.customview.addfile;

import android.content.Context;
import android.os.AsyncTask;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.util.SDUtil;
import com.ixnovik.homehelper.common.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompressImageTask extends AsyncTask<File[], Void, File[]> {
	String path;
	List<File> others;

	public interface PostImageCallback {
		void getPostImages(File[] file);
	}

	Context context;
	PostImageCallback postImageCallback;

	public CompressImageTask(PostImageCallback postImageCallback) {
		this.postImageCallback = postImageCallback;

	}

	public CompressImageTask(Context ctx, PostImageCallback postImageCallback) {
		this.context = ctx;
		this.postImageCallback = postImageCallback;

	}

	@Override
	protected File[] doInBackground(File[]... params) {
		File[] images=SDUtil.compressImageFiles(params[0], path);
		// The result holds non-image files first, then compressed images. With no other files, the
		// compressed array is returned as it is.
		if(!others.isEmpty()){
			others.addAll(Arrays.asList(images));
			images=others.toArray(new File[0]);
		}
		return images;
	}

	@Override
	protected void onPostExecute(File[] result) {
		// With no callback set, the result is dropped.
		if (postImageCallback != null) {
			postImageCallback.getPostImages(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public void setPostImageCallback(PostImageCallback postImageCallback) {
		this.postImageCallback = postImageCallback;
	}

	public void execute(Context context, File[] files) {
		path = StorageUtil.getImageDir(context);
		List<File> filelist = new ArrayList<>();
		others = new ArrayList<>();
		for (File file : files) {
			if (CommonIntent.checkExtensions(file.getAbsolutePath(),
					context.getResources().getStringArray(R.array.fileEndingImage))) {
				filelist.add(file);
			} else {
				others.add(file);
			}
		}
		// Only the image files are passed to AsyncTask.execute.
		files = filelist.toArray(new File[filelist.size()]);
		execute(files);
	}

}
