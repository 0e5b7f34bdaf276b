/*
 * Builds the home screen as one RecyclerView over a mixed list: an image roll, a main-category
 * grid, a service-category grid, dividers and a variable run of third-category rows that ends with
 * a divider. initData fixes the leading entries. HomeViewModel observers then fill those shared
 * beans in place and rebind single positions, while third-category updates trim and refill the
 * tail of the list. Taps on items open category, web, fourth-level or publish screens, passing
 * KEY_ extras. getData loads content at once, then after a delay asks for missing permissions,
 * starts a location lookup for the header label and observes a phone number used by the service
 * icon.
 */
package com.ixnovik.homehelper.business.fragment;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.LoginActivity;
import com.ixnovik.homehelper.business.activity.SearchActivity;
import com.ixnovik.homehelper.business.activity.SecondCateActivity;
import com.ixnovik.homehelper.business.adapter.HomeAdapter;
import com.ixnovik.homehelper.business.adapter.ItemRVGridDelegate;
import com.ixnovik.homehelper.business.adapter.ItemRollDelegate;
import com.ixnovik.homehelper.business.bean.DividerBean;
import com.ixnovik.homehelper.business.bean.SecondCateBean;
import com.ixnovik.homehelper.business.fragment.base.WebFragment;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.HomeSecondRSPContent;
import com.ixnovik.homehelper.business.response.ImageRollResp;
import com.ixnovik.homehelper.business.singleton.LocationManager;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.business.viewmodel.HomeViewModel;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.customview.imgrollview.ImgRollView;
import com.ixnovik.homehelper.common.fragment.BaseFragmentNoBar;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.Status;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragmentNoBar implements View.OnClickListener
{

    private View mImgLocation;
    private TextView mTvLocation;
    private TextView mTvSearch;
    private View mImgService;
    private TextView tv_location;

    /**
     * Item beans held in mData at fixed indexes (roll 0, main grid 1, service grid 3); observers
     * change them in place and then rebind only that index.
     */
    HomeViewModel.ImageSettingListBean mainCateListBean;
    ItemRollDelegate.StringListBean stringRollListBean;
    ItemRVGridDelegate.SecondCateListBean secondCateListBean;
    /**
     * Last non-empty advert list from the server; it is null until one arrives, and roll taps are
     * ignored while it is null.
     */
    List<ImageRollResp.RspContentBean.RspAdvertBean> rspAdvertBeans;

    SmartRefreshLayout refreshLayout;
    RecyclerView rv;

    /**
     * Backing list shared with the adapter; its first five entries are fixed by initData, and
     * everything from index preOffset on is replaced whenever third-category data arrives.
     */
    List<Object> mData;
    HomeAdapter mAdapter;
    HomeViewModel viewModel;
    LocationManager locationManager;
    /**
     * Index of the first third-category row; it must equal the number of leading entries added in
     * initData (roll, main grid, divider, service grid, divider).
     */
    int preOffset=5;

    /**
     * One request code serves every permission request here. PERMISSIONS is read by index, with 1
     * and 2 as the two location permissions, so reordering it changes what the location tap asks
     * for. phone stays null until the phone response succeeds.
     */
    private static final int REQ_PERMISSION_BASE=0x00_10;public static final String[] PERMISSIONS={
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            ,Manifest.permission.ACCESS_FINE_LOCATION
            ,Manifest.permission.ACCESS_COARSE_LOCATION
    };String phone;

    @Override
    protected void initData() {
        mData=new ArrayList<>();
        mainCateListBean=new HomeViewModel.ImageSettingListBean();
        stringRollListBean=new ItemRollDelegate.StringListBean();
        secondCateListBean=new ItemRVGridDelegate.SecondCateListBean();
        // The order of these adds sets the positions rebound later: 0 roll, 1 main grid, 3 service
        // grid, with third-category rows from index 5 on.
        mData.add(stringRollListBean);
        mData.add(mainCateListBean);
        mData.add(new DividerBean());
        mData.add(secondCateListBean);
        mData.add(new DividerBean());
        // Gives the roll five images to show before the advert response replaces them.
        List<String> list=new ArrayList<String>(){{
            add("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=4160417578,1918867722&fm=200&gp=0.jpg");
            add("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=213507955,3818769007&fm=200&gp=0.jpg");
            add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543309454113&di=c2ac778c5809b2f3a43c7f5b59202827&imgtype=0&src=http%3A%2F%2Fimg3.duitang.com%2Fuploads%2Fitem%2F201412%2F03%2F20141203122512_4ANcS.thumb.224_0.jpeg");
            add("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=4160417578,1918867722&fm=200&gp=0.jpg");
            add("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=213507955,3818769007&fm=200&gp=0.jpg");
        }};stringRollListBean.addAll(list);
        // Trailing divider; the third-category observer removes the last entry first, so the list
        // must end with this divider.
        mData.add(new DividerBean(24));
        // Scoped to this fragment, so the observers below and the refresh listener share one
        // HomeViewModel.
        viewModel= ViewModelProviders.of(this).get(HomeViewModel.class);
        locationManager=LocationManager.getInstance();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        refreshLayout=FC(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        rv=FC(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter=new HomeAdapter(mContext,mData);
        rv.setAdapter(mAdapter);
        mImgLocation=FC(R.id.iv_location);
        mTvLocation=FC(R.id.tv_location);
        mTvSearch=FC(R.id.tv_search);
        mImgService=FC(R.id.iv_service);
        // Looked up with the same id as mTvLocation; bindListener attaches a listener to each, the
        // tv_location one last.
        tv_location=FC(R.id.tv_location);

        ((SimpleItemAnimator)rv.getItemAnimator()).setSupportsChangeAnimations(false);
        // Lets the recycled pool keep up to eight spare holders of view type 4.
        rv.getRecycledViewPool().setMaxRecycledViews(4,8);
        // Shown until the first location result or failure replaces it.
        setLocationCity("定位中...");
    }

    @Override
    protected void bindListener() {
        mImgLocation.setOnClickListener(this);
        mTvLocation.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mImgService.setOnClickListener(this);
        mAdapter.setOnMainCateClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object o, int id, int rv_id) {
                SecondCateBean cateBean=(SecondCateBean)o;
                logD("cate_main"+id);
                logD("cate_main Object "+cateBean.getTitle());
                // Main-grid taps use KEY_TYPE "0"; service-grid taps below send the same extras
                // with "1".
                startActivity(new Intent(mContext, SecondCateActivity.class)
                        .putExtra("KEY_TYPE", "0")
                        .putExtra("KEY_ID", cateBean.getGuid())
                        .putExtra("KEY_TITLE", cateBean.getName()));
            }
        });

        mAdapter.setOnRollItemClickListener(new ImgRollView.OnItemClickLisener() {
            @Override
            public void onItemClick(int position) {
                logD("roll "+position);
                // Before the first advert response the roll shows the initData images and has no
                // beans behind it, so the tap does nothing.
                if(rspAdvertBeans!=null){
                    ImageRollResp.RspContentBean.RspAdvertBean bean;
                    int offset=rspAdvertBeans.size();
                    int p=position;
                    // The roll holds a copy of the last image in front and of the first at the
                    // end, so positions shift by one and the two copies wrap. Example with 3
                    // adverts (5 slots): position 0 gives index 2, position 4 gives index 0,
                    // position 2 gives index 1.
                    if(p==0)p=offset-1;
                    else if(p==(offset+1))p=0;
                    else p--;
                    bean=rspAdvertBeans.get(p);
                    // Only links starting with "http" open, in WebFragment; empty or other links
                    // are ignored.
                    if(!TextUtils.isEmpty(bean.getLink_url())&&bean.getLink_url().startsWith("http")){
                        startActivity(GetFragmentActivity.getIntent(mContext, WebFragment.class).putExtra("KEY_URL",bean.getLink_url()));
                    }
                }
            }
        });
        mAdapter.setOnSecondCateClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object o, int id, int rv_id) {
                logD("cate_second"+id);
                SecondCateBean cateBean=(SecondCateBean)o;
                logD("cate_second Object "+cateBean.getTitle());
                startActivity(new Intent(mContext, SecondCateActivity.class)
                        .putExtra("KEY_TYPE", "1")
                        .putExtra("KEY_ID", cateBean.getGuid())
                        .putExtra("KEY_TITLE", cateBean.getName()));
            }
        });

        mAdapter.setOnThirdCateClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object o, int id, int rv_id) {
                logD("cate_third"+" position "+id+" id "+rv_id);
                // The tv_right view passes a CategoryPartBean and any other view passes a
                // CategorySubBean, so each cast below depends on this check.
                if(rv_id==R.id.tv_right){
                    HomeSecondRSPContent.CategoryPartBean catePartBean=(HomeSecondRSPContent.CategoryPartBean)o;
                    int type=-1;
                    // The test asks whether the constant contains the method, so an exact match or
                    // any substring of it, an empty string included, picks the type; any other
                    // method leaves type -1 and nothing opens.
                    if("Config/CategoryPTwo".contains(catePartBean.getMethod()))type=0;
                    else if("Config/CategoryOTwo".contains(catePartBean.getMethod()))type=1;
                    if(type!=-1)startActivity(new Intent(mContext, SecondCateActivity.class)
                            .putExtra("KEY_TYPE", String.valueOf(type))
                            .putExtra("KEY_ID", catePartBean.getId())
                            .putExtra("KEY_TITLE", catePartBean.getName()));
                }else{
                    HomeSecondRSPContent.CategoryPartBean.CategorySubBean sub=(HomeSecondRSPContent.CategoryPartBean.CategorySubBean)o;
                    // Child subcategories open the fourth level with type 0 and whether quantity
                    // applies; quantity-only ones open it with type 1; the rest go straight to
                    // publishing.
                    if(sub.isIschild()){
                        startActivity(GetFragmentActivity.getIntent(mContext, FourthCateFragment.class)
                                .putExtra("KEY_ID",sub.getId())
                                .putExtra("KEY_TITLE",sub.getName())
                                .putExtra("KEY_TYPE",0)
                                .putExtra("KEY_HAS",sub.isQuantity()));
                    }else if(sub.isQuantity()){
                        startActivity(GetFragmentActivity.getIntent(mContext, FourthCateFragment.class)
                                .putExtra("KEY_ID",sub.getId())
                                .putExtra("KEY_TITLE",sub.getName())
                                .putExtra("KEY_TYPE",1));
                    }else{//直接发布
                        // Without a user the login screen opens instead, and the publish screen is
                        // not started.
                        if(!UserInfoManager.getInstance().hasUser()){
                            LoginActivity.toLogin(mContext);
                        }else{
                            startActivity(GetFragmentActivity.getIntent(mContext, PublishFragment.class)
                                    .putExtra("KEY_ID",sub.getId())
                                    .putExtra("KEY_COUNT",0)
                                    .putExtra("KEY_TYPE",1)
                                    .putExtra("KEY_TITLE",sub.getName()));
                        }
                    }
                }
            }
        });

        viewModel.getStatus().observe(this, new Observer<Status>() {
            @Override
            public void onChanged(@Nullable Status status) {
                // Only a SUCCESS status ends the pull-to-refresh animation; any other status
                // leaves it running.
                if(checkNotNull(status)&&status.equals(Status.SUCCESS)&&refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh();
                }
            }
        });

        viewModel.getImgRollLiveData().observe(this, new Observer<List<ImageRollResp.RspContentBean.RspAdvertBean>>() {
            @Override
            public void onChanged(@Nullable List<ImageRollResp.RspContentBean.RspAdvertBean> list) {
                // An empty list has nothing to roll, so the roll keeps what it shows.
                if(list!=null&&!list.isEmpty()){
                    rspAdvertBeans=list;
                    stringRollListBean.clear();
                    List<String> imgs=new ArrayList<>();
                    for(ImageRollResp.RspContentBean.RspAdvertBean bean:list){
                        imgs.add(bean.getImg_src());
                    }
                    // Wraps the images for looping: adverts A, B, C become C, A, B, C, A, the
                    // layout the roll click handler's index shift expects.
                    stringRollListBean.add(imgs.get(imgs.size()-1));
                    stringRollListBean.addAll(imgs);
                    stringRollListBean.add(imgs.get(0));
                    notifyAdapterPositionChanged(0);
                }
            }
        });

        viewModel.getThirdCateLiveData().observe(this, new Observer<List<HomeSecondRSPContent.CategoryPartBean>>() {
            @Override
            public void onChanged(@Nullable List<HomeSecondRSPContent.CategoryPartBean> list) {
                // A null list leaves the current rows and trailing divider untouched.
                if(list==null)return;
                // Drops the trailing divider first, so the loop below counts only old category
                // rows.
                mData.remove(mData.size()-1);
                int offset=0;
                while (mData.size()>preOffset){
                    mData.remove(mData.size()-1);
                    offset++;
                }
                // offset is the number of old category rows removed. Example: with 4 old rows,
                // mData held 10 entries; dropping the divider and trimming to 5 gives offset 4.
                // With at least two old rows and as many new ones, only the rows from preOffset
                // and the divider are refreshed; otherwise the whole list is reset.
                if(offset>1&&list.size()==offset){
                    mData.addAll(list);
                    mData.add(new DividerBean(24));
                    mAdapter.notifyItemRangeChanged(preOffset,offset+1);
                }else{
                    mData.addAll(list);
                    mData.add(new DividerBean(24));
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        viewModel.getMainCate().observe(this, new Observer<List<SecondCateBean>>() {
            @Override
            public void onChanged(@Nullable List<SecondCateBean> list) {
                logD("getMainCate");
                if(list!=null) {
                    logD("getMainCate size "+list.size());
                    // The bean at position 1 takes the new list, and only that row is rebound;
                    // service categories below do the same at position 3.
                    mainCateListBean.replaceBefore(list);
                    notifyAdapterPositionChanged(1);
                }
            }
        });

        viewModel.getServiceCate().observe(this, new Observer<List<SecondCateBean>>() {
            @Override
            public void onChanged(@Nullable List<SecondCateBean> list) {
                if(list!=null){
                    logD("getServiceCate size "+list.size());
                    secondCateListBean.replaceBefore(list);
                    notifyAdapterPositionChanged(3);
                }
            }
        });
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both location permissions are required; if either is missing, both are requested
                // and the search waits for onRequestPermissionsResult.
                if(!hasPermission(PERMISSIONS[1])||!hasPermission(PERMISSIONS[2])){
                    requestPermissions(new String[]{PERMISSIONS[1], PERMISSIONS[2]},REQ_PERMISSION_BASE);
                }else {
                    searchNearby();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads through the same call as getData; the status observer ends the
                // animation.
                viewModel.getData(0);
            }
        });

    }
    /**
     * 判断是否已有某权限
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission)== PackageManager.PERMISSION_GRANTED;
    }

    public String[] getPermissionsNot(String[] permissions){
        List<String> list=new ArrayList<>();
        for(String s:permissions)if(!hasPermission(s))list.add(s);
        // Returns null rather than an empty array when everything is granted; callers check for
        // null.
        return list.isEmpty()?null:list.toArray(new String[list.size()]);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQ_PERMISSION_BASE:
                // Each location entry is handled on its own: with both granted searchNearby runs
                // twice, and each denied one shows the toast and the failure label. Storage
                // results are ignored.
                for(int i=0,k=permissions.length;i<k;i++){
                    if(permissions[i].contains("LOCATION")){
                        if(grantResults[i]==PackageManager.PERMISSION_GRANTED){
                            searchNearby();
                        }else{
                            showToast("未开启定位权限!");
                            setLocationCity("无法获取位置...");
                        }
                    }
                }
                break;
        }
    }

    private void makeAcall() {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + 10086)));
    }

    @Override
    protected void getData() {
        // Content loads at once; permission, location and phone work waits 2000 ms on the root
        // view's queue.
        viewModel.getData(0);
        postRootRunnableDelayed(new Runnable() {
            @Override
            public void run() {

                String [] permissions=getPermissionsNot(PERMISSIONS);

                // Storage may be the only missing permission; then location is already granted and
                // the lookup starts right away, otherwise it waits for the result callback.
                if (  permissions!=null&&permissions.length > 0) {
                    requestPermissions(permissions, REQ_PERMISSION_BASE);
                    boolean loc=false;
                    for(String s:permissions)if(s.contains("LOCATION")){loc=true;break;}
                    if(!loc) searchNearby();
                } else {
                    searchNearby();
                }
                //电话
                viewModel.getPhone().observe(HomeFragment.this, new Observer<ApiResponse<CodeResp>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {

                        CodeResp.doResult(mContext, codeRespApiResponse, false, new CodeResp.onResult<CodeResp>() {
                            @Override
                            public void onSuccess(CodeResp data) {
                                phone=data.getMsg();
                            }

                            @Override
                            public void onFail() {

                            }
                        });

                    }
                });
            }
        },2000);

    }

    // 声明定位回调监听器
    AMapLocationListener mAMapLocationListener=new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location is ignored, leaving the in-progress label shown.
            if(location!=null){
                if(location.getErrorCode()==AMapLocation.LOCATION_SUCCESS){
                    // On success the POI name becomes the label and the fix is stored in
                    // LocationManager; on error any stored fix is cleared.
                    city=location.getPoiName();
                    setLocationCity(city);
                    LocationManager.setLastLocation(location);
                }else{
                    LocationManager.clearLocation();
                    setLocationCity("定位失败");
                }
            }
        }
    };String city="";

    /**
     * Sets the in-progress label, then asks LocationManager for a lookup reported to
     * mAMapLocationListener; no permission check is made here.
     */
    private void searchNearby() {
        setLocationCity("定位中...");
        locationManager.searchNearbyOnce(mAMapLocationListener);
    }

    /**
     * The parameter shadows the city field; only the label text changes.
     */
    private void setLocationCity(String city) {
        tv_location.setText(city);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The location icon searches without checking permissions.
            case R.id.iv_location:
            case R.id.tv_location:
                searchNearby();
                break;
            case R.id.tv_search:
                startActivity(new Intent(mContext,SearchActivity.class));
                break;
            // phone is null until the phone response succeeds, so taps before then do nothing.
            case R.id.iv_service:
                //电话
                if(!TextUtils.isEmpty(phone))
                startActivity(CommonIntent.makeDialIntent(phone));
                break;
        }
    }

    /**
     * Rebinds one fixed row; callers pass 0, 1 or 3, the indexes set by initData.
     */
    private void notifyAdapterPositionChanged(int position){
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the image roll and showing restarts it; onPause also stops it, while
        // onResume leaves it stopped.
        if(hidden)mAdapter.stop();
        else {
            startRoll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restarts the adapter's image roll; onHiddenChanged calls this when the fragment is shown
     * again.
     */
    public void startRoll(){
        mAdapter.restart();
    }
}
