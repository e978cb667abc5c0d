/*
 * Base for dialogs that share one frame: a title, a content area filled by a subclass layout, and
 * a bar with positive and negative buttons. onCreateView inflates the frame, swaps the ViewStub
 * for the layout named by getLayoutId, wires both buttons to dismiss, then calls onViewReady with
 * the inflated content. The view fields are set only there, so setTitle, the hide methods and the
 * listener setters work only from onViewReady onward.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class TemplateDialogFragment extends BaseDialogFragment {
  protected View root;
  protected RelativeLayout dialogLayout;
  protected Button positiveButton;
  protected Button negativeButton;
  private TextView titleView;
  private ViewStub contentStub;
  private LinearLayout buttonBar;
  private int defaultCode = 99;

  protected abstract int getLayoutId();

  protected abstract void onViewReady(View view, Bundle state);

  /**
   * Both buttons dismiss by default, so a subclass that wants other behavior has to replace them
   * through the setters.
   */
  private void bindButtons() {
    positiveButton = root.findViewById(R.id.positiveButton);
    negativeButton = root.findViewById(R.id.negativeButton);
    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    negativeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  public void setNegativeListener(View.OnClickListener listener) {
    // Replaces the default dismiss, so this listener must close the dialog itself if it should
    // close.
    negativeButton.setOnClickListener(listener);
  }

  public void setPositiveListener(View.OnClickListener listener) {
    positiveButton.setOnClickListener(listener);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A transparent window background and no system title let the template's own layout draw the
    // whole dialog.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    root = inflater.inflate(R.layout.dialog_template, null);
    buttonBar = root.findViewById(R.id.buttonBar);
    dialogLayout = root.findViewById(R.id.dialog_layout);
    titleView = root.findViewById(R.id.title_dialog);
    contentStub = root.findViewById(R.id.stub_content);
    // The stub needs its layout before inflate, which replaces the stub in the hierarchy and
    // returns the subclass's root view.
    contentStub.setLayoutResource(getLayoutId());
    View inflated = contentStub.inflate();
    bindButtons();
    // Runs after the buttons are bound, so subclasses can hide or rewire them here.
    onViewReady(inflated, savedInstanceState);
    return root;
  }

  public final void setTitle(String title) {
    titleView.setText(title);
  }

  public final void hideDialogLayout() {
    dialogLayout.setVisibility(View.GONE);
  }

  protected void hideButtonBar() {
    buttonBar.setVisibility(View.GONE);
  }
}
