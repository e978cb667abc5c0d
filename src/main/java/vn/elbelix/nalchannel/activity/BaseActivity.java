package vn.elbelix.nalchannel.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.EventReporter;
import unnamed.PrefsKeys;
import unnamed.TextDialogFragment;
import vn.elbelix.nalchannel.R;

/**
 * Subclasses supply the layout. onCreate sets it, then calls setupViews, then initData, so views
 * found in setupViews exist when initData runs.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Hộp thoại Loading
     */
    private TextDialogFragment loadingDialog;
    private boolean pendingShow; // dismiss lúc onpause
    private boolean loadingShown;
    private boolean paused;
    private String dialogContent;
    protected TextView backButton;
    private TextView titleText;
    private ImageButton navButton;
    private TextView actionButtonText;
    private ProgressBar progressBar;
    private TextView errorText;
    private TextView retryText;
    private ViewGroup overlayView;

    protected abstract int getLayoutId();

    /**
     * Đã đăng nhập hay chưa
     * 
     * @return true - đã đăng nhập
     */
    protected boolean isLoggedIn() {
        // Logged in means a non-empty "access_token" in the app preferences. A missing key reads
        // as empty, so it counts as logged out.
        return !(getAppPreferences().getString("access_token", "").equalsIgnoreCase(""));
    }

    /**
     * Lấy preference cho toàn bộ ứng dụng
     */
    public SharedPreferences getAppPreferences() {
        return getSharedPreferences(PrefsKeys.sharedPreferencesName, Context.MODE_PRIVATE);
    }

    /**
     * Tìm kiếm các view dùng chung
     */
    protected void findViews() {
        // The layout must hold every one of these ids and nav_layout too, because setupBackButton
        // and hideChildViews use them right away.
        backButton = findViewById(R.id.back_button);
        titleText = findViewById(R.id.title_text);
        navButton = findViewById(R.id.navigation_button);
        actionButtonText = findViewById(R.id.action_button);
        progressBar = findViewById(R.id.progress);
        errorText = findViewById(R.id.error_text);
        retryText = findViewById(R.id.retry);
        overlayView = findViewById(R.id.overlay);
        setupBackButton();
        // This runs after setupBackButton, so the back button is hidden again if it sits inside
        // nav_layout.
        hideChildViews();
    }

    /**
     * Khôi phục lại màu của overlay
     */
    protected void resetOverlayColor() {
        overlayView.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
    }

    /**
     * Ẩn các view con của view điều khiển
     */
    public void hideChildViews() {
        // Every child of nav_layout is set to GONE. Callers then show only the one control they
        // need, such as the retry or error text.
        ViewGroup controlLayout = findViewById(R.id.nav_layout);
        for (int i = 0; i < controlLayout.getChildCount(); i++) {
            View child = controlLayout.getChildAt(i);
            child.setVisibility(View.GONE);
        }
    }

    /**
     * Áp dụng nút back cho toàn bộ app
     */
    protected void setupBackButton() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BaseActivity.this.finish();
            }
        });
        actionButtonText.setVisibility(View.GONE);
    }

    /**
     * Hiển thị progressbar trầm trồ :v
     */
    public void showProgress() {
        // The progress bar takes the navigation button's place. hideProgress does not bring the
        // button back.
        navButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Ẩn progressbar nếu không cần thiết
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Hiển thị dialog loading với nội dung mặc định
     */
    public void showDefaultLoadingDialog() {
        // The dialog shows unknown_error_retry as its content.
        showLoadingDialog(getString(R.string.unknown_error_retry));
    }

    protected void showRetryButton(View.OnClickListener retryListener) {
        hideChildViews();
        retryText.setVisibility(View.VISIBLE);
        retryText.setOnClickListener(retryListener);
    }

    protected void showErrorWithAction(View.OnClickListener clickListener, String messageError) {
        hideChildViews();
        errorText.setText(messageError);
        errorText.setVisibility(View.VISIBLE);
        errorText.setOnClickListener(clickListener);
    }

    /**
     * Báo lỗi
     * 
     * @param errType Mã lỗi
     * @param message Nội dung lỗi
     * @param showMessage Có hiển thị thông báo không, true - có
     */
    public void showError(int errType, String message, boolean showMessage) {
        // The original code and message are reported before code 710 swaps the text for
        // must_login.
        EventReporter.report(BaseActivity.class.getSimpleName(), errType + " " + message);
        switch (errType) {
            case 710:
                message = getString(R.string.must_login);
                break;
            default:
                break;
        }
        // With showMessage false, the error is only reported.
        if (showMessage) {
            showLongToast(message);
        }
    }

    /**
     * Phương thức được dùng để thực hiện việc thêm các view,
     * gióng các cột, đổi kiểu chữ,...
     * 
     * @param savedState trạng thái trước đó, thích thì hứng lấy mà dùng :v
     */
    protected abstract void setupViews(Bundle savedState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupViews(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * Vẽ lên view
     */
    protected abstract void initData(Bundle savedState);

    protected void bindScrollListener(final View listBackdrop, final NestedScrollView scrollView, final boolean isDarker) {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView view, int x, int y, int oldX, int oldY) {
                // A NestedScrollView keeps a single scroll listener, so binding again replaces
                // this one.
                updateOverlayForScroll(listBackdrop, isDarker);
            }
        });
    }

    /**
     * Bật action (trang thái) của nút chức năng ở góc phải
     */
    protected void showActionButton(View.OnClickListener actionListener) {
        actionButtonText.setVisibility(View.VISIBLE);
        actionButtonText.setOnClickListener(actionListener);
        // The action and back buttons take turns in the same spot. Showing one hides the other,
        // and setupBackButton does the reverse.
        backButton.setVisibility(View.GONE);
    }

    protected void setTitleText(String title) {
        titleText.setText(title);
    }

    protected void bindScrollListener(final View view, final ScrollView scrollView, final boolean isDarker) {
        // A ViewTreeObserver listener fires on scroll changes anywhere in the window, not only in
        // this ScrollView.
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        vto.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                updateOverlayForScroll(view, isDarker);
            }
        });
    }

    /**
     * Cập nhật độ mờ của overlay theo vị trí của view backdrop
     */
    private void updateOverlayForScroll(View view, boolean isDarker) {
        // The ratio is multiplier * backdrop top / (overlay height + overlay top - backdrop
        // height). For example, with backdrop top 40, overlay top 50, overlay height 150 and
        // backdrop height 100, it is 40/100 = 0.4. With isDarker it is 1.2, which is clamped to 1.
        final int backdropHeight = view.getHeight();
        final int backdropLocation[] = new int[] {
            0,
            0
        };
        final int overlayLocation[] = new int[] {
            0,
            0
        };
        view.getLocationInWindow(backdropLocation);
        overlayView.getLocationInWindow(overlayLocation);
        int multiplier = 1;
        if (isDarker) {
            multiplier = 3;
        }
        float scrollDistance = multiplier * backdropLocation[1];
        int overlayHeight = overlayView.getHeight();
        float maxDistance = overlayHeight + overlayLocation[1] - (float) backdropHeight;
        // A zero denominator gives Infinity, which is clamped to 1. The case 0/0 gives NaN, which
        // passes both checks and ends as alpha 0.
        float overlayMask = scrollDistance / maxDistance;
        setOverlayAlpha(overlayMask);
    }

    private void setOverlayAlpha(float overlayMask) {
        // Clamps the ratio to 0..1, so the abs below never changes it.
        if (overlayMask > 1) {
            overlayMask = 1;
        }
        if (overlayMask < 0) {
            overlayMask = 0;
        }
        float baseAlpha = Math.abs(overlayMask);
        int toColor = getResources().getColor(R.color.primary_dark);
        float a = 255;
        // Only the RGB of primary_dark is used. Alpha becomes 255 * ratio, so 0.4 gives alpha 102.
        float r = (toColor >> 16) & 255;
        float g = (toColor >> 8) & 255;
        float b = (toColor >> 0) & 255;
        float newA = a * baseAlpha;
        overlayView.setBackgroundColor(Color.argb((int) newA, (int) r, (int) g, (int) b));
    }

    /**
     * Toast thông báo siêu dài
     * 
     * @param resId id của chuỗi (vd: R.string.have_fun)
     */
    protected void showLongToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Toast thông báo siêu dài
     * 
     * @param message nội dung thông điệp
     */
    protected void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Toast thông báo siêu ngắn
     * 
     * @param message nội dung thông điệp
     */
    protected void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toast thông báo siêu ngắn
     * 
     * @param resId id của chuỗi (string.xml)
     */
    protected void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show lên dialog trong khi chờ đợi với nội dung ẩn đi
     * 
     * @param content nội dung cần show để chờ xD
     */
    public void showLoadingDialog(String content) {
        // The content is saved even when a dialog is already up, so a re-show in onResume uses the
        // latest text.
        dialogContent = content;

        // While loadingShown is true, further calls do nothing until a dismiss clears it.
        if(!loadingShown){
            loadingShown = true;
            // A fragment commit after state is saved throws IllegalStateException. So while paused
            // the request is only flagged, and onResume shows it.
            if (paused) {
                pendingShow = true;
            } else {
                pendingShow = false;
                loadingDialog = new TextDialogFragment();
                Bundle data = new Bundle();
                data.putString("CONTENT DIALOG", dialogContent);
                loadingDialog.setArguments(data);
                loadingDialog.show(getSupportFragmentManager(), "DialogLoadingData");
            }
        }
    }

    public void dismissLoadingDialog() {
        // The fixed 20 ms delay goes through the same path as dismissLoadingDelayed.
        dismissLoadingDelayed(20);
    }

    public void dismissLoadingDelayed(int timeout) {
        // The flags are reset at once, so a show within the delay opens its own dialog. Only the
        // dialog that is up now is closed, on the main looper once the delay passes.
        final TextDialogFragment dialog = loadingDialog;
        pendingShow = false;
        loadingShown = false;
        loadingDialog = null;
        new Handler(getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
        }, timeout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // A visible dialog is dropped on pause. pendingShow marks it to be shown again in
        // onResume.
        if (loadingDialog != null && loadingShown) {
            pendingShow = true;
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Both flags are cleared first, because showLoadingDialog does nothing while loadingShown
        // is true.
        if (loadingShown && pendingShow) {
            pendingShow = false;
            loadingShown = false;
            showLoadingDialog(dialogContent);
        }
    }
}
