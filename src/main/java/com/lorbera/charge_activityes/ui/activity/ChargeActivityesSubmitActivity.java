/*
 * Builds an order for one activity and package, where student and parent counts are adjusted with
 * +/- buttons and the price is recalculated after every change. It needs a current student and
 * finishes at once without one. Submitting checks the agreement box, the phone number and a
 * non-zero head count, creates an order code on the client, sends the order, and opens payment
 * with request code 1000. The payment result either broadcasts the order and opens the success
 * page or opens the order list, and this screen finishes in both cases.
 */
package com.lorbera.charge_activityes.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.charge_activityes.api.ApiActivityOrder;
import com.lorbera.charge_activityes.model.ChargeActivityModel;
import com.lorbera.charge_activityes.model.ChargeActivityOrderModel;
import com.lorbera.charge_activityes.model.ChargeActivityPackageModel;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.AndroidBug5497Workaround;
import com.lorbera.framework.utils.ValidateUtil;
import com.lorbera.kyd_charge_activities.R;
import com.lorbera.paylib.activity.PayModeActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.StudentModel;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class ChargeActivityesSubmitActivity extends BaseActivity {


    StudentModel studentModel;

    ChargeActivityModel data;
    ChargeActivityPackageModel packageData;
    ChargeActivityOrderModel orderData;
    /**
     * The extras are read back under the same keys in `getBundleExtras`. Both must be non-null
     * because the price and panel code dereference them.
     */
    public static void actionStart(Context context, ChargeActivityModel data,ChargeActivityPackageModel packageData) {
        Intent intent = new Intent(context, ChargeActivityesSubmitActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("packageData", packageData);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        data= (ChargeActivityModel) extras.getSerializable("data");
        packageData= (ChargeActivityPackageModel) extras.getSerializable("packageData");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_charge_activity_submit;
    }

    ScrollView scroll_view;

    EditText ed_phone;
    TextView tv_current_price,tv_before_price,tv_student_num,tv_parent_num;
    ImageView iv_submit_check;
    @Override
    protected void initViewsAndEvents() {
        initTitleBar("提交订单",true);

        mTitleBarView.mTxtTitle.setTextColor(Color.WHITE);
        mTitleBarView.setBackgroundColor(Color.parseColor("#fb511f"));
        mTitleBarView.mBtnBack.setImageResource(R.drawable.titlebar_left);
        mTitleBarView.mDivingLine.setVisibility(View.GONE);

        AndroidBug5497Workaround.assistActivity(this);

        scroll_view=$(R.id.scroll_view);
        // The scroll view takes focus ahead of its children and asks for focus on touch, so
        // tapping outside the phone field pulls focus away from it. Returning false still lets the
        // touch scroll.
        scroll_view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scroll_view.setFocusable(true);
        scroll_view.setFocusableInTouchMode(true);
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        ed_phone=$(R.id.ed_phone);
        tv_current_price=$(R.id.tv_current_price);
        tv_before_price=$(R.id.tv_before_price);
        // Strike-through marks the undiscounted price, which is shown only when it differs from
        // the current price.
        tv_before_price.setPaintFlags(tv_before_price.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        tv_student_num=$(R.id.tv_student_num);
        tv_parent_num=$(R.id.tv_parent_num);

        iv_submit_check=$(R.id.iv_submit_check);
        $(R.id.tv_server_info,clickListener);
        $(R.id.ll_server_info,clickListener);
        $(R.id.iv_student_rm,clickListener);
        $(R.id.iv_student_add,clickListener);
        $(R.id.iv_parent_rm,clickListener);
        $(R.id.iv_parent_add,clickListener);
        $(R.id.btn_submit,clickListener);


        studentModel= UserPreferences.getCurrentStudent();
        // This return must come before the update calls, because `updateStudentInfoUi`
        // dereferences `studentModel`.
        if(studentModel==null)
        {
            Toast.makeText(mContext,"请先选择孩子",Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // `updateYouhuiUi` sets the starting counts, so it must run before the count updates that
        // display them and compute the price.
        updateYouhuiUi();
        updateActivityInfoUi();
        updateStudentNumUi();
        updateParentNumUi();
        updateServerInfoUi();
        updateStudentInfoUi();

    }


    public void updateYouhuiUi()
    {
        // A group with a positive unit price starts at one person with its panel shown. Otherwise
        // it starts at zero and the panel is hidden.
        if(data.getStudent_price()>0) {
            studentNum=1;
            $(R.id.ll_student_panel).setVisibility(View.VISIBLE);
            ((TextView) $(R.id.tv_student_price)).setText(data.getStudent_priceStr());
        }
        else {
            studentNum=0;
            $(R.id.ll_student_panel).setVisibility(View.GONE);
        }

        if(data.getParent_price()>0) {
            parentNum=1;
            $(R.id.ll_teacher_panel).setVisibility(View.VISIBLE);
            ((TextView) $(R.id.tv_parent_price)).setText(data.getParent_priceStr());
        }
        else {
            parentNum=0;
            $(R.id.ll_teacher_panel).setVisibility(View.GONE);
        }
        $(R.id.tv_student_yh).setVisibility(View.VISIBLE);
        ((TextView) $(R.id.tv_student_yh)).setText(data.getPackage_copy());
    }

    public void updateActivityInfoUi()
    {

        ((TextView) $(R.id.tv_title)).setText(data.getActivity_title());
    }



    public void updateStudentInfoUi()
    {
        ((TextView) $(R.id.tv_student_name)).setText(studentModel.getStudentName());

        // Gender 0 and 1 map to labels, and any other value keeps the default text.
        String sex="未获取";
        if(studentModel.getGender()==0)
        {
            sex="女";

        }
        if(studentModel.getGender()==1)
        {
            sex="男";

        }
        ((TextView) $(R.id.tv_student_sex)).setText(sex);
        ((TextView) $(R.id.tv_student_school)).setText(studentModel.getSchoolName());
        ((TextView) $(R.id.tv_student_class)).setText(studentModel.getClazzName());
    }

    public void updateServerInfoUi()
    {
        if(isCheckServerInfo)
        {
            iv_submit_check.setImageResource(R.drawable.charge_activity_submit_check2);
        }
        else
        {
            iv_submit_check.setImageResource(R.drawable.charge_activity_submit_check);
        }

    }
    /**
     * The click handler keeps each count between 0 and 999.
     */
    int studentNum=0;
    int parentNum=0;

    /**
     * The agreement starts checked, and `toSubmit` refuses to proceed while it is unchecked.
     */
    boolean isCheckServerInfo=true;

    public void updateStudentNumUi()
    {
        tv_student_num.setText(studentNum+"");
        updatePrice();
    }

    public void updateParentNumUi()
    {
        tv_parent_num.setText(parentNum+"");
        updatePrice();
    }

    /**
     * Each group's discount applies only when its package number and discount are both positive
     * and the count reaches the package number. For example, a student price of 50 with 3 students
     * and a package of 2 at 80 gives 150×80/100 = 120; one parent at 30 with a parent package of 2
     * is not discounted, so the total is 150. The undiscounted total is 180 and is shown struck
     * through as "180元".
     */
    public void updatePrice()
    {
        double price=0;

        double studentDefaultPrice=((double)studentNum)*data.getStudent_price();
        double parentDefaultPrice=((double)parentNum)*data.getParent_price();


        // Discounts are percentages, applied once the package's head count is reached
        price=studentDefaultPrice;
        if(packageData.getStudent_number()>0&&packageData.getStudent_discount()>0&&studentNum>=packageData.getStudent_number())
        {
            price=studentDefaultPrice*packageData.getStudent_discount()/100.;
        }
        if(packageData.getParent_number()>0&&packageData.getParent_discount()>0&&parentNum>=packageData.getParent_number())
        {
            price+=parentDefaultPrice*packageData.getParent_discount()/100.;
        }
        else
        {
            price+=parentDefaultPrice;
        }
        // Both prices are rounded to two decimals, for example 33.333 → round(3333.3) = 3333 →
        // 33.33. Rounding both the same way is what makes the equality test below work.
        currentPrice=Math.round(price*100)/100.;
        defaultPrice=Math.round((studentDefaultPrice+parentDefaultPrice)*100)/100.;

        if(currentPrice==defaultPrice)
        {
            tv_before_price.setVisibility(View.GONE);
        }
        else
        {
            tv_before_price.setVisibility(View.VISIBLE);
        }

        String currentPriceStr;
        // Whole amounts are shown without a decimal part, so 120.0 becomes "120", while 33.5 stays
        // "33.5".
        if(currentPrice%1.0>0)
        {
            currentPriceStr=""+(currentPrice);
        }
        else
        {
            currentPriceStr=""+(new Double(currentPrice)).intValue();
        }

        String defaultPriceStr;
        if(defaultPrice%1.0>0)
        {
            defaultPriceStr=""+(defaultPrice);
        }
        else
        {
            defaultPriceStr=""+(new Double(defaultPrice)).intValue();
        }
        tv_current_price.setText(currentPriceStr);
        tv_before_price.setText(defaultPriceStr+"元");
    }

    double defaultPrice;
    double currentPrice;

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.tv_server_info)
            {
                // Opens the agreement page by its key through the framework's web page listener.
                FrameworkLibManager.getLibListener().startNativeWeb(mContext,"charge-activity-user-agreement",null);
            }
            else if(v.getId()==R.id.ll_server_info)
            {
                // Tapping the row flips the agreement flag and updates the check image.
                isCheckServerInfo=!isCheckServerInfo;
                updateServerInfoUi();
            }
            else if(v.getId()==R.id.iv_student_rm)
            {
                if(studentNum>0)
                {
                    studentNum--;
                }
                updateStudentNumUi();
            }
            else if(v.getId()==R.id.iv_student_add)
            {
                if(studentNum<999)
                {
                    studentNum++;
                }
                updateStudentNumUi();
            }
            else if(v.getId()==R.id.iv_parent_rm)
            {
                if(parentNum>0)
                {
                    parentNum--;
                }
                updateParentNumUi();
            }
            else if(v.getId()==R.id.iv_parent_add)
            {
                if(parentNum<999)
                {
                    parentNum++;
                }
                updateParentNumUi();
            }
            else if(v.getId()==R.id.btn_submit)
            {
                toSubmit();
            }
        }
    };


    public void toSubmit()
    {
        // The checks run in order and stop at the first failure, so only one message is shown.
        if(!isCheckServerInfo)
        {
            mToast.showMessage("请阅读并同意用户协议后再提交");
            return;
        }

        String phone=ed_phone.getText().toString();

        if(ValidateUtil.isEmpty(phone))
        {
            mToast.showMessage("手机号不能为空");
            return;
        }

        if(!ValidateUtil.validateMobileNO(phone))
        {
            mToast.showMessage("手机号格式错误");
            return;
        }

        if(studentNum==0&&parentNum==0)
        {
            mToast.showMessage("参加活动人数不能为0");
            return;
        }
        // A new random code is made on each tap that passes validation, so repeated taps send
        // separate orders.
        String order_code="android-"+ UUID.randomUUID().toString();
        mDialog.showLoadingDialog();
        // The client sends the unit prices, counts and its own computed `currentPrice` together
        // with the phone number and student name.
        ApiActivityOrder.afterSchoolActivitiesOrder(mContext, order_code, data.getId(),data.getStudent_price(), studentNum,data.getParent_price(), parentNum,currentPrice, phone, studentModel.getStudentName(), new ApiBase.ResponseMoldel<ChargeActivityOrderModel>() {
            @Override
            public void onFailure(int stastus, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(ChargeActivityOrderModel entity) {
                mDialog.closeDialog();
                // The returned order is kept for `onActivityResult`, and payment uses the server's
                // order code and price rather than local values.
                orderData=entity;
                PayModeActivity.actionStart(ChargeActivityesSubmitActivity.this,1000,"活动报名","",entity.getOrder_code(),entity.getPrice());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // On success, the order is broadcast with code 55555, which the order list matches
                // by id, and the success page opens. Any other result opens the order list
                // instead.
                EventBus.getDefault().post(new EventCenter<ChargeActivityOrderModel>(55555,orderData));
                ChargeActivityesPaySuccessActivity.actionStart(mContext,orderData);
            }
            else
            {
                startActivity(new Intent(mContext,ChargeActivityesOrderActivity.class));
            }
            // This screen closes after any payment result, so the order cannot be submitted again
            // from it.
            finish();
        }

    }


}
