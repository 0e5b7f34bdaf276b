package com.ixnovik.homehelper.common.customview.addfile;

import android.content.Context;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.List;

/**
 * Lists picked files. An entry whose path is "add" (any case) is the add tile: its delete icon is
 * hidden, its name is cleared, and it has no click handler.
 */
public class AddFileAdapter extends CommonAdapter<File> {
	AddFileComposite addFileComposite;

	public AddFileAdapter(Context context, List<File> datas) {
		super(context, R.layout.item_addfile, datas);
	}

	@Override
	protected void convert(ViewHolder holder, final File file, int position) {
		if (file.getPath().equalsIgnoreCase("add")) {
			holder.getView(R.id.iv_delete).setVisibility(View.GONE);
			holder.setText(R.id.tv_name, "");
			return;
		} else {
			holder.setText(R.id.tv_name, file.getName());
		}
		holder.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
		holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a composite set, deletion goes through it so http files are recorded and
				// the add tile comes back. Otherwise the file is dropped from the list directly.
				if (addFileComposite != null) {
					addFileComposite.removeFile(file);
				} else {
					mDatas.remove(file);
					notifyDataSetChanged();
				}

			}
		});
	}

	public void setAddFileComposite(AddFileComposite addFileComposite) {
		this.addFileComposite = addFileComposite;
	}

}
