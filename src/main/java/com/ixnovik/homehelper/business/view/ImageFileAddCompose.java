/*
 * Keeps the list behind an image-picking grid: picked files are stored as ImageBean paths,
 * normally followed by one tag entry that ImageAdapter.isTag recognises and that the grid shows
 * with the drawable given to setImgRes. addFile inserts new files just before that tag and drops
 * the tag once the file count reaches limit. Deleting a cell puts the tag back when the list no
 * longer ends with one. The getters leave the tag out to report only real files, and
 * OnActionListener hears of adds, deletes, taps on a file or on the tag, and refused adds.
 */
package com.ixnovik.homehelper.business.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.ImageAdapter;
import com.ixnovik.homehelper.business.bean.ImageBean;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 上传图片，文件组合 的控制逻辑
 */

public class ImageFileAddCompose
{
    private RecyclerView rv_pic;
    ImageAdapter mAdapter;
    OnActionListener onActionListener;
    /**
     * File entries in pick order; while fewer than limit files are held, the last entry is the
     * tag.
     */
    List<ImageBean> imgFilePaths;
    int limit;

    public ImageFileAddCompose(Context context, RecyclerView rv, int width, int limit)
    {
        rv_pic = rv;

        this.limit = limit;
        imgFilePaths = new ArrayList<>();
        // Seeds the list with the tag entry before the adapter is built, so getRealFileSize and
        // addFile find a last entry to read from the start.
        ImageAdapter.addTag(imgFilePaths);

        mAdapter = new ImageAdapter(context, imgFilePaths);
        setImgRes(R.drawable.ic_add_img);

        // width is the GridLayoutManager span count, i.e. cells per row.
        rv_pic.setLayoutManager(new GridLayoutManager(context, width));
        rv_pic.setAdapter(mAdapter);

        mAdapter.setOnMultiClickListener(new OnMultiClickListener()
        {
            @Override
            public void onItemClick(final ViewHolder holder, Object o, final int position, int viewId)
            {
                if (viewId == R.id.iv_delete)
                {
                    imgFilePaths.remove(position);
                    // Restores the add cell: with limit 3 and a full [a, b, c] that has no tag,
                    // deleting index 1 gives [a, c], whose last entry is not a tag, so the tag is
                    // appended again; an emptied list gets it back too.
                    if (imgFilePaths.isEmpty() || !ImageAdapter.isTag(imgFilePaths.get(imgFilePaths.size() - 1).
                            getImgUrl()))
                    {
                        ImageAdapter.addTag(imgFilePaths);
                    }
                    if (onActionListener != null)
                    {
                        // Reports the removed position together with the file count after removal,
                        // not counting the tag.
                        onActionListener.onDelete(position, getRealFileSize());
                    }
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                // Any other view id counts as a tap on the cell itself: the tag cell asks the host
                // for more files, and a file cell reports its position.
                ImageBean bean = (ImageBean)o;
                if (ImageAdapter.isTag(bean.getImgUrl()))
                {
                    if (onActionListener != null)
                    {
                        onActionListener.onLast();
                    }
                }
                else
                {
                    if (onActionListener != null)
                    {
                        onActionListener.onItem(position);
                    }
                }
            }
        });
    }

    private int getLastIndex()
    {
        return imgFilePaths.size() - 1;
    }

    /**
     * Index of the last real file: [a, b, tag] of size 3 gives 1, and [a, b] with no tag also
     * gives 1.
     */
    private int getLastFileIndex()
    {
        int size = imgFilePaths.size();
        return ImageAdapter.isTag(imgFilePaths.get(size - 1).getImgUrl()) ? size - 2 : size - 1;
    }

    /**
     * 获取已选择文件数量。
     * 去除 adapter 的最后一项
     */
    public int getRealFileSize()
    {
        // Counts files without the tag, e.g. [a, b, tag] gives 2 and a full [a, b, c] gives 3; it
        // reads the last entry, so the list must hold at least one entry.
        int size = imgFilePaths.size();
        return ImageAdapter.isTag(imgFilePaths.get(size - 1).getImgUrl()) ? size - 1 : size;
    }

    public List<ImageBean> getRealImageBeans()
    {
        int size = imgFilePaths.size();
        // subList is a view backed by imgFilePaths rather than a copy, so callers see later edits
        // and must not keep it across adds or deletes; with no tag present the live list itself is
        // returned.
        return ImageAdapter.isTag(imgFilePaths.get(size - 1).getImgUrl()) ? imgFilePaths.subList(0, size - 1) :
                imgFilePaths;
    }

    /**
     * 获取上传的文件
     */
    public File[] getRealFiles()
    {
        List<File> files = new ArrayList<>();
        int size = imgFilePaths.size();
        // Same tag check as getRealFileSize; each stored path becomes a File in list order.
        int newSize = ImageAdapter.isTag(imgFilePaths.get(size - 1).getImgUrl()) ? size - 1 : size;
        for (int i = 0; i < newSize; i++)
        {
            files.add(new File(imgFilePaths.get(i).getImgUrl()));
        }

        return files.toArray(new File[newSize]);
    }

    /**
     * 添加一个文件
     */
    public void addFile(File file)
    {
        // -1 means the file was accepted; 0 and 1 follow the codes documented on
        // OnActionListener.onOver.
        int onOverCode = -1;
        // The limit is checked before duplicates, so a full list reports 0 even for a file that is
        // already picked.
        if (isOverLimit(limit))
        {
            onOverCode = 0;
        }
        else if (containFile(file.getAbsolutePath()))
        {
            onOverCode = 1;
        }
        else
        {
            // Inserts before the last entry, which is the tag whenever isOverLimit was false.
            imgFilePaths.add(imgFilePaths.size() - 1, new ImageBean(file.getAbsolutePath()));
            // Drops the add cell on reaching limit: with limit 3, adding c to [a, b, tag] gives
            // [a, b, c, tag] and then [a, b, c], and the next addFile reports onOver(0).
            if (getRealFileSize() >= limit)
            {
                if (ImageAdapter.isTag(imgFilePaths.get(imgFilePaths.size() - 1).getImgUrl()))
                {
                    imgFilePaths.remove(imgFilePaths.size() - 1);
                }
            }
        }

        if (onOverCode != -1)
        {
            if (onActionListener != null)
            {
                onActionListener.onOver(onOverCode);
            }
        }
        else
        {
            // A refused file leaves the list untouched, so only accepted files redraw the grid and
            // report onAdd.
            mAdapter.notifyDataSetChanged();
            if (onActionListener != null)
            {
                onActionListener.onAdd(getRealFileSize());
            }
        }
    }

    public void addFiles(List<File> files)
    {
        // Each file goes through addFile on its own, so the listener gets one event per file, and
        // every file past the limit produces its own onOver(0).
        for (File file : files)
        {
            addFile(file);
        }
    }

    public boolean containFile(String absolutePath)
    {
        for (ImageBean bean : imgFilePaths)
        {
            // Substring match on each stored path rather than equality, and the tag entry's url is
            // tested the same way.
            if (bean.getImgUrl().contains(absolutePath))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isOverLimit(int limit)
    {
        // Counts the files only, not the tag item: a full list has dropped its tag.
        return getRealFileSize() >= limit;
    }

    public void setOnActionListener(OnActionListener listener)
    {
        onActionListener = listener;
    }

    /**
     * Passed straight to the adapter; the constructor sets the default add-image drawable through
     * this method.
     */
    public void setImgRes(int res)
    {
        mAdapter.setImgRes(res);
    }

    public interface OnActionListener
    {
        void onAdd(int realSize);

        void onDelete(int position, int realSize);

        void onItem(int position);

        void onLast();

        /**
         * -1没有，0已达上限，1选择文件已存在
         */
        void onOver(int code);
    }
}
