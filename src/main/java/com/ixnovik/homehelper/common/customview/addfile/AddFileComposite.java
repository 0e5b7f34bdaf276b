/*
 * Manages a caller-supplied file list shown in a RecyclerView, with a placeholder File named "add"
 * kept at the end as the add tile. Tapping that tile opens a context menu whose items start album
 * or camera picking through ImageGetAndEditComposite, with cutting turned on. The caller must
 * forward activity results to OnActivityResult. From there the image comes back through
 * updateImage to addFile, which inserts it before the placeholder. Removing a file records files
 * with http paths and puts the placeholder back once the list drops below the limit.
 */
package com.ixnovik.homehelper.common.customview.addfile;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.ixnovik.homehelper.common.util.ToastUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddFileComposite implements ISelectedImageListener{
	ImageGetAndEditComposite imageGetAndEditComposite;
	private Fragment mFragment;

	public static final int REQ_FILE = 17;
	public static final int REQ_CAMERA = 18;

	private RecyclerView mRv;
	private List<File> mList_file;
	OnContextMenuListener contextMenuListener;

	/**
	 * Counts the files shown. Example: with limit 4, adding a fourth file to [a, b, c, add] gives
	 * five entries, so refreshView removes index 4, which is the placeholder.
	 */
	private int limit = 4;// 默认最多图片数
	private boolean isLimitPic = true;
	private AddFileAdapter adapter;
	List<File> removeFile;


	public AddFileComposite(Fragment fragment, RecyclerView rv, List<File> mList) {
		this.mRv = rv;
		mList_file = mList;
		mFragment = fragment;
		imageGetAndEditComposite = new ImageGetAndEditComposite(mFragment, this);
		imageGetAndEditComposite.setUseCut(true);
		// The placeholder is appended to the caller's own list, and the adapter shares that list.
		File addFile = new File("add");
		mList_file.add(mList_file.size(), addFile);
		adapter = new AddFileAdapter(mFragment.getActivity(), mList_file);
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
				// Only the last entry with path "add" opens the menu. The listener is attached on
				// click, and showContextMenu then calls it straight away.
				if (position == mList_file.size() - 1 && mList_file.get(position).getPath().equals("add")) {
					itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

						@Override
						public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
							if (contextMenuListener != null) {
								contextMenuListener.onCreateContextMenu(menu);
							} else {
								createMenu(menu);
							}

						}
					});
					itemView.showContextMenu();
				} else {
					// Clears the listener on ordinary items so they show no context menu.
					itemView.setOnCreateContextMenuListener(null);
				}
			}

			@Override
			public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
				if (position == mList_file.size() - 1 && mList_file.get(position).getPath().equals("add")) {

				} else {
					// 将ContextMenu的Listner设置为null,避免每次长按事件都调用
					itemView.setOnCreateContextMenuListener(null);
				}
				return false;
			}
		});
		adapter.setAddFileComposite(this);
		mRv.setAdapter(adapter);
		this.removeFile = new ArrayList<File>();
	}

	public void createMenu(ContextMenu menu) {
		// The order matters: getItem(0) is the album entry and getItem(1) is the camera entry.
		menu.add("相册上传");
		menu.add("拍照上传");
		menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				imageGetAndEditComposite.getImageFromAlbum();
				return true;
			}
		});
		menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				imageGetAndEditComposite.getImageFromCamera();
				return true;
			}
		});
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setLimitPic(boolean isLimitPic) {
		this.isLimitPic = isLimitPic;
	}

	public void addFile(File file) {
		// File equality compares paths, so the same path triggers the toast instead of a second
		// entry. The view refreshes in either case.
		if (mList_file.contains(file)) {
			ToastUtil.showToast(mFragment.getActivity(), "文件已上传");
		} else {
			mList_file.add(mList_file.size() - 1, file);
		}
		refreshView();

	}

	private void refreshView() {
		// Only one entry is removed per call, which is enough because each addFile inserts at most
		// one file.
		if (isLimitPic && mList_file.size() > limit) {
			mList_file.remove(limit);
		}
		mRv.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void updateImage(File file) {
		addFile(file);
	}

	
	public void OnActivityResult(int requestCode, Intent data) {
		// A custom listener takes over result handling completely, so the default picker never
		// sees the result.
		if(contextMenuListener!=null)
			contextMenuListener.OnActivityResult(requestCode, data);
		else
			imageGetAndEditComposite.doResult(requestCode, data);
	}


	public void setContextMenuListener(OnContextMenuListener contextMenuListener) {
		this.contextMenuListener = contextMenuListener;
	}
	
	public void removeFile(File file){
		// Files with http paths are recorded so the caller can later collect them through
		// getRemoveFile.
		if(file.getPath().startsWith("http")){
			removeFile.add(file);
		}
		mList_file.remove(file);
		// Example: with limit 4, removing b from [a, b, c, d] leaves three entries, so the
		// placeholder is appended to give [a, c, d, add].
		if(mList_file.size()<limit && !mList_file.contains(new File("add"))){
			mList_file.add(new File("add"));
		}
		adapter.notifyDataSetChanged();
	}
	
	public List<File> getRemoveFile(){
		return removeFile;
	}
	
	
	/**
	 * Lets a caller replace both the menu and the result handling.
	 */
	interface OnContextMenuListener {
		void onCreateContextMenu(ContextMenu menu);
		void OnActivityResult(int requestCode, Intent data);
	}

}
