/*
 * Runs a support screen that combines a contact form with rows opening live chat, the how-to-ride
 * intro, safety and FAQ pages, and the issue report screen. onCreate binds the views, creates the
 * CompositeSubscription, hooks the comment character counter and hides the email field when the
 * user already has one. Send checks the two required fields, then apiComment posts the form on an
 * IO thread and handles the reply on the main thread. A success clears the form and opens a
 * dialog, and a failure shows a toast. Each request joins the shared subscriptions, so onDestroy
 * unsubscribes them and no reply reaches the closed screen.
 */
package com.elnorio.main.support;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elnorio.R;
import com.elnorio.StaticPagesActivity;
import com.elnorio.introActivity;
import com.elnorio.main.reportAnIssue.ReportAnIssueActivity;
import com.elnorio.model.ContactUsRequst;
import com.elnorio.model.Message;
import com.elnorio.model.User;
import com.elnorio.model.UserSingleton;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.ContactService;
import com.elnorio.utils.LMTBaseActivity;
import com.elnorio.utils.Session;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SupportActivity extends LMTBaseActivity {

    @BindView(R.id.etx_comment)
    EditText etx_comment;
    @BindView(R.id.etx_subject)
    EditText etx_subject;
    @BindView(R.id.txt_count)
    TextView txt_count;
    @BindView(R.id.etEmail)
    TextView etEmail;
    /**
     * Holds every request started by apiComment. It is created in onCreate and unsubscribed in
     * onDestroy, so it is null until onCreate runs.
     */
    public CompositeSubscription subscriptions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_activity_new);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.login));
        // Binding must come before autocompleteSearch and the email check below, because both use
        // the bound fields, which are null until this call.
        ButterKnife.bind(this);
        subscriptions = new CompositeSubscription();
        autocompleteSearch();

        // The email field is only asked for when the user has no email on file
        User mUser = UserSingleton.getInstance().getUser();
        // apiComment reads etEmail even when it is hidden here, and sends whatever text it holds.
        if( mUser.getEmail() != null && !(mUser.getEmail().isEmpty())){

            etEmail.setVisibility(View.GONE);
        }
        else{

            etEmail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @OnClick(R.id.imgClose) public void tvCloseClick() {

        finish();
    }
    /**
     * Unlike imgClose, this button also asks Session to show the home map view after closing.
     */
    @OnClick(R.id.imgCross) public void crossImg() {

        finish();
        // finish only schedules the close, so the activity is still a usable context when Session
        // is built here.
        Session mSession = new Session(SupportActivity.this);
        mSession.showHomeMapView();
    }

    @OnClick(R.id.llLiveChat) public void liveChat() {

        startActivity(StaticPagesActivity.getStartIntent(SupportActivity.this, "LIVE CHAT", "https://rideshare.example/livechat.html"));
    }

    @OnClick(R.id.llHowToRide) public void llHowToRide() {

        Bundle extras = new Bundle();
        // The intro screen gets the "support" type in its extras.
        extras.putString("type","support");
        Intent intent = new Intent(SupportActivity.this, introActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @OnClick(R.id.llSafety) public void llSafety() {
        startActivity(StaticPagesActivity.getStartIntent(SupportActivity.this, "SAFETY", "https://www.rideshare.example/how-to-ride.html"));
    }

    @OnClick(R.id.llReportAnIssue) public void llReportAnIssue() {

       Intent mReportAnIssue = new Intent(SupportActivity.this,ReportAnIssueActivity.class);
       startActivity(mReportAnIssue);
    }

    @OnClick(R.id.llFaq) public void llFaq() {
        startActivity(StaticPagesActivity.getStartIntent(SupportActivity.this, "FAQs", "https://rideshare.example/faq.html"));
    }

    @OnClick(R.id.btn_send) public void clickSend() {

        // Only an exactly empty string is rejected, so whitespace-only text passes. The email is
        // never checked, even when the field is visible.
        if(etx_comment.getText().toString().equals("")){
            tost_pop("Please fill all the mandatory fields.");

        }else if(etx_subject.getText().toString().equals("")){
            tost_pop("Please fill all the mandatory fields.");
        }else{
            apiComment();
        }
    }
    /**
     * Only the live counter is done here. After each edit of the comment, txt_count shows the
     * length over 500, so 12 characters show "(12/500)". This code caps nothing at 500.
     */
    public void autocompleteSearch() {
        etx_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>=0){
                    txt_count.setText("("+s.length()+"/500)");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    private void apiComment() {

        // myProgressDialog comes from the base activity. The success path and both failure paths
        // dismiss it.
        myProgressDialog.setProgress(false);
        ContactService service = RetrofitUtil.createRxResource(SupportActivity.this, ContactService.class);

        Message mComment = new Message();
        mComment.setComment(etx_comment.getText().toString());
        mComment.setSubject(etx_subject.getText().toString());
        mComment.setEmail(etEmail.getText().toString());
        ContactUsRequst mRequest = new ContactUsRequst();
        mRequest.setContact_message(mComment);
        // The network call runs on Schedulers.io and its result is delivered on the main thread,
        // so the callbacks below can touch views. Adding it to subscriptions lets onDestroy cancel
        // it.
        subscriptions.add(service.contactUs(mRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response->{

                    myProgressDialog.dismissProgress();
                    // Only status 200 counts as success. Any other code, even another 2xx, goes to
                    // the error-body parsing below.
                    if(response.code()==200){

                        myProgressDialog.dismissProgress();
                        etx_comment.setText("");
                        etx_subject.setText("");
                        etEmail.setText("");
                        showAlertDialog("Success");

                    }else{
                        // Any failure here shows "server error". This covers a body that is not
                        // JSON, a missing "status" or "error" key, or a message shorter than four
                        // characters.
                        try{
                            JSONObject jObjError = new JSONObject(response.errorBody().string());

                            // The error text comes wrapped in two characters on each side
                            String mMessage = jObjError.getJSONObject("status").getString("error");
                            // With a 9-character error string, this keeps indexes 2 to 6, five
                            // characters. A 4-character string gives an empty toast, and a shorter
                            // one throws and ends in "server error".
                            mMessage = mMessage.substring(2, mMessage.length() - 2);
                            tost_pop(mMessage);
                        }catch (Exception e){
                            tost_pop("server error");
                        }
                    }

                },error->{
                    // On a network failure the form keeps its text and the error is shown.
                    myProgressDialog.dismissProgress();
                    tost_pop(error.getLocalizedMessage());
                }));
    }
    /**
     * The message argument goes into txt_fail, while the title text is fixed. The dialog cannot be
     * cancelled, so only tvOk closes it.
     */
    public void showAlertDialog(String message) {

        final Dialog dialog = new Dialog(SupportActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_redeem_success);

        // Sizing and the transparent background are set after setContentView, so the dialog wraps
        // its layout and no default window frame shows around it.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        TextView textView = dialog.findViewById(R.id.txt_title);
        TextView textViewFailed = dialog.findViewById(R.id.txt_fail);
        textViewFailed.setText(message);
        textView.setText("Message sent Successfully");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
