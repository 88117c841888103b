package bralanor.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import bralanor.CustomDialog.CustomProgressDialog;

/**
 * A spinner shown while a request is processed. Cancelling it tells the target fragment, which
 * has to implement OnCancelListener.
 */
public class CustomProcessingDialog extends DialogFragment {

    public interface OnCancelListener {
        void onCancelled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CustomProgressDialog(getActivity(), 0);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getTargetFragment() instanceof OnCancelListener) {
            ((OnCancelListener) getTargetFragment()).onCancelled();
        }
    }
}
