/*
 * Shows one line of text, taken from the "CONTENT DIALOG" argument, in the template dialog with
 * the dialog layout and the button bar hidden.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class TextDialogFragment extends TemplateDialogFragment {
    private TextView contentText;

    @Override
    protected int getLayoutId() {
        return R.layout.text_line_dialog;
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    protected void onViewReady(View rootView, Bundle savedInstance) {
        hideDialogLayout();
        // The arguments must be set before the dialog is shown; a missing key leaves the text
        // null.
        String description = getArguments().getString("CONTENT DIALOG");
        contentText = rootView.findViewById(R.id.content_text);
        contentText.setText(description);
        // With cancel off and no buttons shown, dismissDialog is how code closes this dialog.
        setCancelable(false);
        hideButtonBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
