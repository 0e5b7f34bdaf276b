/*
 * Shows the form for creating or editing a delivery address and saves it through MyViewModel.
 * newInstance packs the mode and, when editing, the existing AddressBean into the arguments, and
 * resolveBundle unpacks them. Text watchers and the location picker result call checkDone, which
 * keeps the save button disabled until every field is filled. On save, a positive type updates the
 * bean (merging any newly picked place) and type 0 creates one from the picked place. A successful
 * reply posts AddressAddEvent so the address list reloads, then closes the screen.
 */
package com.ixnovik.homehelper.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.AddressSearchActivity;
import com.ixnovik.homehelper.business.bean.AddressBean;
import com.ixnovik.homehelper.business.bean.AddressSearchBean;
import com.ixnovik.homehelper.business.event.AddressAddEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.viewmodel.MyViewModel;
import com.ixnovik.homehelper.common.fragment.BaseBarFragment;
import com.ixnovik.homehelper.common.util.NumberUtils;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import org.greenrobot.eventbus.EventBus;

public class AddressAddFragment extends BaseBarFragment {
    /**
     * Mode read from KEY_TYPE: 0 creates a new address, a positive value edits bean.
     */
    int type;
    /**
     * The address being edited, taken from the arguments only when type is positive; unused in
     * create mode.
     */
    AddressBean bean;
    MyViewModel viewModel;
    /**
     * Request code for AddressSearchActivity, checked again in onActivityResult to recognise its
     * reply.
     */
    private static final int REQUEST_CODE_LOCATION = 0x20;
    /**
     * Place returned by the location picker; stays null until the user picks one, and in edit mode
     * null means keep the bean's saved location.
     */
    AddressSearchBean place;

    @Override
    protected void initData() {
        viewModel = ViewModelProviders.of(this).get(MyViewModel.class);
    }

    @Override
    protected void initView() {
        initTitle(R.string.address_add);
        tv_next = FC(R.id.tv_next);
        tv_next.setText(getResourceS(R.string.save));
        et_name = FC(R.id.et_name);
        et_phone = FC(R.id.et_phone);
        et_address = FC(R.id.et_address);
        tv_location = FC(R.id.tv_location);
    }

    @Override
    protected void bindListener() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is only enabled for an 11+ character phone, but the number's format
                // is still checked here before any request is sent.
                if (!NumberUtils.isMobileNO(getStrEdit(et_phone))) {
                    showToast("请输入正确的手机号码！");
                    return;
                }
                if(type==0){
                    addAddress();
                }else{
                    updateAddress();
                }
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkDone();
            }
        };
        // One watcher is shared by all three fields, so an edit to any of them re-evaluates the
        // save button.
        et_name.addTextChangedListener(watcher);
        et_phone.addTextChangedListener(watcher);
        et_address.addTextChangedListener(watcher);
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(mContext, AddressSearchActivity.class), REQUEST_CODE_LOCATION);
            }
        });
        // Sets the initial button state, which is disabled on an empty create form.
        checkDone();

    }


    private void updateAddress(){
        setLoading();
        // Only a newly picked place overwrites the bean's coordinates, codes and location text;
        // otherwise the stored values are sent unchanged.
        if(place!=null){
            // Coordinates are stored as strings, so the doubles are converted by concatenating
            // them with an empty string.
            bean.setLatitude(""+place.getLatitude());
            bean.setLongitude(""+place.getLongitude());
            // The stored location joins the place's address and name, for example "District" +
            // "Park" becomes "DistrictPark".
            bean.setLocation(place.getAddress()+place.getName());
            bean.setAddress(place.getName());
            bean.setCitycode(place.getCitycode());
            bean.setAdcode(place.getAdcode());
        }
        viewModel.updateAddress(bean,getStrEdit(et_address),getStrEdit(et_name),getStrEdit(et_phone))
                .observe(this, new Observer<ApiResponse<CodeResp>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<CodeResp> respResponse) {
                        // Clears the loading state before the reply is examined, so it ends on
                        // failure as well as success.
                        setSuccess();
                        CodeResp.doResult(mContext, respResponse, new CodeResp.onResult<CodeResp>() {
                            @Override
                            public void onSuccess(CodeResp resp) {
                                // AddressFragment subscribes to this event and reloads its list.
                                EventBus.getDefault().post(new AddressAddEvent());
                                showToast(resp.getMsg());
                                finishActivity();

                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                });
    }

    private void addAddress() {
        setLoading();
        // In create mode location is set only together with place, so an enabled save button means
        // place is non-null here.
        viewModel.addAddress(place,getStrEdit(et_address),getStrEdit(et_name),getStrEdit(et_phone))
                .observe(this, new Observer<ApiResponse<CodeResp>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<CodeResp> respResponse) {
                        setSuccess();
                        CodeResp.doResult(mContext, respResponse, new CodeResp.onResult<CodeResp>() {
                            @Override
                            public void onSuccess(CodeResp resp) {
                                EventBus.getDefault().post(new AddressAddEvent());
                                showToast(resp.getMsg());
                                finishActivity();

                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                });
    }

    TextView tv_next;
    EditText et_name;
    EditText et_phone;
    EditText et_address;
    TextView tv_location;
    /**
     * Text of the chosen location, which checkDone requires. It is seeded from the bean in edit
     * mode and set from the picker otherwise.
     */
    private String location = "";

    private void checkDone() {
        // Example: a 10-character phone such as "1381234567" keeps the button disabled even when
        // every other field is filled.
        if (TextUtils.isEmpty(getStrEdit(et_name)) || TextUtils.isEmpty(getStrEdit(et_phone)) || getStrEdit(et_phone).length()<11
                || TextUtils.isEmpty(getStrEdit(et_address))
                || TextUtils.isEmpty(location)) {
            tv_next.setEnabled(false);
        } else {
            tv_next.setEnabled(true);
        }
    }

    @NonNull
    private String getStrEdit(EditText et) {
        return et.getText().toString();
    }

    @Override
    protected void getData() {
            // Only edit mode pre-fills the form. The location view is not watched, so checkDone is
            // called here once the bean's values are shown.
            if(type>0){
                if(bean!=null){
                    et_name.setText(bean.getName());
                    et_phone.setText(bean.getPhone());
                    et_address.setText(bean.getAddress());
                    tv_location.setText(bean.getLocation());
                    checkDone();
                }
            }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==REQUEST_CODE_LOCATION){
                // The picker returns its choice under the AddressSearchBean simple class name, the
                // key AddressSearchFragment.setResultLocation uses.
                place=(AddressSearchBean) data.getSerializableExtra(AddressSearchBean.class.getSimpleName());
                if(place!=null){
                    location=place.getName();
                    tv_location.setText(location);
                    checkDone();
                }
            }
        }
    }

    public static AddressAddFragment newInstance(Intent intent) {
        AddressAddFragment fragment = new AddressAddFragment();
        Bundle bundle = new Bundle();
        // Callers that set no KEY_TYPE, such as the list's add row, default to 0, which is create
        // mode.
        int type = intent.getIntExtra("KEY_TYPE", 0);
        bundle.putInt("KEY_TYPE",type);
        if(type>0){
            // The bean is copied only for edit mode, under the simple class name key that
            // resolveBundle reads back.
            bundle.putSerializable(AddressBean.class.getSimpleName(), intent.getSerializableExtra(AddressBean.class.getSimpleName()));
        }
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_address_add;
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        type=bundle.getInt("KEY_TYPE",0);
        if(type>0){
            bean = (AddressBean) bundle.getSerializable(AddressBean.class.getSimpleName());
            // Seeding location lets an unchanged edit form enable save without opening the picker
            // again.
            location=bean.getLocation();
        }
    }
}
