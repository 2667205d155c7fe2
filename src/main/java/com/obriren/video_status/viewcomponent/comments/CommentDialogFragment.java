package com.obriren.video_status.viewcomponent.comments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.obriren.video_status.R;

/**
 * Dialog with a text field and a send button for writing a comment. The text is handed to the
 * hosting activity, which must implement CommentListener, and the dialog closes.
 */
public class CommentDialogFragment extends DialogFragment {

    public interface CommentListener {
        void submitComment(String comment);
    }

    /**
     * The framework needs an empty public constructor to recreate the fragment.
     */
    public CommentDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is used as a plain view. The title must be removed
        // before the dialog's content is set, which happens after this method.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_comments, container, false);
        final EditText edtComment = view.findViewById(R.id.edtComment);
        Button btnSendComment = view.findViewById(R.id.btnSendComment);
        btnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CommentListener) getActivity()).submitComment(edtComment.getText().toString());
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog spans the screen width so the text field has room.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
