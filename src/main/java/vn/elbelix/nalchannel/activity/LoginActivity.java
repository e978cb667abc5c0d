/*
 * Collects a user name and password, logs in through LoginTask and, on success, opens the matching
 * staff member's profile. start passes the full staff list as a Serializable under "LIST_STAFF",
 * and setupViews reads it back so the success callback can look up the profile. initData then
 * attaches the click listener. A click runs validateInput first, and only non-empty fields reach
 * performLogin, which shows the loading dialog before the task and dismisses it in both callbacks.
 */
package vn.elbelix.nalchannel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import unnamed.BitmapUtils;
import unnamed.LoginTask;
import unnamed.NetworkTask;
import unnamed.ResponseHandler;
import unnamed.StaffMember;
import vn.elbelix.nalchannel.R;

/**
 * Activity dùng để đăng nhập
 */
public class LoginActivity extends BaseActivity {
    private EditText usernameField;
    private EditText passwordField;
    private Button loginButton;
    /**
     * Set from the intent in setupViews; null if the activity was started without the "LIST_STAFF"
     * extra.
     */
    private ArrayList<StaffMember> staffList; // danh sách full thành viên nóng rực

    public static void start(Context context, ArrayList<StaffMember> listStaff) {
        Intent intent = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("LIST_STAFF", listStaff);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (validateInput()) {
                performLogin();
            }
        }
    };

    /**
     * Tiến hành đăng nhập
     */
    private void performLogin() {
        showDefaultLoadingDialog();
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        LoginTask task = new LoginTask(this, username, password);
        task.execute(new ResponseHandler.SuccessListener<Boolean>() {

            @Override
            public void onSuccess(Boolean obj) {
                // The dialog is dismissed before the result is checked, so a false result leaves
                // the form open with no message.
                dismissLoadingDialog();
                if (obj) {
                    showLongToast(R.string.login_success);
                    String savedUserName = usernameField.getText().toString();
                    StaffMember myProfile = BitmapUtils.findStaffByUid(staffList, savedUserName);
                    // Finishing after opening the profile removes the login form from the back
                    // stack.
                    ProfileActivity.launch(LoginActivity.this, myProfile);
                    LoginActivity.this.finish();
                }
            }
        }, new NetworkTask.ErrorCallback() {

            @Override
            public void onError(int errorCode, String message) {
                dismissLoadingDialog();
                // Every error code is shown to the user as an invalid user; the message from the
                // server is not displayed.
                showShortToast(getString(R.string.not_valid_user));
            }
        });
    }

    /**
     * Valid thông tin nhập vào có chuẩn chỉnh hay không rồi
     * 
     * @return true - thông tin đã đầy đủ trước khi gửi lên server
     */
    private boolean validateInput() {
        boolean validate = false;
        // Fields are checked in order and only the first empty one is reported, so with both empty
        // only not_valid_user_name appears. A field holding only spaces counts as filled.
        if (usernameField.getText().toString().equalsIgnoreCase("")) {
            showShortToast(R.string.not_valid_user_name);
        } else {
            if (passwordField.getText().toString().equalsIgnoreCase("")) {
                showShortToast(R.string.not_valid_password);
            } else {
                validate = true;
            }
        }
        return validate;
    }

    @Override
    protected void setupViews(Bundle savedState) {
        findViews();
        usernameField = findViewById(R.id.username);
        passwordField = findViewById(R.id.password);
        loginButton = findViewById(R.id.login);
        staffList = (ArrayList<StaffMember>) getIntent().getSerializableExtra("LIST_STAFF");
    }

    @Override
    protected void initData(Bundle savedState) {
        loginButton.setOnClickListener(loginClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_watcher;
    }
}
