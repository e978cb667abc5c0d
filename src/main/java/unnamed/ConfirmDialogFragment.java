/*
 * Confirmation dialog that fills its title and body from the TITLE and CONTENT arguments, and on a
 * positive tap passes the int "position" argument to the host activity's onDialogResult, then
 * dismisses itself.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the TITLE and CONTENT arguments; its positive button hands the "position" argument to the
 * activity's onDialogResult.
 */
public class ConfirmDialogFragment extends TemplateDialogFragment {

    public interface ResultListener {

        void onDialogResult(int position);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.text_line_dialog;
    }

    @Override
    protected void onViewReady(View view, Bundle state) {
        setTitle(getArguments().getString("TITLE"));
        ((TextView) view.findViewById(R.id.content_text)).setText(getArguments().getString("CONTENT"));
        // The cast throws ClassCastException unless the host activity implements ResultListener,
        // and Bundle.getInt gives 0 when no "position" was set.
        setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ResultListener) getActivity()).onDialogResult(getArguments().getInt("position"));
                dismiss();
            }
        });
    }
}
