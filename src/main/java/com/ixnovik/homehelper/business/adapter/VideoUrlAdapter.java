package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.VideoPlayActivity;
import com.ixnovik.homehelper.common.util.MediaUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Shows a video thumbnail for each URL. Tapping a row opens the player for http URLs.
 */
public class VideoUrlAdapter extends CommonAdapter<String> implements MultiItemTypeAdapter.OnItemClickListener {
    /**
     * Both are keyed by adapter position: at most one extraction task per position, plus its
     * finished bitmap.
     */
    SparseArray<RetrieverTask> runnableMap= new SparseArray<>();
    SparseArray<Bitmap> bitmaps= new SparseArray<>();

    public void clear(){
        bitmaps.clear();
        for(int i=0;i<runnableMap.size();i++){
            RetrieverTask retriever =runnableMap.valueAt(i);
            if(!retriever.isCancelled()){
                retriever.cancel(true);
            }

        }
        runnableMap.clear();
    }

    public VideoUrlAdapter(Context mContext, List<String> mDatas) {
        super(mContext, R.layout.item_video_50dp, mDatas);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(ViewHolder holder, String o, int position) {
        ImageView imageView = holder.getView(R.id.iv_img);
        // The view is marked with the position it now shows and emptied, so a recycled view keeps
        // no image of another position.
        imageView.setTag(position);
        imageView.setImageDrawable(null);
        // The first bind of a position starts extraction. Later binds show the cached bitmap if
        // one exists, or the placeholder if the task failed; a running task reports to this view.
        RetrieverTask retrieverTask=runnableMap.get(position);
        if(retrieverTask==null){
            retrieverTask= new RetrieverTask(imageView,position);
            runnableMap.put(position,retrieverTask);
            retrieverTask.execute(o);
        }else{
            if(bitmaps.get(position)!=null){
                imageView.setImageBitmap(bitmaps.get(position));
            }else if(retrieverTask.getStatus()==AsyncTask.Status.FINISHED){
                imageView.setImageResource(R.drawable.ic_holder);
            }
            retrieverTask.viewWeakReference= new WeakReference<>(imageView);
        }

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        String url=mDatas.get(position);
        url.lastIndexOf("/");
        // This also matches https. Other strings, such as local paths, do nothing on click.
        if(url.startsWith("http")){
            mContext.startActivity(new Intent(mContext,VideoPlayActivity.class).putExtra("KEY_URL",url));
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }


    class RetrieverTask extends AsyncTask<String,Void,Bitmap>{
        /**
         * A weak reference, so a pending task does not keep the row's view alive.
         */
        WeakReference<ImageView> viewWeakReference;
        int index;
        public  RetrieverTask( ImageView imageView,int index) {
            this.index=index;
            this.viewWeakReference= new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap thumbnail = MediaUtils.getVideoThumbnail(strings[0]);
            if(thumbnail==null){
                return null;
            }
            // Scaled to a fixed 100x100 pixels, ignoring the aspect ratio, without filtering.
            return Bitmap.createScaledBitmap(thumbnail, 100, 100, false);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread, so the view update and the cache write happen on the UI
            // thread.
            super.onPostExecute(bitmap);
            ImageView imageView = viewWeakReference.get();
            // Only a successful thumbnail is cached, whether or not its view is still there. The
            // view is set only while it still shows this position. On failure the placeholder is
            // shown, and only if the view still exists.
            if(bitmap!=null){
                bitmaps.put(index,bitmap);
            }
            if(imageView!=null && !Integer.valueOf(index).equals(imageView.getTag())){
                return;
            }
            if(imageView!=null && bitmap!=null){
                imageView.setImageBitmap(bitmap);
            }else{
                if(imageView!=null){
                    imageView.setImageResource(R.drawable.ic_holder);
                }
            }

        }
    }
}
